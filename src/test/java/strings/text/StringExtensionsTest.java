/*
 * Tests the CharSequence search helpers in StringExtensions: matching that ignores case, bounds
 * outside either string, backward search, and overloads whose int mask swaps given arguments for
 * defaults.
 */
package strings.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringExtensionsTest {
    private static final String TITLE = "Live Wallpaper";

    @Test
    public void findsWordsIgnoringCase() {
        assertEquals(5, StringExtensions.indexOf(TITLE, "WALL", 0, true));
        assertTrue(StringExtensions.contains(TITLE, new StringBuilder("PAPER"), true));
        assertTrue(StringExtensions.startsWith(TITLE, "live", true));
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> StringExtensions.startsWith(TITLE, null, true));
        // The null check names the parameter in its message.
        assertTrue(e.getMessage(), e.getMessage().endsWith("parameter prefix"));
    }

    @Test
    public void regionsPastEitherEndDoNotMatch() {
        StringBuilder abc = new StringBuilder("abc");
        assertFalse(StringExtensions.regionMatches(abc, 0, "abcde", 0, 5, false));
        assertFalse(StringExtensions.regionMatches(abc, -1, "abc", 0, 1, false));
        assertTrue(StringExtensions.regionMatches(abc, 1, "xBC", 1, 2, true));
        assertFalse(StringExtensions.startsWith("Li", "LIVE", true));
        // Negative start counts from 0; a start past the end finds nothing.
        assertEquals(0, StringExtensions.indexOf(abc, "ab", -3, false));
        assertEquals(-1, StringExtensions.indexOf(TITLE, "wall", 6, true));
        // Backward search runs from min(start, lastIndex) down to the end index.
        assertEquals(3, StringExtensions.indexOfFrom("abcabc", "ABC", 9, 0, true, true, 0, null));
        // Only positions 2 and 1 are tried, and "abc" starts at 0 and 3, so nothing is found.
        assertEquals(-1, StringExtensions.indexOfFrom("abcabc", "abc", 2, 1, false, true, 0, null));
    }

    @Test
    public void maskBitsReplaceArgumentsWithDefaults() {
        // Bit n of the mask replaces the n-th argument after the receiver, counting from 0, with
        // its default; mask 0 keeps them all.
        assertTrue(StringExtensions.startsWith(TITLE, "live", true, 0, null));
        assertFalse(StringExtensions.startsWith(TITLE, "live", true, 2, null));
        // Mask 2 resets start 9 to 0, so "Wall" at 5 is found. Mask 4 below resets ignoreCase to
        // false, so "wall" misses.
        assertEquals(5, StringExtensions.indexOf(TITLE, "wall", 9, true, 2, null));
        assertEquals(-1, StringExtensions.indexOf(TITLE, "wall", 0, true, 4, null));
        assertFalse(StringExtensions.contains(TITLE, new StringBuilder("PAPER"), true, 2, null));
    }
}
