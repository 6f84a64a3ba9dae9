package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/** Registers the camera screen with SessionManager, which calls it back when the account changes. */
public final class AccountListener {
    public final CameraActivity activity;

    public AccountListener(CameraActivity activity) {
        this.activity = activity;
    }
}
