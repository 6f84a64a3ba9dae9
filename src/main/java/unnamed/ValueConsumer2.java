/*
 * Consumer whose kind chooses among four reactions to a pushed value: three drive a
 * CameraController and one fades a ManualWhiteBalanceUi in or out. The controller kinds 0 and 1
 * share the flashFired flag, so while it is set they post no further task. Kind 0 queues delayed
 * work on mainHandler, and kind 2 clears that handler when suspending.
 */
package unnamed;

import android.os.Handler;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.whitebalance.ManualWhiteBalanceUi;

public final class ValueConsumer2 implements Consumer3 {
    public final int kind;
    public final Object target;

    public ValueConsumer2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        // Kind 0 ignores the value. Without a camera handler, the AE settings are applied directly
        // on the calling thread; otherwise a CameraTaskRunner with code 9 is posted, at most once
        // while the flag stays set.
        if (i == 0) {
            CameraController cameraController = (CameraController) this.target;
            Handler handler = cameraController.cameraHandler;
            if (handler == null) {
                cameraController.applyAeSettings();
            } else if (!cameraController.flashFired) {
                cameraController.flashFired = true;
                handler.post(new CameraTaskRunner(cameraController, 9));
            }
            // Clearing with a null token removes every pending callback and message on the main
            // handler, so only the newly posted timeout task stays queued.
            if (cameraController.aeLocked2) {
                Handler mainHandler = cameraController.mainHandler;
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.postDelayed(new CameraTaskRunner(cameraController, 7),
                        cameraController.getFrameTimeoutMs());
            }
            return;
        }
        // Kind 1 does the same first step as kind 0 but does not reschedule the timeout.
        if (i == 1) {
            CameraController cameraController = (CameraController) this.target;
            Handler handler = cameraController.cameraHandler;
            if (handler == null) {
                cameraController.applyAeSettings();
                return;
            } else {
                if (cameraController.flashFired) {
                    return;
                }
                cameraController.flashFired = true;
                handler.post(new CameraTaskRunner(cameraController, 9));
                return;
            }
        }
        if (i != 2) {
            ManualWhiteBalanceUi manualWhiteBalanceUi = (ManualWhiteBalanceUi) this.target;
            // A null value counts as false, so it hides the panel.
            boolean equals = Boolean.TRUE.equals((Boolean) obj);
            int defaultMode = CameraActivity.DEFAULT_FLAGS;
            if (equals) {
                // Visibility 0 is View.VISIBLE; it is set before the fade so the alpha change can
                // be seen.
                manualWhiteBalanceUi.setVisibility(0);
                manualWhiteBalanceUi.animate().alpha(1.0f).setDuration(250L).start();
                return;
            } else {
                // The end action runs only after the 250 ms fade-out finishes.
                manualWhiteBalanceUi.animate().alpha(0.0f).setDuration(250L)
                        .withEndAction(new TaggedRunnable(5, manualWhiteBalanceUi)).start();
                return;
            }
        }
        CameraController cameraController = (CameraController) this.target;
        // Only Boolean.TRUE suspends; null counts as false. Suspending drops all pending
        // main-handler work, and resuming posts nothing.
        cameraController.suspended = Boolean.TRUE.equals((Boolean) obj);
        if (cameraController.suspended) {
            cameraController.mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
