package com.lanlaren.gcam.camera;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.RggbChannelVector;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import com.lanlaren.gcam.app.CameraActivity;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import unnamed.MultiRoleHolder;
import unnamed.CaptureCallback;
import unnamed.PanoramaProcessor;
import unnamed.LensFinder;
import unnamed.AttributeHolder;
import unnamed.StateHolder;
import unnamed.ValueHolder;
import unnamed.VideoRecorder2;
import unnamed.StreamConfig;
import unnamed.GyroListener;
import unnamed.TaggedHolder;
import unnamed.SettingsSet;
import unnamed.StreamUseCase;
import unnamed.CameraCallbacks;
import unnamed.BurstFrame;
import unnamed.AfFrameResult;
import unnamed.ResourceHandle2;
import unnamed.DebugDumper;
import unnamed.ZslRing;
import unnamed.DirectExecutor;
import unnamed.ContentInfoWrapper;
import unnamed.FrameBuffer;
import unnamed.PostedTask;
import unnamed.CameraTaskRunner;
import unnamed.GyroShakeDetector;
import unnamed.RequestFactory;
import unnamed.AfStateLogger;
import unnamed.CameraPrefs;
import unnamed.RawImageReaderHub;
import unnamed.ValueConsumer2;
import unnamed.MultiHolder;
import unnamed.CameraUtils2;
import unnamed.Logger2;
import unnamed.ZoomListener;
import unnamed.ValueSubscriber;
import unnamed.VideoStreamConfigModule;
import unnamed.PhotoStreamConfigModule;
import unnamed.CameraFinder;
import unnamed.DispatchTask2;
import unnamed.IsoExpoSelector;

public final class CameraController {

    public static volatile int defaultIso = 100;
    /**
     * 33,333,333 ns is one frame at 30 fps.
     */
    public static volatile long frameDurationNs = 33333333L;
    public static volatile CameraCharacteristics activeCharacteristics;
    public static Field[] resultFieldCache;

    public static final String[] presetResolutions = {"RES_1080P", "RES_2160P", "RES_4320P"};

    public static final String[] exifTagNames = {
            "Orientation", "DateTime", "DateTimeOriginal", "DateTimeDigitized", "Make", "Model",
            "ExposureTime", "FNumber", "PhotographicSensitivity", "ISOSpeed",
            "FocalLength", "FocalLengthIn35mmFilm", "ApertureValue", "ExposureBiasValue",
            "WhiteBalance", "Flash", "GPSLatitude", "GPSLatitudeRef",
            "GPSLongitude", "GPSLongitudeRef", "GPSAltitude", "GPSAltitudeRef",
            "GPSTimeStamp", "GPSDateStamp"};

