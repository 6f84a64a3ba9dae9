package com.lanlaren.gcam.camera;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import unnamed.AppLog;
import unnamed.BurstState;
import unnamed.CameraConfig;
import unnamed.FrameTracker;
import unnamed.ImageListeners;
import unnamed.LensInfo;
import unnamed.LensRegistry;
import unnamed.Prefs;
import unnamed.QcomSensorMode;
import unnamed.RawFrame;
import unnamed.SessionCallbacks;
import unnamed.SessionHelper;
import unnamed.ShotCallback;
import unnamed.Tasks;
import unnamed.TextUtil;
import unnamed.ZslCollector;
import unnamed.ZslHub;

public final class CameraController {
    /**
     * Static, so the value is shared by every controller instance and read without a lock.
     */
    public static volatile CameraCharacteristics activeCharacteristics;
    /**
     * Order matters: both fallback loops and resolveSloMoTable walk exactly these three entries,
     * lowest to highest.
     */
    public static final String[] presetResolutions = {"RES_1080P", "RES_2160P", "RES_4320P"};
    public ImageReader maxResReader;
    public Handler cameraHandler;
    public HandlerThread cameraThread;
    public Handler backgroundHandler;
    public Handler imageHandler;
    public volatile String sloMoTableCameraId;
    public volatile LinkedHashMap sloMoTable;
    public volatile long sessionTimestamp;
    public String physicalCameraId;
    public boolean sessionConfigured;
    public Range fpsRange;
    public Range previewFpsRange;
    public Rect cropRegion;
    public volatile BurstState burstState;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public volatile boolean maxResPending;
    public CaptureRequest.Builder previewRequestBuilder;
    public ImageReader captureReader;
    public volatile Image maxResImage;
    public volatile TotalCaptureResult maxResResult;
    public volatile String requestedCameraId;
    public String cameraId;
    public volatile Surface previewSurface;
    public ImageReader rawReader;
    public boolean rawSupported;
    public volatile ShotCallback shotCallback;
    public volatile int sessionState;
    public HandlerThread imageThread;
    public ZslHub zslHub;
    public ZslCollector zslCollector;
    public ImageReader analysisReader;
    public SessionHelper sessionHelper;
    public final ImageListeners imageListener = new ImageListeners(19);
    public final SessionCallbacks sessionCallback = new SessionCallbacks(7);
    public volatile boolean cameraClosing = false;
    public volatile boolean zslReady = false;
    public volatile int captureState = 0;
    public final CameraCaptureSession.CaptureCallback captureCallback = new Camera2Provider$8(this);
    public volatile boolean videoMode;
    public boolean hdrEnabled;
    public volatile boolean recording;
    public final Set rejectedCameraIds;
    public volatile boolean previewStarted;
    public volatile float zoomRatio;
    public volatile float targetZoomRatio;
    public volatile boolean zoomPending;
    public boolean manualMode;
    public volatile int exposureIndex;
    public volatile int focusState;
    public volatile int captureOrientation;
    public final FrameTracker frameTracker;
    public volatile int sessionGeneration;
    public final CameraManager cameraManager;
    public final LensRegistry lensRegistry;
    public final CameraConfig config;

    public final void createPreviewSession() {
        if (cameraDevice == null) {
            AppLog.log(1, "createPreviewSession: cameraDevice \u5df2\u5173\uff0c\u8df3\u8fc7\uff08close \u4e0e rebuild \u6392\u5728\u540c\u4e00\u961f\u5217\uff09");
            return;
        }
        try {
            // Repeating requests stop first, so nothing in flight still targets the surfaces of
            // the readers closed below.
            stopRepeatingSession("createPreviewSession");
            // Each reader is nulled after closing, so a later failure cannot leave a closed reader
            // in a field.
            ImageReader captureReader = this.captureReader;
            if (captureReader != null) {
                captureReader.close();
                this.captureReader = null;
            }
            ImageReader rawReader = this.rawReader;
            if (rawReader != null) {
                rawReader.close();
                this.rawReader = null;
            }
            ImageReader analysisReader = this.analysisReader;
            if (analysisReader != null) {
                analysisReader.close();
                this.analysisReader = null;
            }
            ImageReader reader = maxResReader;
            if (reader != null) {
                reader.close();
                maxResReader = null;
            }
            String physicalId = physicalCameraId;
            dumpPhysicalStreamSupport(physicalId == null ? cameraId : physicalId);
            if (!rawSupported) {
                AppLog.log(2, "createPreviewSession: no RAW on this lens \u2192 JPEG-only session");
                buildPreviewSession(false);
            } else if (videoMode) {
                AppLog.log(2, "createPreviewSession: \u89c6\u9891\u6a21\u5f0f\u4e0d\u914d RAW \u6d41 \u2192 \u4e0d\u5efa ZSL hub\uff08\u7701 gralloc\uff09");
                ZslHub zslHub = this.zslHub;
                if (zslHub != null) {
                    zslHub.release();
                    this.zslHub = null;
                    zslCollector = null;
                }
                buildPreviewSession(false);
            } else {
                try {
                    initZslRingBuffer();
                    buildPreviewSession(true);
                } catch (Exception e) {
                    AppLog.log(4, "ZSL ring buffer init failed, falling back to JPEG-only", e);
                    ZslHub zslHub = this.zslHub;
                    if (zslHub != null) {
                        zslHub.release();
                        this.zslHub = null;
                        zslCollector = null;
                    }
                    buildPreviewSession(false);
                }
            }
        } catch (Exception e) {
            AppLog.log(4, "Failed to create preview session (transient \u2014 likely long-background HAL evict)", e);
        }
    }

