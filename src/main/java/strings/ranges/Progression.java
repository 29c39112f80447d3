package strings.ranges;

// Ints from first to last (both inclusive) in steps of step; empty when first is already past last.
public class Progression {
    private final int first;
    private final int last;
    private final int step;

    /**
     * Fields are stored as given; with step -1, first 5 and last 3 cover 5, 4, 3.
     */
    public Progression(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public int first() {
        return first;
    }

    public int last() {
        return last;
    }

    public int step() {
        return step;
    }
}
