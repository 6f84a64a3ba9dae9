package com.lanlaren.gcam.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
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
import android.util.SizeF;
import android.view.Surface;
import android.view.View;

import com.lanlaren.gcam.app.CameraActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import unnamed.BracketingFrameCollector;
import unnamed.BufferingTask;
import unnamed.CameraCallbacks;
import unnamed.CameraPrefs;
import unnamed.CameraUtils;
import unnamed.FlashManager;
import unnamed.GyroShakeDetector;
import unnamed.HdrBurstRunnable;
import unnamed.HdrCallback;
import unnamed.ImageReaderHolder;
import unnamed.IsoExpoSelector;
import unnamed.LensFinder;
import unnamed.LensInfo;
import unnamed.Logger;
import unnamed.MultiHolder;
import unnamed.MultiRoleHolder;
import unnamed.QcomSensorMode;
import unnamed.RawImageReaderHub;
import unnamed.RecordingFinishTask;
import unnamed.ResetTask;
import unnamed.SensorCalibrationRegistry;
import unnamed.SettingsSet;
import unnamed.StreamConfigBuilder;
import unnamed.ValueHolder;
import unnamed.ValueListener;
import unnamed.ValueSubscriber;
import unnamed.VideoRecorder2;
import unnamed.ZslRequestDispatcher;
import unnamed.ZslRing;

public final class CameraController {
    public static volatile int jpegQuality = 100;
    public static volatile long frameDurationNs = 33333333L;
    public HandlerThread cameraThread;
    public Handler callbackHandler;
    public HandlerThread backgroundThread;
    public CameraActivity hostActivity;
    public volatile String sloMoResolution;
    /** Outer key = video resolution; inner key = fps. */
    public volatile LinkedHashMap sloMoTable;
    public volatile String cameraId;
    public String physicalCameraId;
    public boolean directOpen;
    public Range exposureRange;
    public Rect activeArrayRect;
    public volatile CameraCallbacks burstCallback;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public volatile MultiRoleHolder recordingHolder;
    public volatile boolean sessionReady;
    public CaptureRequest.Builder requestBuilder;
    public ImageReader analysisReader;
    public volatile Image pendingImage;
    public volatile TotalCaptureResult pendingResult;
    public volatile String requestedCameraId;
    public String defaultCameraId;
    public volatile Surface previewSurface2;
    public ImageReader jpegReader;
    public boolean jpegEnabled;
    /** HDR callback for bracketing mode (post-capture processing) */
    public volatile HdrCallback bracketCallback;
    public volatile TotalCaptureResult lastCaptureResult;
    public volatile ZslRequestDispatcher zslRequestDispatcher;
    public volatile int captureState;
    public HandlerThread encodeThread;
    public RawImageReaderHub rawCaptureInfo;
    public boolean rawSupported;
    public ZslRing zslCollector;
    public ImageReader jpegReader2;
    public volatile String lastCameraId;
    public final ValueSubscriber frameCounter = new ValueSubscriber(7);
    public int cameraType = 0;
    public volatile boolean isClosing = false;
    public final ValueHolder settings = new ValueHolder(new SettingsSet(Collections.EMPTY_SET));
    public volatile boolean captureStopping = false;
    public int captureFormat = 37;
    public int burstIndex = 0;
    public volatile boolean applyZoom = false;
    public final CameraCaptureSession.CaptureCallback captureCallback = new PreviewCaptureCallback(this);
    public final FlashManager rawSequenceChecker = new FlashManager();
    public volatile int aeState2 = 0;
    public int afTrigger = 0;
    public int bracketIndex = 0;
    /** HDR callback for multi-exposure capture */
    public volatile HdrCallback hdrCallback = null;
    public final CameraCaptureSession.CaptureCallback captureCallback2 = new SwapCaptureCallback(this);
    public volatile boolean fixedFpsRange;
    public final Set evictedIds;
    public volatile float zoomRatio2;
    public volatile boolean aeLocked;
    public float maxZoomRatio;
    public boolean flashEnabled;
    public volatile int exposureCompensation;
    public volatile int aeState;
    public volatile int afState;
    public volatile int aeMode;
    public final ValueListener frameListener;
    public final ValueListener resultListener;
    public volatile int jpegOrientation;
    public final VideoRecorder2 deviceCapabilities;
    public final CameraActivity activity;
    public final CameraManager cameraManager;
    public final LensFinder cameraIdResolver;
    public final GyroShakeDetector gyroTracker;

