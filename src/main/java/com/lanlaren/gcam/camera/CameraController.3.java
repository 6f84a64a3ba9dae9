package com.lanlaren.gcam.camera;

import android.app.ActivityManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;

import com.lanlaren.gcam.app.CameraActivity;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import unnamed.CameraIdRunnable;
import unnamed.CameraStats;
import unnamed.CaptureFlags;
import unnamed.CaptureListener;
import unnamed.DeviceQuirks;
import unnamed.EventLog;
import unnamed.LogicalCameraResolver;
import unnamed.Logger;
import unnamed.Prefs;
import unnamed.ProviderRunnable;
import unnamed.ReaderListener;
import unnamed.SessionHelper;
import unnamed.SessionInfo;
import unnamed.SessionPlan;
import unnamed.SizeMetric;
import unnamed.StreamId;
import unnamed.StreamSpec;
import unnamed.SurfaceRunnable;
import unnamed.ZslCallback;
import unnamed.ZslRingBuffer;

public final class CameraController {
    public static volatile CameraCharacteristics activeCharacteristics;
    public ImageReader recordingReader;
    public Handler cameraHandler;
    public HandlerThread jpegReaderThread;
    public HandlerThread rawReaderThread;
    public HandlerThread analysisReaderThread;
    public HandlerThread recordingReaderThread;
    public Handler jpegReaderHandler;
    public Handler rawReaderHandler;
    public volatile Surface sessionOutputSurface;
    public Handler analysisReaderHandler;
    public Handler recordingReaderHandler;
    public volatile String logicalParentId;
    public volatile SessionPlan sessionPlan;
    public volatile LinkedHashMap streamSpecs;
    public volatile String requestedCameraId;
    public volatile String requestedPhysicalId;
    public String physicalCameraId;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public volatile boolean previewPaused;
    public CaptureRequest.Builder previewRequestBuilder;
    public ImageReader jpegReader;
    public volatile String statusMessage;
    public String cameraId;
    public volatile Surface previewSurface;
    public ImageReader maxResRawReader;
    public ImageReader rawReader;
    public boolean rawSupported;
    public volatile CaptureListener activeCaptureListener;
    public CameraCharacteristics characteristics;
    public volatile int sessionState;
    public HandlerThread cameraThread;
    public int frameCounter;
    public ZslRingBuffer zslBuffer;
    public boolean sessionConfigured;
    public ZslCallback zslCallback;
    public ImageReader analysisReader;
    public final EventLog eventLog = new EventLog(7);
    public int lensIndex = 0;
    public volatile boolean previewStarted = false;
    public volatile boolean recordingActive = false;
    public volatile boolean panoMode = false;
    public volatile long deadlineNs = Long.MAX_VALUE;
    public final CameraCaptureSession.CaptureCallback previewCallback = new PreviewResultCallback(this);
    public volatile boolean hdreBusy = false;
    public volatile int hdreState = 0;
    public int hdreFrameCount = 0;
    public int hdreMode = 0;
    public volatile CaptureListener hdreListener = null;
    public final CameraCaptureSession.CaptureCallback hdreCaptureCallback = new HdreCaptureCallback(this);
    public volatile float requestedZoomRatio;
    public volatile boolean videoDirectOpen;
    public int previewWidth;
    public int previewHeight;
    public final HashSet probedIds;
    public volatile boolean hiddenIdFallback;
    public volatile int openRetryCount;
    public volatile boolean flashActive;
    public final Set evictedIds;
    public volatile boolean surfaceReady;
    public volatile float zoomRatio;
    public volatile float effectiveZoomFactor;
    public volatile boolean aeLocked;
    public boolean afLocked;
    public volatile int captureCount;
    public final ReaderListener recordingImageListener;
    public final ReaderListener analysisImageListener;
    public final ReaderListener maxResRawImageListener;
    public final ReaderListener rawImageListener;
    public volatile int captureOrientation;
    public final CameraDevice.StateCallback deviceStateCallback;
    public volatile boolean previewRebuilt;
    public volatile long previewSurfaceSetAt;
    public final ProviderRunnable previewRebuildTask;
    public final ReaderListener jpegImageListener;
    public final CameraActivity activity;
    public final CameraManager cameraManager;
    public final LogicalCameraResolver cameraIdResolver;
    public final SessionHelper sessionHelper;

