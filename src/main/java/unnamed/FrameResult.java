package unnamed;

/**
 * What the stitching engine made of the latest preview frame: the device pose it placed the frame
 * at, whether that placement is valid, and whether a photo should be taken now.
 */
public final class FrameResult {
    public float[] pose;
    public boolean valid;
    public boolean takeNewPhoto;
    public boolean ready;
}