    /**
     * Converts the reported focal length to its 35 mm equivalent as crop * 43.3 / sensorDiagonal *
     * focalLength, rounded. For example, a 6.4 x 4.8 mm sensor has an 8.0 mm diagonal, so 4.0 mm
     * gives 43.3 / 8.0 * 4.0 = 21.65, which rounds to 22. Every failure path logs and returns 0,
     * which is the no-value result.
     */
    public final int focalLength35mm(CaptureResult r) {
        if (r == null) return 0;
        Float fl = r.get(CaptureResult.LENS_FOCAL_LENGTH);
        if (fl == null || fl <= 0f) {
            Logger.log(
                    3,
                    "Focal35mm: HAL 没给 LENS_FOCAL_LENGTH，水印和 EXIF 都不写这一项");
            return 0;
        }
        String id = getActiveCameraId();
        try {
            CameraCharacteristics mc = cameraManager.getCameraCharacteristics(id);
            SizeF sz = mc.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (sz == null || sz.getWidth() <= 0f || sz.getHeight() <= 0f) {
                Logger.log(
                        3,
                        "Focal35mm: 读不到 SENSOR_INFO_PHYSICAL_SIZE("
                                + id
                                + ")，水印和 EXIF 都不写这一项");
                return 0;
            }
            float crop = 1f;
            // crop stays 1 unless the Qcom sensor mode applies. A negative crop means the factor
            // is unknown, and the method returns 0 rather than guess.
            if (QcomSensorMode.hasModeForCamera()) {
                crop = QcomSensorMode.computeCropFactor(mc, id);
                if (crop < 0f) {
                    Logger.log(
                            3,
                            "QcomSensorMode: 在 ISZ 档但读不到 qcfa_dimension / activeArraySize，"
                                    + "裁切系数未知 → 35mm 等效焦距这一项不写");
                    return 0;
                }
            }
            // 43.3 mm is the diagonal of a 35 mm full-frame sensor.
            return Math.round(crop * (float) (43.3 / Math.hypot(sz.getWidth(), sz.getHeight()) * fl));
        } catch (CameraAccessException e) {
            Logger.log(
                    3,
                    "Focal35mm: 读不到 characteristics(" + id + ")，水印和 EXIF 都不写这一项",
                    e);
            return 0;
        }
    }

    public final void setZoomRatio(float z) {
        // zoomRatio2 is clamped to [1, maxZoomRatio]. If maxZoomRatio is below 1, the result is 1.
        zoomRatio2 = Math.max(1.0F, Math.min(z, maxZoomRatio));

        Handler handler = callbackHandler;
        // Without a camera thread the camera is reopened instead. The clamped ratio is stored
        // first, so the reopen path can read it.
        if (handler == null) {
            reopenCamera();
            return;
        }

        // aeLocked is set before posting, so while it stays true further calls only update
        // zoomRatio2 and queue no extra ResetTask.
        if (aeLocked) {
            return;
        }
        aeLocked = true;

        handler.post(new ResetTask(this, 3));
    }

    public final String getActiveCameraId() {
        String id = physicalCameraId;
        return id != null ? id : defaultCameraId;
    }

    /**
     * Abort HDRE with reason; also clears static hdr flag.
     */
    public final void abortHdre(String reason) {
        Logger.log(3, "HDRE aborted: " + reason);
        IsoExpoSelector.hdr = false;
        aeState2 = 0;
        // The callback is read and cleared before it is invoked, so a later abort does not notify
        // it again.
        HdrCallback cb = hdrCallback;
        hdrCallback = null;
        if (cb != null) cb.onAborted(reason);
    }

