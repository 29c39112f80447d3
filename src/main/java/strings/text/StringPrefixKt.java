/*
 * Prefix and region tests on String that delegate to java.lang.String's own methods. The mask
 * overload fills in a default for ignoreCase before calling the full form.
 */
package strings.text;

import org.jetbrains.annotations.NotNull;

import strings.runtime.internal.NullChecks;

class StringPrefixKt extends StringBaseKt {
    
    // Bit 2 of mask selects the default value for ignoreCase.
    public static boolean startsWith(String receiver, String prefix, boolean ignoreCase, int mask, Object defaults) {
        // For example, mask 2 forces ignoreCase to false whatever was passed, while mask 0 keeps
        // the given value.
        return StringExtensions.startsWith(receiver, prefix, (mask & 2) != 0 ? false : ignoreCase);
    }

    public static final boolean startsWith(@NotNull String receiver, 
        @NotNull String prefix, boolean ignoreCase) {

    	NullChecks.checkParameterNotNull(receiver, "$receiver");
    	NullChecks.checkParameterNotNull(prefix, "prefix");
    	
        if (!ignoreCase) {
            return receiver.startsWith(prefix);
        }
        // A prefix longer than the receiver makes regionMatches return false instead of throwing.
        return StringExtensions.regionMatches(receiver, 0, prefix, 0, prefix.length(), ignoreCase);
    }
    
 
    public static final boolean regionMatches(@NotNull String receiver, 
    		int thisOffset, @NotNull String other, int otherOffset, int length,
            boolean ignoreCase) {

    	NullChecks.checkParameterNotNull(receiver, "$receiver");
    	NullChecks.checkParameterNotNull(other, "other");
    	
        // Both branches call String.regionMatches; the first one is its case-sensitive form.
        return !ignoreCase ? 
        		receiver.regionMatches(thisOffset, other, otherOffset, length) : 
        			receiver.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }
}
