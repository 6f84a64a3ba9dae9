/*
 * Supplies a new size list on each get(), with mode picking the source. Mode 0 gives video sizes
 * from CameraController: the slow-motion table's keys when the activity is in SLO_MO, otherwise
 * the supported video resolutions for the active characteristics. Any other mode gives the
 * YUV_420_888 output sizes of the current camera. Failures on that second path are logged and
 * yield the list built so far instead of an exception.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Supplier;

/**
 * 按 mode 提供尺寸列表：0 为视频分辨率（慢动作模式取慢动作表），
 * 其它为当前相机的 YUV 输出尺寸。
 */
public final class SupportedSizesSupplier implements Supplier {
    public final int mode;
    public final CameraActivity activity;

    public SupportedSizesSupplier(CameraActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        ArrayList sizes;
        switch (this.mode) {
            case 0:
                CameraActivity cameraActivity = this.activity;
                if (cameraActivity.currentMode == CameraMode.SLO_MO) {
                    CameraController cameraController = cameraActivity.camera;
                    cameraController.getClass();
                    // Copies only the table's keys into a new list, in keySet iteration order; the
                    // values are dropped.
                    sizes = new ArrayList(cameraController.resolveSloMoTable(cameraController.getActiveCameraId()).keySet());
                } else {
                    // Returns the list from getSupportedVideoResolutions without copying it in
                    // this method.
                    sizes = cameraActivity.camera.getSupportedVideoResolutions(CameraController.activeCharacteristics);
                }
                return sizes;
            default:
                CameraController cameraController = this.activity.camera;
                sizes = new ArrayList();
                try {
                    // The physical id wins; cameraId is only the fallback when it is null.
                    String cameraId = cameraController.physicalCameraId;
                    if (cameraId == null) {
                        cameraId = cameraController.cameraId;
                    }
                    // With neither id set, the empty list is returned and no characteristics are
                    // queried.
                    if (cameraId != null) {
                        StreamConfigurationMap map = cameraController.cameraManager.getCameraCharacteristics(cameraId)
                                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        Size[] outputSizes;
                        // A missing stream configuration map or no YUV sizes leaves the list
                        // empty.
                        if (map != null) {
                            outputSizes = map.getOutputSizes(ImageFormat.YUV_420_888);
                        } else {
                            outputSizes = null;
                        }
                        if (outputSizes != null) {
                            sizes.addAll(Arrays.asList(outputSizes));
                        }
                        // Sorts ascending by the SizeComparatorFactory(5) key (pixel count). This also runs when no
                        // sizes were added.
                        sizes.sort(Comparator.comparingInt(new SizeComparatorFactory(5)));
                    }
                } catch (Exception e) {
                    // Any exception, such as an unknown camera id, is logged at level 3, and the
                    // list as built so far is returned.
                    Logger2.log(3, StringConcat.concat("advertisedAnalysisSizes: \u8bfb\u4e0d\u5230\u901a\u544a\u8868 \u2192 ", e));
                }
                return sizes;
        }
    }
}