    /**
     * Select the YUV burst capture size: the calibrated preferred resolution if the lens offers it,
     * else the size closest to the sensor ratio, else the largest.
     */
    public final Size getBurstCaptureSize() {
        try {
            StreamConfigurationMap configs =
                    cameraManager.getCameraCharacteristics(
                                    physicalCameraId != null
                                            ? physicalCameraId
                                            : defaultCameraId)
                            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // 4032x3024 is returned when there is no configuration map, no YUV sizes, or the
            // characteristics can't be read.
            if (configs == null) {
                return new Size(4032, 3024);
            }
            final Size[] allSizes = configs.getOutputSizes(ImageFormat.YUV_420_888);
            if (allSizes == null || allSizes.length == 0) {
                return new Size(4032, 3024);
            }
            final int[] pr = SensorCalibrationRegistry.instance.current.preferredResolution;
            // The calibrated size must match a YUV output exactly. Otherwise selection falls back
            // to the sensor ratio.
            if (pr != null && pr.length >= 2) {
                for (Size s : allSizes) {
                    if (s.getWidth() == pr[0] && s.getHeight() == pr[1]) {
                        Logger.log(
                                2,
                                "Burst capture size: "
                                        + s.getWidth()
                                        + "x"
                                        + s.getHeight()
                                        + " (机型标定 preferredResolution)");
                        return s;
                    }
                }
                Logger.log(
                        3,
                        "SensorSpec: preferredResolution "
                                + pr[0]
                                + "x"
                                + pr[1]
                                + " 不在本镜头的 YUV 输出列表里，按常规规则选");
            }
            final float pr2 = currentSensorRatio();
            Size result = chooseClosestSize(allSizes, pr2, 0);
            // When no size is close to the ratio, the largest by area is used.
            if (result == null) {
                result =
                        Collections.max(
                                Arrays.asList(allSizes),
                                Comparator.comparingInt((Size s) -> s.getWidth() * s.getHeight()));
            }
            Logger.log(
                    2,
                    "Burst capture size (debug dump only, 不决定出片): "
                            + result.getWidth()
                            + "x"
                            + result.getHeight()
                            + " (ratio="
                            + String.format("%.2f", pr2)
                            + ")");
            return result;
        } catch (CameraAccessException e) {
            return new Size(4032, 3024);
        }
    }

    /**
     * The thread and its handler are created together, only while cameraThread is null; later
     * calls reuse them.
     */
    public final void ensureCameraThread() {
        if (cameraThread == null) {
            cameraThread = new HandlerThread("CameraThread");
            cameraThread.start();
            callbackHandler = new Handler(cameraThread.getLooper());
        }
    }

    /**
     * Abort a pending MaxResRaw shot: drop the held image and result and notify the callback.
     */
    public final synchronized void abortMaxResRawShot(String reason) {
        sessionReady = false;
        // pendingImage is detached before closing, so the field never refers to a closed image.
        // Close errors are swallowed so the callback is still notified.
        Image rawToClose = pendingImage;
        pendingImage = null;
        pendingResult = null;
        if (rawToClose != null) {
            try {
                rawToClose.close();
            } catch (Exception ignored) {
            }
        }
        Logger.log(4, "MaxResRaw shot aborted: " + reason);
        HdrCallback cb = bracketCallback;
        bracketCallback = null;
        if (cb != null) cb.onAborted(reason);
    }

    /**
     * Stops video recording and publishes the recorded file.
     */
    public final void stopVideoRecording() {
        // These resets run before the recording check, so they apply even when nothing is
        // recording.
        lastCameraId = null;
        captureStopping = false;
        VideoRecorder2 d = deviceCapabilities;
        MultiHolder host = d.cameraHost;
        if (!d.recording || d.recorder == null) return;
        try {
            d.recording = false;
            d.paused = false;
            // A positive captureRate selects the time-lapse path. Otherwise a frame with null data
            // and zero values is queued before recorder.stop().
            if (d.captureRate > 0) {
                host.stopRecording();
            } else {
                host.queueVideoFrame(null, 0, 0, 0L);
            }
            d.recorder.stop();
            Logger.log(2, "Video recording stopped: " + d.outputPath);
            String finalPath = d.publishVideo(d.outputPath);
            // When publishVideo returns a path, the local output file is deleted. When it returns
            // null, the local path is reported instead.
            if (finalPath != null) {
                try {
                    new File(d.outputPath).delete();
                } catch (Exception ignored) {
                }
            } else {
                finalPath = d.outputPath;
            }
            MultiRoleHolder host2 = d.cameraSettings;
            if (host2 != null) {
                Activity uiActivity = (CameraActivity) host2.activity;
                View view = (View) host2.view;
                uiActivity.runOnUiThread(
                        new RecordingFinishTask(host2, view, finalPath, 1));
                d.cameraSettings = null;
            }
        } catch (Exception e) {
            Logger.log(4, "Error stopping recording", e);
            // On failure the UI gets a message instead of a path. cameraSettings is cleared in
            // both branches, so the finish is reported once.
            MultiRoleHolder host2 = d.cameraSettings;
            if (host2 != null) {
                host2.postMessage("Stop failed: " + e.getMessage());
                d.cameraSettings = null;
            }
        } finally {
            // captureRate is read before reset(), so the time-lapse check refers to this
            // recording. runOnCameraThread runs only after reset.
            boolean timeLapse = d.captureRate > 0;
            d.reset();
            if (timeLapse) host.runOnCameraThread();
        }
    }

