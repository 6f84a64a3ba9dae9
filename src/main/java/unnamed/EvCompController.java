package unnamed;

import android.animation.ObjectAnimator;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.evcomp.EvCompView;

/**
 * Joins the exposure compensation view to its model: knob moves set the camera's EV index, and the
 * toggle shows or hides the knobs.
 */
public final class EvCompController {
    public EvCompModel model;
    public EvCompAnimator animator;
    public CameraActivity activity;
    public ObjectAnimator fadeAnimator;
    public ExposureSetting mode;
    public EvCompView view;

    public final void setRange(int lower, int upper, float step) {
        model.setRange(lower, upper, step);
    }

    public final void adjust(float value, EvCompKnobType type) {
        animator.cancelHide();
        model.evValue.set(model.evForValue(value));
    }

    public final void endAdjust(EvCompKnobType type) {
        animator.scheduleHide();
    }

    public final void toggle() {
        if (view.isShowingKnobs()) {
            animator.hide();
        } else {
            animator.show();
        }
    }
}
