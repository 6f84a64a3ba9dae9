package unnamed;

/** Pairs a value (index) with a timestamp. */
public final class TimestampedIndex {
    /** The timestamp associated with the value. */
    public final long timestamp;
    /** The value (index) associated with the timestamp. */
    public final int index;

    /**
     * Creates a new TimestampedIndex with the given value and timestamp.
     *
     * @param value the value (index)
     * @param timestamp the timestamp
     */
    public TimestampedIndex(int value, long timestamp) {
        // The first argument goes to index, the second to timestamp.
        this.timestamp = timestamp;
        this.index = value;
    }
}
