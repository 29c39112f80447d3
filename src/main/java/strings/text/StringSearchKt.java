package strings.text;

import org.jetbrains.annotations.NotNull;

import strings.ranges.IntInterval;
import strings.ranges.Progression;
import strings.ranges.RangeUtils;
import strings.runtime.internal.NullChecks;

class StringSearchKt extends StringPrefixKt {
    public static final int lastIndex(@NotNull CharSequence receiver) {
    	
        NullChecks.checkParameterNotNull(receiver, "$receiver");
        
        // An empty sequence gives -1, so ranges bounded by this value are empty.
        return receiver.length() - 1;
    }
    

    public static final boolean regionMatches(@NotNull CharSequence regionMatches,
            int thisOffset, @NotNull CharSequence other, int otherOffset, int length,
            boolean ignoreCase) {
    	
        NullChecks.checkParameterNotNull(regionMatches, "$receiver");
        NullChecks.checkParameterNotNull(other, "other");
        
        // Out-of-range offsets, or a region running past either end, give false instead of
        // throwing. For example, length 5 against a 3-char receiver makes the bound -2, so every
        // non-negative offset fails.
        if (otherOffset < 0 || 
            thisOffset < 0 || 
            thisOffset > regionMatches.length() - length || 
            otherOffset > other.length() - length) {
            return false;
        }

        for (int index = 0; index < length; index++) {
        	
            if (!CharExtensions.charsEqual(regionMatches.charAt(thisOffset + index), other.charAt(otherOffset + index), 
            		ignoreCase)) {
                return false;
            }
        	
        }
        
        return true;
    }

    // Bit 16 of mask selects the default value for backwards.
    static int indexOfFrom(CharSequence sequence, CharSequence sequence1, int startIndex, 
    		int endIndex, boolean ignoreCase, boolean backwards, int mask, Object defaults) {
    	
        // Bit 16 set means a forward search.
        return indexOfFrom(sequence, sequence1, startIndex, endIndex, ignoreCase,
        		(mask & 16) != 0 ? false : backwards);
    }
    
	/**
	 * The forward search runs from max(startIndex, 0) to min(endIndex, length). The backward
	 * search runs from min(startIndex, lastIndex) down to max(endIndex, 0). Every index from
	 * first() to last() inclusive is tried, and the needle (sequence1) is compared at offset 0
	 * against the haystack at that index.
	 */
	private static final int indexOfFrom(@NotNull CharSequence sequence, CharSequence sequence1,
    		int startIndex, int endIndex, boolean ignoreCase, boolean backwards) {
        Progression range;
        
        if (!backwards) {
        	
            int lower = RangeUtils.coerceAtLeast(startIndex, 0);
            range = (Progression) new IntInterval(lower, RangeUtils.coerceAtMost(endIndex, sequence.length()));
            
        } else {
        	
            // Walks from startIndex down to endIndex.
            range = RangeUtils.downTo(RangeUtils.coerceAtMost(startIndex, StringExtensions.lastIndex(sequence)),
                    RangeUtils.coerceAtLeast(endIndex, 0));
            
        }
        
        // Both branches walk the same way. The String casts only pick the String overload of
        // regionMatches.
        if (!(sequence instanceof String) || !(sequence1 instanceof String)) {
        	
            int index = range.first();
            int last = range.last();
            int step = range.step();
            
            // A range already past its end in the step direction is empty and falls through to -1.
            if (step > 0 ? index <= last : index >= last) {
                while (!StringExtensions.regionMatches(sequence1, 0, sequence, index, sequence1.length(), ignoreCase)) {
                    // Checked before stepping, so index never moves beyond last.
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
                
            	while (!StringExtensions.regionMatches((String) sequence1, 0, (String) sequence, index, 
            			sequence1.length(), ignoreCase)) {
                	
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
        // Bits left clear keep the caller's values; set bits force startIndex 0 and a
        // case-sensitive search.
        return StringExtensions.indexOf(sequence, string, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }
    
    public static final int indexOf(@NotNull CharSequence indexOf, @NotNull String string, int startIndex,
            boolean ignoreCase) {

        NullChecks.checkParameterNotNull(indexOf, "$receiver");
        NullChecks.checkParameterNotNull(string, "string");

        // Only a case-sensitive search in a String uses String.indexOf, which treats a negative
        // startIndex as 0. Everything else scans forward to the end.
        return (ignoreCase || !(indexOf instanceof String)) ? indexOfFrom(indexOf, string, startIndex,
                indexOf.length(), ignoreCase, false, 16, null) : ((String) indexOf).indexOf(string, startIndex);
    }
    
    // Bit 2 of mask selects the default value for ignoreCase.
    public static boolean contains(CharSequence sequence, CharSequence charSequence, boolean ignoreCase, int mask, Object defaults) {
        return StringExtensions.contains(sequence, charSequence, (mask & 2) != 0 ? false : ignoreCase);
    }
    
    public static final boolean contains(@NotNull CharSequence contains, @NotNull CharSequence other, boolean ignoreCase) {
        boolean check = true;
        
        NullChecks.checkParameterNotNull(contains, "$receiver");
        NullChecks.checkParameterNotNull(other, "other");

        // A String needle goes through indexOf so it can reach the String.indexOf path. Other
        // CharSequences are scanned directly.
        if (other instanceof String) {
        	
            if (StringExtensions.indexOf(contains, (String) other, 0, ignoreCase, 2, null) >= 0)
            	return check;
            
            else return false;
            
        } else if (indexOfFrom(contains, other, 0, contains.length(), ignoreCase, false, 16, null) < 0) {
            return false;
        }
        return check;
    }
}
