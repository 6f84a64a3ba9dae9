package unnamed;

/**
 * The orientation that preview results of the open camera are read in, and how many frames the
 * analysis keeps.
 */
public final class FrameState {
    public final int orientation;
    public final int depth;

    public FrameState(int orientation, int depth) {
        this.orientation = orientation;
        this.depth = depth;
    }

    /** Second role: the panorama tracker's count of tracked frames, starting at 0. */
    public int frameCount;

    public FrameState() {
        this(0, 0);
    }
}
