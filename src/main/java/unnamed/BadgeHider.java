package unnamed;

import android.view.View;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

/** Hides the AE/AF lock badge when the exposure knobs come up over it. */
public final class BadgeHider implements Runnable {
    public final CameraActivity activity;

    public BadgeHider(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        View badge = activity.findViewById(R.id.focus_lock_badge);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }
}