    public ResourceHandle2 resourceHandle;
    public volatile ColorSpaceTransform colorTransform;
    public ImageReader maxResReader;
    public volatile RggbChannelVector colorGains;
    public CaptureCallback captureHelper;
    public boolean sessionReady;
    public HandlerThread cameraThread;
    public Handler cameraHandler;
    public HandlerThread captureThread;
    public HandlerThread imageThread;
    public HandlerThread processingThread;
    public HandlerThread saveThread;
    public Handler captureHandler;
    public Handler imageHandler;
    public volatile Surface recordingSurface;
    public Handler processingHandler;
    public Handler saveHandler;
    public volatile Surface analysisSurface;
    public CameraActivity attachedActivity;
    public volatile String physicalCameraId;
    public volatile ContentInfoWrapper shotCallback;
    public volatile LinkedHashMap sloMoFpsMap;
    public volatile long lastFrameTimestamp;
    public volatile String openCameraId;
    public volatile String requestedCameraId;
    public String lensLabel;
    public boolean cameraOpen;
    public Range fpsRange;
    public Range exposureRange;
    public Rect activeArrayRect;
    public volatile CameraCallbacks cameraCallbacks;
    public volatile CameraCallbacks pendingCameraCallbacks;
    public CameraDevice cameraDevice;
    public volatile DispatchTask2 dispatchTask;
    public CameraCaptureSession captureSession;
    public volatile MultiRoleHolder roleHolder;
    public volatile boolean previewStarted;
    public CaptureRequest.Builder previewRequestBuilder;
    public volatile TaggedHolder taggedHolder;
    public ImageReader jpegReader;
    public volatile Image lastImage;
    public volatile TotalCaptureResult lastImageResult;
    public volatile String lastFailure;
    public volatile AttributeHolder attributeHolder;
    public String cameraId;
    public volatile Surface previewSurface;
    public volatile Size previewSize;
    public volatile CompletableFuture tapAfFuture;
    public ImageReader zslRawReader;
    public volatile CompletableFuture captureFuture;
    public ImageReader dngReader;
    public boolean rawEnabled;
    public volatile ZoomListener burstCallback;
    public CameraCharacteristics characteristics;
    public volatile TotalCaptureResult lastResult;
    public volatile DebugDumper debugDumper;
    public volatile int sequenceId;
    public HandlerThread statsThread;
    public int rotation;
    public Handler statsHandler;
    public long openTimeMs;
    public RawImageReaderHub rawReaderHub;
    public boolean flashSupported;
    public ZslRing zslRing;
    public ImageReader analysisReader;
    public volatile PanoramaProcessor panoramaProcessor;
    public volatile String pendingCameraId;
    public GyroListener gyroListener;
    public final PhotoStreamConfigModule photoStreams = new PhotoStreamConfigModule(19);
    public final VideoStreamConfigModule videoStreams = new VideoStreamConfigModule(7);
    public int retryCount = 0;
    public volatile boolean closing = false;
    public final ValueHolder settingsHolder = new ValueHolder(new SettingsSet(Collections.EMPTY_SET));
    public final LinkedHashSet pendingSurfaces = new LinkedHashSet<>();
    public volatile boolean capturing = false;
    /**
     * 37 is the ImageFormat.RAW10 value that selectRawFormat returns for the RAW10 preference.
     */
    public int rawFormat = 37;
    public int outputMode = 0;
    public volatile int manualIso = 200;
    /**
     * 20,000,000 ns is 20 ms, or 1/50 s.
     */
    public volatile long manualExposureNs = 20000000L;
    public volatile boolean manualExposure = false;
    public final CameraCaptureSession.CaptureCallback previewCaptureCallback = new Camera2Provider$5(this);
    public final ValueSubscriber sessionSubscriber = new ValueSubscriber();
    public final RequestFactory requestFactory = new RequestFactory();
    public volatile boolean tapAfActive = false;
    public volatile boolean aeLockRequested = false;
    /** Long.MAX_VALUE while no tap-to-focus is waiting to converge. */
    public volatile long tapAfPendingSince = Long.MAX_VALUE;
    public volatile boolean afLocked = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CameraCaptureSession.CaptureCallback tapAfCaptureCallback = new Camera2Provider$7(this);
    public volatile boolean burstActive = false;
    public volatile int inFlightFrames = 0;
    public int burstIndex = 0;
    public int burstSize = 0;
    public volatile ZoomListener hdreCallback = null;
    public final CameraCaptureSession.CaptureCallback hdreCaptureCallback = new Camera2Provider$8(this);
    public int awbMode;
    public volatile float focusDistance;
    public volatile boolean aeLocked;
    public volatile boolean awbLocked;
    public int lastAfState;
    public int lastAeState;
    public boolean flashEnabled;
    public final HashSet warnedKeys;
    public volatile boolean highSpeed;
    public volatile int highSpeedFps;
    public volatile boolean recording;
    public final Set activeRequests;
    public volatile boolean oisEnabled;
    public volatile boolean eisEnabled;
    public volatile float zoomRatio;
    public volatile float physicalZoomRatio;
    public volatile boolean zoomChanged;
    public float digitalZoom;
    public boolean zoomLocked;
    public volatile int evCompensation;
    public volatile int isoLimit;
    public volatile int isoFloor;
    public volatile int jpegQuality;
    public String sensorName;
    public String lensName;
    public final FrameBuffer jpegFrames;
    public final FrameBuffer zslFrames;
    public final FrameBuffer dngFrames;
    public final FrameBuffer analysisFrames;
    public volatile int frameCount;
    public final VideoRecorder2 videoRecorder;
    public final CameraDevice.StateCallback deviceStateCallback;
    public volatile int errorCount;
    public volatile int lastErrorCode;
    public volatile String statusMessage;
    public final PostedTask reopenTask;
    public final CameraCaptureSession.StateCallback sessionStateCallback;
    public volatile boolean sessionClosing;
    public volatile long lastSessionTime;
    public final CameraTaskRunner startPreviewTask;
    public final CameraCaptureSession.CaptureCallback stillCaptureCallback;
    public final FrameBuffer maxResFrames;
    public final CameraActivity activity;
    public final CameraManager cameraManager;
    public final LensFinder lensFinder;
    public final GyroShakeDetector shakeDetector;

