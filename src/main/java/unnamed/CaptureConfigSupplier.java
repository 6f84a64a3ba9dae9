package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.util.Size;

import com.lanlaren.gcam.camera.CameraController;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.function.Supplier;

/**
 * Builds one stream configuration; kind picks which one, and the value is fixed at construction.
 */
public final class CaptureConfigSupplier implements Supplier {

    public final int kind;

    public final CameraController camera;

    public CaptureConfigSupplier(final CameraController camera_, final int i) {
        this.kind = i;
        this.camera = camera_;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String str;
        switch (this.kind) {
            case 0:
                CameraController cameraController = this.camera;
                StreamConfigBuilder createRecordingParams = cameraController.createRecordingParams();
                createRecordingParams.type = 2;
                createRecordingParams.maxImages = 34;
                // The size is matched to the preview size against stateLock when fixedFpsRange is
                // set, otherwise against primaryMap.
                createRecordingParams.size = (cameraController.fixedFpsRange ? cameraController.stateLock : cameraController.primaryMap).adjustSize(cameraController.previewSize);
                createRecordingParams.format = 0;
                createRecordingParams.enabled = false;
                return createRecordingParams.build();
            case 1:
                CameraController cameraController2 = this.camera;
                CameraManager cameraManager = cameraController2.cameraManager;
                // This fallback survives if the camera lookup throws CameraAccessException or
                // reports no JPEG sizes.
                Size size = new Size(4000, 3000);
                try {
                    str = cameraController2.physicalCameraId;
                    if (str == null) {
                        // With no physical camera selected, the logical default camera id is
                        // queried.
                        str = cameraController2.defaultCameraId;
                    }
                    CameraCharacteristics cameraCharacteristics;
                    try {
                        cameraCharacteristics = cameraManager.getCameraCharacteristics(str);
                    } catch (Exception e) {
                        Logger2.log(3, "getLargestJpegSize: " + str + " unavailable, fallback to logical");
                        cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraController2.defaultCameraId);
                    }
                    StreamConfigurationMap streamConfigurationMap = (StreamConfigurationMap) cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (streamConfigurationMap != null) {
                        // 256 is ImageFormat.JPEG.
                        Size[] outputSizes = streamConfigurationMap.getOutputSizes(256);
                        if (outputSizes != null && outputSizes.length != 0) {
                            float aspectRatio = CameraController.readAspectRatio();
                            Size chooseClosestSize = CameraController.chooseClosestSize(outputSizes, aspectRatio, 0);
                            // With no size close to the target ratio, the largest-area JPEG size
                            // is used instead.
                            if (chooseClosestSize == null) {
                                chooseClosestSize = (Size) Collections.max(Arrays.asList(outputSizes), Comparator.comparingInt(new SizeComparatorFactory(6)));
                            }
                            Logger2.log(2, "JPEG capture size: " + chooseClosestSize.getWidth() + "x" + chooseClosestSize.getHeight() + " (ratio=" + String.format("%.2f", Float.valueOf(aspectRatio)) + ")");
                            size = chooseClosestSize;
                        }
                    }
                } catch (CameraAccessException e2) {
                    // keep the default size
                }
                StreamConfigBuilder createRecordingParams2 = cameraController2.createRecordingParams();
                createRecordingParams2.type = 1;
                createRecordingParams2.maxImages = 256;
                createRecordingParams2.size = size;
                createRecordingParams2.format = 2;
                createRecordingParams2.enabled = true;
                return createRecordingParams2.build();
            case 2:
                CameraController cameraController3 = this.camera;
                StreamConfigBuilder createRecordingParams3 = cameraController3.createRecordingParams();
                createRecordingParams3.type = 1;
                // The image format, width and height are read from the existing raw reader, so
                // this stream matches that reader.
                createRecordingParams3.maxImages = ((ImageReader) cameraController3.rawCaptureInfo.imageReader).getImageFormat();
                createRecordingParams3.size = new Size(((ImageReader) cameraController3.rawCaptureInfo.imageReader).getWidth(), ((ImageReader) cameraController3.rawCaptureInfo.imageReader).getHeight());
                createRecordingParams3.format = cameraController3.zslCollector.capacity;
                createRecordingParams3.enabled = false;
                return createRecordingParams3.build();
            case 3:
                CameraController cameraController4 = this.camera;
                Size rawSize = cameraController4.getRawSize(cameraController4.defaultCameraId);
                // Returns null when the default camera reports no raw size, so callers must handle
                // that case.
                if (rawSize == null) {
                    return null;
                }
                StreamConfigBuilder createRecordingParams4 = cameraController4.createRecordingParams();
                createRecordingParams4.type = 1;
                createRecordingParams4.maxImages = 32;
                createRecordingParams4.size = rawSize;
                createRecordingParams4.format = 2;
                createRecordingParams4.enabled = true;
                return createRecordingParams4.build();
            case 4:
                CameraController cameraController5 = this.camera;
                Size selectCaptureSize = cameraController5.selectCaptureSize(cameraController5.getActiveCharacteristics());
                // Returns null when no capture size fits the current characteristics.
                if (selectCaptureSize == null) {
                    return null;
                }
                StreamConfigBuilder createRecordingParams5 = cameraController5.createRecordingParams();
                createRecordingParams5.type = 1;
                createRecordingParams5.maxImages = cameraController5.captureFormat;
                createRecordingParams5.size = selectCaptureSize;
                createRecordingParams5.format = 2;
                createRecordingParams5.minFrameDuration = 1048576L;
                createRecordingParams5.enabled = true;
                return createRecordingParams5.build();
            case 5:
                CameraController cameraController6 = this.camera;
                StreamConfigBuilder createRecordingParams6 = cameraController6.createRecordingParams();
                createRecordingParams6.type = 1;
                createRecordingParams6.maxImages = 35;
                createRecordingParams6.size = cameraController6.pickAnalysisSize();
                createRecordingParams6.format = 2;
                createRecordingParams6.enabled = false;
                return createRecordingParams6.build();
            default:
                CameraController cameraController7 = this.camera;
                StreamConfigBuilder createRecordingParams7 = cameraController7.createRecordingParams();
                createRecordingParams7.type = 1;
                createRecordingParams7.maxImages = 34;
                createRecordingParams7.size = CameraController.resolutionFromPref(cameraController7.resolveVideoResolution());
                Size videoSize = CameraController.resolutionFromPref(cameraController7.resolveVideoResolution());
                // bytes of one YUV 4:2:0 frame
                long width = (long) videoSize.getWidth() * videoSize.getHeight() * 3L / 2L;
                // Ring depth is the budget of 356515840 bytes (340 MB) divided by one frame,
                // clamped to 4..26. For 3840x2160, a frame is 12441600 bytes, the quotient is 28
                // and the depth is 26. For 7680x4320, a frame is 49766400 bytes and the depth is
                // 7. A non-positive frame size keeps 26.
                int i = 26;
                if (width > 0) {
                    i = (int) Math.min(26L, Math.max(4L, 356515840L / width));
                    if (i != 26) {
                        Logger2.log(2, "recordingRingCapacity " + videoSize + ": 环深 " + i + "（一帧 ≈" + (width / 1048576L) + "MB，预算 340MB）");
                    }
                }
                createRecordingParams7.format = i;
                createRecordingParams7.minFrameDuration = 65536L;
                createRecordingParams7.enabled = true;
                // SCALER_AVAILABLE_STREAM_USE_CASES exists only from API 33. Value 3 is the
                // video-record use case, and it is set only when the active camera lists it.
                if (Build.VERSION.SDK_INT >= 33) {
                    CameraCharacteristics cameraCharacteristics3 = CameraController.activeCharacteristics;
                    long[] availableStreamUseCases = cameraCharacteristics3 != null ? (long[]) cameraCharacteristics3.get(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES) : null;
                    if (availableStreamUseCases != null) {
                        for (long j : availableStreamUseCases) {
                            if (j == 3) {
                                createRecordingParams7.stallDuration = j;
                            }
                        }
                    }
                }
                return createRecordingParams7.build();
        }
    }
}
