/*
 * Keeps the CameraActivity it was built with. A static helper logs a panorama processing failure
 * at level 4, with the reason and the dataset's full path.
 */
package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

public final class PanoramaProcessor {
    public final CameraActivity activity;

    public PanoramaProcessor(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    /**
     * The dataset must be non-null, because getFullPath is called on it.
     */
    public static void logProcessingFailure(String reason, MultiRoleHolder imageProcessingDataset) {
        Logger2.log(4, CameraUtils2.startBuilder("ImaxPano: processing failed: ", reason, " (dataset kept for debug: ").append(imageProcessingDataset.getFullPath()).append(")").toString());
    }
}