    public CameraController(CameraActivity activity) {
        awbMode = awbModeFromPref();
        focusDistance = 0.0F;
        aeLocked = false;
        awbLocked = false;
        // -2 is a value no reported AF or AE state takes, so the first real state always reads as
        // a change.
        lastAfState = -2;
        lastAeState = -2;
        flashEnabled = false;
        warnedKeys = new HashSet<>();
        highSpeed = false;
        // 120 is the lowest of the fixed slow-motion rates collectSloMoFps records.
        highSpeedFps = 120;
        recording = false;
        // The wrapper locks single calls only. Iterating the set still needs a synchronized block
        // on the set itself.
        activeRequests = Collections.synchronizedSet(new HashSet<>());
        oisEnabled = false;
        eisEnabled = false;
        zoomRatio = 1.0F;
        physicalZoomRatio = 1.0F;
        zoomChanged = false;
        digitalZoom = 1.0F;
        zoomLocked = false;
        evCompensation = 0;
        isoLimit = 800;
        isoFloor = 50;
        jpegQuality = 95;
        sensorName = "?";
        lensName = "?";
        jpegFrames = new FrameBuffer(0, this);
        zslFrames = new FrameBuffer(1, this);
        dngFrames = new FrameBuffer(2, this);
        analysisFrames = new FrameBuffer(3, this);
        frameCount = 0;
        videoRecorder = new VideoRecorder2(new MultiHolder(6, this));
        deviceStateCallback = new Camera2Provider$17(this);
        errorCount = 0;
        lastErrorCode = -1;
        statusMessage = "";
        reopenTask = new PostedTask(2, this);
        sessionStateCallback = new Camera2Provider$19(this);
        sessionClosing = false;
        lastSessionTime = 0L;
        startPreviewTask = new CameraTaskRunner(this, 0);
        stillCaptureCallback = new Camera2Provider$20(this);
        maxResFrames = new FrameBuffer(4, this);
        this.activity = activity;
        cameraManager = (CameraManager) activity.getSystemService("camera");
        this.lensFinder = new LensFinder(cameraManager);
        SensorManager sensorManager = (SensorManager) activity.getSystemService("sensor");
        shakeDetector = new GyroShakeDetector(sensorManager);
        StateHolder holder = sessionSubscriber.holder;
        AfStateLogger afStateLogger = new AfStateLogger();
        DirectExecutor executor = DirectExecutor.INSTANCE;
        // DirectExecutor runs these listeners on whichever thread publishes the new value.
        holder.addListener(afStateLogger, executor);
        ((StateHolder) requestFactory.primary).addListener(new ValueConsumer2(0, this), executor);
        ((StateHolder) requestFactory.secondary).addListener(new ValueConsumer2(1, this), executor);
    }

