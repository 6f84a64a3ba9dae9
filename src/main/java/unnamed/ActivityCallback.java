package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/** The camera screen as callback of a panorama session. */
public final class ActivityCallback {
    public final CameraActivity activity;

    public ActivityCallback(CameraActivity activity) {
        this.activity = activity;
    }
}
