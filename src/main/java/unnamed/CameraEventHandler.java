/*
 * Handles one kind of camera event, chosen by eventType when the handler is built, and always acts
 * on the shared CameraActivity. Type 0 takes a FocusTransition: it either trims the focus ring
 * animation or forwards the transition to the focus controller. Type 1 sets an exposure setting to
 * true. Any other type hides the EV compensation view. Types 1 and other values act only when the
 * value passed in is Boolean true.
 */
package unnamed;

import android.view.View;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.evcomp.EvCompView;
import com.lanlaren.gcam.ui.focus.FocusRingView;

public final class CameraEventHandler implements Consumer3 {
    public final int eventType;
    public final CameraActivity activity;

    public CameraEventHandler(CameraActivity cameraActivity, int eventType) {
        this.eventType = eventType;
        this.activity = cameraActivity;
    }

    @Override // unnamed.Consumer3
    public final void accept(Object obj) {
        // Callers must pass the value type that matches eventType: a FocusTransition for 0 and a
        // Boolean otherwise, or the cast throws ClassCastException.
        switch (this.eventType) {
            case 0:
                FocusTransition focusTransition = (FocusTransition) obj;
                CameraActivity cameraActivity = this.activity;
                // Focus transitions are dropped entirely while no camera session is active.
                if (cameraActivity.camera.isSessionActive()) {
                    View faceIndicator = cameraActivity.faceIndicator;
                    // Visibility 0 is View.VISIBLE. While visible faces are tracked, the
                    // transition is not forwarded. Instead, a running primary ring animation has
                    // its radius end pinned to its start, so it stops growing or shrinking.
                    if (faceIndicator != null && faceIndicator.getVisibility() == 0 && cameraActivity.faceIndicator.hasActiveFaces()) {
                        FocusRingView focusRingView = cameraActivity.focusRing;
                        if (focusRingView != null) {
                            FocusController ringAnimator = focusRingView.primaryRing;
                            if (ringAnimator.isRunning()) {
                                ringAnimator.radius.end = ringAnimator.radius.start;
                            }
                        }
                    } else {
                        // With no face indicator shown, or no active faces, the focus controller
                        // applies the transition normally.
                        cameraActivity.focusController.handleTransition(focusTransition);
                    }
                }
                return;
            case 1:
                Boolean bool = (Boolean) obj;
                int i = CameraActivity.DEFAULT_FLAGS;
                CameraActivity cameraActivity2 = this.activity;
                cameraActivity2.getClass();
                // Boolean.TRUE.equals is false for both null and false, so only an explicit true
                // enables the exposure setting.
                if (Boolean.TRUE.equals(bool)) {
                    ((ExposureSetting) cameraActivity2.camera.aeControls.executorProvider).set(Boolean.TRUE);
                }
                return;
            default:
                Boolean bool2 = (Boolean) obj;
                int j = CameraActivity.DEFAULT_FLAGS;
                // Only an explicit true hides the view; false or null leaves the EV compensation
                // view as it is.
                if (Boolean.TRUE.equals(bool2)) {
                    EvCompController evCompViewController = this.activity.evCompController;
                    evCompViewController.getClass();
                    Logger2.log(1, "EVCompViewCtrl: EV comp hide. Animation: true");
                    ((EvCompView) evCompViewController.view).hide();
                }
                return;
        }
    }
}