    public final void selectCamera(int lensIndex, String logicalId, String physicalId) {
        resetBeforeSwitch();
        if (!recordingActive) {
            stopBackgroundWork();
        }
        requestedCameraId = logicalId;
        requestedPhysicalId = physicalId;
        String[] ids;
        // Direct open needs a physical id, videoDirectOpen on this controller, and the quirks
        // flag. Only then is the physical id opened alone, with no physical id attached.
        if (physicalId != null && videoDirectOpen) {
            DeviceQuirks quirks = DeviceQuirks.current;
            // Models listed for direct open get the physical camera opened on its own.
            if (Boolean.TRUE.equals(quirks.videoDirectOpen)) {
                ids = new String[]{physicalId, null};
            } else {
                ids = new String[]{logicalId, physicalId};
            }
        } else {
            ids = new String[]{logicalId, physicalId};
        }
        if (!Objects.equals(ids[0], logicalId)) {
            Logger.log(2, new StringBuilder("\u89c6\u9891\u6a21\u5f0f\u76f4\u5f00\uff1a").append(logicalId).append("/phys")
                    .append(physicalId).append(" \u2192 \u76f4\u5f00 ").append(ids[0])
                    .append("\uff08\u673a\u578b\u8868 videoDirectOpen=on\uff0csource=")
                    .append(DeviceQuirks.current.source).append("\uff09").toString());
        }
        String openId = ids[0];
        String openPhysicalId = ids[1];
        cameraId = openId;
        physicalCameraId = openPhysicalId;
        // Key is the opened id plus "_phys" and the physical id when one is used. For example, "0"
        // and "2" give "0_phys2", and "0" with null gives "0".
        SessionInfo.cameraKey = new StringBuilder().append(openId)
                .append(openPhysicalId != null ? "_phys".concat(openPhysicalId) : "").toString();
        // Per-session state is cleared so the next session is planned from scratch for the new
        // ids.
        logicalParentId = null;
        streamSpecs = null;
        previewStarted = false;
        sessionConfigured = false;
        this.lensIndex = lensIndex;
        // Computed from the ids actually opened, which may differ from the requested logical id.
        effectiveZoomFactor = computeZoomFactor(lensIndex, openId, openPhysicalId);
        // The open itself runs on the camera thread.
        runOnCameraThread(new CameraIdRunnable(this, openId, 3));
    }

    /**
     * The physical id takes precedence. Returns null when neither id is set or on any lookup
     * failure.
     */
    public final CameraCharacteristics getActiveCharacteristics() {
        String id = physicalCameraId;
        if (id == null) {
            id = cameraId;
        }
        if (id == null) {
            return null;
        }
        try {
            return cameraManager.getCameraCharacteristics(id);
        } catch (Exception e) {
            return null;
        }
    }

