package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import java.util.HashSet;
import java.util.Set;

/**
 * Request helpers keyed on the camera's advertised capabilities.
 */
public abstract class AssetNameFilter {

    /** Turns on OIS sample reporting for the preview when the camera offers it. */
    public static void applyToRequest(CameraCharacteristics chars, CaptureRequest.Builder builder) {
        int[] modes = chars.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_OIS_DATA_MODES);
        if (modes == null) {
            return;
        }
        for (int mode : modes) {
            if (mode == CaptureRequest.STATISTICS_OIS_DATA_MODE_ON) {
                builder.set(CaptureRequest.STATISTICS_OIS_DATA_MODE, mode);
                return;
            }
        }
    }

    /** A new, empty set of int arrays (IntArraySets.newSet). */
    public static Set<int[]> newIntArraySet() {
        return new HashSet<>();
    }
}
