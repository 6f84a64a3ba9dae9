/*
 * Drives the knobs' visibility: show fades them in and starts the hide timer, adjusting cancels
 * it, ending an adjustment restarts it, and when it fires hide runs.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

import com.lanlaren.gcam.ui.evcomp.EvCompView;

/**
 * Shows and hides the exposure knobs: they fade in, tell visibleState, and hide again after the
 * model's timeout unless the user keeps adjusting.
 */
public final class EvCompAnimator {
    public final StateHolder state = new StateHolder();
    public EvCompView view;
    public ObjectAnimator fadeAnimator;
    public EvCompModel model;
    public ExposureSetting visibleState;
    public UiOptions options;
    public TimeInterpolator interpolator;
    public BadgeHider badgeHider;
    /**
     * One Runnable instance, so removeCallbacks can find and cancel the posted hide.
     */
    private final Runnable hideTask = this::hide;

    public EvCompAnimator(EvCompModel model) {
        this.model = model;
        state.state = 1;
    }

    public final void init() {
        // init must run before show, since the animator needs its interpolator first.
        fadeAnimator.setInterpolator(interpolator);
        view.hide();
    }

    public final void show() {
        view.show();
        fadeAnimator.start();
        badgeHider.run();
        visibleState.set(Boolean.TRUE);
        scheduleHide();
    }

    public final void hide() {
        view.removeCallbacks(hideTask);
        view.hide();
        visibleState.set(Boolean.FALSE);
    }

    public final void cancelHide() {
        view.removeCallbacks(hideTask);
    }

    public final void scheduleHide() {
        // Removing first leaves at most one pending hide, so the timeout restarts from now.
        view.removeCallbacks(hideTask);
        view.postDelayed(hideTask, model.timeoutMillis);
    }
}
