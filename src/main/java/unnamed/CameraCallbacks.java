package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

public final class CameraCallbacks implements
        TickListener,
        HistogramListener,
        FocusListener,
        CaptureListener,
        ModeListener,
        LifecycleListener,
        ZoomChangeListener,
        InputSurfaceReadyListener,
        SaliencyListener,
        PreviewListener,
        OptionSelectedListener {

    public final CameraActivity activity;

    public CameraCallbacks(CameraActivity activity) {
        this.activity = activity;
    }

    public void animateSettingsButtons(boolean show) {
        View btnS = activity.findViewById(R.id.btn_settings);
        View btnA = activity.findViewById(R.id.btn_adjustments);
        if (btnS == null || btnA == null)
            return;
        View par = (View) btnS.getParent();
        final long dur = 340;
        if (show) {
            btnS.animate().translationX(-btnS.getRight()).setDuration(dur).start();
            btnA.animate().translationX(par.getWidth() - btnA.getLeft()).setDuration(dur).start();
        } else {
            btnS.animate().translationX(0).setDuration(dur).start();
            btnA.animate().translationX(0).setDuration(dur).start();
        }
    }

    public void showStatus(int msgId, int tone, String colorHex) {
        activity.runOnUiThread(new ShowStatusRunnable(activity, msgId, 2));
    }

    // Each second of the countdown is felt as a clock tick.
    public void onTick(int secondsLeft) {
        activity.countdownOverlay.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
    }
}
