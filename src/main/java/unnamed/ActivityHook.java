package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/** Created with the camera screen, of the given kind. */
public final class ActivityHook {
    public final int kind;
    public final CameraActivity activity;

    public ActivityHook(int kind, CameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