    public final void openLens(String id) {
        // Any open camera and its readers are released before the new open, including on the
        // recursive parent retry.
        closeCamera();
        try {
            CameraStats.openAttempts++;
            cameraManager.openCamera(id, deviceStateCallback, cameraHandler);
            return;
        } catch (CameraAccessException e) {
            CameraStats.openFailures++;
            retry: {
                // An id missing from getCameraIdList() that was refused: retry once through its logical parent.
                if (hiddenIdFallback && e.getReason() == 2) {
                    try {
                        String[] cameraIdList = cameraManager.getCameraIdList();
                        for (String listedId : cameraIdList) {
                            if (listedId.equals(id)) {
                                break retry;
                            }
                        }
                    } catch (CameraAccessException e1) {
                        Logger.log(3, "isInCameraIdList(" + id + "): " + e1);
                        break retry;
                    }
                    // evictedIds is never cleared here, so each id gets the parent retry at most
                    // once, which bounds the recursion into openLens.
                    if (!evictedIds.contains(id)) {
                        evictedIds.add(id);
                        String parentId = null;
                        logicalParentId = null;
                        try {
                            parentId = cameraIdResolver.resolveLogicalParent(id);
                        } catch (CameraAccessException e1) {
                            Logger.log(3, "openLens: \u67e5 " + id + " \u903b\u8f91\u7236\u5931\u8d25 " + e1);
                        }
                        // A parent equal to the id itself would recurse into the same refused
                        // open, so it is not retried.
                        if (parentId != null && !parentId.equals(id)) {
                            Logger.log(2, "openLens: \u9690\u85cf id " + id
                                    + " \u76f4\u5f00\u88ab cameraserver \u62d2\uff08\u4e09\u661f\u5f0f\uff09\u2192 \u8bb0\u8d26\u5e76\u6539\u8d70\u903b\u8f91\u7236 "
                                    + parentId + " \u91cd\u8bd5");
                            openLens(parentId);
                            return;
                        }
                    }
                }
            }
            Logger.log(4, "Failed to open camera by ID: " + id + " (transient \u2014 likely long-background HAL evict)",
                    e);
        } catch (IllegalArgumentException e) {
            CameraStats.openFailures++;
            reportCameraError(new StringBuilder("Camera ").append(id).append(" rejected by camera service: ")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Any lookup failure is logged and returned as null.
     */
    public final CameraCharacteristics charsOrNull(String id) {
        try {
            return cameraManager.getCameraCharacteristics(id);
        } catch (Exception e) {
            Logger.log(3, "charsOrNull(" + id + "): " + e);
            return null;
        }
    }

    public final Size pickAnalysisSize() {
        try {
            String id = physicalCameraId;
            if (id == null) {
                id = cameraId;
            }
            StreamConfigurationMap map = cameraManager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] outputSizes;
            if (map != null) {
                // ImageFormat.YUV_420_888
                outputSizes = map.getOutputSizes(35);
            } else {
                outputSizes = null;
            }
            if (outputSizes != null && outputSizes.length > 0) {
                String sizePref = Prefs.getAnalysisSize();
                // A user size applies only outside pano mode, with analysis mode 2 and a pref
                // other than "auto". The pref must be an exact "WxH" entry of the YUV list. For
                // example, "1920x1080" parses to 1920 by 1080, while "x1080" or "abc" gives null
                // and falls through to the automatic choice.
                if (!panoMode && !"auto".equals(sizePref) && Prefs.getAnalysisMode() == 2) {
                    int separator = sizePref.indexOf('x');
                    Size requested;
                    if (separator > 0) {
                        try {
                            requested = new Size(Integer.parseInt(sizePref.substring(0, separator)),
                                    Integer.parseInt(sizePref.substring(++separator)));
                        } catch (NumberFormatException e) {
                            requested = null;
                        }
                    } else {
                        requested = null;
                    }
                    Size match;
                    search: {
                        if (requested != null) {
                            int length = outputSizes.length;
                            for (int i = 0; i < length; i++) {
                                match = outputSizes[i];
                                if (match.equals(requested)) {
                                    break search;
                                }
                            }
                        }
                        match = null;
                    }
                    if (match != null) {
                        Logger.log(2, "pickAnalysisSize: \u7528\u6237\u8986\u76d6 " + match
                                + "\uff08YUV\uff0cAnalysis=On\uff09");
                        return match;
                    }
                    Logger.log(3, "pickAnalysisSize: \u8986\u76d6 " + sizePref + " \u4e0d\u5728 " + id
                            + " \u7684 YUV \u901a\u544a\u8868\u91cc \u2192 \u56de\u843d Auto \u903b\u8f91");
                }
                // Pano picks the width at most 640 that is nearest 320; the strict comparison
                // keeps the earlier size on ties. For example, from widths 176, 352 and 640 it
                // picks 352, at distance 32.
                if (panoMode) {
                    int length = outputSizes.length;
                    int bestDistance = Integer.MAX_VALUE;
                    Size best = null;
                    for (int i = 0; i < length; i++) {
                        Size candidate = outputSizes[i];
                        if (candidate.getWidth() <= 640) {
                            int distance = Math.abs(candidate.getWidth() - 320);
                            if (distance < bestDistance) {
                                bestDistance = distance;
                                best = candidate;
                            }
                        }
                    }
                    if (best != null) {
                        Logger.log(2, "pickAnalysisSize: PANO \u5e27\u6e90 " + best
                                + "\uff08gcam \u9884\u89c8\u7ea7 ~320\uff09");
                        return best;
                    }
                }
                // Automatic order: 1280x720, then 640x480, then the smallest-area size at least
                // 320 wide, then the smallest size overall.
                int length = outputSizes.length;
                for (int i = 0; i < length; i++) {
                    Size size = outputSizes[i];
                    if (size.getWidth() == 1280 && size.getHeight() == 720) {
                        return size;
                    }
                }
                int length1 = outputSizes.length;
                for (int i = 0; i < length1; i++) {
                    Size size = outputSizes[i];
                    if (size.getWidth() == 640 && size.getHeight() == 480) {
                        return size;
                    }
                }
                int length2 = outputSizes.length;
                Size smallestWide = null;
                for (int i = 0; i < length2; i++) {
                    Size candidate = outputSizes[i];
                    if (candidate.getWidth() >= 320 && (smallestWide == null
                            || candidate.getWidth() * candidate.getHeight() < smallestWide.getWidth() * smallestWide.getHeight())) {
                        smallestWide = candidate;
                    }
                }
                Size smallest = Collections.min(Arrays.asList(outputSizes), Comparator.comparingInt(new SizeMetric(4)));
                if (smallestWide != null) {
                    Logger.log(3, "pickAnalysisSize: id=" + id + " \u6ca1\u901a\u544a YUV 640x480\uff0c\u9000\u56de " + smallestWide
                            + "\uff08\u907f\u5f00\u8868\u5e95 <320 \u5bbd\u7684\u6863\uff1b\u8fd9\u4e2a\u7ec4\u5408\u6ca1\u6709\u5b9e\u6d4b\u6570\u636e\uff09");
                    return smallestWide;
                }
                Logger.log(3, "pickAnalysisSize: id=" + id
                        + " \u7684 YUV \u8868\u6574\u5f20\u90fd <320 \u5bbd \u2192 \u9000\u6700\u5c0f " + smallest
                        + "\uff08\u26a0\ufe0f \u8fd9\u6b63\u662f\u8363\u8000\u524d\u6444\u51bb\u8fc7 HAL \u7684\u5f62\u72b6\uff0c\u6ca1\u6709\u66f4\u597d\u7684\u6863\u53ef\u9009\uff09");
                return smallest;
            }
            // A null configuration map, an empty list, or any exception (including no id set) ends
            // at 160x120.
            Logger.log(3, "pickAnalysisSize: id=" + id
                    + " \u8bfb\u4e0d\u5230 YUV \u5c3a\u5bf8\u8868\uff0c\u9000\u56de 160x120");
        } catch (Exception e) {
            Logger.log(3, "pickAnalysisSize failed (" + e.getMessage() + ")\uff0c\u9000\u56de 160x120");
        }
        return new Size(160, 120);
    }

    public final void checkRawCapability(CameraCharacteristics characteristics) {
        rawSupported = false;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            // ImageFormat.RAW_SENSOR
            Size[] outputSizes = map.getOutputSizes(32);
            rawSupported = outputSizes != null && outputSizes.length > 0;
            boolean raw10 = isRaw10Supported();
            boolean raw16 = isRaw16Supported();
            Logger.log(1, new StringBuilder("F11: RAW capability \u2014 RAW_SENSOR=").append(rawSupported).append(" RAW10=").append(raw10)
                    .append(" RAW16=").append(raw16).append(rawSupported ? " largest=" + outputSizes[0] : "").toString());
            // The pref is corrected only once the static activeCharacteristics is set.
            if (activeCharacteristics != null) {
                int rawFormat = Prefs.getRawFormat();
                boolean raw10Now = isRaw10Supported();
                boolean raw16Now = isRaw16Supported();
                // Fall back to the RAW format the device does support.
                if (rawFormat == 1 && !raw10Now || rawFormat == 2 && !raw16Now) {
                    String formatName;
                    if (rawFormat == 1) {
                        formatName = "RAW10";
                    } else {
                        formatName = "RAW16";
                    }
                    if (raw16Now) {
                        Logger.log(3, "Pref.rawFormat=" + formatName + " but device doesn't support it (RAW10=" + raw10Now + " RAW16="
                                + raw16Now + ") \u2192 switch to RAW16");
                        Prefs.putInt(2, "pref_raw_format_key");
                        return;
                    }
                    if (raw10Now) {
                        Logger.log(3, "Pref.rawFormat=" + formatName + " but device doesn't support it (RAW10=" + raw10Now + " RAW16="
                                + raw16Now + ") \u2192 switch to RAW10");
                        Prefs.putInt(1, "pref_raw_format_key");
                    }
                }
            }
        }
    }

    public final void shutdown() {
        // Background work stops on the calling thread, while closing is posted to the camera
        // thread.
        stopBackgroundWork();
        runOnCameraThread(new ProviderRunnable(this, 1));
    }

    public final void hdrePrepareAndCapture(int frameCount, int mode, CaptureListener listener) {
        this.hdreFrameCount = frameCount;
        this.hdreMode = mode;
        this.hdreListener = listener;
        activeCaptureListener = listener;
        // Orientation is captured when the request is made, not when frames arrive.
        captureOrientation = getJpegOrientation();
        // The flag is set before the readiness check and stays set on the not-ready path below.
        CaptureFlags.hdreInProgress = true;
        Logger.log(2, new StringBuilder("HDRE prepareAndCapture frameCount=").append(frameCount).append(" bracketingMode=")
                .append(Prefs.preferences.getInt("pref_bracketing_mode_key", 0)).append(" EXIF ")
                .append(captureOrientation).append("\u00b0").toString());
        if (cameraDevice != null && this.captureSession != null) {
            CaptureRequest.Builder builder = this.previewRequestBuilder;
            if (builder != null) {
                Integer afMode = builder.get(CaptureRequest.CONTROL_AF_MODE);
                // AF modes other than OFF and EDOF lock focus before precapture.
                if (afMode != null && afMode.intValue() != 0 && afMode.intValue() != 5) {
                    try {
                        // The state is set before the trigger request is sent, so results that
                        // come back at once are already matched against the waiting-lock state in
                        // hdreCaptureCallback.
                        hdreState = 1;
                        CaptureRequest.Builder lockBuilder = this.previewRequestBuilder;
                        CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AF_TRIGGER;
                        // CONTROL_AF_TRIGGER 1 is START. It goes out in a single capture, then the
                        // repeating request is reset to 0 (IDLE) so the trigger is not re-sent on
                        // every frame.
                        lockBuilder.set(key, 1);
                        if (!captureOnce(this.previewRequestBuilder.build(), hdreCaptureCallback, "hdre:lockFocus")) {
                            failCapture("Camera session lost (AF lock)");
                            return;
                        }
                        this.previewRequestBuilder.set(key, 0);
                        if (!setRepeating(this.previewRequestBuilder.build(), hdreCaptureCallback, "hdre:lockFocus:repeating")) {
                            failCapture("Camera session lost (AF lock repeating)");
                            return;
                        }
                        Logger.log(1, "HDRE: lockFocus triggered (state = WAITING_LOCK)");
                        // Precapture continues from hdreCaptureCallback once the lock result
                        // arrives; this method ends here.
                        return;
                    } catch (CameraAccessException e) {
                        Logger.log(4, "HDRE lockFocus failed, fallback to direct precapture", e);
                        runPrecapture();
                        return;
                    }
                }
                Logger.log(1, "HDRE: AF mode=" + afMode + " skip lockFocus, go direct to precapture");
                runPrecapture();
                return;
            }
        }
        Logger.log(4, "HDRE: camera not ready");
        // Reached when the device, session or preview builder is missing.
        listener.onFailure("Camera not ready");
    }

    public final void closeCamera() {
        long startMillis = SystemClock.uptimeMillis();
        CameraCaptureSession session = this.captureSession;
        if (session != null) {
            try {
                session.close();
            } catch (Exception ignored) {}
            this.captureSession = null;
        }
        long sessionClosedMillis = SystemClock.uptimeMillis();
        // The helper is released and the device closed only after the session, and every reader is
        // closed after both, so no open session still targets a reader's surface.
        if (cameraDevice != null) {
            SessionHelper helper = sessionHelper;
            if (helper.session != null) {
                helper.release();
            }
            cameraDevice.close();
            cameraDevice = null;
        }
        long deviceClosedMillis = SystemClock.uptimeMillis();
        ImageReader jpeg = this.jpegReader;
        if (jpeg != null) {
            jpeg.close();
            this.jpegReader = null;
        }
        ZslRingBuffer zsl = this.zslBuffer;
        if (zsl != null) {
            zsl.close();
            this.zslBuffer = null;
            zslCallback = null;
        }
        ImageReader raw = this.rawReader;
        if (raw != null) {
            raw.close();
            this.rawReader = null;
        }
        ImageReader analysis = this.analysisReader;
        if (analysis != null) {
            analysis.close();
            this.analysisReader = null;
        }
        // The recording reader survives closeCamera while recording, so a lens switch does not cut
        // the recording stream. selectCamera likewise keeps background work running in that case.
        if (!recordingActive) {
            ImageReader reader = recordingReader;
            if (reader != null) {
                reader.close();
                recordingReader = null;
            }
        }
        long readersClosedMillis = SystemClock.uptimeMillis();
        sessionOutputSurface = null;
        long elapsed = readersClosedMillis - startMillis;
        // Only closes of 200 ms or more are logged, split into session, device and reader phases.
        // For example, 250 = 30 + 200 + 20.
        if (elapsed >= 200L) {
            Logger.log(2, "closeCamera slow: " + elapsed + "ms [session=" + (sessionClosedMillis - startMillis) + " device="
                    + (deviceClosedMillis - sessionClosedMillis) + " readers=" + (readersClosedMillis - deviceClosedMillis) + "] thread="
                    + Thread.currentThread().getName());
        }
    }

    public final Surface realizeStream(StreamId streamId, StreamSpec spec) {
        // Dispatches on the enum's ordinal, so reordering StreamId constants silently remaps these
        // cases. 0 is the preview surface, 1 JPEG, 2 the ZSL ring's reader (zslBuffer must already
        // exist), 3 RAW, 4 YUV analysis, 5 recording and 6 max-resolution RAW.
        switch (streamId.ordinal()) {
            case 0:
                return previewSurface;
            case 1:
                {
                    ImageReader jpeg = this.jpegReader;
                    ReaderListener listener = jpegImageListener;
                    // Each reader kind gets its own handler thread, created on first use and
                    // reused afterwards. Both RAW readers share getRawReaderHandler.
                    if (jpegReaderHandler == null) {
                        (jpegReaderThread = new HandlerThread("IR-Jpeg")).start();
                        jpegReaderHandler = new Handler(jpegReaderThread.getLooper());
                    }
                    return (this.jpegReader = recreateReader(jpeg, spec, listener, "JPEG", jpegReaderHandler)).getSurface();
                }
            case 2:
                return ((ImageReader) zslBuffer.imageReader).getSurface();
            case 3:
                return (rawReader = recreateReader(rawReader, spec, rawImageListener, "F11: RAW", getRawReaderHandler())).getSurface();
            case 4:
                {
                    ImageReader analysis = this.analysisReader;
                    ReaderListener listener = this.analysisImageListener;
                    if (analysisReaderHandler == null) {
                        (analysisReaderThread = new HandlerThread("IR-Analysis")).start();
                        analysisReaderHandler = new Handler(analysisReaderThread.getLooper());
                    }
                    return (this.analysisReader = recreateReader(analysis, spec, listener, "Analysis", analysisReaderHandler)).getSurface();
                }
            case 5:
                {
                    ImageReader reader = recordingReader;
                    ReaderListener listener = this.recordingImageListener;
                    if (recordingReaderHandler == null) {
                        (recordingReaderThread = new HandlerThread("IR-Recording")).start();
                        recordingReaderHandler = new Handler(recordingReaderThread.getLooper());
                    }
                    return (recordingReader = recreateReader(reader, spec, listener, "Recording", recordingReaderHandler)).getSurface();
                }
            case 6:
                return (maxResRawReader = recreateReader(maxResRawReader, spec, maxResRawImageListener, "MaxResRaw", getRawReaderHandler())).getSurface();
            default:
                throw new IllegalStateException("realizeStream: \u672a\u77e5 StreamId " + streamId);
        }
    }

    /**
     * Closes readers whose stream is absent from the new plan. The ZSL ring is not handled here.
     */
    public final void releaseUnusedReaders(Map map) {
        if (!map.containsKey(StreamId.JPEG)) {
            ImageReader jpeg = this.jpegReader;
            if (jpeg != null) {
                jpeg.close();
                this.jpegReader = null;
            }
        }
        if (!map.containsKey(StreamId.RAW_DNG)) {
            ImageReader raw = this.rawReader;
            if (raw != null) {
                raw.close();
                this.rawReader = null;
            }
        }
        if (!map.containsKey(StreamId.RAW_MAXRES)) {
            ImageReader maxResRaw = this.maxResRawReader;
            if (maxResRaw != null) {
                maxResRaw.close();
                this.maxResRawReader = null;
            }
        }
        if (!map.containsKey(StreamId.YUV_ANALYSIS)) {
            ImageReader analysis = this.analysisReader;
            if (analysis != null) {
                analysis.close();
                this.analysisReader = null;
            }
        }
        if (!map.containsKey(StreamId.PRIVATE_RECORDING)) {
            // The recording reader is closed even mid-recording when the new plan drops its
            // stream.
            if (recordingActive) {
                Logger.log(4, "\u5f55\u50cf\u4e2d\u5207\u955c\u5934\uff1a\u65b0\u4f1a\u8bdd\u5c45\u7136\u4e0d\u8981 PRIVATE_RECORDING \u6d41\u4e86 \u2192 \u8fd9\u6761\u7247\u5b50\u4f1a\u65ad\u5728\u8fd9\u91cc");
            }
            ImageReader reader = recordingReader;
            if (reader != null) {
                reader.close();
                recordingReader = null;
            }
        }
    }

    public final int computeZslBufferSize() {
        int autoBurstMax = Prefs.getInt(15, "pref_auto_burst_max_zsl_key");
        int autoBurstMaxForMode = Prefs.getAutoBurstMaxForMode(2);
        int burstCount = Prefs.getInt(0, "pref_burst_count_zsl_key");
        int burstCountForMode = Prefs.getBurstCountForMode(2);
        // Takes the largest of the four burst prefs and clamps it to 3..30. For example, 15/0/0/0
        // gives 15, 40 gives 30, and all zeros give 3.
        int max = Math.max(3, Math.min(30, Math.max(Math.max(autoBurstMax, autoBurstMaxForMode), Math.max(burstCount, burstCountForMode))));
        // Before the ring exists, only the clamped count is returned. Afterwards the capacity also
        // depends on the reader's size and format and on total device memory.
        if (zslBuffer == null) {
            return max;
        }
        // Cap the ring size by the device's total memory.
        ActivityManager systemService = (ActivityManager) activity.getSystemService("activity");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        systemService.getMemoryInfo(info);
        long totalMem = info.totalMem;
        return ZslRingBuffer.computeCapacity(((ImageReader) zslBuffer.imageReader).getWidth(), ((ImageReader) zslBuffer.imageReader).getHeight(),
                ((ImageReader) zslBuffer.imageReader).getImageFormat(), max, totalMem);
    }

    public final void replacePreviewSurfaceAndRebuild(Surface surface) {
        if (surface == null) {
            Logger.log(3, "replacePreviewSurfaceAndRebuild: newSurface is null, skip");
            return;
        }
        // Resetting the flag and stamping the time come before the handler check, so both paths
        // record the new surface's arrival.
        previewRebuilt = false;
        previewSurfaceSetAt = SystemClock.uptimeMillis();
        Handler handler = cameraHandler;
        // With no camera thread the surface is only stored, and previewRebuilt stays false.
        if (handler == null) {
            Logger.log(3, "replacePreviewSurfaceAndRebuild: cameraHandler null (thread stopped?), just storing surface for later");
            this.previewSurface = surface;
            return;
        }
        // Drops a pending rebuild so a stale one cannot run after this newer surface.
        handler.removeCallbacks(previewRebuildTask);
        cameraHandler.post(new SurfaceRunnable(this, surface, 1));
    }
}
