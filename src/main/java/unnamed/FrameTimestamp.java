package unnamed;

/**
 * Time of a frame; -1 when it is unknown.
 */
public final class FrameTimestamp {
    public final long timestamp;

    public FrameTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