    /**
     * Returns 1.0 for mode 1, a null physical id, no registry, no matching lens, or a non-positive
     * lens scale. The first match in registry order wins.
     */
    public final float getLensScale(int mode, String cameraId, String physicalId) {
        if (mode != 1 && physicalId != null) {
            LensRegistry lensRegistry = this.lensRegistry;
            if (lensRegistry != null) {
                Iterator iterator = lensRegistry.getLenses().iterator();
                while (iterator.hasNext()) {
                    LensInfo lens = (LensInfo) iterator.next();
                    String lensId = lens.cameraId;
                    String lensPhysicalId = lens.physicalId;
                    // A lens matches by its physical id, or by its own id when it has no physical id
                    if ((Objects.equals(lensId, cameraId) && Objects.equals(lensPhysicalId, physicalId))
                            || Objects.equals(lensPhysicalId, physicalId)
                            || (lensPhysicalId == null && Objects.equals(lens.cameraId, physicalId))) {
                        float scale = lens.scale;
                        if (scale > 0.0F) {
                            return scale;
                        }
                        return 1.0F;
                    }
                }
                return 1.0F;
            }
        }
        return 1.0F;
    }

    public final String resolveSloMoResolution(String cameraId) {
        LinkedHashMap table = resolveSloMoTable(cameraId);
        String selected = Prefs.getVideoResolution();
        if (table.containsKey(selected)) {
            return selected;
        }
        // Fall back to the highest preset that has a high-speed table
        String fallback = "RES_1080P";
        // The loop bound is fixed at 3, so a preset added to presetResolutions is never checked
        // here unless this bound changes too. Later presets overwrite earlier ones, so the last
        // match in array order wins. Example: the table holds RES_1080P and RES_2160P and
        // RES_4320P is selected, so RES_2160P is returned. With an empty table RES_1080P is
        // returned even though it is not in it.
        for (int i = 0; i < 3; i++) {
            String preset = presetResolutions[i];
            if (table.containsKey(preset)) {
                fallback = preset;
            }
        }
        AppLog.log(1, TextUtil.builder("SloMo: \u6863\u4f4d ", selected, " \u65e0\u9ad8\u901f\u8868\uff08\u53ef\u7528 ").append(table.keySet())
                .append("\uff09\u2192 \u672c\u6b21\u7528 ").append(fallback).toString());
        return fallback;
    }

