package strings.text;

import org.jetbrains.annotations.NotNull;

import strings.runtime.internal.NullChecks;

class StringPrefixKt extends StringBaseKt {
    
    // Bit 2 of mask selects the default value for ignoreCase.
    public static boolean startsWith(String receiver, String prefix, boolean ignoreCase, int mask, Object defaults) {
        // Bit 2 set means ignoreCase was omitted, so the match is case-sensitive whatever value
        // was passed.
        return StringExtensions.startsWith(receiver, prefix, (mask & 2) != 0 ? false : ignoreCase);
    }

    public static final boolean startsWith(@NotNull String startsWith, 
        @NotNull String prefix, boolean ignoreCase) {

    	NullChecks.checkParameterNotNull(startsWith, "$receiver");
    	NullChecks.checkParameterNotNull(prefix, "prefix");
    	
        if (!ignoreCase) {
            return startsWith.startsWith(prefix);
        }
        // Compares the whole prefix at offset 0 of both strings; a prefix longer than the receiver
        // gives false, not an exception.
        return StringExtensions.regionMatches(startsWith, 0, prefix, 0, prefix.length(), ignoreCase);
    }
    
 
    public static final boolean regionMatches(@NotNull String regionMatches, 
    		int thisOffset, @NotNull String other, int otherOffset, int length,
            boolean ignoreCase) {

    	NullChecks.checkParameterNotNull(regionMatches, "$receiver");
    	NullChecks.checkParameterNotNull(other, "other");
    	
        // String.regionMatches returns false, not an exception, when either region runs past its
        // string.
        return !ignoreCase ? 
        		regionMatches.regionMatches(thisOffset, other, otherOffset, length) : 
        			regionMatches.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }
}
