package unnamed;

import android.graphics.Point;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.util.ArrayList;

/**
 * The gyro calibration ring in the middle of the photo sphere view, built on the GL thread for one
 * surface size: one sprite per animation frame, frame 0 at rest and frames 1 to 4 lighting one
 * more quadrant each while the gyro is calibrated.
 */
public final class FocusQuadrants {
    public final OrientationTracker orientationTracker;
    public final Point center;
    public final ArrayList frames = new ArrayList();
    public Counter shader;
    public boolean visible = true;
    public boolean calibrating;
    public boolean calibrated;
    public int frameIndex;
    public long calibrationStartNanos;

    public FocusQuadrants(CameraActivity activity, OrientationTracker orientationTracker, int width, int height) {
        this.orientationTracker = orientationTracker;
        this.center = new Point(width / 2, height / 2);
        try {
            this.shader = new Counter(0);
        } catch (OpenGLException e) {
            e.printStackTrace();
        }
        int[] frameIds = {R.drawable.focus_quadrant_1, R.drawable.focus_quadrant_2, R.drawable.focus_quadrant_3,
                R.drawable.focus_quadrant_4, R.drawable.focus_quadrant_5};
        for (int frameId : frameIds) {
            Sprite frame = new Sprite();
            frame.loadBitmap(activity, frameId, -1.0F);
            frame.texture = this.shader;
            this.frames.add(frame);
        }
    }
}
