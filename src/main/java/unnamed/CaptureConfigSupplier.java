/*
 * Builds one camera output-stream configuration each time get() is called, and kind picks which
 * one. Every branch takes a fresh builder from the controller and sets type, format, size, image
 * count and enabled flag before building. The sizes come from the controller's current state, from
 * the device's JPEG stream map, from an existing raw ImageReader, or from the video-resolution
 * preference. Kinds 3 and 4 return null when no size is available, so callers must allow for that.
 * The only state held is kind and the controller, and both are read-only.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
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
 * Supplier is used raw, so get() returns Object and callers must cast the built configuration
 * themselves.
 */
public final class CaptureConfigSupplier implements Supplier {

    /**
     * Values 0 to 5 pick the fixed cases in get(); any other value, negatives included, falls to
     * the recording-stream default.
     */
    public final int kind;

    public final CameraController camera;

    public CaptureConfigSupplier(final CameraController camera, final int kind) {
        this.kind = kind;
        this.camera = camera;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String cameraId;
        switch (this.kind) {
            case 0:
                StreamConfigBuilder viewfinderStream = camera.newStreamConfigBuilder();
                viewfinderStream.type = 2;
                viewfinderStream.format = ImageFormat.PRIVATE;
                // fixedFpsRange decides whose adjustSize fits the preview size: stateLock's when
                // it is set, primaryMap's otherwise.
                viewfinderStream.size = (camera.fixedFpsRange ? camera.stateLock : camera.primaryMap).adjustSize(camera.previewSize);
                // With maxImages 0 and enabled false, the builder gets no image count and no
                // enabled flag for this stream.
                viewfinderStream.maxImages = 0;
                viewfinderStream.enabled = false;
                return viewfinderStream.build();
            case 1:
                CameraManager cameraManager = camera.cameraManager;
                // The 4000x3000 default survives if characteristics cannot be read, the map is
                // missing, or no JPEG sizes are listed.
                Size size = new Size(4000, 3000);
                try {
                    // The physical camera id is preferred when set, and the logical default id is
                    // used otherwise.
                    cameraId = camera.physicalCameraId;
                    if (cameraId == null) {
                        cameraId = camera.defaultCameraId;
                    }
                    CameraCharacteristics cameraCharacteristics;
                    // Any failure on the chosen id retries with the default id, and a
                    // CameraAccessException from that retry leaves the default size in place.
                    try {
                        cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                    } catch (Exception e) {
                        Logger2.log(3, "getLargestJpegSize: " + cameraId + " unavailable, fallback to logical");
                        cameraCharacteristics = cameraManager.getCameraCharacteristics(camera.defaultCameraId);
                    }
                    StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (streamConfigurationMap != null) {
                        Size[] outputSizes = streamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
                        if (outputSizes != null && outputSizes.length != 0) {
                            float aspectRatio = CameraController.readAspectRatio();
                            // First looks for a size matching the stored aspect ratio, and only a
                            // null result falls back to the largest listed size.
                            Size chooseClosestSize = CameraController.chooseClosestSize(outputSizes, aspectRatio, 0);
                            if (chooseClosestSize == null) {
                                // Collections.max ranks sizes by the int key from
                                // SizeComparatorFactory(6), and the list is known to be non-empty
                                // here.
                                chooseClosestSize = Collections.max(Arrays.asList(outputSizes), Comparator.comparingInt(new SizeComparatorFactory(6)));
                            }
                            Logger2.log(2, "JPEG capture size: " + chooseClosestSize.getWidth() + "x" + chooseClosestSize.getHeight() + " (ratio=" + String.format("%.2f", Float.valueOf(aspectRatio)) + ")");
                            size = chooseClosestSize;
                        }
                    }
                } catch (CameraAccessException e) {
                    // keep the default size
                }
                StreamConfigBuilder jpegStream = camera.newStreamConfigBuilder();
                jpegStream.type = 1;
                jpegStream.format = ImageFormat.JPEG;
                jpegStream.size = size;
                jpegStream.maxImages = 2;
                jpegStream.enabled = true;
                return jpegStream.build();
            case 2:
                StreamConfigBuilder rawHdrPlusStream = camera.newStreamConfigBuilder();
                rawHdrPlusStream.type = 1;
                // Format and dimensions are copied from the existing raw reader so this stream
                // matches it, and the image count equals the zslCollector capacity.
                rawHdrPlusStream.format = ((ImageReader) camera.rawCaptureInfo.imageReader).getImageFormat();
                rawHdrPlusStream.size = new Size(((ImageReader) camera.rawCaptureInfo.imageReader).getWidth(), ((ImageReader) camera.rawCaptureInfo.imageReader).getHeight());
                rawHdrPlusStream.maxImages = camera.zslCollector.capacity;
                rawHdrPlusStream.enabled = false;
                return rawHdrPlusStream.build();
            case 3:
                // A null raw size means no stream, and get() returns null rather than building
                // one.
                Size rawSize = camera.getRawSize(camera.defaultCameraId);
                if (rawSize == null) {
                    return null;
                }
                StreamConfigBuilder rawDngStream = camera.newStreamConfigBuilder();
                rawDngStream.type = 1;
                rawDngStream.format = ImageFormat.RAW_SENSOR;
                rawDngStream.size = rawSize;
                rawDngStream.maxImages = 2;
                rawDngStream.enabled = true;
                return rawDngStream.build();
            case 4:
                // The size is chosen from the active characteristics, and the format comes from
                // the controller's captureFormat.
                Size captureSize = camera.selectCaptureSize(camera.getActiveCharacteristics());
                if (captureSize == null) {
                    return null;
                }
                StreamConfigBuilder rawMaxResStream = camera.newStreamConfigBuilder();
                rawMaxResStream.type = 1;
                rawMaxResStream.format = camera.captureFormat;
                rawMaxResStream.size = captureSize;
                rawMaxResStream.maxImages = 2;
                rawMaxResStream.minFrameDuration = 1048576L;
                rawMaxResStream.enabled = true;
                return rawMaxResStream.build();
            case 5:
                StreamConfigBuilder analysisStream = camera.newStreamConfigBuilder();
                analysisStream.type = 1;
                analysisStream.format = ImageFormat.YUV_420_888;
                analysisStream.size = camera.pickAnalysisSize();
                analysisStream.maxImages = 2;
                analysisStream.enabled = false;
                return analysisStream.build();
            default:
                StreamConfigBuilder recordingStream = camera.newStreamConfigBuilder();
                recordingStream.type = 1;
                recordingStream.format = ImageFormat.PRIVATE;
                recordingStream.size = CameraController.resolutionFromPref(camera.resolveVideoResolution());
                Size videoSize = CameraController.resolutionFromPref(camera.resolveVideoResolution());
                // bytes of one YUV 4:2:0 frame
                long frameBytes = (long) videoSize.getWidth() * videoSize.getHeight() * 3L / 2L;
                // The ring depth is 340 MB divided by one frame, clamped to 4..26. For 1920x1080 a
                // frame is 3,110,400 bytes, 114 fit, so the depth is 26. For 7680x4320 a frame is
                // 49,766,400 bytes, so the depth is 7.
                int ringDepth = 26;
                // A zero-area size would give zero bytes, so the division is skipped and the depth
                // stays 26.
                if (frameBytes > 0) {
                    ringDepth = (int) Math.min(26L, Math.max(4L, 356515840L / frameBytes));
                    // Only a clamped depth is logged, so normal resolutions produce no log line.
                    if (ringDepth != 26) {
                        Logger2.log(2, "recordingRingCapacity " + videoSize + ": 环深 " + ringDepth + "（一帧 ≈" + (frameBytes / 1048576L) + "MB，预算 340MB）");
                    }
                }
                recordingStream.maxImages = ringDepth;
                recordingStream.minFrameDuration = 65536L;
                recordingStream.enabled = true;
                // Stream use cases exist only from API 33, and a null static activeCharacteristics
                // skips the lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    CameraCharacteristics activeCharacteristics = CameraController.activeCharacteristics;
                    long[] availableStreamUseCases = activeCharacteristics != null ? activeCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES) : null;
                    if (availableStreamUseCases != null) {
                        for (long useCase : availableStreamUseCases) {
                            if (useCase == CameraMetadata.SCALER_AVAILABLE_STREAM_USE_CASES_VIDEO_RECORD) {
                                // If the video-record use case is listed, that constant is stored
                                // in stallDuration; otherwise the field keeps the builder's value.
                                recordingStream.stallDuration = useCase;
                            }
                        }
                    }
                }
                return recordingStream.build();
        }
    }
}
