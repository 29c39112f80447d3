/*
 * Substring search over any CharSequence, built from a bounds-checked region comparison, a forward
 * or backward index search, and contains on top of those. A case-sensitive search in a String goes
 * to String.indexOf, and every other case falls back to a char-by-char scan over an index
 * progression. The mask overloads replace flagged parameters with defaults before calling the full
 * forms.
 */
package strings.text;

import org.jetbrains.annotations.NotNull;

import strings.ranges.IntInterval;
import strings.ranges.Progression;
import strings.ranges.RangeUtils;
import strings.runtime.internal.NullChecks;

class StringSearchKt extends StringPrefixKt {
    public static final int lastIndex(@NotNull CharSequence receiver) {
    	
        NullChecks.checkParameterNotNull(receiver, "$receiver");
        
        // An empty sequence gives -1.
        return receiver.length() - 1;
    }
    

    public static final boolean regionMatches(@NotNull CharSequence receiver,
            int thisOffset, @NotNull CharSequence other, int otherOffset, int length,
            boolean ignoreCase) {
    	
        NullChecks.checkParameterNotNull(receiver, "$receiver");
        NullChecks.checkParameterNotNull(other, "other");
        
        // Out-of-range offsets return false instead of throwing. For example, with a receiver of
        // length 5 and a length of 3, thisOffset may only run from 0 to 2.
        if (otherOffset < 0 || 
            thisOffset < 0 || 
            thisOffset > receiver.length() - length || 
            otherOffset > other.length() - length) {
            return false;
        }

        for (int index = 0; index < length; index++) {
        	
            // Compares one char pair at a time and stops at the first mismatch.
            if (!CharExtensions.charsEqual(receiver.charAt(thisOffset + index), other.charAt(otherOffset + index), 
            		ignoreCase)) {
                return false;
            }
        	
        }
        
        return true;
    }

    // Bit 16 of mask selects the default value for backwards.
    static int indexOfFrom(CharSequence sequence, CharSequence other, int startIndex, 
    		int endIndex, boolean ignoreCase, boolean backwards, int mask, Object defaults) {
    	
        // For example, mask 16 forces a forward search even when backwards is true.
        return indexOfFrom(sequence, other, startIndex, endIndex, ignoreCase,
        		(mask & 16) != 0 ? false : backwards);
    }
    
	/**
	 * The forward search runs from max(startIndex, 0) to min(endIndex, length). The backward
	 * search runs from min(startIndex, lastIndex) down to max(endIndex, 0). Every index from
	 * first() to last() inclusive is tried, and the needle (other) is compared at offset 0
	 * against the haystack at that index.
	 */
	private static final int indexOfFrom(@NotNull CharSequence sequence, CharSequence other,
    		int startIndex, int endIndex, boolean ignoreCase, boolean backwards) {
        Progression range;
        
        if (!backwards) {
        	
            int lower = RangeUtils.coerceAtLeast(startIndex, 0);
            // The interval ends at the length itself and not at lastIndex, so an empty needle can
            // match at the end. Searching "abc" for "" from 3 tries index 3, where the bounds
            // check passes with length 0, and returns 3.
            range = new IntInterval(lower, RangeUtils.coerceAtMost(endIndex, sequence.length()));
            
        } else {
        	
            // Walks from startIndex down to endIndex.
            range = RangeUtils.downTo(RangeUtils.coerceAtMost(startIndex, StringExtensions.lastIndex(sequence)),
                    RangeUtils.coerceAtLeast(endIndex, 0));
            
        }
        
        // Both branches run the same loop; the String branch casts its arguments so that the
        // String overload of regionMatches is chosen.
        if (!(sequence instanceof String) || !(other instanceof String)) {
        	
            int index = range.first();
            int last = range.last();
            int step = range.step();
            
            // An empty progression, where first lies past last in the step's direction, skips the
            // loop and reaches the final return -1.
            if (step > 0 ? index <= last : index >= last) {
                while (!StringExtensions.regionMatches(other, 0, sequence, index, other.length(), ignoreCase)) {
                    // last is checked before stepping, so the last index is tried once and the
                    // search then ends with -1 instead of running past it.
                    if (index == last) return -1;
                    else index += step;
                    
                }
                
                return index;
            }
            
        } else {
        	
            int index = range.first();
            int last = range.last();
            int step = range.step();
            
            if (step > 0 ? index <= last : index >= last) {
                
            	while (!StringExtensions.regionMatches((String) other, 0, (String) sequence, index, 
            			other.length(), ignoreCase)) {
                	
                    if (index == last) return -1;
                    else index += step;
                    
                }
                
                return index;
            }
        }
        return -1;
    }
    
    // Bits 2 and 4 of mask select the defaults for startIndex and ignoreCase.
    public static int indexOf(CharSequence sequence, String string, int startIndex, boolean ignoreCase, int mask, Object defaults) {
        // Bit 2 resets startIndex to 0 and bit 4 resets ignoreCase to false, so mask 6, for
        // example, searches case-sensitively from the start.
        return StringExtensions.indexOf(sequence, string, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }
    
    public static final int indexOf(@NotNull CharSequence receiver, @NotNull String string, int startIndex,
            boolean ignoreCase) {

        NullChecks.checkParameterNotNull(receiver, "$receiver");
        NullChecks.checkParameterNotNull(string, "string");

        // String.indexOf is used only for a case-sensitive search in a String, and mask 16 keeps
        // the scan forward.
        return (ignoreCase || !(receiver instanceof String)) ? indexOfFrom(receiver, string, startIndex,
                receiver.length(), ignoreCase, false, 16, null) : ((String) receiver).indexOf(string, startIndex);
    }
    
    // Bit 2 of mask selects the default value for ignoreCase.
    public static boolean contains(CharSequence sequence, CharSequence other, boolean ignoreCase, int mask, Object defaults) {
        return StringExtensions.contains(sequence, other, (mask & 2) != 0 ? false : ignoreCase);
    }
    
    public static final boolean contains(@NotNull CharSequence receiver, @NotNull CharSequence other, boolean ignoreCase) {
        
        NullChecks.checkParameterNotNull(receiver, "$receiver");
        NullChecks.checkParameterNotNull(other, "other");

        if (other instanceof String) {
        	
            // Mask 2 makes startIndex 0, while ignoreCase passes through unchanged.
            if (StringExtensions.indexOf(receiver, (String) other, 0, ignoreCase, 2, null) >= 0)
            	return true;
            
            else return false;
            
        } else if (indexOfFrom(receiver, other, 0, receiver.length(), ignoreCase, false, 16, null) < 0) {
            // A needle that is not a String skips indexOf and is scanned directly from index 0 up
            // to the length.
            return false;
        }
        return true;
    }
}
