package com.lanlaren.gcam.camera;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.lanlaren.gcam.app.CameraActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import unnamed.ActivityHolder;
import unnamed.BurstFrame;
import unnamed.CaptureListener;
import unnamed.CaptureStateHolder;
import unnamed.Prefs;
import unnamed.ClockSource;
import unnamed.DebugDumper;
import unnamed.DebugFlags;
import unnamed.GyroListener;
import unnamed.GyroShakeDetector;
import unnamed.Histogram;
import unnamed.Logger2;
import unnamed.LogicalCameraResolver;
import unnamed.RawImageReaderHub;
import unnamed.RequestFactory;
import unnamed.SortComparator;
import unnamed.ValueHolder;
import unnamed.ZslRing;

/**
 * Holds the camera2 device, session, shared request builder and ZSL RAW ring for one controller;
 * most fields are read from camera callback threads, so they are volatile.
 */
public final class CameraController {
    public final CameraActivity activity2;
    public final CameraManager cameraManager;
    public CameraCharacteristics characteristics;
    public HandlerThread backgroundThread;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder requestBuilder;
    public volatile Surface previewSurface2;
    public volatile Surface previewSurface;
    public volatile ActivityHolder frameListener;
    public Handler callbackHandler;

    public final LogicalCameraResolver cameraIdResolver;

    public GyroListener cameraSettings;
    public String defaultCameraId;
    public String physicalCameraId;
    public RawImageReaderHub rawCaptureInfo;         // ZSL RAW ring buffer hub
    public ZslRing zslCollector;   // ring buffer 快捷引用
    public volatile String burstTag;
    public final CaptureListener afCallback;
    public final CaptureListener awbCallback;
    public int awbMode;
    public boolean directOpen;
    public boolean flashEnabled;
    public String analysisPref;
    public String capturePref;
    public ImageReader analysisReader;
    public ImageReader jpegReader;
    public ImageReader jpegReader2;
    public ImageReader jpegReader3;

    public Rect activeArrayRect;
    public int cameraType = 0;

    public final RequestFactory aeControls = new RequestFactory();

    public final ClockSource stateLock = new ClockSource(7);
    public boolean rawSupported;
    public Handler encodeHandler;
    public volatile String activeId;
    public volatile CaptureStateHolder captureStateHolder;

    public volatile int captureState2;
    public volatile CompletableFuture convergeFuture;
    public volatile boolean sessionReady;

    public volatile Surface activeSurface;
    public volatile int highSpeedFps;
    public volatile CompletableFuture focusFuture;
    public volatile DebugDumper debugDumpWriter;
    public volatile int afState;
    public volatile boolean aeLocked2 = false;
    public long timestampNs;
    public volatile int aeState;
    public volatile boolean hdrRunning = false;
    public final CameraCaptureSession.CaptureCallback captureCallback = new Camera2Provider$5(this);
    public volatile int burstLimit = 200;

    public volatile long exposureTimeNs = 20000000L;
    public volatile long deadlineNs = Long.MAX_VALUE;
    public volatile int jpegOrientation;

    public final GyroShakeDetector gyroTracker;
    public volatile TotalCaptureResult lastCaptureResult;
    public HandlerThread hdrThread;