    /**
     * Cached per camera id only. A later change to rejectedCameraIds or to the lens registry shows
     * up only after a different id has been resolved. A null id is never cached and always yields
     * an empty table.
     */
    public final LinkedHashMap resolveSloMoTable(String cameraId) {
        LinkedHashMap cached = sloMoTable;
        if (cached != null && cameraId != null && cameraId.equals(sloMoTableCameraId)) {
            return cached;
        }
        LinkedHashMap table = new LinkedHashMap<>();
        if (cameraId == null) {
            return table;
        }
        CameraCharacteristics characteristics = safeCharacteristics(cameraId);
        String parentId = null;
        CameraCharacteristics parentCharacteristics;
        try {
            String logicalId = lensRegistry.findLogicalParent(cameraId);
            if (logicalId != null && !logicalId.equals(cameraId)) {
                parentCharacteristics = safeCharacteristics(logicalId);
                if (parentCharacteristics != null) {
                    parentId = logicalId;
                }
            } else {
                parentCharacteristics = null;
            }
        } catch (CameraAccessException e) {
            AppLog.log(3, "resolveSloMoTable: \u67e5 " + cameraId + " \u7684\u903b\u8f91\u7236\u5931\u8d25 " + e);
            parentCharacteristics = null;
        }
        boolean rejected = rejectedCameraIds.contains(cameraId);
        // A camera id in rejectedCameraIds contributes no rates, so its table holds only the
        // logical parent's entries. With no parent it is empty.
        if (rejected) {
            AppLog.log(2, TextUtil.concat("resolveSloMoTable: ", cameraId,
                    " \u76f4\u5f00\u5df2\u88ab cameraserver \u62d2\u8fc7 \u2192 \u6863\u53ea\u8ba4\u903b\u8f91\u7236"));
        }
        String[] presets = presetResolutions;
        for (int i = 0; i < 3; i++) {
            String preset = presets[i];
            Size size = parseSize(preset);
            LinkedHashMap fpsTable = new LinkedHashMap<>();
            if (!rejected) {
                collectSloMoFps(characteristics, cameraId, size, fpsTable);
            }
            if (parentCharacteristics != null) {
                collectSloMoFps(parentCharacteristics, parentId, size, fpsTable);
            }
            // Presets with no rates are left out, so containsKey on the result means at least one
            // rate exists. Keys keep preset order.
            if (!fpsTable.isEmpty()) {
                table.put(preset, fpsTable);
            }
        }
        AppLog.log(2, "SloMo table(" + cameraId + ") = " + table);
        sloMoTableCameraId = cameraId;
        sloMoTable = table;
        return table;
    }

    public final synchronized void processMaxResShot() {
        if (!maxResPending) {
            return;
        }
        Image image = this.maxResImage;
        CaptureResult result = this.maxResResult;
        if (image != null && result != null) {
            // Image and result are cleared before any check, so a shot is consumed at most once
            // even when it is then rejected.
            this.maxResImage = null;
            this.maxResResult = null;
            boolean maxResolution = false;
            maxResPending = false;
            int width = image.getWidth();
            int height = image.getHeight();
            // SENSOR_PIXEL_MODE can only be read from API 31. Below that maxResolution stays
            // false, so every max-res shot there takes the failure path.
            if (Build.VERSION.SDK_INT >= 31) {
                Integer pixelMode = result.get(CaptureResult.SENSOR_PIXEL_MODE);
                if (pixelMode != null && pixelMode.intValue() == 1) {
                    maxResolution = true;
                }
            }
            CameraCharacteristics characteristics = currentCharacteristics();
            AppLog.log(2, new StringBuilder("MaxResRaw shot: ").append(width).append("x").append(height)
                    .append(" SENSOR_PIXEL_MODE\u56de\u8bfb=").append(maxResolution ? "MAXIMUM_RESOLUTION" : "DEFAULT")
                    .append(" activeArray=").append(getActiveArray(characteristics, maxResolution)).append(" pixelArray=")
                    .append(pixelArraySize(characteristics, maxResolution)).toString());
            if (!maxResolution) {
                AppLog.log(4, "MaxResRaw shot: HAL \u56de\u8bfb SENSOR_PIXEL_MODE != MAXIMUM_RESOLUTION\uff0c\u653e\u5f03\u51fa\u7247");
                try {
                    image.close();
                } catch (Exception e) {}
                // The callback is taken and cleared before use, so it is notified at most once per
                // shot.
                ShotCallback callback = this.shotCallback;
                this.shotCallback = null;
                if (callback != null) {
                    callback.onFailure("HAL \u6ca1\u6709\u6309\u6ee1\u5206\u8fa8\u7387\u8bfb\u51fa");
                }
                return;
            }
            if (zslCollector == null) {
                AppLog.log(4, "MaxResRaw shot: zslCollector \u4e3a null\uff0c\u62ff\u4e0d\u5230 BL/WL/CFA/\u8272\u5f69\u77e9\u9635\uff0c\u653e\u5f03\u51fa\u7247");
                try {
                    image.close();
                } catch (Exception e) {}
                ShotCallback callback = this.shotCallback;
                this.shotCallback = null;
                if (callback != null) {
                    callback.onFailure("RAW \u53c2\u6570\u672a\u5c31\u7eea");
                }
                return;
            }
            // From here the image belongs to the RawFrame handed to postBurstTask and is not
            // closed here. Both failure paths above close it themselves.
            ArrayList list = new ArrayList<>(1);
            list.add(new RawFrame(image, result, 1.0, -1, true));
            postBurstTask(list, captureOrientation, "MaxRes 50MP", "MAXRES", false, new Tasks(1));
            return;
        }
    }

