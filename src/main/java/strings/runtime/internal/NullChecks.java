/*
 * Throws NullPointerException naming the parameter when a value that must not be null is null.
 */
package strings.runtime.internal;

public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }
}
