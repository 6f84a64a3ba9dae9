package com.lanlaren.gcam.camera;
import android.graphics.ColorSpace;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.ColorSpaceProfiles;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import unnamed.MultiRoleHolder;
import unnamed.LensFinder;
import unnamed.AttributeHolder;
import unnamed.BoundedExecutor;
import unnamed.StateHolder;
import unnamed.DeviceSpecificConfig;
import unnamed.ValueHolder;
import unnamed.VideoRecorder2;
import unnamed.StreamConfig;
import unnamed.GyroListener;
import unnamed.TaggedHolder;
import unnamed.SettingsSet;
import unnamed.StreamUseCase;
import unnamed.ResourceHandle2;
import unnamed.CameraKeys;
import unnamed.HdrGainmapHelper;
import unnamed.QcomSensorMode;
import unnamed.Breadcrumbs;
import unnamed.FrameBuffer;
import unnamed.RequestFactory;
import unnamed.CameraPrefs;
import unnamed.AssetNameFilter;
import unnamed.Logger2;
import unnamed.ZoomListener;
import unnamed.SizeAreaFunction;
import unnamed.VideoStreamConfigModule;
import unnamed.PhotoStreamConfigModule;
import unnamed.MergeTask;
import unnamed.GraphBuilder;

/** 基于 Camera2 API 的提供者（CameraDevice / CameraCaptureSession / CaptureRequest / CaptureResult / 缓冲区处理）。 */
public final class CameraController {

    public static volatile CameraCharacteristics activeCharacteristics;

    public ResourceHandle2 activeSession;

    public volatile ColorSpaceTransform colorTransform;

    public Handler callbackHandler;

    /** Recorder surface of the high-speed session. */
    public volatile Surface activeSurface;

    /** Viewfinder surface of the high-speed session. */
    public volatile Surface previewSurface;

    public volatile String stateLabel;

    public volatile String infoLabel;

    public String physicalCameraId;

    public boolean jpegEnabled;

    public CameraDevice cameraDevice;

    public CameraCaptureSession captureSession;

    public volatile boolean sessionReady;

    public CaptureRequest.Builder requestBuilder;

    public volatile TaggedHolder taggedState;

    public ImageReader analysisReader;

    public volatile String extraLabel;

    public volatile AttributeHolder attributes;

    public volatile Surface previewSurface2;

    public volatile Size previewSize;

    public volatile CompletableFuture focusFuture;

    public ImageReader jpegReader;

    public CameraCharacteristics characteristics;

    public volatile TotalCaptureResult lastCaptureResult;

    public volatile int pendingCaptures;

    public HandlerThread backgroundThread;

    public Handler burstHandler;

    public long lastTimestamp;

    public boolean directOpen;

    public ImageReader rawReader;

    /** RAW_HDRPLUS output, kept apart from the other output groups. */
    public GyroListener cameraSettings;

    public final PhotoStreamConfigModule primaryMap = new PhotoStreamConfigModule(19);

    public final VideoStreamConfigModule stateLock = new VideoStreamConfigModule(7);

    /**
     * Despite its name, buildPreviewSession updates this holder and may put the RAW_HDRPLUS output
     * in it.
     */
    public final ValueHolder emptyRepeatingRequest = new ValueHolder(new SettingsSet(Collections.EMPTY_SET));

    public final LinkedHashSet pendingSurfaces = new LinkedHashSet<>();

    /**
     * Default until selectCaptureSize picks a size, which overwrites it with that size's format.
     */
    public int captureFormat = ImageFormat.RAW10;

    public final RequestFactory aeControls = new RequestFactory();

    public volatile int captureState = 0;

    public volatile ZoomListener hdrCallback = null;

    /**
     * Keeps only the most recent result; earlier ones are overwritten.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback2 = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            lastCaptureResult = result;
        }
    };

    public int awbMode;

    public volatile float zoomRatio;

    public volatile boolean fixedFpsRange;

    public volatile boolean highSpeed;

    public volatile int highSpeedFps;

    public float hdrSavedZoom;

    public volatile int colorRange;

    public volatile int gainmapStorageTarget;

    public String analysisPref;

    public String encoderName;

    public final FrameBuffer rawListener;
    public final FrameBuffer aeCallback;
    public final FrameBuffer afCallback;

    public final VideoRecorder2 deviceCapabilities;

    public final CameraDevice.StateCallback deviceStateCallback;

    /**
     * Bumped before every session request. Each StateCallback keeps the value it saw and closes
     * its session if a newer request has started since, so only the latest configure reaches
     * captureSession.
     */
    public volatile int generation;

