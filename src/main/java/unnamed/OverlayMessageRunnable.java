/*
 * Shows or hides the photo sphere overlay's long message text from a Runnable. When enabled it
 * makes the text view visible and sets the calibration text for steps 0 to 3; when disabled it
 * makes the view invisible while keeping its layout space.
 */
package unnamed;

import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.google.android.apps.camera.legacy.lightcycle.ui.PhotoSphereMessageOverlay;

/**
 * OverlayMessageRunnable —— 在 PhotoSphere 覆盖层上显示或隐藏校准步骤提示。
 */
public final class OverlayMessageRunnable implements Runnable {

    public final PhotoSphereMessageOverlay overlay;
    public final boolean enabled;
    public final int step;

    public OverlayMessageRunnable(PhotoSphereMessageOverlay overlay, boolean enabled, int step) {
        this.overlay = overlay;
        this.enabled = enabled;
        this.step = step;
    }

    @Override
    public final void run() {
        PhotoSphereMessageOverlay overlay = this.overlay;
        boolean enabled = this.enabled;
        int step = this.step;
        // The text view is looked up on each run, not cached in a field.
        TextView longMessageTextView = (TextView) overlay.findViewById(R.id.long_message_overlay);
        if (enabled) {
            // 0 is View.VISIBLE; the view is made visible before the step decides the text.
            longMessageTextView.setVisibility(0);
            if (step == 0) {
                longMessageTextView.setText(R.string.photosphere_calibration_step_one);
                return;
            } else if (step == 1) {
                longMessageTextView.setText(R.string.photosphere_calibration_step_two);
                return;
            } else if (step == 2) {
                longMessageTextView.setText(R.string.photosphere_calibration_step_three);
                return;
            } else if (step == 3) {
                longMessageTextView.setText(R.string.photosphere_calibration_finished);
                return;
            } else {
                return;
            }
        }
        // 4 is View.INVISIBLE, so the hidden message still keeps its layout space.
        longMessageTextView.setVisibility(4);
    }
}
