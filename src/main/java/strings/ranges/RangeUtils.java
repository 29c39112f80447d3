package strings.ranges;

public final class RangeUtils {
    private RangeUtils() {
    }

    /**
     * Returns minimum when value is below it, so (-3, 0) gives 0.
     */
    public static int coerceAtLeast(int value, int minimum) {
        return value < minimum ? minimum : value;
    }

    public static int coerceAtMost(int value, int maximum) {
        return value > maximum ? maximum : value;
    }

    // from down to to, both inclusive, going down by 1.
    public static Progression downTo(int from, int to) {
        // Empty when from is below to, for example downTo(3, 5).
        return new Progression(from, to, -1);
    }
}