    /**
     * Starts the SloMo high-speed repeating request on the current session.
     *
     * @return the submit result; false when the current session is not a high-speed session.
     */
    public final boolean startSloMoRepeating(String reason) throws CameraAccessException {
        // Returns before touching requestBuilder, so a normal session keeps its current request.
        if (!(captureSession instanceof CameraConstrainedHighSpeedCaptureSession)) {
            return false;
        }
        final int fps = highSpeedFps;
        // Replaces the shared builder with a RECORD template; later calls that edit
        // requestBuilder, such as applyPreviewParams, modify this one.
        requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        // Min and max are both the session rate, e.g. 120 → [120,120].
        requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fps, fps));
        applyStabilization(requestBuilder, false);

        Surface prev = this.previewSurface;
        if (prev != null) {
            requestBuilder.addTarget(prev);
        }
        Surface target = this.activeSurface;
        if (target != null) {
            requestBuilder.addTarget(target);
        }
        boolean ok = submitRepeatingRequest(requestBuilder.build(), null, reason);
        Logger2.log(2, "SloMo repeating: " + reason
                + " targets=" + (target != null ? 2 : 1)
                + " fps=[" + fps + "," + fps + "]");
        return ok;
    }

    public final void applyPreviewParams() {
        // Silently does nothing until the session, builder and handler all exist.
        if (captureSession == null || requestBuilder == null || callbackHandler == null) {
            return;
        }
        try {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, getAeMode());
            // The EV step is read from the holder as an Integer; another value type fails the
            // cast.
            requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                    ((Integer) ((ValueHolder) aeControls.sizeProvider).value).intValue());
            applyWhiteBalanceRequest(requestBuilder);
            applyFocusRequest(requestBuilder);
            applyNoiseReduction(requestBuilder, false);
            applyEdgeMode(requestBuilder, false);
            applyToneMapping(requestBuilder);
            submitRepeatingRequest(requestBuilder.build(), captureCallback, "applyPreviewParams");

            Logger2.log(0, "Preview params applied: flash="
                    + Prefs.prefs.getInt("flash_mode", 0)
                    + " EV=" + ((Integer) ((ValueHolder) aeControls.sizeProvider).value).intValue()
                    + " AWB=" + awbMode);
        } catch (CameraAccessException e) {
            Logger2.log(4, "Failed to apply preview parameters", e);
        }
    }

    /**
     * Stops the high-speed repeating request and aborts pending captures before teardown.
     * Does nothing when the current session is not a high-speed session.
     */
    public final void detachHighSpeedSession(String stage) {
        CameraCaptureSession session = this.captureSession;
        if (!(session instanceof CameraConstrainedHighSpeedCaptureSession)) return;
        try {
            // Repeating is stopped before aborting so no new frames are queued during teardown. A
            // closed session throws IllegalStateException, which is only logged.
            session.stopRepeating();
            session.abortCaptures();
            Logger2.log(2,
                    "SloMo HS detach (" + stage + "): stopRepeating+abort（脱离 recorder，供安全释放）");
        } catch (CameraAccessException | IllegalStateException e) {
            Logger2.log(1,
                    "hsDetachForTeardown(" + stage + ") skipped: " + e.getMessage());
        }
    }

    public final void flushDebugDump() {
        DebugDumper dumper = debugDumpWriter;
        // An absent or disabled writer is dropped without writing anything.
        if (dumper == null || !dumper.isDebugEnabled()) {
            debugDumpWriter = null;
            return;
        }
        try {
            Size bSize = getBurstCaptureSize();
            String aspectStr = Prefs.prefs.getString("aspect_ratio", "4:3");
            boolean ultraUsed = (cameraType == 1);
            int bc = Prefs.getBurstCount(Prefs.getHdrMode());
            int pctJpeg = Prefs.getJpegQuality();
            int flashMode = Prefs.prefs.getInt("flash_mode", 0);
            String flashStr = (flashMode == 0) ? "off" : (flashMode == 1) ? "auto" : "on";

            dumper.writeSizeInfo(bSize.getWidth(), bSize.getHeight(), aspectStr);

            // burst_desc
            float evSec = exposureTimeNs / 1_000_000f;
            // Simplifies to burstLimit / minIso. Example: 200 with min ISO 50 → 4.0.
            float gainVal = (float) (100.0 / DebugFlags.getMinIso() * burstLimit / 100.0);
            dumper.writeBurstDesc(evSec, gainVal, bc);

            // "0" is used when no logical id has been set.
            String logicalId = (defaultCameraId != null) ? defaultCameraId : "0";
            String dumpDebugMode = "HDR+ (ZSL)";
            dumper.dumpDebug(logicalId, ultraUsed, bSize.getWidth(), bSize.getHeight(),
                    aspectStr, dumpDebugMode, bc, bc, bc, bc, flashStr, pctJpeg, jpegOrientation);

        } catch (Exception e) {
            Logger2.log(4, "writeDebugDump failed", e);
        }
        // Cleared even after a failed write, so each armed writer dumps at most once.
        debugDumpWriter = null;
    }

    /**
     * Creates the RAW ring buffer hub for ZSL capture, releasing any existing one first.
     */
    public final void initZslRingBuffer() {
        final CameraManager manager = cameraManager;

        // Only one hub lives at a time; the old one is released before a new one is built.
        if (rawCaptureInfo != null) {
            Logger2.log(1, "RAW ImageReader hub already alive, releasing old");
            rawCaptureInfo.release();
            rawCaptureInfo = null;
            zslCollector = null;
        }

        try {
            // The physical sensor is preferred so RAW metadata matches the stream; if it cannot be
            // read, the logical camera is used.
            String rawTargetId = (physicalCameraId != null) ? physicalCameraId : defaultCameraId;
            CameraCharacteristics chars;
            try {
                chars = manager.getCameraCharacteristics(rawTargetId);
            } catch (Exception e) {
                Logger2.log(3, "initZslFrameCollector: " + rawTargetId + " unavailable, fallback to logical");
                chars = manager.getCameraCharacteristics(defaultCameraId);
            }
            final StreamConfigurationMap cfg = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (cfg == null) throw new RuntimeException("StreamConfigurationMap is null");

            // sensor black levels, white level, CFA and colour matrices
            BlackLevelPattern bl2 = chars.get(CameraCharacteristics.SENSOR_BLACK_LEVEL_PATTERN);
            // getOffsetForIndex takes (column, row), so the order is row 0 left/right, then row 1
            // left/right. Without a pattern, 64 is used for all four.
            final int[] blackLevels = (bl2 != null) ?
                    new int[]{bl2.getOffsetForIndex(0, 0), bl2.getOffsetForIndex(1, 0),
                              bl2.getOffsetForIndex(0, 1), bl2.getOffsetForIndex(1, 1)}
                    : new int[]{64, 64, 64, 64};
            final Integer wlObj = chars.get(CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL);
            int wl = (wlObj != null) ? wlObj : 1023;
            final Integer cfaObj = chars.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT);
            // 0 is the camera2 RGGB arrangement, used when the key is absent.
            int cfa = (cfaObj != null) ? cfaObj : 0; // 0=RGGB
            final float[] ccm1 = colorTransformToArray(chars.get(CameraCharacteristics.SENSOR_COLOR_TRANSFORM1));
            final float[] ccm2 = colorTransformToArray(chars.get(CameraCharacteristics.SENSOR_COLOR_TRANSFORM2));

            // ── RAW format + size selection ──────────────────────────────────────────
            final int rawFmt    = selectRawFormat(cfg);
            // Only levels above 128 are treated as 14-bit and rescaled. Example: 1024 →
            // round(1024·1023/16383) = 64. Values at or below 128 are kept as 10-bit.
            if (rawFmt == ImageFormat.RAW10) {
                final int WL10 = 1023;
                // rescale 14-bit black levels to the 10-bit range
                for (int bi = 0; bi < blackLevels.length; bi++) {
                    if (blackLevels[bi] > 128) {
                        blackLevels[bi] = Math.round(blackLevels[bi] * 1023.0f / 16383f);
                    }
                }
                // RAW10 always uses 1023, whatever the sensor reports.
                wl = WL10;   // override to RAW10 white level
            }
            final Size[] allSizes = cfg.getOutputSizes(rawFmt);
            if (allSizes == null || allSizes.length == 0) {
                throw new RuntimeException("No RAW output sizes for format 0x" + Integer.toHexString(rawFmt));
            }
            // The largest area wins; on equal areas the first listed size is kept.
            final Size rawSize  = Collections.max(Arrays.asList(allSizes),
                    Comparator.comparingInt((Size sz) -> sz.getWidth() * sz.getHeight()));
            StringBuilder durLog = new StringBuilder();
            for (Size sz : allSizes) {
                // A zero minimum duration prints "?" instead of fps. Example: 33,333,333 ns →
                // 33.33 ms, 30.0 fps.
                long dur = cfg.getOutputMinFrameDuration(rawFmt, sz);
                long stall = cfg.getOutputStallDuration(rawFmt, sz);
                durLog.append(sz.equals(rawSize) ? " *" : " ").append(sz)
                   .append(" minDur=").append(String.format(Locale.US, "%.2f", dur / 1e6)).append("ms(max ")
                   .append(dur > 0 ? String.format(Locale.US, "%.1f", 1e9 / dur) : "?").append("fps)")
                   .append(" stall=").append(String.format(Locale.US, "%.2f", stall / 1e6)).append("ms;");
            }
            Logger2.log(0, "RAW size durations (fmt=" + (rawFmt == ImageFormat.RAW10 ? "RAW10" : "RAW16")
                    + ", * = selected):" + durLog);

            final int ringSize = computeBurstLimit();
            final int rawW  = rawSize.getWidth();
            final int rawH  = rawSize.getHeight();

            ActivityManager am = (ActivityManager) activity2.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            rawCaptureInfo = new RawImageReaderHub(rawW, rawH, rawFmt, ringSize,
                                        memInfo.totalMem, blackLevels, wl, cfa, ccm1, ccm2);
            // The cast relies on the hub's processor being a ZslRing.
            zslCollector = (ZslRing) rawCaptureInfo.processor;

            Logger2.log(1, "ZSL ring buffer created: " + rawSize + " fmt="
                    + (rawFmt == ImageFormat.RAW10 ? "RAW10" : "RAW16")
                    + " wl=" + wl + " cfa=" + cfa + " ringSize=" + ringSize
                    + " (autoMax_zsl=" + Prefs.getIntPref(15, "pref_auto_burst_max_zsl_key") + " autoMax_hdre=" + Prefs.getAutoBurstMax(2) + " fixed_zsl=" + Prefs.getIntPref(0, "pref_burst_count_zsl_key") + " fixed_hdre=" + Prefs.getBurstCount(2) + ")");

        } catch (Exception e) {
            // Every failure, including a missing map or no RAW sizes, becomes a RuntimeException.
            // The old hub is already released, so both fields stay null.
            throw new RuntimeException("initZslFrameCollector failed: " + e.getMessage(), e);
        }
    }

    /**
     * Turns on OIS data statistics when the preference is enabled and the active camera
     * supports it.
     */
    public final void applyStatisticsOis(CaptureRequest.Builder builder) {
        boolean statisticsOisEnabled = Prefs.prefs.getBoolean("pref_statistics_ois_data_key",false);
        if (!statisticsOisEnabled) {
            return;
        }
        try {
            CameraCharacteristics chars = characteristics;
            if (chars == null) {
                return;
            }
            // Uses the cached characteristics of the open camera. The builder is changed only when
            // ON is listed, and errors are logged, not thrown.
            int[] modes = chars.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_OIS_DATA_MODES);
            if (modes == null) {
                return;
            }
            for (int mode : modes) {
                if (mode == CameraMetadata.STATISTICS_OIS_DATA_MODE_ON) {
                    builder.set(CaptureRequest.STATISTICS_OIS_DATA_MODE,
                            CameraMetadata.STATISTICS_OIS_DATA_MODE_ON);
                    return;
                }
            }
        } catch (Throwable t) {
            Logger2.log(3, "applyStatisticsOisDataIfEnabled failed: " + t.getMessage());
        }
    }

    public final Handler getIrDngHandler() {
        // The IR-Dng thread is created on first use and reused for all later calls.
        if (encodeHandler == null) {
            hdrThread = new HandlerThread("IR-Dng");
            hdrThread.start();
            encodeHandler = new Handler(hdrThread.getLooper());
        }
        return encodeHandler;
    }

    public final void processBurstShakiness(String label, List<BurstFrame> frames) {
        GyroShakeDetector gyroTracker = this.gyroTracker;

        Sensor gyroscope = gyroTracker.gyroscope;
        Sensor highLatencyGyroscope = gyroTracker.gyroscope;
        // With no gyroscope or an empty burst, frames are left untouched: not sorted, not trimmed.
        if (gyroscope != null && !frames.isEmpty()) {
            int N = frames.size();
            long[] times = new long[N];
            long expNs = 0L;
            for (int i = 0; i < frames.size(); i++) {
                if (frames.get(i).image != null) {
                    // A frame without an image keeps timestamp 0, so its window rarely matches any
                    // sample.
                    times[i] = frames.get(i).image.getTimestamp();
                }
                // The exposure from the first frame that has a result is used for every frame's
                // window.
                if (expNs == 0L && frames.get(i).result != null) {
                    Long exp = frames.get(i).result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                    if (exp != null) expNs = exp;
                }
            }

            // Collect the gyro samples that fall inside each frame's exposure window
            ArrayList<Histogram> histories = new ArrayList<>();
            gyroTracker.shakeHistory = histories;
            for (int i = 0; i < N; i++) {
                long ts = times[i];
                // The window is [timestamp − exposure, timestamp], at least 1 ns wide. Example: ts
                // 1,000,000,000 and exposure 20,000,000 → 980,000,000..1,000,000,000.
                long start = ts - Math.max(expNs, 1L);
                Histogram h = new Histogram();
                int idx = 0;
                // Every one of the 1024 buffer slots is scanned; counts[j] is compared as a sample
                // timestamp, and at most 1024 samples are copied per frame.
                for (int j = 0; j < 1024; j++) {
                    long st = gyroTracker.sampleBuffer.counts[j];
                    if (st >= start && st <= ts && idx < 1024) {
                        h.channelBins[0][idx] = gyroTracker.sampleBuffer.channelBins[0][j];
                        h.channelBins[1][idx] = gyroTracker.sampleBuffer.channelBins[1][j];
                        h.channelBins[2][idx] = gyroTracker.sampleBuffer.channelBins[2][j];
                        idx++;
                    }
                }
                h.sampleCount = idx;
                histories.add(h);
            }

            // Re-register the gyroscope listener.
            if (highLatencyGyroscope != null) {
                // Re-registers the tracker's listener with a 500 µs sampling period.
                gyroTracker.stop();
                if (highLatencyGyroscope != null) {
                    gyroTracker.sensorManager.registerListener(
                            gyroTracker.sensorListener,
                            highLatencyGyroscope,
                            500);
                }
            }

            // Cap outlier sample counts, compute per-frame shakiness and smooth sparse frames
            if (gyroTracker.shakeHistory != null) {
                int totalMapCount = 0;
                for (Histogram h : gyroTracker.shakeHistory) totalMapCount += h.sampleCount;
                int avgMap = totalMapCount;
                if (!gyroTracker.shakeHistory.isEmpty()) avgMap = totalMapCount / gyroTracker.shakeHistory.size();
                for (int i = 0; i < gyroTracker.shakeHistory.size(); i++) {
                    int mapNo = gyroTracker.shakeHistory.get(i).sampleCount;
                    // Counts above twice the integer mean are cut to the mean, so only the first
                    // samples are summed. Example: mean 10, count 25 → 10 samples.
                    if (gyroTracker.shakeHistory.get(i).sampleCount > avgMap * 2) {
                        mapNo = Math.min(avgMap, mapNo);
                    }
                    float sum = 0;
                    for (int j = 0; j < mapNo; j++) {
                        sum += Math.abs(gyroTracker.shakeHistory.get(i).channelBins[0][j]);
                        sum += Math.abs(gyroTracker.shakeHistory.get(i).channelBins[1][j]);
                        sum += Math.abs(gyroTracker.shakeHistory.get(i).channelBins[2][j]);
                    }
                    gyroTracker.shakeHistory.get(i).total = sum;
                    gyroTracker.shakeHistory.get(i).sampleCount = mapNo;
                }
                for (int i = 0; i < gyroTracker.shakeHistory.size(); i++) {
                    int mapNoLeft = 0;
                    float maxLeft = 0;
                    if (i > 0) {
                        maxLeft = gyroTracker.shakeHistory.get(i - 1).total;
                        mapNoLeft = gyroTracker.shakeHistory.get(i - 1).sampleCount;
                    }
                    int mapNoRight = 0;
                    float maxRight = 0;
                    if (i < gyroTracker.shakeHistory.size() - 1) {
                        maxRight = gyroTracker.shakeHistory.get(i + 1).total;
                        mapNoRight = gyroTracker.shakeHistory.get(i + 1).sampleCount;
                    }
                    float maxMiddle = gyroTracker.shakeHistory.get(i).total;
                    int mapNoMiddle = gyroTracker.shakeHistory.get(i).sampleCount;
                    // A frame whose sample count is under a third of its two neighbours' combined
                    // count is replaced by a count-weighted mean. A missing neighbour adds weight
                    // 1 with total 0. Example: middle 2 samples/0.5, left 10/3.0, right 12/4.0 → 2
                    // < 22/3, so (0.5·2 + 4·12 + 3·10)/24 ≈ 3.29.
                    int avgLeft = (mapNoMiddle < (mapNoLeft + mapNoRight) / 3) ? 1 : 0;
                    if (avgLeft != 0) {
                        int computeMapNoLeft = Math.max(mapNoMiddle, 1);
                        int n3 = Math.max(mapNoLeft, 1);
                        int n4 = Math.max(mapNoRight, 1);
                        gyroTracker.shakeHistory.get(i).total =
                                (maxMiddle * computeMapNoLeft + (maxRight * n4 + maxLeft * n3))
                                / (n3 + computeMapNoLeft + n4);
                    }
                    Logger2.log(0, "Gyro: BurstShakiness[" + i + "]: shakiness="
                            + gyroTracker.shakeHistory.get(i).total + " sampleCount=" + gyroTracker.shakeHistory.get(i).sampleCount);
                }
            }

            if (!histories.isEmpty()) {
                for (int i = 0; i < frames.size(); i++) {
                    // histories has one entry per frame, so the modulo yields the same index here.
                    frames.get(i).histogram = histories.get(i % histories.size());
                }
            }

            // Sort burst by shakiness (three or more frames only)
            if (frames.size() >= 3 && frames.get(0).histogram != null) {
                // The drop step below removes from the end of the list, so it depends on this
                // order. Bursts of one or two frames are left unsorted.
                frames.sort(new SortComparator(1));
            }

            // Drop worst frames when burst size exceeds 10
            // (statistical outlier removal where shakiness > 105% of average)
            float avg = 0;
            float min = Float.MAX_VALUE;
            float max = 0;
            for (BurstFrame f : frames) {
                // A frame without a histogram counts as shakiness 0, both in the average and in
                // the drop test.
                float shakiness = f.histogram != null ? f.histogram.total : 0;
                avg += shakiness;
                if (shakiness < min) min = shakiness;
                if (shakiness > max) max = shakiness;
                Logger2.log(0, "PCDiag: unlucky map:" + shakiness + " n:" + f.index);
            }
            if (!frames.isEmpty()) avg /= frames.size();
            Logger2.log(0, "PCDiag: HdrProcessor.unlucky path=" + label + " size=" + frames.size()
                    + " avg=" + avg + " min=" + (min == Float.MAX_VALUE ? 0 : min) + " max=" + max
                    + (frames.size() > 10 ? " (size>10 → drop tail > avg×1.05 to 75%)" : " (size<=10 → sort only, no drop)"));
            if (frames.size() > 10) {
                // The floor is 75 % of the burst, truncated. Example: 16 frames → 12, so at most 4
                // tail frames are dropped, and only while the last frame exceeds 1.05 × avg.
                int n2 = (int) (frames.size() * 0.75);
                Logger2.log(0, "PCDiag: HdrProcessor.Throw Count:" + n2);
                Logger2.log(0, "PCDiag: HdrProcessor.Image Count:" + frames.size());
                for (int i = frames.size(); i > n2; i--) {
                    int idx = frames.size() - 1;
                    float cur = frames.get(idx).histogram != null ? frames.get(idx).histogram.total : 0;
                    if (cur > (avg) * 1.05) {
                        if (frames.size() <= 2) break;
                        Logger2.log(0, "PCDiag: HdrProcessor.Removing unlucky:" + cur + " number:" + frames.get(idx).index);
                        // The image is closed before the frame leaves the list so its buffer goes
                        // back to the reader.
                        try { frames.get(idx).image.close(); } catch (Exception ignored) {}
                        frames.remove(idx);
                    }
                }
                Logger2.log(0, "PCDiag: HdrProcessor.Size after removal:" + frames.size());
            }
        }
    }

    /**
     * Check whether the camera supports autofocus: it must report at least one AF region
     * and a positive LENS_INFO_MINIMUM_FOCUS_DISTANCE.
     */
    public final boolean isAutoFocusSupported() {
        // Checks the logical camera only. Both an AF region and a positive minimum focus distance
        // are required; fixed-focus lenses report 0.
        String cameraId = this.defaultCameraId;
        if (cameraId == null) return false;
        try {
            CameraCharacteristics chars = cameraManager.getCameraCharacteristics(cameraId);
            Integer maxRegionsAf = chars.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            Float minFocusDistance = chars.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            return (maxRegionsAf != null && maxRegionsAf > 0)
                    && (minFocusDistance != null && minFocusDistance > 0);
        } catch (Exception e) {
            Logger2.log(3, "isAutoFocusSupported: 读不到 characteristics(" + defaultCameraId + ") " + e);
            return false;
        }
    }
}
