package com.lanlaren.gcam.camera;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.RggbChannelVector;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import unnamed.CameraPrefs;
import unnamed.CaptureKeySupport;
import unnamed.DeviceSpecificConfig;
import unnamed.GyroListener;
import unnamed.LensFinder;
import unnamed.Logger2;
import unnamed.PhotoStreamConfigModule;
import unnamed.PlatformCompat;
import unnamed.QcomSensorMode;
import unnamed.VideoStreamConfigModule;
import unnamed.ZoomListener;

/**
 * CameraController - Core camera controller
 */
public final class CameraController {

    public volatile ColorSpaceTransform colorTransform;
    public volatile RggbChannelVector neutralColorPoint;
    public Handler backgroundHandler;
    public String physicalCameraId;
    // Zoom-ratio range used when a physical camera is selected
    public Range fpsRange;
    // Zoom-ratio range of the logical camera
    public Range exposureRange;
    public Rect activeArrayRect;
    private CameraDevice cameraDevice_unused_guard;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder requestBuilder;
    // Camera id last dumped by probeMaxResolution
    public volatile String burstTag;
    public String defaultCameraId;
    public volatile Surface previewSurface2;
    public volatile Size previewSize;
    public boolean rawSupported;
    public CameraCharacteristics characteristics;
    public volatile TotalCaptureResult lastCaptureResult;
    public volatile int captureState2;
    public HandlerThread backgroundThread;
    public int burstCount;
    public long lastTimestamp;
    public ImageReader analysisReader;
    public GyroListener gyroListener;
    public final PhotoStreamConfigModule primaryMap = new PhotoStreamConfigModule(19);
    public final VideoStreamConfigModule stateLock = new VideoStreamConfigModule(7);
    public int captureMode = 0;
    public volatile boolean zoomPending = false;
    public volatile boolean isClosing = false;

