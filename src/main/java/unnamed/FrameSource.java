package unnamed;

/**
 * The frame source that a FrameWrapper holds.
 */
public interface FrameSource {
}
