package unnamed;

import android.hardware.camera2.CameraManager;
import android.view.View;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Armed after a camera error while the camera service lists no devices: when a camera comes back,
 * the screen tries to open it again (its availabilityTask, posted on the preview).
 */
public final class AvailabilityCallback extends CameraManager.AvailabilityCallback {
    public final CameraActivity activity;

    public AvailabilityCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraAvailable(String cameraId) {
        Logger2.log(2, "CameraAvailability: camera " + cameraId + " available again");
        View preview = activity.previewSurfaceView;
        if (preview != null) {
            preview.removeCallbacks(activity.availabilityTask);
            preview.post(activity.availabilityTask);
        }
    }
}