    /**
     * This maps the preference index to a CONTROL_AWB_MODE value. Index 0 and any unknown index
     * give 1, auto.
     */
    private static int awbModeFromPref() {
        switch (CameraPrefs.prefs.getInt("pref_awb_mode_key", 0)) {
            case 1:
                return 5;
            case 2:
                return 6;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return 1;
        }
    }

    public static void setMainLens(Context context, String lensId) {
        // A null id is stored as "" and logged as "auto".
        if (lensId == null) {
            lensId = "";
        }
        CameraFinder finder = LensFinder.finder;
        if (finder != null) {
            finder.mainLensId = lensId;
            finder.reclassify();
            finder.publish("reclassified");
        }
        // The derived cache is dropped after the finder is reclassified, then rebuilt by the
        // recompute below.
        LensFinder.derivedCache = null;
        Logger2.log(2, CameraUtils2.appendAndBuild(new StringBuilder("LensResolver: main lens \u2192 "),
                lensId.isEmpty() ? "auto" : lensId,
                "\uff0c\u6d3e\u751f\u5c42\u5df2\u91cd\u7b97\uff08\u672a\u91cd\u626b\uff09"));
        CameraManager manager = (CameraManager) context.getSystemService("camera");
        new LensFinder(manager).recompute();
    }

