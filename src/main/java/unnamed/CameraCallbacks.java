/*
 * Sends camera UI events to the CameraActivity it holds. It slides the settings and adjustments
 * buttons off screen or back, posts a status task to the UI thread, redraws the composition guide
 * and its button tint when a template changes, and gives a haptic tick during the countdown. Each
 * method reads or changes views and fields that belong to that activity.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

public final class CameraCallbacks implements
        TickListener,
        HistogramListener,
        FocusListener,
        CaptureListener,
        OnModeSelectedListener,
        OnScrubListener,
        LifecycleListener,
        ZoomChangeListener,
        InputSurfaceReadyListener,
        SaliencyListener,
        PreviewListener,
        OptionSelectedListener,
        TemplateChangedListener {

    public final CameraActivity activity;

    public CameraCallbacks(CameraActivity activity) {
        this.activity = activity;
    }

    public void animateSettingsButtons(boolean show) {
        View btnS = activity.findViewById(R.id.btn_settings);
        View btnA = activity.findViewById(R.id.btn_adjustments);
        // If either button is missing from the current layout, neither one animates.
        if (btnS == null || btnA == null)
            return;
        View par = (View) btnS.getParent();
        final long dur = 340;
        if (show) {
            // Settings moves left by its own right edge, so it ends just past the parent's left
            // side, for example -120 when getRight is 120. Adjustments moves right by the parent
            // width minus its left edge, for example 1080 - 960 = 120, so its left edge lands on
            // the parent's right edge.
            btnS.animate().translationX(-btnS.getRight()).setDuration(dur).start();
            btnA.animate().translationX(par.getWidth() - btnA.getLeft()).setDuration(dur).start();
        } else {
            // A translation of zero puts both buttons back at their laid-out positions, using the
            // same 340 ms duration.
            btnS.animate().translationX(0).setDuration(dur).start();
            btnA.animate().translationX(0).setDuration(dur).start();
        }
    }

    public void showStatus(int msgId, int tone, String colorHex) {
        // The message id and a fixed 2 go into a FrameCountTask, which runs on the activity's UI
        // thread.
        activity.runOnUiThread(new FrameCountTask(activity, msgId, 2));
    }

    /** A new composition guide is drawn and detection follows it; the button is tinted while one is on. */
    public void onTemplateChanged(CompositionPreset template) {
        activity.updateCompositionGuide();
        activity.updateCompositionSettings();
        if (activity.compositionButton != null) {
            // A null template clears the tint, so the button shows its default colors again.
            activity.compositionButton.setImageTintList(template != null
                    ? ColorStateList.valueOf(activity.getColor(R.color.lut_accent)) : null);
        }
        if (template != null) {
            // The hint text is the template's subtitle string resource.
            activity.showViewfinderHint(activity.getString(template.subtitleRes));
        }
    }

    // Each second of the countdown is felt as a clock tick.
    public void onTick(int secondsLeft) {
        activity.countdownOverlay.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
    }
}
