package unnamed;

/**
 * The frame on which tap-to-focus converged.
 */
public final class AfFrameResult {
    public final long frameNumber;

    public AfFrameResult(long frameNumber) {
        this.frameNumber = frameNumber;
    }
}
