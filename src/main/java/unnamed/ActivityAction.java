package unnamed;

import android.graphics.PointF;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;

/**
 * Actions of the camera screen handed to its controllers, chosen by kind: 9 receives a tap-focus
 * point (normalized to the preview, 0..1) and starts AF and AE on it on the camera thread.
 */
public final class ActivityAction implements Consumer3 {
    public final int kind;
    public final CameraActivity activity;

    public ActivityAction(int kind, CameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        CameraController camera = activity.camera;
        if (camera != null) {
            camera.runOnCameraThread(new ImaxPanoramaTask(6, camera, (PointF) value));
        }
    }
}