    /**
     * Falls back to the last supported entry, or to RES_1080P when nothing is supported. The
     * fallback is written to preferences, so later calls return it directly.
     * resolveSloMoResolution does not persist its fallback.
     */
    public final String resolveVideoResolution() {
        ArrayList list = getSupportedVideoResolutions(activeCharacteristics);
        String selected = Prefs.getVideoResolution();
        if (list.contains(selected)) {
            return selected;
        }
        String fallback;
        if (list.isEmpty()) {
            fallback = "RES_1080P";
        } else {
            fallback = (String) list.get(list.size() - 1);
        }
        AppLog.log(2, "Video resolution " + selected + " \u5f53\u524d\u4e0d\u53ef\u7528\uff08\u80fd\u529b\u8868 " + list
                + "\uff09\u2192 \u843d\u5230 " + fallback);
        Prefs.prefs.edit().putString("pref_video_resolution", fallback).apply();
        return fallback;
    }

    public final float getDngCropFactor() {
        try {
            String activeId = getActiveCameraId();
            // Characteristics are read before the sensor-zoom check, so an access failure returns
            // 1.0 even outside sensor zoom.
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(activeId);
            if (!QcomSensorMode.isInSensorZoom()) {
                return 1.0F;
            }
            float cropFactor = QcomSensorMode.cropFactor(cameraCharacteristics, activeId);
            if (cropFactor < 0.0F) {
                AppLog.log(3, "QcomSensorMode: \u5728 ISZ \u6863\u4f46\u8bfb\u4e0d\u5230 qcfa_dimension / activeArraySize\uff0c\u88c1\u5207\u7cfb\u6570\u672a\u77e5 \u2192 35mm \u7b49\u6548\u7126\u8ddd\u8fd9\u4e00\u9879\u4e0d\u5199");
            }
            // A negative value is passed through as the signal that the crop factor is unknown.
            // Callers must check for it rather than multiply by it.
            return cropFactor;
        } catch (CameraAccessException e) {
            AppLog.log(3, "DngCropFactor: \u8bfb\u4e0d\u5230 characteristics\uff0cDNG \u7126\u8ddd\u4e0d\u6539: "
                    + e.getMessage());
            return 1.0F;
        }
    }

    /**
     * Logging only; it never throws. PRIV, JPEG and YUV collapse into one line when their size
     * lists are identical.
     */
    public final void dumpPhysicalStreamSupport(String physicalId) {
        try {
            StreamConfigurationMap map = cameraManager.getCameraCharacteristics(physicalId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                AppLog.log(3, "phys=" + physicalId + " has no StreamConfigurationMap");
                return;
            }
            String privSizes = formatSizes(map.getOutputSizes(SurfaceTexture.class));
            String jpegSizes = formatSizes(map.getOutputSizes(256));
            String yuvSizes = formatSizes(map.getOutputSizes(35));
            AppLog.log(0, "=== phys=" + physicalId + " supported output sizes ===");
            if (privSizes.equals(jpegSizes) && privSizes.equals(yuvSizes)) {
                AppLog.log(0, "  PRIV=JPEG=YUV=".concat(privSizes));
            } else {
                AppLog.log(0, "  PRIV(SurfaceTexture)=".concat(privSizes));
                AppLog.log(0, "  JPEG=" + jpegSizes);
                AppLog.log(0, "  YUV_420_888=" + yuvSizes);
            }
            AppLog.log(0, "  JPEG_R=" + formatSizes(map.getOutputSizes(4101)) + "  HEIC_ULTRAHDR=" + formatSizes(map.getOutputSizes(4102)));
            AppLog.log(0, "  RAW10=" + formatSizes(map.getOutputSizes(37)));
            AppLog.log(0, "  RAW16=" + formatSizes(map.getOutputSizes(32)));
            AppLog.log(0, "=== end phys=" + physicalId + " stream support dump ===");
            return;
        } catch (Exception e) {
            AppLog.log(3, TextUtil.builder("dumpPhysicalStreamSupport(", physicalId, ") failed: ").append(e.getMessage()).toString());
            return;
        }
    }

    /**
     * Runs inline when there is no camera handler or the caller is already on the camera thread.
     * Otherwise it is only posted, and the caller cannot rely on it having run.
     */
    public final void runOnCameraThread(Runnable runnable) {
        Handler handler = cameraHandler;
        if (handler != null && Thread.currentThread() != handler.getLooper().getThread()) {
            handler.post(runnable);
            return;
        }
        runnable.run();
    }