    public static Size pixelArraySize(CameraCharacteristics chars, boolean needMaxRes) {
        if (chars == null) return null;
        // On API 31+ the maximum-resolution pixel array is preferred when asked for. When that key
        // is absent, the default pixel array size is returned. Null characteristics give null.
        if (needMaxRes && Build.VERSION.SDK_INT >= 31) {
            Size maxResSize = chars.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE_MAXIMUM_RESOLUTION);
            if (maxResSize != null) return maxResSize;
        }
        return chars.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
    }

    /** Records the fixed high-speed frame rates (120/240/480) this camera offers at the given size. */
    public static void collectSloMoFps(CameraCharacteristics chars, String id, Size size, LinkedHashMap fpsToCameraId) {
        if (chars == null) {
            return;
        }
        int[] capabilities = chars.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities == null) {
            return;
        }
        for (int capability : capabilities) {
            // 9 is the constrained high-speed video capability. The loop returns after handling
            // it, whether or not any rate matched.
            if (capability == 9) {
                StreamConfigurationMap configMap = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (configMap == null) {
                    return;
                }
                try {
                    // This throws IllegalArgumentException when the size is not a high-speed size.
                    // The catch below treats that as "no slow-motion rates" and only logs it.
                    Range<Integer>[] fpsRanges = configMap.getHighSpeedVideoFpsRangesFor(size);
                    for (Range<Integer> range : fpsRanges) {
                        Integer upper = range.getUpper();
                        int fps = upper;
                        // Only fixed ranges such as [240, 240] count. A variable range like [30,
                        // 240] is skipped even if its upper end is 120, 240 or 480.
                        if (range.getLower().equals(range.getUpper())
                                && (fps == 120 || fps == 240 || fps == 480)) {
                            // putIfAbsent keeps the first camera id seen for each rate, so the
                            // order in which cameras are scanned decides which one owns a rate.
                            fpsToCameraId.putIfAbsent(upper, id);
                        }
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    Logger2.log(1, "collectSloMoFps(" + id + " " + size + "): \u65e0\u9ad8\u901f\u6863\uff08"
                            + e.getMessage() + "\uff09");
                    return;
                }
            }
        }
    }

    /**
     * Focal length in pixels is focal mm times active-array width in px over sensor width in mm,
     * e.g. 5.0 mm * 4000 px / 6.4 mm = 3125 px. Only the first listed focal length is used. It
     * returns 0.0 when any input is missing, when the sensor width is not positive, or on any
     * exception, so callers must read 0 as unknown.
     */
    public static double currentFocalLengthPx() {
        try {
            CameraCharacteristics chars = activeCharacteristics;
            if (chars != null) {
                float[] focalLengths = chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                SizeF physicalSize = chars.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                Rect activeSize = chars.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (focalLengths != null && focalLengths.length != 0 && physicalSize != null && activeSize != null && !(physicalSize.getWidth() <= 0.0f)) {
                    return (double) focalLengths[0] * activeSize.width() / physicalSize.getWidth();
                }
            }
            return 0.0;
        } catch (Exception e) {
            Logger2.log(3, CameraUtils2.concatException("currentFocalLengthPx failed: ", e));
            return 0.0;
        }
    }

    /**
     * A preference of 1 selects RAW10, and every other value selects RAW_SENSOR. An unsupported
     * choice throws rather than falling back, so the preference must already match the device
     * before this runs.
     */
    public static int selectRawFormat(StreamConfigurationMap configMap) {
        boolean supportsRaw10 = configMap.getOutputSizes(ImageFormat.RAW10) != null && configMap.getOutputSizes(ImageFormat.RAW10).length > 0;
        boolean supportsRawSensor = configMap.getOutputSizes(ImageFormat.RAW_SENSOR) != null && configMap.getOutputSizes(ImageFormat.RAW_SENSOR).length > 0;
        int rawFormatPref = CameraPrefs.getRawFormat();
        if (rawFormatPref == 1) {
            if (!supportsRaw10) {
                throw new RuntimeException("Pref=RAW10 but device doesn't support RAW10 — normalizeRawFormatPref should have switched. Stale state?");
            }
            return ImageFormat.RAW10;
        } else {
            if (!supportsRawSensor) {
                throw new RuntimeException("Pref=RAW16 but device doesn't support RAW16 — normalizeRawFormatPref should have switched to RAW10. Stale state?");
            }
            return ImageFormat.RAW_SENSOR;
        }
    }

    /**
     * Mode 1 is optical stabilization on. Missing characteristics or any exception report false.
     */
    public static boolean hasOpticalStabilization() {
        try {
            CameraCharacteristics chars = activeCharacteristics;
            if (chars != null) {
                int[] oisModes = chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
                if (oisModes != null) {
                    for (int mode : oisModes) {
                        if (mode == 1) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing key and a true 0° orientation both return 0.
     */
    public static int sensorOrientation() {
        CameraCharacteristics chars = activeCharacteristics;
        if (chars != null) {
            Integer orientation = chars.get(CameraCharacteristics.SENSOR_ORIENTATION);
            return orientation != null ? orientation : 0;
        }
        return 0;
    }

    /** Resolves a constant value to its CaptureResult field name, e.g. "ACTIVE_SCAN(1)". */
    public static String resultKeyName(String prefix, Integer constantValue) {
        // The result is "" both for a null value and for no matching constant.
        if (constantValue == null) return "";
        // The cache is filled lazily without locking. Concurrent first calls may each run
        // getFields before one result is kept.
        Field[] fields = resultFieldCache;
        if (fields == null) {
            fields = CaptureResult.class.getFields();
            resultFieldCache = fields;
        }
        for (Field field : fields) {
            // Matching is by name prefix. Fields that are not int constants, such as Key objects,
            // throw on getInt and are skipped.
            if (field.getName().startsWith(prefix)) {
                try {
                    if (field.getInt(null) == constantValue.intValue()) {
                        // replace strips every occurrence of the prefix, not only the leading one.
                        String shortName = field.getName().replace(prefix, "");
                        return shortName + "(" + constantValue + ")";
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    /**
     * 1 turns the lens shading map on. A failure is only logged, leaving the builder without the
     * key.
     */
    public static void enableLensShadingMap(CaptureRequest.Builder builder) {
        try {
            builder.set(CaptureRequest.STATISTICS_LENS_SHADING_MAP_MODE, 1);
        } catch (Throwable e) {
            Logger2.log(3, "enableLensShadingMap failed: " + e.getMessage());
        }
    }

    /** Reuses the reader when size and format still match, otherwise closes it and builds a new one. */
    public static ImageReader ensureImageReader(ImageReader reader, StreamConfig config,
            ImageReader.OnImageAvailableListener listener, String tag, Handler handler) {
        if (reader != null && reader.getWidth() == config.size.getWidth() && reader.getHeight() == config.size.getHeight()
                && reader.getImageFormat() == config.format) {
            return reader;
        }
        if (reader != null) {
            reader.close();
        }
        long usage = config.usage;
        Size size = config.size;
        ImageReader newReader;
        if (usage != 0L) {
            // ImageReader.newInstance with a usage flag exists only from API 29, so a nonzero
            // usage on older devices throws instead of silently dropping the flag.
            if (Build.VERSION.SDK_INT < 29) {
                throw new IllegalStateException(tag.concat(": usage \u5e26\u53c2 ImageReader \u9700\u8981 API 29+"));
            }
            newReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), config.format, config.maxImages, config.usage);
        } else {
            newReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), config.format, config.maxImages);
        }
        newReader.setOnImageAvailableListener(listener, handler);
        Logger2.log(2, tag + " ImageReader created: " + size.getWidth() + "x" + size.getHeight());
        return newReader;
    }

    /** Moves the first frame that carries metadata to the front so it can serve as the reference frame. */
    public static void swapReferenceWithMetadata(String tag, List frames) {
        // This is a no-op on an empty list or when frame 0 already has metadata. Only one swap is
        // made. If no frame has metadata, the list is left as is and a warning is logged.
        if (!frames.isEmpty() && ((BurstFrame) frames.get(0)).metadata == null) {
            for (int i = 1; i < frames.size(); i++) {
                if (((BurstFrame) frames.get(i)).metadata != null) {
                    BurstFrame first = (BurstFrame) frames.get(0);
                    frames.set(0, (BurstFrame) frames.get(i));
                    frames.set(i, first);
                    Logger2.log(3, tag + ": \u53c2\u8003\u5e27\u65e0 metadata\uff0c\u8ddf frame[" + i + "] \u5bf9\u8c03");
                    return;
                }
            }
            Logger2.log(4, tag + ": \u5168\u90e8 " + frames.size()
                    + " \u5e27\u90fd\u6ca1\u6709 metadata \u2014\u2014 \u767d\u5e73\u8861/\u8272\u5f69\u77e9\u9635/EXIF \u5747\u4e0d\u53ef\u7528\uff0c\u51fa\u7247\u4f1a\u504f\u7eff");
        }
    }

    public static String sessionDescOf(StreamUseCase streamId, StreamConfig config) {
        Size size = config.size;
        long useCase = config.useCase;
        int format = config.format;
        String dimensions = size.getWidth() + "x" + config.size.getHeight();
        // Labels follow the enum ordinal, so reordering StreamUseCase constants changes them. An
        // ordinal outside 0 to 6 throws.
        switch (streamId.ordinal()) {
            case 0:
                return CameraUtils2.concat("PRIV(preview) ", dimensions);
            case 1:
                // 4101 is ImageFormat.JPEG_R.
                return CameraUtils2.appendAndBuild(new StringBuilder(), format == 4101 ? "JPEG_R " : "JPEG ", dimensions);
            case 2:
                // 37 is ImageFormat.RAW10, and any other format is labelled RAW16.
                return CameraUtils2.appendAndBuild(new StringBuilder(), format == 37 ? "RAW10(zsl) " : "RAW16(zsl) ", dimensions);
            case 3:
                return CameraUtils2.concat("RAW_SENSOR(dng) ", dimensions);
            case 4:
                // 35 is ImageFormat.YUV_420_888, and anything else is labelled PRIV.
                return CameraUtils2.appendAndBuild(new StringBuilder(), format == 35 ? "YUV(analysis) " : "PRIV(analysis) ", dimensions);
            case 5:
                // A negative use case leaves out the "uc=" suffix.
                return new StringBuilder("PRIV(recording) ").append(dimensions).append(useCase >= 0L ? " uc=" + useCase : "").toString();
            case 6:
                return CameraUtils2.appendAndBuild(new StringBuilder(), format == 37 ? "RAW10(maxres) " : "RAW16(maxres) ", dimensions);
            default:
                throw new IllegalStateException("sessionDescOf: \u672a\u77e5 StreamId " + streamId);
        }
    }

    public static Size chooseClosestSize(Size[] sizes, float targetAspectRatio, int maxWidth) {
        Size bestMatch = null;
        Size largestSize = null;
        int maxArea = 0;
        int largestArea = 0;
        for (Size size : sizes) {
            int area = size.getWidth() * size.getHeight();
            // The aspect match is relative within 2%. For a 16:9 target (about 1.778) the allowed
            // gap is about 0.036, so ratios from about 1.742 to 1.813 pass.
            boolean matchesAspect = Math.abs((float) size.getWidth() / size.getHeight() - targetAspectRatio) / targetAspectRatio < 0.02f;
            // A maxWidth of 0 or less disables the width cap.
            if (maxWidth <= 0 || size.getWidth() <= maxWidth) {
                if (matchesAspect && area > maxArea) {
                    bestMatch = size;
                    maxArea = area;
                }
                if (area > largestArea) {
                    largestSize = size;
                    largestArea = area;
                }
            }
        }
        // If no size matches the aspect, this falls back to the largest size under the cap
        // regardless of shape. It returns null for an empty array or when every size is too wide.
        // On equal area the earlier size wins.
        return bestMatch != null ? bestMatch : largestSize;
    }

    /**
     * All three callbacks are read and cleared before any abort runs. A nested or repeated call
     * therefore finds nothing and returns early, and each callback is aborted at most once.
     */
    public static void abortInFlightCapture(CameraController controller, String reason) {
        IsoExpoSelector.capturePending = false;
        controller.inFlightFrames = 0;
        ZoomListener hdre = controller.hdreCallback;
        ZoomListener burst = controller.burstCallback;
        ContentInfoWrapper shot = controller.shotCallback;
        controller.hdreCallback = null;
        controller.burstCallback = null;
        controller.shotCallback = null;
        if (hdre == null && burst == null && shot == null) {
            Logger2.log(1, CameraUtils2.join("abortInFlightCapture: \u6ca1\u6709\u5728\u98de\u7684\u62cd\u7167\uff08", reason, "\uff09"));
            return;
        }
        Logger2.log(3, CameraUtils2.builderOf("abortInFlightCapture: ", reason, " [hdreCb=").append(hdre != null).append(" burstCb=")
                .append(burst != null).append(" shotCb=").append(shot != null).append("]").toString());
        if (hdre != null) {
            hdre.abort(reason);
        }
        // The same listener can sit in both the HDR and burst slots, and this check keeps it from
        // being aborted twice.
        if (burst != null && burst != hdre) {
            burst.abort(reason);
        }
        if (shot != null) {
            shot.abort(reason);
        }
    }

    /**
     * Long.MAX_VALUE means nothing is pending. Resetting it before completing the future makes
     * later converged reports for the same tap no-ops.
     */
    public static void onTapAfConverged(CameraController controller, boolean focused, long frameNumber) {
        if (controller.tapAfPendingSince == Long.MAX_VALUE) {
            return;
        }
        controller.tapAfPendingSince = Long.MAX_VALUE;
        CompletableFuture future = controller.tapAfFuture;
        if (future != null) {
            future.complete(new AfFrameResult(frameNumber));
        }
        Handler handler = controller.mainHandler;
        // This drops every pending post on the main handler, not just an earlier hold task, so the
        // hold always restarts from this convergence.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new CameraTaskRunner(controller, 7), controller.tapAfHoldMs());
        Logger2.log(1, new StringBuilder("TapAF: converged(").append(focused ? "focused" : "not-focused").append(") -> hold ")
                .append(controller.tapAfHoldMs()).append("ms \u8d77\u7b97").toString());
    }

    public static String formatSizes(Size[] sizes) {
        // A null array prints as "n/a" rather than "null".
        if (sizes != null) return Arrays.toString(sizes);
        return "n/a";
    }

}