    /**
     * Stops any active recording without publishing it.
     */
    public final void stopRecordingQuietly() {
        // Unlike stopVideoRecording, this publishes nothing and notifies no UI. reset() and the
        // field clears run even when not recording.
        VideoRecorder2 d = deviceCapabilities;
        if (d.recording) {
            if (d.captureRate == 0) {
                d.cameraHost.queueVideoFrame(null, 0, 0, 0L);
            }
            try {
                d.recorder.stop();
            } catch (Exception ignored) {
            }
            d.recording = false;
            d.paused = false;
        }
        d.reset();
        lastCameraId = null;
        captureStopping = false;
    }

    public final int getJpegOrientation() {
        // Front camera (type 1) is mirrored, so the device rotation is subtracted instead of added.
        int base = exposureCompensation;
        // Java's % keeps the sign of the dividend, so the front branch adds 360 before taking the
        // remainder. With both angles in 0..359 the result stays in 0..359. For example, sensor
        // 270 and device 90 give (270 - 90 + 360) % 360 = 180 on the front camera and (90 + 270) %
        // 360 = 0 otherwise.
        int jpeg =
                (cameraType == 1)
                        ? (base - burstIndex + 360) % 360
                        : (burstIndex + base) % 360;
        Logger.log(
                0,
                "Sensor: "
                        + base
                        + "° device: "
                        + burstIndex
                        + "° → JPEG: "
                        + jpeg
                        + "°");
        return jpeg;
    }

    /** Create recording parameters for capture session */
    public final StreamConfigBuilder createRecordingParams() {
        StreamConfigBuilder output = new StreamConfigBuilder();
        output.stallDuration = -1L;
        // name is null when no physical camera is selected.
        output.name = physicalCameraId;
        return output;
    }

    /**
     * Get RAW sensor size from characteristics - returns largest RAW_SENSOR output size.
     */
    public final Size getRawSize(String cameraId) {
        try {
            StreamConfigurationMap configMap =
                    cameraManager.getCameraCharacteristics(cameraId)
                            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // This returns null for a missing map, no RAW_SENSOR sizes, or an access failure,
            // never a default size.
            if (configMap == null) return null;
            Size[] rawSizes = configMap.getOutputSizes(ImageFormat.RAW_SENSOR);
            if (rawSizes == null || rawSizes.length == 0) return null;
            return Collections.max(
                    Arrays.asList(rawSizes),
                    Comparator.comparingInt((Size a) -> a.getWidth() * a.getHeight()));
        } catch (CameraAccessException e) {
            Logger.log(4, "Failed to get RAW sizes", e);
            return null;
        }
    }

    /** Get supported slow-motion frame rates for current camera. */
    public final ArrayList getSupportedSloMoFps() {
        // Returns the fps keys for the active camera's selected slo-mo resolution in ascending
        // order. The list is empty if the table has no entry for that resolution.
        String dumpCamId = getActiveCameraId();
        String dumpKey = selectSloMoResolution(dumpCamId);
        LinkedHashMap snap =
                (LinkedHashMap) buildSloMoTable(dumpCamId).getOrDefault(dumpKey, new LinkedHashMap<>());
        ArrayList fpsList = new ArrayList<>(snap.keySet());
        Collections.sort(fpsList);
        Logger.log(
                1,
                "supportedSloMoFps: "
                        + dumpKey
                        + " → "
                        + snap
                        + "（direct="
                        + dumpCamId
                        + "）");
        return fpsList;
    }