    /**
     * captureState is set before the capture is sent, so results arriving on the camera thread
     * already see the waiting state.
     */
    public final void runPrecaptureSequence() {
        try {
            captureState = 2;
            CaptureRequest.Builder builder = this.previewRequestBuilder;
            CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER;
            builder.set(key, 1);
            if (!captureSafely(this.previewRequestBuilder.build(), captureCallback, "hdre:precapture")) {
                abortHdre("Camera session lost (AE precapture)");
                return;
            }
            // The trigger goes back to 0 right after the one-shot capture, so later requests built
            // from the same builder do not start precapture again.
            this.previewRequestBuilder.set(key, 0);
            AppLog.log(1, "HDRE: runPrecaptureSequence triggered (state = WAITING_PRECAPTURE)");
            return;
        } catch (CameraAccessException e) {
            AppLog.log(4, "HDRE runPrecaptureSequence failed, fallback to direct capture", e);
            startHdreBurst();
            return;
        }
    }

    public final void onRawFrameForDng(String label, List list) {
        // Only the first frame of the list is forwarded, and only when the save-RAW preference is
        // on, the lens has RAW, and a shot callback is set.
        if (Prefs.prefs.getBoolean("pref_save_raw_key", false) && rawSupported && !list.isEmpty() && shotCallback != null) {
            RawFrame frame = (RawFrame) list.get(0);
            if (frame.image != null && frame.result != null) {
                try {
                    shotCallback.onRawFrame(frame.image, frame.result);
                    return;
                } catch (Throwable e) {
                    AppLog.log(3, TextUtil.builder("onRawFrameForDng (", label, ") failed: ").append(e.getMessage()).toString());
                    return;
                }
            }
        }
    }

    /**
     * Returns false instead of throwing when there is no session, when the session is high-speed,
     * or when the session is already closed. A CameraAccessException still propagates.
     */
    public final boolean captureSafely(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, String label)
            throws CameraAccessException {
        // The session is read once, so a concurrent swap of captureSession cannot change the
        // target mid-call.
        CameraCaptureSession session = this.captureSession;
        if (session == null) {
            logSessionUnavailable(label, null);
            return false;
        }
        // Constrained high-speed sessions accept no single captures
        if (session instanceof CameraConstrainedHighSpeedCaptureSession) {
            AppLog.log(3, TextUtil.append(TextUtil.builder("\u9ad8\u901f\u4f1a\u8bdd\uff08SLO_MO\uff09\u4e0d\u6536\u5355\u53d1 capture\uff0c\u4e0d\u4e0b\u53d1 ",
                    label,
                    " \u2014\u2014 \u53d7\u9650\u9ad8\u901f\u4f1a\u8bdd\u91cc 3A trigger \u672c\u6765\u5c31\u6ca1\u6709\u8bed\u4e49 [gen="),
                    sessionGeneration, "]"));
            return false;
        }
        try {
            session.capture(request, callback, cameraHandler);
            return true;
        } catch (IllegalStateException e) {
            logSessionUnavailable(label, e);
            return false;
        }
    }

    /**
     * Returns -1 when no SIMPLE or FULL mode exists (for example only OFF), when no
     * characteristics are available, or on any error. Example: modes [0,1] give 1, and [0,1,2]
     * give 2.
     */
    public final int getBestFaceDetectMode() {
        try {
            String id = physicalCameraId;
            if (id == null) {
                id = cameraId;
            }
            CameraCharacteristics cameraCharacteristics;
            if (id != null) {
                cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
            } else {
                // activeCharacteristics is used only when both the physical and the camera id are
                // null.
                cameraCharacteristics = activeCharacteristics;
            }
            if (cameraCharacteristics == null) {
                return -1;
            }
            int[] modes = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
            if (modes == null) {
                return -1;
            }
            int length = modes.length;
            int best = -1;
            // Prefer FULL (2) over SIMPLE (1)
            for (int index = 0; index < length; index++) {
                int mode = modes[index];
                if (mode == 2) {
                    return 2;
                }
                if (mode == 1) {
                    best = 1;
                }
            }
            return best;
        } catch (Exception e) {
            return -1;
        }
    }

    public final boolean setRepeatingSafely(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, String label)
            throws CameraAccessException {
        CameraCaptureSession session = this.captureSession;
        if (session == null) {
            logSessionUnavailable(label, null);
            return false;
        }
        try {
            // High-speed sessions take only request lists from createHighSpeedRequestList, and the
            // caller's callback is dropped there. It receives no results in slow-motion.
            if (session instanceof CameraConstrainedHighSpeedCaptureSession) {
                session.setRepeatingBurst(((CameraConstrainedHighSpeedCaptureSession) session).createHighSpeedRequestList(request),
                        null, cameraHandler);
                return true;
            }
            session.setRepeatingRequest(request, callback, cameraHandler);
            return true;
        } catch (IllegalStateException e) {
            logSessionUnavailable(label, e);
            return false;
        }
    }
}
