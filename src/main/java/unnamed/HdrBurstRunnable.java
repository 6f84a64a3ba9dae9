/*
 * Every posted copy checks the shared flag and both list sizes, and only the first to find both
 * complete goes on. It walks the first frameCount results in order, takes one unused image for
 * each, and hands the frames with jpegQuality to the camera's burst task.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

import com.lanlaren.gcam.camera.CameraController;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes an HDRE bracket: posted after every returned result and once all images are in, it
 * pairs each result with its image by sensor timestamp and hands the frames to the merge, once.
 */
public final class HdrBurstRunnable implements Runnable {
    public final CameraController camera;
    /**
     * A one-element array shared by all copies of this runnable for one bracket; it is set before
     * matching so later posts return at once.
     */
    public final boolean[] submitted;
    public final List images;
    public final List results;
    public final int frameCount;
    public final int jpegQuality;
    public final int kind;

    public HdrBurstRunnable(CameraController camera, boolean[] submitted, List images, List results, int frameCount,
                            int jpegQuality, int kind) {
        this.camera = camera;
        this.submitted = submitted;
        this.images = images;
        this.results = results;
        this.frameCount = frameCount;
        this.jpegQuality = jpegQuality;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (submitted[0] || images.size() < frameCount || results.size() < frameCount) {
            return;
        }
        submitted[0] = true;
        // A working copy, so matched images can be removed without touching the shared list.
        ArrayList<Image> unmatched = new ArrayList<>();
        synchronized (images) {
            for (Object image : images) {
                unmatched.add((Image) image);
            }
        }
        ArrayList frames = new ArrayList(frameCount);
        synchronized (results) {
            for (int i = 0; i < frameCount; i++) {
                CaptureResult result = (CaptureResult) results.get(i);
                Long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
                Image match = null;
                for (Image image : unmatched) {
                    // A result without SENSOR_TIMESTAMP never matches. For example, a result
                    // stamped 1000 checked against images stamped 900 and 1000 picks the second.
                    if (timestamp != null && image.getTimestamp() == timestamp) {
                        match = image;
                        break;
                    }
                }
                // Without a matching timestamp the frames pair in arrival order.
                if (match == null) {
                    // Never empty here: the list starts with at least frameCount images and loses
                    // one per result.
                    match = unmatched.get(0);
                }
                unmatched.remove(match);
                // The frame keeps its result index, and only the first frame gets true.
                frames.add(new BurstFrame(match, result, 1.0, i, i == 0));
            }
        }
        Logger2.log(2, "HDRE: " + frameCount + " frames and results in, merging");
        camera.postBurstTask(frames, jpegQuality, "HDRE bracket", "HDRE", false, new CameraTaskRunner(camera, 10));
    }
}