    /** Enter HDRE bracketing mode on the ZSL ring and dispatch the bracketing burst. */
    public final void startHdreBurst() {
        Logger.log(2, "HDRE: AF + AE converged, firing burst");
        // The frame count comes from afTrigger and the profile from bracketIndex. Both are read
        // once, so the collector, the result callback and the loop all use the same N.
        final int bracketCount = afTrigger;
        final int profile = bracketIndex;
        HdrCallback hdrCb = hdrCallback;
        // bracketCallback is set before any check, so abort paths that read bracketCallback reach
        // the same callback that hdrCallback held at entry.
        bracketCallback = hdrCb;
        // The orientation is fixed before dispatch, so every frame of the burst carries the same
        // EXIF angle.
        jpegOrientation = getJpegOrientation();
        Logger.log(
                2,
                "HDRE bracketing on ZSL ring (no session switch): "
                        + bracketCount
                        + " frames, EXIF "
                        + jpegOrientation
                        + "°");
        if (zslRequestDispatcher != null) zslRequestDispatcher.recordStep("HDRE bracketing init");
        // This early exit leaves IsoExpoSelector.hdr and the RAW hub mode as they were.
        if (zslCollector == null || captureSession == null) {
            Logger.log(4, "HDRE: zslCollector or captureSession null, abort");
            if (hdrCb != null) hdrCb.onAborted("ZSL ring not ready");
            return;
        }
        // Images arrive through the collector's handler and results through callbackHandler, so
        // both lists are synchronized.
        final List collectedImages = Collections.synchronizedList(new ArrayList<>());
        final List collectedResults = Collections.synchronizedList(new ArrayList<>());
        final boolean[] submitted = {false};

        final HdrBurstRunnable hdrBurstRunnable =
                new HdrBurstRunnable(
                        this,
                        submitted,
                        collectedImages,
                        collectedResults,
                        bracketCount,
                        profile,
                        0);
        RawImageReaderHub rawHubBracket = rawCaptureInfo;
        if (rawHubBracket == null) {
            Logger.log(4, "enterHdreBracketingMode: rawHub null");
        } else {
            Handler frameHandler = callbackHandler;
            ZslRing zslColl2 = (ZslRing) rawHubBracket.processor;
            zslColl2.postToRawThread("clearRing", new BufferingTask(zslColl2, 2));
            ImageReaderHolder holder = (ImageReaderHolder) rawHubBracket.fbo;
            Handler collectorHandler = (Handler) rawHubBracket.handler;
            // The counters are set to N and 0 before the listener is installed, so the collector
            // counts only frames of this burst.
            holder.acquiredCount = bracketCount;
            holder.releasedCount = 0;
            boolean[] readyFlag = {false};
            ImageReader collCurrent = holder.reader;
            BracketingFrameCollector collector =
                    new BracketingFrameCollector(
                            holder, collectedImages, bracketCount, readyFlag, frameHandler, hdrBurstRunnable);
            collCurrent.setOnImageAvailableListener(collector, collectorHandler);
            Logger.log(
                    2,
                    "BracketingFrameCollector: start (expecting "
                            + bracketCount
                            + " frames)");
            // Switch the RAW hub to bracketing mode (3).
            int prevMode = rawHubBracket.mode;
            // Mode 3 is logged as BRACKETING; the log line is written only on an actual change.
            rawHubBracket.mode = 3;
            if (prevMode != 3) {
                Logger.log(
                        1,
                        "RawImageReaderHub: mode "
                                + CameraUtils.describeShotMode(prevMode)
                                + " → BRACKETING (N="
                                + bracketCount
                                + ")");
            }

            if (captureSession != null && requestBuilder != null && zslCollector != null) {
                try {
                    // settings is reset to an empty set before the preview repeating request moves
                    // to captureCallback2. A failure here is only logged, and the burst is still
                    // dispatched.
                    settings.setValue(new SettingsSet(Collections.EMPTY_SET));
                    submitRepeatingRequest(requestBuilder.build(), captureCallback2, "hdre:enterBracketing");
                    Logger.log(
                            1,
                            "HDRE: enter bracketing mode (preview swapped to non-ZSL target)");
                } catch (CameraAccessException ex) {
                    Logger.log(3, "HDRE: failed to swap preview repeating: " + ex.getMessage());
                }
            }
        }

        // These static fields are set before the request loop, which calls
        // IsoExpoSelector.applyCaptureRequest once per frame.
        IsoExpoSelector.hdr = true;
        IsoExpoSelector.tripod = gyroTracker.isStable();
        IsoExpoSelector.stability = gyroTracker.smoothedShake;
        IsoExpoSelector.zoom = zoomRatio2;
        IsoExpoSelector.boostEnabled = hasOpticalStabilization();
        Logger.log(
                2,
                "HDRE bracket base: previewExp="
                        + (frameDurationNs / 1_000_000.0)
                        + "ms previewISO="
                        + jpegQuality
                        + " bracketingMode="
                        + CameraPrefs.prefs.getInt("pref_bracketing_mode_key", 0)
                        + " nightSight="
                        + IsoExpoSelector.nightSight
                        + " tripod="
                        + IsoExpoSelector.tripod
                        + " (shakiness="
                        + gyroTracker.windowMax
                        + " 门槛<25)");
        try {
            ArrayList<CaptureRequest> burstRequests = new ArrayList<>();

            // One still-capture request is built per frame, and each targets the RAW hub's reader.
            for (int i = 0; i < bracketCount; i++) {
                CaptureRequest.Builder captureBuilder =
                        cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                enableLensShadingMap(captureBuilder);
                applyStatisticsOis(captureBuilder);
                applyEdgeMode(captureBuilder);
                applyHotPixelMode(captureBuilder, true);
                applyColorCorrection(captureBuilder, true);
                captureBuilder.addTarget(((ImageReader) rawCaptureInfo.imageReader).getSurface());
                // Continuous video AF while recording, continuous picture AF otherwise.
                captureBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        (deviceCapabilities.recording)
                                ? CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                                : CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // AWB is locked on every frame so white balance does not drift across the bracket.
                captureBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, Boolean.TRUE);
                int mode = getMaxFaceDetectMode();
                // A negative mode leaves face detection unset.
                if (mode >= 0) {
                    captureBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, mode);
                }

                // Per-frame bracketing settings.
                IsoExpoSelector.applyCaptureRequest(captureBuilder, i);

                // Exposures longer than 60 ms also feed the preview surface.
                Long ashExp =
                        captureBuilder.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
                if (ashExp != null
                        && ashExp > 60_000_000L
                        && previewSurface2 != null) {
                    captureBuilder.addTarget(previewSurface2);
                }
                applyFlashMode(captureBuilder, true);
                burstRequests.add(captureBuilder.build());
            }