    public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession captureSession2,
                                       CaptureRequest captureRequest,
                                       TotalCaptureResult captureResult) {
            // Every completed result on the session is passed to processCaptureResult, whatever
            // request produced it.
            processCaptureResult(CameraController.this, captureResult);
        }
    };

    public volatile boolean flashFired = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile int aeState2 = 0;
    public int afTrigger = 0;
    public int bracketIndex = 0;
    public volatile ZoomListener hdrCallback = null;
    /**
     * The AWB mode restored when the white-balance shift is zero.
     */
    public int awbMode;
    // White-balance shift in stops; 0 leaves AWB in charge
    public volatile float zoomRatio;
    public volatile boolean fixedFpsRange;
    public boolean hasFlash;
    public volatile float zoomRatio2;
    /**
     * Multiplied with zoomRatio2 to form the ratio sent when a physical camera is selected.
     */
    public volatile float effectiveZoomFactor;
    // True when zoom is applied through CONTROL_ZOOM_RATIO instead of SCALER_CROP_REGION
    public boolean flashEnabled;
    public volatile int afState;
    public final CameraDevice.StateCallback deviceStateCallback;
    public final CameraManager cameraManager;
    public final LensFinder cameraIdResolver;
    public CameraDevice cameraDevice;

    public final void applyVendorTags(CaptureRequest.Builder pBuilder, boolean isBurstShot) {
        // The selected physical lens takes precedence over the default id for the per-lens sensor
        // mode.
        String lensId = physicalCameraId != null ? physicalCameraId : defaultCameraId;
        // This is evaluated before the builder null check, so the pixel-mode decision, including
        // selectCaptureSize, runs even when the builder is null.
        boolean pixelMode = shouldUsePixelMode();
        if (pBuilder != null) {
            DeviceSpecificConfig config = DeviceSpecificConfig.current;

            // ---- Tag: "com.android.camera" ----
            try {
                CaptureRequest.Key<String> appNameKey = CaptureKeySupport.appNameKey;
                if (CaptureKeySupport.isKeySupported(pBuilder, appNameKey)) {
                    pBuilder.set(appNameKey, "com.android.camera");
                }
            } catch (Exception ignored) {}

            // ---- Per-lens sensor mode tag ----
            {
                try {
                    String sensorModeKey = config.sensorModeKey;
                    // The sensor-mode tag needs a non-empty key name, a known lens id and a
                    // mapping for that lens. Otherwise nothing is set.
                    if (sensorModeKey != null && !sensorModeKey.isEmpty() && lensId != null) {
                        Integer modeValue = config.mapSensorMode(lensId);
                        if (modeValue != null) {
                            CaptureRequest.Key<Integer> key = PlatformCompat.intKey(sensorModeKey);
                            if (CaptureKeySupport.isKeySupported(pBuilder, key)) {
                                pBuilder.set(key, modeValue);
                                Logger2.log(1, "VendorTagControl: sensorMode applied " + sensorModeKey + "=" + modeValue + " for lens " + lensId);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 设置 sensorMode 失败: " + e.getMessage());
                }
            }

            // ---- Custom vendor tags from the device config, by value type ----
            for (Map.Entry<String, Byte> entry : config.customByteKeys.entrySet()) {
                try {
                    CaptureRequest.Key<Byte> key = PlatformCompat.byteKey(entry.getKey());
                    if (CaptureKeySupport.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, entry.getValue());
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 自定义 Byte tag 失败: " + entry.getKey() + "=" + entry.getValue());
                }
            }

            for (Map.Entry<String, Integer> entry : config.customInt32Keys.entrySet()) {
                try {
                    CaptureRequest.Key<Integer> key = PlatformCompat.intKey(entry.getKey());
                    if (CaptureKeySupport.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, entry.getValue());
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 自定义 Int32 tag 失败: " + entry.getKey() + "=" + entry.getValue());
                }
            }

            for (Map.Entry<String, Long> entry : config.customInt64Keys.entrySet()) {
                try {
                    CaptureRequest.Key<Long> key = PlatformCompat.longKey(entry.getKey());
                    if (CaptureKeySupport.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, entry.getValue());
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 自定义 Int64 tag 失败: " + entry.getKey() + "=" + entry.getValue());
                }
            }

            for (Map.Entry<String, Float> entry : config.customFloatKeys.entrySet()) {
                try {
                    CaptureRequest.Key<Float> key = PlatformCompat.floatKey(entry.getKey());
                    if (CaptureKeySupport.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, entry.getValue());
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 自定义 Float tag 失败: " + entry.getKey() + "=" + entry.getValue());
                }
            }

            // ---- Vendor tags only set for a burst shot ----
            if (isBurstShot) {
                try {
                    CaptureRequest.Key<Byte> key = CaptureKeySupport.burstByteKey;
                    if (CaptureKeySupport.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, (byte) 1);
                    }
                } catch (Exception ignored) {}

                try {
                    CaptureRequest.Key<Byte> key = CaptureKeySupport.burstByteKey2;
                    if (CaptureKeySupport.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, (byte) 1);
                    }
                } catch (Exception ignored) {}

                try {
                    CaptureRequest.Key<int[]> key = CaptureKeySupport.burstIntArrayKey;
                    if (CaptureKeySupport.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, new int[]{1});
                    }
                } catch (Exception ignored) {}
            }

            // ---- Maximum-resolution sensor pixel mode (API 31+) ----
            if (pixelMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    pBuilder.set(
                        CaptureRequest.SENSOR_PIXEL_MODE,
                        CameraMetadata.SENSOR_PIXEL_MODE_MAXIMUM_RESOLUTION
                    );
                } catch (Exception ignored) {}
            }
        }
    }

    /** Decide whether this capture should request the MAX_RESOLUTION sensor pixel mode. */
    public final boolean shouldUsePixelMode() {
        // The conditions short-circuit, so the size lookup on the characteristics runs only after
        // the preference and state checks pass.
        return CameraPrefs.getCaptureResolution() == 1
            && !fixedFpsRange && !isClosing
            && captureMode == 0
            && selectCaptureSize(currentCharacteristics()) != null;
    }

    /**
     * Picks the video stabilization mode: preview stabilization where available (API 33+),
     * else plain on, else off.
     */
    public final void applyVideoStabilization(CaptureRequest.Builder b) {
        // Stabilization needs both the preference, which defaults to on, and fixedFpsRange.
        // Otherwise it is forced off.
        boolean eisOn = CameraPrefs.prefs.getBoolean("pref_video_stabilization_key", true)
            && fixedFpsRange;

        int mode;
        if (!eisOn) {
            mode = CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF;
        } else {
            // The SDK check comes first, so preview stabilization is only looked up on API 33 and
            // above. The fallback is plain on, then off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && hasStabilizationMode(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION)) {
                mode = CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION;
            } else if (hasStabilizationMode(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)) {
                mode = CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON;
            } else {
                mode = CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF;
            }
        }
        b.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, mode);
    }

    /**
     * Re-applies the white-balance settings to the current repeating request.
     */
    public final void applyWhiteBalance() {
        // Without a builder or session this returns silently, leaving the white-balance state to
        // be applied with the next request built.
        if (requestBuilder == null || captureSession == null) return;
        try {
            applyWhiteBalanceRequest(requestBuilder);
            // The builder is updated in place and rebuilt, so the repeating request carries every
            // other setting already on it.
            submitRepeatingRequest(requestBuilder.build(), captureCallback, "applyWb");
        } catch (CameraAccessException e) {
            Logger2.log(4, "Failed to apply WB", e);
        }
    }

    /**
     * A non-zero shift turns AWB off and scales the red gain by 2^shift and the blue gain by
     * 2^-shift; otherwise the AWB mode is restored and manual colour correction is cleared.
     */
    public final void applyWhiteBalanceRequest(CaptureRequest.Builder builder) {
        // The volatile fields are copied to locals, so a concurrent update cannot null them
        // between the check and their use below.
        ColorSpaceTransform ct = colorTransform;
        RggbChannelVector ncp = neutralColorPoint;

        // A zero shift, or a missing transform or neutral point, hands control back to AWB.
        // Setting null clears any manual colour-correction values left from an earlier shift.
        if (zoomRatio == 0f || ct == null || ncp == null) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, awbMode);
            builder.set(CaptureRequest.COLOR_CORRECTION_MODE, null);
            builder.set(CaptureRequest.COLOR_CORRECTION_GAINS, null);
            builder.set(CaptureRequest.COLOR_CORRECTION_TRANSFORM, null);
            return;
        }

        // AWB must be off and the transform-matrix mode selected, or the manual gains and
        // transform below are not used.
        builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
        builder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX);

        float exponent = zoomRatio;
        // The red gain is scaled by 2^shift and the blue gain by its inverse, while both greens
        // stay unchanged. A shift of 1 doubles red and halves blue, and a shift of -1 does the
        // reverse.
        float gainR = (float) Math.pow(2.0, exponent);
        float gainBG = (float) Math.pow(2.0, -exponent);

        RggbChannelVector gains = new RggbChannelVector(
            ncp.getRed() * gainR,
            ncp.getGreenEven(),
            ncp.getGreenOdd(),
            ncp.getBlue() * gainBG
        );

        builder.set(CaptureRequest.COLOR_CORRECTION_GAINS, gains);
        builder.set(CaptureRequest.COLOR_CORRECTION_TRANSFORM, ct);
    }

    /**
     * RAW is saved only when supported, enabled in preferences and the HDR mode is single shot.
     */
    public final boolean shouldSaveRaw() {
        return rawSupported && CameraPrefs.prefs.getBoolean("pref_save_raw_key", false)
            && CameraPrefs.getHdrMode() == 0;
    }

    /**
     * Apply zoom to the repeating request.
     */
    public final void applyZoom() {
        if (requestBuilder == null || captureSession == null) return;

        // The preview path never skips the sensor-mode crop factor.
        applyZoomToRequest(requestBuilder, false);

        try {
            submitRepeatingRequest(requestBuilder.build(), captureCallback, "applyZoom");
            StringBuilder zoomMsg = new StringBuilder("Zoom: ");
            zoomMsg.append(String.format(Locale.US, "%.1fx", zoomRatio2));
            // The effective zoom is only logged for a physical camera, where effectiveZoomFactor
            // scales the ratio.
            if (physicalCameraId != null) {
                zoomMsg.append(" (eff ").append(String.format(Locale.US, "%.1fx", zoomRatio2 * effectiveZoomFactor)).append(")");
            }
            // The reported method follows flashEnabled alone. The ratio key is set only on API 30
            // and above; below that the crop region is used.
            zoomMsg.append(" via ").append(flashEnabled ? "CONTROL_ZOOM_RATIO" : "SCALER_CROP_REGION");
            Logger2.log(0, zoomMsg.toString());
        } catch (CameraAccessException e) {
            Logger2.log(4, "Failed to apply zoom", e);
        }
    }

    /**
     * Max-resolution probe (log only). Dumps the device's max-res capabilities once per camera id.
     */
    public final void probeMaxResolution(CameraCharacteristics c, String tag) {
        // A repeated tag returns at once, so the dump runs once per camera id until a different id
        // is probed.
        if (tag == null || tag.equals(burstTag)) return;
        // The tag is recorded before the API check, so the below-API-31 message is also logged
        // only once per id.
        burstTag = tag;
        int api = Build.VERSION.SDK_INT;
        if (api < Build.VERSION_CODES.S) {
            Logger2.log(2, "MaxResProbe(" + tag + "): API " + api + " < 31，标准满分辨率 API 不存在");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("MaxResProbe(").append(tag).append(") ")
            .append(Build.BRAND).append('/').append(Build.DEVICE)
            .append(" API").append(api);

        // Ultra-high-resolution sensor capability
        int[] capabilities = c.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        boolean ultraRes = false;
        if (capabilities != null) {
            for (int cap : capabilities) {
                if (cap == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_ULTRA_HIGH_RESOLUTION_SENSOR) {
                    ultraRes = true;
                }
            }
        }
        sb.append(" | ULTRA_HIGH_RESOLUTION_SENSOR=").append(ultraRes);

        sb.append(" | pixelArray=").append(pixelArraySize(c, false))
            .append(" activeArray=").append(activeArrayRectOf(c, false));
        sb.append(" pixelArrayMaxRes=").append(pixelArraySize(c, true))
            .append(" activeArrayMaxRes=").append(activeArrayRectOf(c, true));

        // Output sizes from SCALER_STREAM_CONFIGURATION_MAP_MAXIMUM_RESOLUTION
        StreamConfigurationMap mapMaxRes =
            c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP_MAXIMUM_RESOLUTION);
        if (mapMaxRes == null) {
            sb.append(" | maxResMap=null");
        } else {
            sb.append(" | maxRes sizes:");
            int[] fmts = {ImageFormat.PRIVATE, ImageFormat.JPEG, ImageFormat.RAW_SENSOR,
                ImageFormat.RAW10, ImageFormat.RAW_PRIVATE, ImageFormat.YUV_420_888};
            String[] names = {"PRIV", "JPEG", "RAW_SENSOR", "RAW10", "RAW_PRIVATE", "YUV"};
            for (int i = 0; i < fmts.length; i++) {
                Size[] sizes = mapMaxRes.getOutputSizes(fmts[i]);
                sb.append(' ').append(names[i]).append('=');
                sb.append(sizes == null ? "null" : formatSizes(sizes));
            }
        }

        // Whether SENSOR_PIXEL_MODE is listed in the session keys and the request keys
        boolean inSession = false;
        // Key names are compared as strings, so a match does not depend on the key object's
        // identity.
        List<CaptureRequest.Key<?>> sessionKeys = c.getAvailableSessionKeys();
        if (sessionKeys != null) {
            for (CaptureRequest.Key<?> k : sessionKeys) {
                if (CaptureRequest.SENSOR_PIXEL_MODE.getName().equals(k.getName())) inSession = true;
            }
        }
        boolean inRequest = false;
        List<CaptureRequest.Key<?>> reqKeys = c.getAvailableCaptureRequestKeys();
        if (reqKeys != null) {
            for (CaptureRequest.Key<?> k : reqKeys) {
                if (CaptureRequest.SENSOR_PIXEL_MODE.getName().equals(k.getName())) inRequest = true;
            }
        }
        Logger2.log(2, sb.append(" | SENSOR_PIXEL_MODE inSessionKeys=").append(inSession)
            .append(" inRequestKeys=").append(inRequest).toString());

        // Count vendor characteristics and list those whose names hint at sensor modes or cropping
        List<CameraCharacteristics.Key<?>> allKeys = c.getKeys();
        if (allKeys == null) {
            Logger2.log(2, "MaxResProbe(" + tag + ") vendor characteristics: getKeys() 返回 null");
        } else {
            int vendorCount = 0;
            StringBuilder kw = new StringBuilder();
            for (CameraCharacteristics.Key<?> k : allKeys) {
                String name = k.getName();
                // Keys whose names start with "android." are standard, so only the remaining
                // vendor keys are counted and filtered.
                if (name == null || name.startsWith("android.")) continue;
                vendorCount++;
                String lower = name.toLowerCase(Locale.US);
                if (lower.contains("sensor") || lower.contains("mode") || lower.contains("remosaic")
                    || lower.contains("cfa") || lower.contains("binning") || lower.contains("zoom")
                    || lower.contains("resolution") || lower.contains("crop")) {
                    kw.append("\n    ").append(name);
                }
            }
            Logger2.log(2, "MaxResProbe(" + tag + ") vendor characteristics: 共 " + vendorCount
                + " 个，其中名字带 sensor/mode/remosaic/cfa/binning/zoom/resolution/crop 的："
                + (kw.length() == 0 ? " 无" : kw.toString()));
        }

        // For a logical camera, pair physical ids sharing a focal length; the one with the
        // smaller sensor-width/focal ratio is reported as the `_RM` candidate.
        try {
            Set<String> physIds = c.getPhysicalCameraIds();
            if (physIds == null || physIds.isEmpty()) {
                Logger2.log(2, "RM probe(" + tag + "): 不是逻辑相机 / 无物理 id → 没有 `_RM` 可认");
            } else {
                // Candidates are grouped by exact float focal length, so lenses whose focal values
                // differ even slightly never pair.
                java.util.Map<Float, Float> bestRatio = new java.util.HashMap<>();   // focal → largest sensor width / focal
                java.util.Map<Float, String> bestId = new java.util.HashMap<>();
                java.util.Map<Float, String> secondId = new java.util.HashMap<>();
                StringBuilder physDump = new StringBuilder();
                for (String pid : physIds) {
                    // If reading any physical id's characteristics throws, the rest of the RM
                    // probe is abandoned and only the failure is logged.
                    CameraCharacteristics pc = cameraManager.getCameraCharacteristics(pid);
                    float[] focals = pc.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                    SizeF physSize = pc.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                    Size pixArr = pc.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                    if (focals == null || focals.length == 0 || physSize == null) continue;
                    for (float f : focals) {
                        if (f <= 0) continue;
                        float ratio = physSize.getWidth() / f;
                        physDump.append("\n    id=").append(pid)
                            .append(" focal=").append(f)
                            .append(" physical=").append(physSize.getWidth()).append('x').append(physSize.getHeight()).append("mm")
                            .append(" ratio=").append(String.format(Locale.US, "%.4f", ratio))
                            .append(" pixelArray=").append(pixArr);
                        // For each focal length the id with the largest width/focal ratio is the
                        // main one, and a strictly smaller ratio becomes the `_RM` candidate. With
                        // widths 8.0 and 6.0 mm at focal 5.0, the ratios 1.6 and 1.2 make the
                        // second id `_RM`. Equal ratios record no candidate.
                        Float prev = bestRatio.get(f);
                        if (prev == null) {
                            bestRatio.put(f, ratio);
                            bestId.put(f, pid);
                        } else if (ratio > prev) {
                            secondId.put(f, bestId.get(f));
                            bestRatio.put(f, ratio);
                            bestId.put(f, pid);
                        } else if (ratio < prev) {
                            // With three or more ids, the last smaller ratio seen overwrites the
                            // candidate, whether or not it is the smallest.
                            secondId.put(f, pid);
                        }
                    }
                }
                // Per focal length: which id is the main one and which is the `_RM` one
                StringBuilder rmDump = new StringBuilder();
                // Only focal lengths that produced a second id appear here. An empty result means
                // no `_RM` pairing was found.
                for (java.util.Map.Entry<Float, String> e : secondId.entrySet()) {
                    rmDump.append("\n    focal=").append(e.getKey())
                        .append(" → 主 id=").append(bestId.get(e.getKey()))
                        .append("，`_RM`(窄 FOV，传感器内 2x) id=").append(e.getValue());
                }
                Logger2.log(2, "RM probe(" + tag + "): 物理 id " + physIds + physDump
                    + "\n  gcam noy.java 判据下的 `_RM` 配对：" + (rmDump.length() == 0
                    ? " 无 —— 这台 HAL 不给第三方 app 通告 remosaic 虚拟镜头，gcam 那条「换 camera id 拿 2x」的路我们走不了"
                    : rmDump.toString()));
            }
        } catch (Exception ex) {
            Logger2.log(3, "RM probe(" + tag + ") failed: " + ex);
        }
    }

    /**
     * Apply zoom to a capture request builder (preview or capture), either as CONTROL_ZOOM_RATIO
     * (API 30+) or as a centred SCALER_CROP_REGION.
     */
    public final void applyZoomToRequest(CaptureRequest.Builder requestBuilder2, boolean skipSensorScalerCrop) {
        if (requestBuilder2 == null) return;

        float effectiveZoom = zoomRatio2;
        // Fold the sensor-mode crop factor into the zoom unless the caller skips it
        if (!skipSensorScalerCrop && QcomSensorMode.isNezhaMode4()) {
            String dcamId = physicalCameraId != null ? physicalCameraId : defaultCameraId;
            float reco = QcomSensorMode.computeCropFactor(characteristics, dcamId);
            if (reco > 1f) effectiveZoom *= reco;
        }

        if (flashEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            float zoomForAndroid;
            if (physicalCameraId != null) {
                // With a physical camera the ratio is scaled by effectiveZoomFactor before
                // clamping to fpsRange. For example, 2.0 times 0.5 gives 1.0. The raw Range needs
                // the cast back to Float.
                zoomForAndroid = effectiveZoom * effectiveZoomFactor;
                if (fpsRange != null) {
                    zoomForAndroid = (Float) fpsRange.clamp(zoomForAndroid);
                }
            } else {
                // The logical camera clamps to exposureRange, and the ratio passes through
                // unclamped when that range is null.
                zoomForAndroid = exposureRange != null ? (Float) exposureRange.clamp(effectiveZoom) : effectiveZoom;
            }
            requestBuilder2.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoomForAndroid);
        } else {
            // With no active-array rectangle, the crop-region path sets nothing.
            if (activeArrayRect != null) {
                int sensorWidth = activeArrayRect.width();
                int sensorHeight = activeArrayRect.height();
                float zoomFactor = effectiveZoom;
                // The crop is a centred window of the active array, shrunk by the zoom factor.
                // With a 4000x3000 array at 2.0x it is 2000x1500 at left 1000 and top 750, and at
                // 1.0x it is the whole array.
                int cropWidth = (int) (sensorWidth / zoomFactor);
                int cropHeight = (int) (sensorHeight / zoomFactor);
                int left = (sensorWidth - cropWidth) / 2;
                int top = (sensorHeight - cropHeight) / 2;
                Rect cropRegion = new Rect(left, top, left + cropWidth, top + cropHeight);
                CaptureRequest.Key<Rect> key = CaptureRequest.SCALER_CROP_REGION;
                requestBuilder2.set(key, cropRegion);
                // The selected physical camera gets the same crop
                if (physicalCameraId != null) {
                    // Setting the same key per physical id keeps the selected physical stream
                    // cropped like the logical request.
                    requestBuilder2.setPhysicalCameraKey(key, cropRegion, physicalCameraId);
                }
            }
        }
    }

}
