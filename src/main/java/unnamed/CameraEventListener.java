package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/** The camera screen as listener of the controller's events. */
public final class CameraEventListener {
    public final CameraActivity activity;

    public CameraEventListener(CameraActivity activity) {
        this.activity = activity;
    }
}