            BurstCaptureCallback burstCompleter =
                    new BurstCaptureCallback(this, collectedResults, bracketCount, hdrBurstRunnable);
            CameraCaptureSession sess = captureSession;
            if (sess == null) {
                logSessionUnavailable("hdre:captureBurst", null);
            } else {
                try {
                    // A successful dispatch returns here. A null session or an
                    // IllegalStateException falls through to abortHdre, which clears hdrCallback
                    // and IsoExpoSelector.hdr.
                    sess.captureBurst(burstRequests, burstCompleter, callbackHandler);
                    return;
                } catch (IllegalStateException sessionUnavailable) {
                    logSessionUnavailable("hdre:captureBurst", sessionUnavailable);
                }
            }
            abortHdre("Camera session lost (burst dispatch)");
        } catch (CameraAccessException e) {
            // This path notifies bracketCallback and posts ResetTask(10) instead of calling
            // abortHdre.
            Logger.log(4, "HDRE bracketing dispatch failed", e);
            if (bracketCallback != null) {
                bracketCallback.onAborted("HDRE error: " + e.getMessage());
            }
            callbackHandler.post(new ResetTask(this, 10));
        }
    }

    /**
     * Chooses the preview stream size for the given lens, or for the current camera if none is given.
     */
    public final Size getPreviewSize(LensInfo lensInfo) {
        try {
            // The camera id is chosen in this order: the lens's physical id, the lens id, the
            // current physical id, the default id, then a lookup by cameraType.
            String camId =
                    (lensInfo != null)
                            ? (lensInfo.physicalId != null ? lensInfo.physicalId : lensInfo.id)
                            : (physicalCameraId != null
                            ? physicalCameraId
                            : defaultCameraId != null
                            ? defaultCameraId
                            : cameraIdResolver.findCameraId2(cameraType));
            if (camId == null) return new Size(1920, 1080);
            StreamConfigurationMap map =
                    cameraManager.getCameraCharacteristics(camId)
                            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) return new Size(1920, 1080);

            Size[] sizesUncompressed = map.getOutputSizes(SurfaceTexture.class);
            if (sizesUncompressed == null || sizesUncompressed.length == 0)
                return new Size(1920, 1080);

            // LUT video: try to preview at the video resolution itself.
            if (fixedFpsRange
                    && ((CameraPrefs.hasLutPath() && CameraPrefs.isVideoLutEnabled())
                            || Build.VERSION.SDK_INT < 30)) {
                // Only a video size taller than 1080 is tried, and only if the SurfaceTexture list
                // contains it exactly. Otherwise the normal selection applies.
                Size hiRes =
                        defaultPreviewSize(selectVideoResolution());
                if (hiRes.getHeight() > 1080) {
                    for (Size s : sizesUncompressed) {
                        if (s.getWidth() == hiRes.getWidth() && s.getHeight() == hiRes.getHeight()) {
                            Logger.log(
                                    2,
                                    "Preview hi-res for LUT video: "
                                            + hiRes
                                            + " brand="
                                            + Build.BRAND
                                            + "（绕过 5MP cap —— 那条是照片管线的 AE 对齐）");
                            return hiRes;
                        }
                    }
                    Logger.log(
                            3,
                            "Preview hi-res: 相机不出 "
                                    + hiRes
                                    + " 的 SurfaceTexture 流 → 回落常规选法");
                }
            }

            // 1.7777778 is 16:9 and is used whenever fixedFpsRange is set; otherwise the sensor
            // ratio is used.
            float pr =
                    fixedFpsRange ? 1.7777778F : currentSensorRatio();
            Size preferredSize;

            if (Build.BRAND.equalsIgnoreCase("samsung")) {
                preferredSize = chooseClosestSize(sizesUncompressed, pr, 1920);
                Logger.log(
                        2,
                        "Samsung detected — preview using 1920 maxWidth (workaround: 5 MP triggers freeze + desaturation on Samsung HAL)");
            } else {
                // Largest size up to 5 MP with the wanted aspect ratio, else the largest up to 5 MP.
                final int PREVIEW_MAX_PX = 5_000_000;
                // This keeps the largest size of at most 5,000,000 px whose ratio matches, and
                // separately the largest of any ratio. For example, 2592x1944 (5,038,848 px) is
                // skipped, while 2560x1920 (4,915,200 px) qualifies for a 4:3 target.
                Size best5mp = null, maxFallback = null;
                int bestMp = 0, maxMp = 0;
                for (Size s : sizesUncompressed) {
                    int px = s.getWidth() * s.getHeight();
                    float r = (float) s.getWidth() / s.getHeight();
                    // The tolerance is relative to the target. For 4:3 (1.333), a size must lie
                    // within about 0.027 of it; 1920x1080 (1.778) matches the 16:9 target.
                    boolean ratioMatch = Math.abs(r - pr) / pr < 0.02f;
                    if (px <= PREVIEW_MAX_PX) {
                        if (ratioMatch && px > bestMp) {
                            bestMp = px;
                            best5mp = s;
                        }
                        if (px > maxMp) {
                            maxMp = px;
                            maxFallback = s;
                        }
                    }
                }
                preferredSize = best5mp != null ? best5mp : maxFallback;
            }
            if (preferredSize != null) {
                return preferredSize;
            }
            // This is reached when chooseClosestSize returns null on Samsung, or when every size
            // is above 5 MP. The first size listed by the map is then used.
            return sizesUncompressed[0];
        } catch (CameraAccessException e) {
            Logger.log(4, "Error getting preview size", e);
            return new Size(1920, 1080);
        }
    }
}
