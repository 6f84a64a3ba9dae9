package unnamed;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

/**
 * One frame of a burst: the RAW image, its capture result, its selection score and ring slot, and
 * whether AE had settled; the shakiness histogram is attached later.
 */
public final class BurstFrame {
    public final Image image;
    public final CaptureResult captureResult;
    public final double score;
    public final int slot;
    public final boolean preferred;
    public Histogram histogram;

    public BurstFrame(Image image, CaptureResult captureResult, double score, int slot, boolean preferred) {
        this.image = image;
        this.captureResult = captureResult;
        this.score = score;
        this.slot = slot;
        this.preferred = preferred;
    }
}
