package unnamed;

import android.view.View;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Posted to a panel that was just shown: points a one-time tip at it once it is laid out.
 */
public final class GuideTask implements Runnable {

    public final CameraActivity activity;
    public final View anchor;
    public final int iconRes;
    public final int messageRes;
    public final Runnable onShown;

    public GuideTask(CameraActivity activity, View anchor, int iconRes, int messageRes, Runnable onShown) {
        this.activity = activity;
        this.anchor = anchor;
        this.iconRes = iconRes;
        this.messageRes = messageRes;
        this.onShown = onShown;
    }

    @Override
    public final void run() {
        activity.showTipOverlay(anchor, iconRes, messageRes, onShown);
    }
}
