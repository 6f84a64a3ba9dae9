/*
 * Stops the processing indicator of the CameraActivity held in owner.target. It optionally zeros
 * the count state, always clears the percent state, then queues CameraTask action 17 on the UI
 * thread. That task keeps the spinner up for at least 800 ms before hiding it. Every action value
 * does the same, since case 0 and the default branch are identical.
 */
package unnamed;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.ProcessingIndicatorView;

public final class ProcessingStopTask implements Runnable {
    public final int action;
    public final CaptureCallback owner;
    /**
     * When true, the count mode, counts and sweep are reset as well as the percent.
     */
    public final boolean resetIndicator;

    public ProcessingStopTask(CaptureCallback owner, boolean resetIndicator, int action) {
        this.action = action;
        this.owner = owner;
        this.resetIndicator = resetIndicator;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // owner.target must be a CameraActivity, or the cast throws ClassCastException.
                CameraActivity cameraActivity = (CameraActivity) this.owner.target;
                if (this.resetIndicator) {
                    ProcessingIndicatorView processingIndicatorView = cameraActivity.processingIndicator;
                    processingIndicatorView.countMode = false;
                    processingIndicatorView.currentCount = 0;
                    processingIndicatorView.totalCount = 0;
                    processingIndicatorView.countSweep = 0.0f;
                }
                ProcessingIndicatorView processingIndicatorView2 = cameraActivity.processingIndicator;
                processingIndicatorView2.percentMode = false;
                processingIndicatorView2.percent = 0;
                // The fields are written on whatever thread runs this task, and only the hide is
                // moved to the UI thread.
                cameraActivity.runOnUiThread(new CameraTask(cameraActivity, 17));
                return;
            default:
                CameraActivity cameraActivity2 = (CameraActivity) this.owner.target;
                if (this.resetIndicator) {
                    ProcessingIndicatorView processingIndicatorView3 = cameraActivity2.processingIndicator;
                    processingIndicatorView3.countMode = false;
                    processingIndicatorView3.currentCount = 0;
                    processingIndicatorView3.totalCount = 0;
                    processingIndicatorView3.countSweep = 0.0f;
                }
                ProcessingIndicatorView processingIndicatorView4 = cameraActivity2.processingIndicator;
                processingIndicatorView4.percentMode = false;
                processingIndicatorView4.percent = 0;
                cameraActivity2.runOnUiThread(new CameraTask(cameraActivity2, 17));
                return;
        }
    }
}
