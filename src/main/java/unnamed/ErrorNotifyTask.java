package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Runs on the UI thread when a capture reports an error code: the processing indicator stops
 * (its frame count reset when resetIndicator is set) and the failure dialog shows the code and
 * message.
 */
public final class ErrorNotifyTask implements Runnable {
    public final CaptureCallback owner;
    public final int code;
    public final boolean resetIndicator;
    public final String message;

    public ErrorNotifyTask(CaptureCallback owner, int code, boolean resetIndicator, String message) {
        this.owner = owner;
        this.code = code;
        this.resetIndicator = resetIndicator;
        this.message = message;
    }

    @Override
    public final void run() {
        new ProcessingStopTask(owner, resetIndicator, 0).run();
        ((CameraActivity) owner.target).showCrashDialog(
                FormatUtils.wrapInt(code, "Capture error ", ": ").append(message).toString(),
                "CameraActivity.onCaptureError");
    }
}