    /** Human-readable description of the last configured session. */
    public volatile String errorMessage;

    public final CameraManager cameraManager;

    public final LensFinder cameraIdResolver;

    /**
     * Returns the largest RAW10 or RAW_SENSOR size, searched in this order: the maximum-resolution
     * map (API 31+, any size), high-resolution sizes over 30 MP, then vendor tables. Returns null
     * when characteristics are null or nothing qualifies.
     */
    public final Size selectCaptureSize(CameraCharacteristics characteristics) {
        if (characteristics == null) return null;
        Size[] sizes;
        if (Build.VERSION.SDK_INT >= 31) {
            StreamConfigurationMap max = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP_MAXIMUM_RESOLUTION);
            if (max != null) {
                for (int fmt : new int[]{ImageFormat.RAW10, ImageFormat.RAW_SENSOR}) {
                    if (!max.isOutputSupportedFor(fmt)) continue;
                    sizes = max.getOutputSizes(fmt);
                    if (sizes != null && sizes.length != 0) {
                        Size max0 = Collections.max(Arrays.asList(sizes), Comparator.comparingInt(new SizeAreaFunction(0)));
                        // captureFormat always changes together with the returned size, so callers
                        // read it after this call. RAW10 is tried before RAW_SENSOR, so it wins
                        // when both exist.
                        captureFormat = fmt;
                        return max0;
                    }
                }
            }
        }
        StreamConfigurationMap smap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (smap != null) {
            for (int fmt : new int[]{ImageFormat.RAW10, ImageFormat.RAW_SENSOR}) {
                sizes = smap.getHighResolutionOutputSizes(fmt);
                if (sizes != null && sizes.length > 0) {
                    Size s = Collections.max(Arrays.asList(sizes), Comparator.comparingInt(new SizeAreaFunction(1)));
                    // Only sizes above 30,000,000 pixels count here. 8160x6144 (50,135,040) is
                    // taken, while 4000x3000 (12,000,000) falls through to the next format or to
                    // the vendor tables.
                    if (s.getWidth() * s.getHeight() > 30_000_000) {
                        captureFormat = fmt;
                        return s;
                    }
                }
            }
        }
        // Vendor stream configuration tables: flat (format, width, height, direction) entries.
        try {
            for (CameraCharacteristics.Key<?> k : characteristics.getKeys()) {
                String kn = k.getName();
                if (kn == null || !kn.contains("StreamConfigurations")) continue;
                Object val = characteristics.get(k);
                if (!(val instanceof int[])) continue;
                int[] entries = (int[]) val;
                int bestFmt = ImageFormat.RAW10;
                Size bestAny = null;
                // Entries are four ints each, and this bound drops a trailing partial entry: a
                // 10-int table yields entries at 0 and 4 only. Only the format, width and height
                // fields are read.
                for (int ci = 0; ci + 3 < entries.length; ci += 4) {
                    int fmt = entries[ci];
                    int w = entries[ci + 1];
                    int h = entries[ci + 2];
                    if (fmt != ImageFormat.RAW10 && fmt != ImageFormat.RAW_SENSOR) continue;
                    // Multiplied as long so width times height cannot wrap before the
                    // 30,000,000-pixel test.
                    long pp = (long) w * h;
                    if (pp <= 30_000_000) continue;
                    if (bestAny == null || pp > (long) bestAny.getWidth() * bestAny.getHeight()) {
                        bestAny = new Size(w, h);
                        bestFmt = fmt;
                    }
                }
                // Returns from the first matching key that yields a size; later keys are not
                // compared.
                if (bestAny != null) {
                    captureFormat = bestFmt;
                    return bestAny;
                }
            }
        } catch (Exception ignore) {}
        return null;
    }

    public final void buildHighSpeedSession() throws CameraAccessException {
        // Detaching comes first, even when the steps below return early without creating a
        // session.
        detachHighSpeedSession("hsRebuild");
        Surface recSurf = activeSurface;
        // An existing recorder surface is reused. A new one is prepared for highSpeedFps only when
        // none exists, and a prepare failure leaves no session.
        if (recSurf == null) {
            try {
                recSurf = deviceCapabilities.prepareSloMo(highSpeedFps);
                activeSurface = recSurf;
            } catch (Exception e) {
                Logger2.log(4, "buildHighSpeedSession: recorder prepare failed", e);
                showError("SloMo recorder prepare failed: " + e.getMessage());
                return;
            }
        }
        Surface preview = previewSurface;
        // Returning here keeps the prepared recorder surface in activeSurface, so the next call,
        // made once the viewfinder surface exists, reuses it.
        if (preview == null) {
            Logger2.log(3, "buildHighSpeedSession: SLO_MO 取景 surface 未就绪，跳过等 SurfaceView");
            return;
        }
        // Captured before the callback is created, so a rebuild started meanwhile makes this
        // session close itself.
        generation++;
        final int gen = generation;
        final int fps = highSpeedFps;
        ArrayList<Surface> surfaces = new ArrayList<>();
        surfaces.add(preview);
        surfaces.add(recSurf);
        final Size video = parseSize(selectSloMoResolution(getActiveCameraId()));
        errorMessage = "2 outputs [PRIV(preview) " + video + ", PRIV(hfr-recorder) " + video
                + "] HIGH_SPEED " + fps + "fps "
                + "无物理路由（双流常驻，录制起停不重配）";
        CameraCaptureSession.StateCallback cb = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                if (gen != generation) {
                    session.close();
                    return;
                }
                captureSession = session;
            }
            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                handleSessionError("configureFailed");
            }
        };
        // Cleared before the request so nothing uses the old session while the new one configures.
        captureSession = null;
        cameraDevice.createConstrainedHighSpeedCaptureSession(surfaces, cb, callbackHandler);
    }

    public final void postBurstTask(List frames,
                                    int refIdx, String hdrMode, String hdrParams,
                                    boolean keepBracket, Runnable onDone) {
        Thread thread = backgroundThread;
        // The thread is recreated when missing or dead. All merges run one at a time on its
        // looper.
        if (thread == null || !thread.isAlive()) {
            backgroundThread = new HandlerThread("BurstGLThread");
            backgroundThread.start();
            burstHandler = new Handler(backgroundThread.getLooper());
        }
        burstHandler.post(new MergeTask(this, frames, hdrParams, hdrMode, keepBracket, refIdx, onDone));
    }

    public final void buildPreviewSession(boolean includeRawForThumbnail) {
        try {
            CameraDevice device = cameraDevice;
            if (device == null) return;
            if (previewSurface2 == null || previewSize == null) return;

            // High-speed mode takes a separate path and never reaches the regular stream map
            // below.
            if (highSpeed) {
                try {
                    buildHighSpeedSession();
                } catch (CameraAccessException | IllegalArgumentException e) {
                    Logger2.log(4, "buildHighSpeedSession failed: " + e.getMessage());
                    handleSessionError("configure:" + e.getMessage());
                }
                return;
            }

            // fixedFpsRange selects the video stream module; otherwise the photo module builds the
            // map.
            EnumMap<StreamUseCase, StreamConfig> cfg =
                    (fixedFpsRange
                            ? stateLock
                            : primaryMap).buildStreamMap(
                            buildStreamRequest(includeRawForThumbnail));
            // Called with the new map before any surface is fetched or created for it.
            releaseUnusedStreams(cfg);
            // Only logs; no separate RAW stream is added in this case.
            if (!cfg.containsKey(StreamUseCase.RAW_DNG) && isRawCaptureEnabled() && physicalCameraId != null) {
                Logger2.log(1, "Skip separate RAW16 stream (physical lens) — DNG via ZSL ring");
            }

            generation++;
            final int gen = generation;
            CameraCaptureSession.StateCallback cb = new CameraCaptureSession.StateCallback() {
                @Override public void onConfigured(CameraCaptureSession session) {
                    if (gen != generation) {
                        session.close();
                        return;
                    }
                    captureSession = session;
                }
                @Override public void onConfigureFailed(CameraCaptureSession s) {
                    handleSessionError("configureFailed");
                }
            };
            // Settings are applied on top of the TEMPLATE_PREVIEW defaults in this order, so a
            // later call can overwrite a key set earlier.
            enableLensShadingMap(requestBuilder = device.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW));
            if (CameraPrefs.isApplyPrevOisEnabled()) {
                CameraCharacteristics chars = characteristics;
                if (chars != null) {
                    AssetNameFilter.applyToRequest(chars, requestBuilder);
                }
            }
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, deviceCapabilities.recording
                    ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                    : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, getAeMode());
            applyCaptureIntentAndAf(requestBuilder);
            int fdMode = getMaxFaceDetectMode();
            if (fdMode >= 0) {
                Logger2.log(1, "FaceDetect mode: "
                        .concat(fdMode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL
                                ? "FULL" : "SIMPLE"));
                requestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, fdMode);
            }
            setNoiseReductionMode(requestBuilder);
            Range fps = getSelectedFpsRange();
            if (fps != null) {
                requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fps);
            }
            CaptureRequest.Builder builder = requestBuilder;
            Integer compensation = (Integer) ((StateHolder) aeControls.sizeProvider).value;
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation);
            applyColorCorrection(builder);
            applySamsungCameraMode(requestBuilder);
            QcomSensorMode.probeSensorModeKey(requestBuilder);
            QcomSensorMode.logGateStatus();
            applyWhiteBalance(requestBuilder, false);
            applyCurrentExposurePair(requestBuilder, false);
            applyExtraControls(requestBuilder, false);

            ArrayList<Surface> surfaces = new ArrayList<>();
            ArrayList<String> descriptions = new ArrayList<>();
            ArrayList<StreamConfig> configs = new ArrayList<>();
            ArrayList<SettingsSet> outputGroups = new ArrayList<>();
            // Cleared first so a RAW_HDRPLUS output from an earlier build is not carried into this
            // one.
            cameraSettings = null;
            for (Map.Entry<StreamUseCase, StreamConfig> entry : cfg.entrySet()) {
                StreamUseCase useCase = entry.getKey();
                StreamConfig config = entry.getValue();
                Surface surface = getOrCreateSurface(useCase, config);
                surfaces.add(surface);
                configs.add(config);
                descriptions.add(describeStream(useCase, config));
                // Every stream becomes a session surface. Hidden ones get no output group, and
                // RAW_HDRPLUS is held aside in cameraSettings instead of getting its own group.
                if (!config.hidden) {
                    GyroListener output = new GyroListener(useCase, surface);
                    if (useCase == StreamUseCase.RAW_HDRPLUS) {
                        cameraSettings = output;
                        continue;
                    }
                    outputGroups.add(new SettingsSet(Collections.singleton(output)));
                }
            }
            // The previous activeSession is closed before the new one is resolved. A close failure
            // propagates as-is and is caught below only if it is one of the three listed types.
            AutoCloseable sess = activeSession;
            if (sess != null) {
                try {
                    sess.close();
                } catch (Exception e) {
                    throw rethrow(e);
                }
                activeSession = null;
            }
            pendingSurfaces.clear();
            ValueHolder holder = emptyRepeatingRequest;
            SettingsSet repeating;
            // RAW_HDRPLUS joins the repeating set only with ZSL enabled. Otherwise the shared
            // holder is reset to an empty set, so it never keeps a previous session's output.
            if (cameraSettings != null && isZslEnabled()) {
                repeating = new SettingsSet(Collections.singleton(cameraSettings));
            } else {
                repeating = new SettingsSet(Collections.EMPTY_SET);
            }
            holder.update(repeating);
            ArrayList<ValueHolder> holders = new ArrayList<>();
            holders.add(emptyRepeatingRequest);
            GraphBuilder graph = new GraphBuilder(outputGroups, holders);
            CaptureRequest.Builder graphBuilder = requestBuilder;
            activeSession = graph.resolve(new MultiRoleHolder(10, this, graphBuilder));
            // jpegEnabled reflects only whether this map holds a JPEG stream.
            jpegEnabled = cfg.containsKey(StreamUseCase.JPEG);
            Breadcrumbs.outputCount = surfaces.size();
            Breadcrumbs.physicalCameraId = physicalCameraId;

            errorMessage = new StringBuilder()
                    .append(surfaces.size()).append(" outputs ")
                    .append(descriptions)
                    .append(physicalCameraId != null
                            ? " [phys=" + physicalCameraId + "]" : "")
                    .append(!cfg.containsKey(StreamUseCase.JPEG)
                            ? " | 无 JPEG(Pref=" + encoderName + ")" : "")
                    .append(!cfg.containsKey(StreamUseCase.YUV_ANALYSIS)
                            ? " | 无 analysis(Pref=" + analysisPref + ")" : "")
                    .append(QcomSensorMode.isDualRowVisible()
                            ? " | ISZ " + QcomSensorMode.describeStatus() : "")
                    .toString();
            SessionConfiguration sessionConfig = createSessionConfiguration(surfaces, configs, cb);
            // As in the high-speed path, the old session reference is dropped before the new one
            // is requested.
            captureSession = null;
            device.createCaptureSession(sessionConfig);
        } catch (CameraAccessException | IllegalStateException
                | IllegalArgumentException e) {
            // Failures here only log. If generation had already advanced, a configure still
            // pending from an earlier build closes itself.
            Logger2.warn("Build preview session aborted (device closed mid-flight): "
                    + e.getMessage());
        }
    }

    public final SessionConfiguration createSessionConfiguration(
            ArrayList<Surface> stateTable,
            ArrayList<StreamConfig> pendingConfig,
            CameraCaptureSession.StateCallback cb) {
        ArrayList<OutputConfiguration> outputs = new ArrayList<>();
        // surfaces and configs are parallel lists: index i pairs a surface with its config, so
        // both must have the same length and order.
        for (int i = 0; i < stateTable.size(); i++) {
            Surface s = stateTable.get(i);
            OutputConfiguration oc = new OutputConfiguration(s);
            String physicalId = physicalCameraId;
            if (physicalId != null) {
                oc.setPhysicalCameraId(physicalId);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // stallDuration is passed as the stream use case; a negative value leaves the
                // default.
                long useCase = pendingConfig.get(i).stallDuration;
                if (useCase >= 0) {
                    oc.setStreamUseCase(useCase);
                }
            }
            outputs.add(oc);
        }
        DeviceSpecificConfig config = DeviceSpecificConfig.current;
        // Video mode (fixedFpsRange) reads the video session type. A null entry falls back to 0,
        // the regular session type.
        Integer type = fixedFpsRange
                ? config.sessionTypeVideo
                : config.sessionType;
        int sessionType;
        if (type != null) {
            sessionType = type;
            Logger2.log(2, "SessionConfiguration: sessionType = " + sessionType);
        } else {
            sessionType = 0;
        }
        SessionConfiguration conf = new SessionConfiguration(
                sessionType,
                outputs,
                new BoundedExecutor(0, this),
                cb);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            boolean hasDisplayP3 = false;
            // Reads the static activeCharacteristics, not this instance's characteristics field.
            CameraCharacteristics colorChars = activeCharacteristics;
            if (colorChars != null) {
                CameraCharacteristics.Key key = CameraKeys.createKey(ColorSpaceProfiles.class);
                ColorSpaceProfiles csc;
                try {
                    csc = (ColorSpaceProfiles) colorChars.get(key);
                } catch (IllegalArgumentException ignored) {
                    csc = null;
                }
                hasDisplayP3 = csc != null && HdrGainmapHelper.supportedColorSpaces(csc)
                        .contains(ColorSpace.Named.DISPLAY_P3);
            }
            // DISPLAY_P3 is set only when the device lists it and at least one stream is JPEG_R.
            // It is applied once, even with several JPEG_R streams.
            if (hasDisplayP3) {
                for (StreamConfig c : pendingConfig) {
                    if (c.format == ImageFormat.JPEG_R) {
                        HdrGainmapHelper.applyDisplayP3ColorSpace(conf);
                        Logger2.log(2,
                                "Session color space = DISPLAY_P3 (JPEG_R stream present)");
                        break;
                    }
                }
            }
        }
        return conf;
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
