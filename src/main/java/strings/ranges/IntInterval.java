package strings.ranges;

// start..endInclusive going up by 1.
public class IntInterval extends Progression {
    public IntInterval(int start, int endInclusive) {
        // With step 1 the range is empty when start exceeds endInclusive, for example 5..3.
        super(start, endInclusive, 1);
    }
}
