package strings.text;

// Public end of the class chain: the static functions of StringPrefixKt and StringSearchKt are
// reached through this class.
public final class StringExtensions extends StringSearchKt {
    /**
     * Private: only the inherited static functions are used, never an instance.
     */
    private StringExtensions() {
    }
}
