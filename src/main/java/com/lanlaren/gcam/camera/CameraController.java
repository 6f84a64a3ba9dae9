/*
 * Drives the camera2 pipeline for the camera screen. It opens a logical or physical camera on a
 * dedicated camera thread and builds the output streams and capture session for photo, video or
 * high-speed slow motion. It keeps a repeating preview request whose 3A, zoom, white balance and
 * vendor keys it reapplies on demand. It runs still captures from HDRE bracketing through
 * post-processing, JPEG or Ultra HDR encoding and EXIF to a callback. Most camera work is posted
 * to cameraHandler through runOnCameraThread, while each image reader delivers on its own handler
 * thread. Every new session gets the next generation number, and static fields publish the active
 * characteristics and preview exposure to other classes.
 */
package com.lanlaren.gcam.camera;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import android.hardware.camera2.params.ColorSpaceProfiles;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.OisSample;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.RggbChannelVector;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.View;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.processing.gl.PostProcessPipeline;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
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
import unnamed.ValueSubscriber;
import unnamed.ScanResult;
import unnamed.DispatchTask2;
import unnamed.IsoExpoSelector;
import unnamed.AuroraDeviceQuirks;
import unnamed.Breadcrumbs;
import unnamed.CameraTask;
import unnamed.CaptureConfigSupplier;
import unnamed.DeviceSpecificConfig;
import unnamed.ImageReaderHolder;
import unnamed.ImaxPanoramaTask;
import unnamed.LensInfo;
import unnamed.QcomSensorMode;
import unnamed.StreamContext;
import unnamed.CameraStats;
import unnamed.CaptureListener;
import unnamed.ReaderListener;
import unnamed.DynamicNoiseStore;
import unnamed.SizeComparatorFactory;
import unnamed.Logger2;
import unnamed.RawFrame;
import unnamed.Tasks;
import unnamed.CameraBackgroundTask;
import unnamed.CaptureInfo;
import unnamed.DebugDump;
import unnamed.ExifData;
import unnamed.ExifWriter;
import unnamed.FormatUtils;
import unnamed.PanoRenderer;
import unnamed.PreviewSurfaceTask;
import unnamed.RenderOptions;
import unnamed.ResourceSet;
import unnamed.BracketingFrameCollector;
import unnamed.BufferingTask;
import unnamed.CameraUtils;
import unnamed.HdrBurstRunnable;
import unnamed.HdrCallback;
import unnamed.RecordingFinishTask;
import unnamed.SensorCalibrationRegistry;
import unnamed.StreamConfigBuilder;
import unnamed.ValueListener;
import unnamed.ClockSource;
import unnamed.LruCache2;
import unnamed.ExposureSetting;
import unnamed.CameraEventListener;
import unnamed.NoiseModel2;
import unnamed.Histogram;
import unnamed.SortComparator;
import unnamed.PlatformCompat;
import unnamed.BoundedExecutor;
import unnamed.HdrGainmapHelper;
import unnamed.AssetNameFilter;
import unnamed.MergeTask;
import unnamed.GraphBuilder;

public final class CameraController {

    /**
     * Shared static baseline that startHdreBurst logs as the preview ISO when it builds a bracket.
     */
    public static volatile int defaultIso = 100;
    /**
     * Logged by startHdreBurst as the preview exposure, divided by 1,000,000 to give milliseconds;
     * the default 33,333,333 ns is one frame at 30 fps, so it logs as about 33.3 ms.
     */
    public static volatile long frameDurationNs = 33333333L;
    /**
     * Read by the static capability helpers of this class (OIS, sensor orientation, RAW10 and
     * RAW16 output, stabilization modes, focal length in pixels) and by
     * createSessionConfiguration; while it is null each helper returns its fallback of false or 0.
     */
    public static volatile CameraCharacteristics activeCharacteristics;
    // The preview's last metered ISO and exposure, which still exposures and burst sizes start from.
    public static volatile int previewIso;
    public static volatile long previewExposureNs;
    /**
     * Public fields of CaptureResult, read by reflection on the first resultKeyName call and
     * reused afterwards; two racing first calls only assign the same array twice.
     */
    public static Field[] resultFieldCache;

    /**
     * Video presets in ascending order, turned into pixel sizes by resolutionFromPref.
     * resolveSloMoResolution scans them in this order and keeps its last match, so this order is
     * what makes its fallback the highest preset.
     */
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
    /**
     * Cleared by closeCamera, and by setSlowMotionMode before it rebuilds; isSessionActive returns
     * it.
     */
    public volatile boolean sessionReady;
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
    /**
     * Host whose UI thread shows errors and the high-speed fallback; while it is null, reportError
     * and onHighSpeedRejected only log.
     */
    public CameraActivity attachedActivity;
    /**
     * Physical camera inside the opened logical one that outputs are routed to, or null for the
     * logical camera itself. Id lookups here take it first and fall back to cameraId or
     * defaultCameraId, and createSessionConfiguration stamps it on every output.
     */
    public volatile String physicalCameraId;
    public volatile ContentInfoWrapper shotCallback;
    public volatile LinkedHashMap sloMoFpsMap;
    public volatile long lastFrameTimestamp;
    public volatile String openCameraId;
    public volatile String requestedCameraId;
    public String lensLabel;
    public boolean cameraOpen;
    // Zoom-ratio range used when a physical camera is selected
    public Range fpsRange;
    // Zoom-ratio range of the logical camera
    public Range exposureRange;
    /**
     * Active array whose width and height applyZoomToRequest divides by the zoom to build a
     * centred SCALER_CROP_REGION; while it is null that path sets no crop.
     */
    public Rect activeArrayRect;
    public volatile CameraCallbacks faceCallbacks;
    public volatile CameraCallbacks hudCallbacks;
    public CameraDevice cameraDevice;
    public volatile DispatchTask2 dispatchTask;
    public CameraCaptureSession captureSession;
    public volatile MultiRoleHolder roleHolder;
    public volatile boolean previewStarted = false;
    public CaptureRequest.Builder previewRequestBuilder;
    public volatile TaggedHolder taggedHolder;
    public ImageReader jpegReader;
    public volatile Image lastImage;
    public volatile TotalCaptureResult lastImageResult;
    public volatile String lastFailure;
    public volatile String cameraId;
    /** Viewfinder surface of the high-speed session. */
    public volatile Surface previewSurface;
    public volatile Size previewSize;
    /**
     * Completed by onTapAfConverged with the frame number at which focus converged.
     */
    public volatile CompletableFuture tapAfFuture;
    public ImageReader zslRawReader;
    public volatile CompletableFuture captureFuture;
    public ImageReader dngReader;
    public boolean rawEnabled;
    public volatile HdrCallback burstCallback;
    public CameraCharacteristics characteristics;
    public volatile TotalCaptureResult lastResult;
    public volatile DebugDumper debugDumper;
    public volatile int sequenceId;
    public HandlerThread statsThread;
    /**
     * Base angle for getJpegOrientation: burstIndex is added to it for the back camera and
     * subtracted from it for the front camera.
     */
    public int rotation;
    public Handler statsHandler;
    public long openTimeMs;
    public RawImageReaderHub rawReaderHub;
    public boolean flashSupported;
    public ZslRing zslRing;
    public ImageReader analysisReader;
    public volatile PanoramaProcessor panoramaProcessor;
    public volatile String pendingCameraId;
    public int retryCount = 0;
    public volatile boolean closing = false;
    public final ValueHolder settingsHolder = new ValueHolder(new SettingsSet(Collections.EMPTY_SET));
    public final LinkedHashSet pendingSurfaces = new LinkedHashSet<>();
    public volatile boolean capturing = false;
    /**
     * 37 is ImageFormat.RAW10.
     */
    public int rawFormat = 37;
    public int outputMode = 0;
    public volatile int manualIso = 200;
    public volatile long manualExposureNs = 20000000L;
    public volatile boolean manualExposure = false;
    public final CameraCaptureSession.CaptureCallback previewCaptureCallback = new FocalLengthCallback(this);
    public final ValueSubscriber sessionSubscriber = new ValueSubscriber();
    public final RequestFactory requestFactory = new RequestFactory();
    public volatile boolean tapAfActive = false;
    public volatile boolean aeLockRequested = false;
    /** Long.MAX_VALUE while no tap-to-focus is waiting to converge. */
    public volatile long tapAfPendingSince = Long.MAX_VALUE;
    public volatile boolean afLocked = false;
    /**
     * Main-thread handler for tap-to-focus timers. clearPendingShot and onTapAfConverged both call
     * removeCallbacksAndMessages(null) on it, which drops every pending runnable here, not just
     * their own.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CameraCaptureSession.CaptureCallback tapAfCaptureCallback = new TapAfCaptureCallback(this);
    public volatile boolean burstActive = false;
    /**
     * Reset to 0 by abortInFlightCapture together with the three shot callbacks.
     */
    public volatile int inFlightFrames = 0;
    public int burstIndex = 0;
    public int burstSize = 0;
    /**
     * Listener of the HDRE shot in flight. hdrePrepareAndCapture stores the same listener in
     * hdrCallback, and startHdreBurst copies it into bracketCallback, so abortInFlightCapture
     * compares identities to avoid failing it twice.
     */
    public volatile HdrCallback hdreCallback = null;
    public final CameraCaptureSession.CaptureCallback hdreCaptureCallback = new HdreLockCallback(this);
    public int awbMode;
    public volatile float focusDistance;
    public volatile boolean aeLocked = false;
    public volatile boolean awbLocked;
    public int lastAfState;
    public int lastAeState;
    // True when zoom is applied through CONTROL_ZOOM_RATIO instead of SCALER_CROP_REGION
    public boolean flashEnabled;
    public final HashSet warnedKeys;
    public volatile boolean highSpeed;
    public volatile int highSpeedFps;
    public volatile boolean recording;
    /** Set by the camera screen when a time-lapse recording starts. */
    public volatile boolean timeLapse;
    public final Set activeRequests;
    public volatile boolean oisEnabled;
    public volatile boolean eisEnabled;
    // White-balance shift in stops; 0 leaves AWB in charge
    public volatile float wbOverride;
    public volatile float zoomRatio;
    public volatile float physicalZoomRatio;
    public volatile boolean zoomChanged;
    public float digitalZoom;
    public boolean zoomLocked;
    public volatile int evCompensation;
    public volatile int isoLimit;
    public volatile int isoFloor;
    /**
     * Static default of 100 that the constructor overwrites with 95 each time a controller is
     * made.
     */
    public static volatile int jpegQuality = 100;
    public String sensorName;
    public String lensName;
    public volatile int frameCount;
    /**
     * The constructor stores this same recorder in deviceCapabilities; recording checks read it
     * under either name.
     */
    public final VideoRecorder2 videoRecorder;
    public final CameraDevice.StateCallback deviceStateCallback;
    public volatile int errorCount;
    public volatile int lastErrorCode;
    public volatile String statusMessage;
    public final CameraCaptureSession.StateCallback sessionStateCallback;
    public volatile boolean sessionClosing;
    public volatile long lastSessionTime;
    public final CameraTaskRunner startPreviewTask;
    public final CameraCaptureSession.CaptureCallback stillCaptureCallback;
    public final CameraActivity activity;
    public final CameraManager cameraManager;
    public final LensFinder lensFinder;

  // ====================================================================
  //  Fields
  // ====================================================================

  public ResourceHandle2 activeSession;
  public ImageReader auxImageReader;
  public Handler callbackHandler;
  public Handler backgroundHandler;
  public Handler resultHandler;
  public volatile TaggedHolder exposureController;
  public Rect cropRegion;
  public CaptureRequest.Builder requestBuilder;
  public volatile String videoQuality;
  public String defaultCameraId;
  public ImageReader mainImageReader;
  public volatile DebugDumper debugDumpWriter;
  public HandlerThread backgroundThread;
  public int deviceOrientation;
  public RawImageReaderHub rawCaptureInfo;         // ZSL RAW ring buffer hub
  // 取景 fps 区间日志只打一次
  public boolean directOpen;
  /**
   * The hub's processor cast to ZslRing. Every release of rawCaptureInfo in this class also nulls
   * this field; startHdreBurst and processMaxResShot treat null as RAW not ready, and
   * buildStreamContext requires it for its capture flag.
   */
  public ZslRing zslCollector;   // ring buffer 快捷引用
  public volatile String recordingResolution;
  /** 0=后置，1=前置 */
  public int cameraType = 0;
  // The video stabilization mode the HAL last reported for the preview (-1 when it reports none).
  public int appliedStabMode = 0;
  public volatile boolean isClosing = false;
  public volatile boolean shotInProgress = false;
  /**
   * Long.MAX_VALUE means no deadline; clearPendingShot restores it.
   */
  public volatile long deadlineNs = Long.MAX_VALUE;
  public volatile boolean aeLocked2 = false;
  public final CameraCaptureSession.CaptureCallback previewCallback = new PreviewResultCallback(this);
  public volatile boolean oisMeteringApplied = false;
  /**
   * HDRE state read by advanceHdreState: 0 idle, 1 waiting for the AF lock, 2 waiting for
   * precapture to start, 3 waiting for it to end, 4 picture taken. hdrePrepareAndCapture and
   * runPrecaptureSequence set it before sending their requests, abortHdre returns it to 0, and
   * buildStreamContext copies aeState2 != 0 into the context's cached flag.
   */
  public volatile int aeState2 = 0;
  public int pendingCaptureCount = 0;
  public volatile boolean flashFired = false;
  public volatile boolean fixedFpsRange;
  public volatile boolean flashRequired;
  public volatile boolean aeReady;
  public volatile int rawOutputCount;
  public String analysisPref;
  public String encoderName;
  /**
   * Bumped each time buildPreviewSession or buildHighSpeedSession starts a session; the state
   * callback each one creates keeps the value it was made with.
   */
  public volatile int generation;
  /**
   * Last generation for which onHighSpeedRejected posted its fallback, so a rejected session falls
   * back once however often the rejection is reported.
   */
  public volatile int reportedGeneration;

    /**
     * Recording stream reader; closeCamera leaves it open while recordingActive, and
     * releaseUnusedReaders closes it only when the new stream map has no recording stream.
     */
    public ImageReader recordingReader;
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
    public volatile LinkedHashMap streamSpecs;
    public volatile String requestedPhysicalId;
    public volatile boolean previewPaused;
    public ImageReader maxResRawReader;
    public ImageReader rawReader;
    public boolean rawSupported;
    public volatile CaptureListener activeCaptureListener;
    public volatile int sessionState;
    public boolean sessionConfigured;
    public int lensIndex = 0;
    public volatile boolean recordingActive = false;
    public volatile boolean panoMode = false;
    public volatile boolean hdreBusy = false;
    public volatile int hdreState = 0;
    public int hdreFrameCount = 0;
    public int hdreMode = 0;
    public volatile CaptureListener hdreListener = null;
    public volatile float requestedZoomRatio;
    public volatile boolean videoDirectOpen;
    public int previewWidth;
    public int previewHeight;
    public final HashSet probedIds = new HashSet<>();
    /**
     * When set, openLens retries a refused id through its logical parent if that id is missing
     * from getCameraIdList.
     */
    public volatile boolean hiddenIdFallback;
    public volatile int openRetryCount;
    public volatile boolean flashActive;
    /**
     * Ids openLens has already retried through their parent; a later refusal of the same id is
     * only logged, so the retry cannot loop.
     */
    public final Set evictedIds = new HashSet<>();
    public volatile boolean surfaceReady;
    /**
     * Zoom of the selected lens relative to the logical camera, from getLensScale.
     * applyZoomToRequest multiplies the ratio by it while a physical camera is active, and
     * applyZoom logs the product as the effective zoom.
     */
    public volatile float effectiveZoomFactor;
    public volatile int captureCount;
    public final ReaderListener recordingImageListener;
    public final ReaderListener analysisImageListener;
    public final ReaderListener maxResRawImageListener;
    public final ReaderListener rawImageListener;
    public volatile int captureOrientation;
    public volatile boolean previewRebuilt;
    /**
     * Uptime in milliseconds at which replacePreviewSurfaceAndRebuild last received a surface.
     */
    public volatile long previewSurfaceSetAt;
    /**
     * Kept as a single instance so replacePreviewSurfaceAndRebuild can remove a queued copy before
     * posting its own rebuild.
     */
    public final CameraTaskRunner previewRebuildTask = new CameraTaskRunner(this, 2);
    public final ReaderListener jpegImageListener;

    /**
     * Camera id that the cached sloMoTable belongs to; resolveSloMoTable rebuilds the table for
     * any other id.
     */
    public volatile String sloMoTableCameraId;
    /** Outer key = video resolution; inner key = fps. */
    public volatile LinkedHashMap sloMoTable;
    public volatile long sessionTimestamp;
    public Range previewFpsRange;
    /**
     * Set while a max-resolution RAW shot waits for its image and result; processMaxResShot and
     * abortMaxResRawShot clear it while holding this object's lock.
     */
    public volatile boolean maxResPending;
    public ImageReader captureReader;
    public volatile Image maxResImage;
    public volatile TotalCaptureResult maxResResult;
    public final CameraCaptureSession.StateCallback sessionCallback = new PreviewSessionStateCallback(this);
    public volatile boolean cameraClosing = false;
    public volatile boolean zslReady = false;
    public volatile int captureState = 0;
    /**
     * Forwards completed results to previewCallback, so the repeating requests sent by
     * applyAeSettings, applyPreviewParams, applyWhiteBalance and applyZoom still feed the preview
     * result handling.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession captureSession2,
                                       CaptureRequest captureRequest,
                                       TotalCaptureResult captureResult) {
            previewCallback.onCaptureCompleted(captureSession2, captureRequest, captureResult);
        }
    };
    public volatile boolean videoMode;
    public boolean hdrEnabled;
    /**
     * Ids whose direct open the camera service refused; resolveSloMoTable takes their high-speed
     * rates only from their logical parent.
     */
    public final Set rejectedCameraIds = new HashSet<>();
    public volatile float targetZoomRatio;
    public volatile boolean zoomPending = false;
    public boolean manualMode;
    public volatile int exposureIndex;
    public volatile int focusState;
    public volatile int sessionGeneration;


    public CaptureCallback beautifier;

    public HandlerThread callbackThread;

    /**
     * Holds the output set that the repeating request targets besides the output groups.
     * buildPreviewSession fills it with the RAW_HDRPLUS output or an empty set before it resolves
     * the session graph.
     */
    public final ValueHolder emptyRepeatingRequest = new ValueHolder(new SettingsSet(Collections.EMPTY_SET));

    /**
     * Set when the preview surface is taken as lost; recoverLostSurface clears it and finishes an
     * active recording.
     */
    public volatile boolean surfaceLost = false;

    public volatile int frameTimeoutMs = 200;

    public volatile long smoothedAutoShutterNs = 20000000L;

    public volatile boolean panoActive = false;

    /** 超分变焦倍率 */
    public volatile float zoomRatio2;

    public volatile int afState;



    /** 拍照方向（度） */
    public volatile int jpegOrientation;

    public final VideoRecorder2 deviceCapabilities;
    public volatile PanoramaProcessor frameSink;
    public CameraEventListener eventListener;
    // Sensor mode the HAL last reported for the preview (-1 before any), and the sensors whose
    // mode info was already scanned.
    public int lastIszMode = -1;
    public final HashSet probedIszKeys = new HashSet<>();
    public boolean modeInfoDumped;
    public boolean isoProbed;
    public boolean lutOverride;

    public CameraBackgroundTask backgroundTask;

    public CameraActivity hostActivity;
    public volatile String sloMoResolution;
    public volatile MultiRoleHolder recordingHolder;
    public volatile Image pendingImage;
    public volatile TotalCaptureResult pendingResult;
    public boolean jpegEnabled;
    /** HDR callback for bracketing mode (post-capture processing) */
    public volatile HdrCallback bracketCallback;
    public volatile TotalCaptureResult lastCaptureResult;
    public volatile DebugDumper zslRequestDispatcher;
    public HandlerThread encodeThread;
    public ImageReader jpegReader2;
    public volatile String lastCameraId;
    /**
     * Settings set that startHdreBurst resets to empty before it swaps the repeating request for
     * bracketing.
     */
    public final ValueHolder settings = new ValueHolder(new SettingsSet(Collections.EMPTY_SET));
    public volatile boolean captureStopping = false;
    /**
     * Format of the largest high-resolution RAW size, written by selectCaptureSize as a side
     * effect each time it finds one.
     */
    public int captureFormat = ImageFormat.RAW10;
    public volatile boolean applyZoom = false;
    /**
     * Carries the HDRE frame count from hdrePrepareAndCapture to startHdreBurst; bracketIndex
     * carries the bracketing mode the same way.
     */
    public int afTrigger = 0;
    public int bracketIndex = 0;
    /** HDR callback for multi-exposure capture */
    public volatile HdrCallback hdrCallback = null;
    /**
     * Keeps the latest result of the bracketing repeating request, which onCaptureFinished pairs
     * with a RAW image that is waiting.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback2 = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            lastCaptureResult = result;
        }
    };
    /**
     * Upper bound for setZoomRatio; while it is 0, every requested ratio clamps to 1.
     */
    public float maxZoomRatio;
    public volatile int aeState;
    public volatile int aeMode;
    public ValueListener frameListener;
    public ValueListener resultListener;
    public final GyroShakeDetector gyroTracker;

    public CameraActivity cameraActivity;
    public volatile boolean isCapturing;
    // Camera id last dumped by probeMaxResolution
    public volatile String burstTag;
    /**
     * Builds the stream map when fixedFpsRange is set; primaryMap builds it otherwise (see
     * buildPreviewSession).
     */
    public final ClockSource stateLock = new ClockSource(7);
    /**
     * Used as the ISO for NoiseModel2.estimateForIso when a capture has no metadata, and as
     * burstLimit divided by the minimum ISO for flushDebugDump's gain.
     */
    public volatile int burstLimit = 200;
    public volatile long exposureTimeNs = 20000000L;
    /**
     * Same object as requestFactory. Its sizeProvider holds the exposure compensation and its
     * executorProvider the AE lock flag, which applyAeSettings sends.
     */
    public final RequestFactory aeControls = requestFactory;
    // 为 true 时视频 fps 固定按 FPS_30 处理
    public volatile boolean forceFps30 = false;
    // OIS 能力日志只打一次
    public volatile boolean oisCapsLogged;
    public boolean hasFrame;

    /**
     * Same activity as activity; initZslRingBuffer reads the memory service through it.
     */
    public final CameraActivity activity2;
    /** The controller the app made last; the merge's noise store records fits only while one exists. */
    public static volatile CameraController current;

    /** RAW_HDRPLUS output, kept apart from the other output groups. */
    public GyroListener cameraSettings;
    public String capturePref;
    public ImageReader jpegReader3;
    public Handler encodeHandler;
    public volatile String activeId;

    public volatile int captureState2;
    /** Set while a failed session configure waits for its 5 s recovery (startPreviewTask). */
    public volatile boolean hdrPrecapture;
    /** While the AE/AF lock holds, tap-AF timeouts are not scheduled. */
    public volatile boolean suspended;
    public volatile boolean switchingLensWhileRecording;
    /**
     * Posted 2 s after a session starts repeating. With no preview result since then (frameCount
     * still holds the counter's value at the start) the preview surface is taken as lost.
     */
    public final Runnable captureSink = () -> {
        if (captureState2 == frameCount) {
            recoverLostSurface("no preview frame 2 s after session start");
        }
    };
    public volatile CompletableFuture convergeFuture;

    /** Recorder surface of the high-speed session. */
    public volatile Surface activeSurface;
    public volatile CompletableFuture focusFuture;
    public long timestampNs;
    public volatile boolean hdrRunning = false;
    /**
     * Thread behind encodeHandler, started by getIrDngHandler on first use and shared by the RAW
     * and max-resolution RAW readers.
     */
    public HandlerThread hdrThread;

    /**
     * White-balance gains that applyWhiteBalanceRequest scales for a manual shift; until both this
     * and colorTransform are known, the request stays on AWB.
     */
    public volatile RggbChannelVector neutralColorPoint;
    private CameraDevice cameraDevice_unused_guard;
    public int burstCount;
    public long lastTimestamp;
    /**
     * Builds the stream map for photo sessions, where fixedFpsRange is false.
     */
    public final LruCache2 primaryMap = new LruCache2(19);
    public int captureMode = 0;
    public boolean hasFlash;

    public volatile String stateLabel;

    public volatile String infoLabel;

    public volatile TaggedHolder taggedState;

    public volatile String extraLabel;

    public volatile AttributeHolder analysisListener;
    /** Takes the analysis frames for subject detection while a composition guide needs it. */
    public volatile MultiRoleHolder detectionListener;

    public volatile int pendingCaptures;

    public Handler burstHandler;

    public float hdrSavedZoom;

    public volatile int colorRange;

    public volatile int gainmapStorageTarget;


    /** Human-readable description of the last configured session. */
    public volatile String errorMessage;

    /**
     * Sets defaults, creates the reader listeners (codes 0 to 3, plus 4 for max-resolution RAW)
     * and the device, session and capture callbacks, publishes this instance in current, and
     * subscribes to the AF state holder and the two exposure settings through
     * DirectExecutor.INSTANCE. The camera thread starts last, so cameraHandler exists before
     * anything is posted to it.
     */
    public CameraController(CameraActivity activity) {
        awbMode = awbModeFromPref();
        focusDistance = 0.0F;
        aeLocked = false;
        awbLocked = false;
        lastAfState = -2;
        lastAeState = -2;
        flashEnabled = false;
        warnedKeys = new HashSet<>();
        highSpeed = false;
        highSpeedFps = 120;
        recording = false;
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
        // Overwrites the static default of 100.
        jpegQuality = 95;
        sensorName = "?";
        lensName = "?";
        jpegImageListener = new ReaderListener(0, this);
        recordingImageListener = new ReaderListener(1, this);
        rawImageListener = new ReaderListener(2, this);
        analysisImageListener = new ReaderListener(3, this);
        frameCount = 0;
        deviceCapabilities = videoRecorder = new VideoRecorder2(new MultiHolder(6, this));
        deviceStateCallback = new CameraDeviceStateCallback(this);
        errorCount = 0;
        lastErrorCode = -1;
        statusMessage = "";
        sessionStateCallback = new PreviewSessionStateCallback(this);
        sessionClosing = false;
        lastSessionTime = 0L;
        startPreviewTask = new CameraTaskRunner(this, 0);
        stillCaptureCallback = new CaptureResumeCallback(this);
        maxResRawImageListener = new ReaderListener(4, this);
        this.activity = activity;
        this.activity2 = activity;
        current = this;
        cameraManager = (CameraManager) activity.getSystemService("camera");
        this.lensFinder = new LensFinder(cameraManager);
        SensorManager sensorManager = (SensorManager) activity.getSystemService("sensor");
        gyroTracker = new GyroShakeDetector(sensorManager);
        StateHolder holder = sessionSubscriber.state;
        AfStateLogger afStateLogger = new AfStateLogger();
        DirectExecutor executor = DirectExecutor.INSTANCE;
        holder.addListener(afStateLogger, executor);
        ((ExposureSetting) requestFactory.sizeProvider).addListener(new ValueConsumer2(0, this), executor);
        ((ExposureSetting) requestFactory.executorProvider).addListener(new ValueConsumer2(1, this), executor);
        // Started in the constructor so that openCamera and runOnCameraThread can post right after
        // construction.
        ensureCameraThread();
    }

    /**
     * Maps the stored AWB choice to a CONTROL_AWB_MODE constant: 1 gives DAYLIGHT (5), 2
     * CLOUDY_DAYLIGHT (6), 3 INCANDESCENT (2), 4 FLUORESCENT (3), and 0 or any other value AUTO
     * (1).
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

    /**
     * Changes which lens counts as main without rescanning. A cached scan reclassifies its cameras
     * around the new id, the cached lens list is dropped, and a new LensFinder enumerates lenses
     * again from that state. A null id is stored like the empty id, which the log shows as auto.
     */
    public static void setMainLens(Context context, String lensId) {
        if (lensId == null) {
            lensId = "";
        }
        ScanResult finder = LensFinder.scanCache;
        if (finder != null) {
            finder.overrideMainId = lensId;
            finder.selectCameras();
            finder.logSummary("reclassified");
        }
        LensFinder.lastLenses = null;
        Logger2.log(2, CameraUtils2.appendTwoStrings(new StringBuilder("LensResolver: main lens \u2192 "),
                lensId.isEmpty() ? "auto" : lensId,
                "\uff0c\u6d3e\u751f\u5c42\u5df2\u91cd\u7b97\uff08\u672a\u91cd\u626b\uff09"));
        CameraManager manager = (CameraManager) context.getSystemService("camera");
        new LensFinder(manager).enumerateLenses();
    }

    /**
     * On API 31+ with needMaxRes, returns the max-resolution pixel array when the camera reports
     * one; otherwise, and below API 31, returns the default pixel array. Null characteristics give
     * null.
     */
    public static Size pixelArraySize(CameraCharacteristics chars, boolean needMaxRes) {
        if (chars == null) return null;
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
            // Capability 9 is CONSTRAINED_HIGH_SPEED_VIDEO; only a camera with it has a high-speed
            // table to read.
            if (capability == 9) {
                StreamConfigurationMap configMap = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (configMap == null) {
                    return;
                }
                try {
                    Range<Integer>[] fpsRanges = configMap.getHighSpeedVideoFpsRangesFor(size);
                    for (Range<Integer> range : fpsRanges) {
                        Integer upper = range.getUpper();
                        int fps = upper;
                        // Only fixed ranges of 120, 240 or 480 count: ranges [30,120], [120,120]
                        // and [240,240] add 120 and 240. putIfAbsent keeps the first camera to
                        // offer a rate, and resolveSloMoTable asks the direct camera before its
                        // parent.
                        if (range.getLower().equals(range.getUpper())
                                && (fps == 120 || fps == 240 || fps == 480)) {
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
     * Focal length in pixels of the active camera: the first listed focal length in mm, times the
     * active array width in pixels, over the sensor width in mm. For 5.5 mm, 4000 px and 6.4 mm
     * that is 5.5 × 4000 / 6.4 = 3437.5. Missing or non-positive inputs, and any exception, give
     * 0.0.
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
     * Maps the RAW format preference to an image format: 1 picks RAW10 and any other value
     * RAW_SENSOR (RAW16). An unsupported choice throws instead of falling back. checkRawCapability
     * is where the preference is moved to a supported format. A throw here surfaces through
     * initZslRingBuffer, whose caller then builds a JPEG-only session.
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
     * True when the active camera lists optical stabilization mode 1 (ON); null characteristics, a
     * missing list or any exception give false.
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
     * SENSOR_ORIENTATION of the active camera, or 0 when unknown; canKeepRecordingOnLens compares
     * other lenses against it.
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
        if (constantValue == null) return "";
        Field[] fields = resultFieldCache;
        if (fields == null) {
            fields = CaptureResult.class.getFields();
            resultFieldCache = fields;
        }
        // Fields are matched first by name prefix, then by value. A field whose getInt throws is
        // skipped, and no match gives an empty string.
        for (Field field : fields) {
            if (field.getName().startsWith(prefix)) {
                try {
                    if (field.getInt(null) == constantValue.intValue()) {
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
     * Sets the lens shading map mode to 1 (ON) so results carry the shading map; a failure from
     * the builder is only logged.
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
        // A non-zero minFrameDuration is passed as the usage flags of the five-argument
        // ImageReader.newInstance, which exists from API 29; below that API the request throws
        // IllegalStateException instead of dropping the flags. captureCount becomes the reader's
        // maximum image count. The reuse check above compares only size and format, so a changed
        // count or usage at the same size keeps the old reader.
        long usage = config.minFrameDuration;
        Size size = config.size;
        ImageReader newReader;
        if (usage != 0L) {
            if (Build.VERSION.SDK_INT < 29) {
                throw new IllegalStateException(tag.concat(": usage \u5e26\u53c2 ImageReader \u9700\u8981 API 29+"));
            }
            newReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), config.format, config.captureCount, config.minFrameDuration);
        } else {
            newReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), config.format, config.captureCount);
        }
        newReader.setOnImageAvailableListener(listener, handler);
        Logger2.log(2, tag + " ImageReader created: " + size.getWidth() + "x" + size.getHeight());
        return newReader;
    }

    /** Moves the first frame that carries metadata to the front so it can serve as the reference frame. */
    public static void swapReferenceWithMetadata(String tag, List frames) {
        // Nothing moves when the list is empty or frame 0 already has a result. Otherwise frame 0
        // swaps with the first frame that has one, so [none, none, r2, r3] becomes [r2, none,
        // none, r3]. When no frame has a result only an error is logged.
        if (!frames.isEmpty() && ((BurstFrame) frames.get(0)).captureResult == null) {
            for (int i = 1; i < frames.size(); i++) {
                if (((BurstFrame) frames.get(i)).captureResult != null) {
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

    /**
     * One-line description of a session output for errorMessage, switched on the use case's
     * ordinal in the same order as realizeStream. Format 4101 is JPEG_R, 37 RAW10 and 35
     * YUV_420_888. The recording entry shows the stream use case (stallDuration) only when it is 0
     * or more; newStreamConfigBuilder starts it at -1.
     */
    public static String sessionDescOf(StreamUseCase streamId, StreamConfig config) {
        Size size = config.size;
        long useCase = config.stallDuration;
        int format = config.format;
        String dimensions = size.getWidth() + "x" + config.size.getHeight();
        switch (streamId.ordinal()) {
            case 0:
                return CameraUtils2.joinStrings("PRIV(preview) ", dimensions);
            case 1:
                return CameraUtils2.appendTwoStrings(new StringBuilder(), format == 4101 ? "JPEG_R " : "JPEG ", dimensions);
            case 2:
                return CameraUtils2.appendTwoStrings(new StringBuilder(), format == 37 ? "RAW10(zsl) " : "RAW16(zsl) ", dimensions);
            case 3:
                return CameraUtils2.joinStrings("RAW_SENSOR(dng) ", dimensions);
            case 4:
                return CameraUtils2.appendTwoStrings(new StringBuilder(), format == 35 ? "YUV(analysis) " : "PRIV(analysis) ", dimensions);
            case 5:
                return new StringBuilder("PRIV(recording) ").append(dimensions).append(useCase >= 0L ? " uc=" + useCase : "").toString();
            case 6:
                return CameraUtils2.appendTwoStrings(new StringBuilder(), format == 37 ? "RAW10(maxres) " : "RAW16(maxres) ", dimensions);
            default:
                throw new IllegalStateException("sessionDescOf: \u672a\u77e5 StreamUseCase " + streamId);
        }
    }

    /**
     * Returns the largest-area size within 2% of the target aspect ratio, else the largest size
     * overall. A maxWidth of 0 or less means no width limit, and sizes wider than a positive limit
     * are never picked. For a 4/3 target, 1920x1080 (ratio 1.778, 33% off) loses to 1600x1200. An
     * empty array, or a limit that no size meets, gives null.
     */
    public static Size chooseClosestSize(Size[] sizes, float targetAspectRatio, int maxWidth) {
        Size bestMatch = null;
        Size largestSize = null;
        int maxArea = 0;
        int largestArea = 0;
        for (Size size : sizes) {
            int area = size.getWidth() * size.getHeight();
            boolean matchesAspect = Math.abs((float) size.getWidth() / size.getHeight() - targetAspectRatio) / targetAspectRatio < 0.02f;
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
        return bestMatch != null ? bestMatch : largestSize;
    }

    /**
     * Fails whatever shot is in flight, after clearing the capture-pending flag and the frame
     * counter. All three callbacks are nulled before any is notified, so a callback that calls
     * back in finds no stale reference. The burst callback is skipped when it is the same object
     * as the HDRE one, so one listener hears one failure.
     */
    public static void abortInFlightCapture(CameraController controller, String reason) {
        IsoExpoSelector.capturePending = false;
        controller.inFlightFrames = 0;
        HdrCallback hdre = controller.hdreCallback;
        HdrCallback burst = controller.bracketCallback;
        ContentInfoWrapper shot = controller.shotCallback;
        controller.hdreCallback = null;
        controller.bracketCallback = null;
        controller.shotCallback = null;
        if (hdre == null && burst == null && shot == null) {
            Logger2.log(1, CameraUtils2.concatThree("abortInFlightCapture: \u6ca1\u6709\u5728\u98de\u7684\u62cd\u7167\uff08", reason, "\uff09"));
            return;
        }
        Logger2.log(3, CameraUtils2.startBuilder("abortInFlightCapture: ", reason, " [hdreCb=").append(hdre != null).append(" burstCb=")
                .append(burst != null).append(" shotCb=").append(shot != null).append("]").toString());
        if (hdre != null) {
            hdre.onBurstFailed(reason);
        }
        if (burst != null && burst != hdre) {
            burst.onBurstFailed(reason);
        }
        if (shot != null) {
            shot.onBurstFailed(reason);
        }
    }

    /**
     * Completes a waiting tap-to-focus once; the Long.MAX_VALUE check and reset make later
     * converged results for the same tap return at once. The frame number resolves tapAfFuture,
     * every pending main-handler runnable is dropped, and task 7 is posted after
     * getFrameTimeoutMs: 2000 ms with autofocus, 4000 ms without, and 8000 ms while recording.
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
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new CameraTaskRunner(controller, 7), controller.getFrameTimeoutMs());
        Logger2.log(1, new StringBuilder("TapAF: converged(").append(focused ? "focused" : "not-focused").append(") -> hold ")
                .append(controller.getFrameTimeoutMs()).append("ms \u8d77\u7b97").toString());
    }

    public static String formatSizes(Size[] sizes) {
        if (sizes != null) return Arrays.toString(sizes);
        return "n/a";
    }

  // ====================================================================
  //  HDRE state machine
  // ====================================================================

  // States: 1 = WAITING_LOCK, 2 = WAITING_PRECAPTURE, 3 = WAITING_NON_PRECAPTURE, 4 = PICTURE_TAKEN
  public static void advanceHdreState(CameraController controller, CaptureResult result) {
    switch (controller.aeState2) {
      case 1: {
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        // WAITING_LOCK ends when AF reports either locked state, or when the result carries no AF
        // state at all.
        if (afState == null
            || afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
            || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
          Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
          // AE is still searching, so task 6 is posted and logged as the move to
          // WAITING_PRECAPTURE. aeState2 is not changed here, so it stays 1 until something else
          // changes it.
          if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
            Logger2.log(1, "HDRE state: WAITING_LOCK \u2192 WAITING_PRECAPTURE (afState=" + afState + " aeState="
                + aeState + ")");
            controller.callbackHandler.post(new CameraTaskRunner(controller, 6));
            return;
          }
          // AE has already converged, or reports no state: precapture is skipped and task 5 is
          // posted at once.
          controller.aeState2 = 4;
          Logger2.log(1, "HDRE state: WAITING_LOCK \u2192 PICTURE_TAKEN (AE already converged, skip precapture)");
          controller.callbackHandler.post(new CameraTaskRunner(controller, 5));
        }
        break;
      }
      case 2: {
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        // Leaves WAITING_PRECAPTURE once AE reports PRECAPTURE, reports CONVERGED or
        // FLASH_REQUIRED without having been seen in PRECAPTURE, or reports no state.
        if (aeState == null
            || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
            || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED
            || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
          Logger2.log(1, "HDRE state: WAITING_PRECAPTURE \u2192 WAITING_NON_PRECAPTURE (aeState=" + aeState + ")");
          controller.aeState2 = 3;
        }
        break;
      }
      case 3: {
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        // Fires the capture (task 5) on the first result whose AE state is no longer PRECAPTURE; a
        // missing state counts as done, so results without AE state never stall the shot.
        if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
          Logger2.log(1, "HDRE state: WAITING_NON_PRECAPTURE \u2192 PICTURE_TAKEN (aeState=" + aeState + ")");
          controller.aeState2 = 4;
          controller.callbackHandler.post(new CameraTaskRunner(controller, 5));
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Copies the HDRE, RAW hub and ZSL ring state into Breadcrumbs for error reports. The held count
   * is acquired minus released, which startHdreBurst resets to the frame count and 0 when
   * bracketing starts. A missing hub is recorded as no-hub and a missing ring as -1.
   */
  public static void publishBreadcrumbs(CameraController controller) {
    Breadcrumbs.hdreStateAtError = controller.aeState2;
    RawImageReaderHub rawHub = controller.rawCaptureInfo;
    Breadcrumbs.rawHubModeAtError = rawHub != null ? CameraUtils2.describeShotMode(rawHub.mode) : "no-hub";
    ZslRing ring = controller.zslCollector;
    Breadcrumbs.zslRing = ring != null ? ring.state : -1;
    RawImageReaderHub hub = controller.rawCaptureInfo;
    if (hub != null) {
      Breadcrumbs.zslRingHeldAtError = ((ImageReaderHolder) hub.fbo).acquiredCount - ((ImageReaderHolder) hub.fbo).releasedCount;
    }
  }

  // ====================================================================
  //  Static utility helpers
  // ====================================================================

  public static String formatOisSamples(CaptureResult result) {
    // Builds an OIS summary for the image description only while the OIS statistics preference is
    // on. The result is null when the preference is off, the result is null, there are no samples,
    // or reading them throws.
    if (!CameraPrefs.prefs.getBoolean("pref_statistics_ois_data_key", false) || result == null) {
      return null;
    }
    try {
      OisSample[] samples = result.get(CaptureResult.STATISTICS_OIS_SAMPLES);
      if (samples == null || samples.length == 0) {
        return null;
      }
      // The buffer is sized for about 32 characters per sample plus a 64-character header; only
      // the first five samples are written, then ;... when more exist.
      StringBuilder builder = new StringBuilder(samples.length * 32 + 64);
      builder.append("OIS.samplesCount=").append(samples.length);
      int n = Math.min(5, samples.length);
      builder.append(" OIS.samples=[");
      for (int i = 0; i < n; i++) {
        if (i > 0) builder.append(';');
        // Each sample prints as timestamp:x,y with four decimals, for example
        // 123456789:0.0012,-0.0031.
        OisSample sample = samples[i];
        builder.append(sample.getTimestamp()).append(':')
            .append(String.format(Locale.US, "%.4f", sample.getXshift())).append(',')
            .append(String.format(Locale.US, "%.4f", sample.getYshift()));
      }
      if (samples.length > n) builder.append(";...");
      builder.append(']');
      return builder.toString();
    } catch (Throwable e) {
      Logger2.log(3, "formatOisSamples failed: " + e.getMessage());
      return null;
    }
  }

  /**
   * Maps flash_mode to CONTROL_AE_MODE: 1 gives ON_AUTO_FLASH, 2 gives ON_ALWAYS_FLASH, and
   * anything else plain ON without flash control.
   */
  public static int readFlashMode() {
    int mode = CameraPrefs.prefs.getInt("flash_mode", 0);
    switch (mode) {
      case 1: return CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
      case 2: return CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
      default: return CaptureRequest.CONTROL_AE_MODE_ON;
    }
  }

  /**
   * Active array for a capture. With raw12Mp on API 31+, the max-resolution pre-correction array
   * is preferred, then the max-resolution active array. If neither is reported, a warning is
   * logged and, as below API 31, the default active array is returned. Null characteristics give
   * null.
   */
  public static Rect activeArrayFor(CameraCharacteristics characteristics, boolean raw12Mp) {
    if (characteristics == null) return null;
    if (raw12Mp && Build.VERSION.SDK_INT >= 31) {
      Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE_MAXIMUM_RESOLUTION);
      if (rect == null) rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE_MAXIMUM_RESOLUTION);
      if (rect != null) return rect;
      Logger2.log(3, "activeArrayFor: \u8bf7\u6c42\u4e86\u6ee1\u5206\u8fa8\u7387\u4f46\u4e24\u4e2a *_MAXIMUM_RESOLUTION key \u90fd\u8bfb\u4e0d\u5230 \u2192 \u9000\u56de\u9ed8\u8ba4\u9635\u5217\uff08\u51e0\u4f55\u4f1a\u6309 binned \u53e3\u5f84\u7b97\uff0cEXIF/crop \u53ef\u80fd\u5dee 2 \u500d\uff09");
    }
    return characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
  }

  /**
   * Converts a colour transform to a row-major float[9]. getElement takes the column first, so
   * element (col, row) lands at row*3 + col. A null transform gives the identity, and an element
   * with a zero denominator becomes 0 rather than being divided.
   */
  public static float[] toFloatMatrix(ColorSpaceTransform transform) {
    float[] result = new float[9];
    if (transform == null) {
      result[0] = result[4] = result[8] = 1.0f;
      return result;
    }
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 3; col++) {
        Rational element = transform.getElement(col, row);
        result[row * 3 + col] = element.getDenominator() != 0
            ? (float) element.getNumerator() / element.getDenominator()
            : 0.0f;
      }
    }
    return result;
  }

  /**
   * Aspect preference as width over height: 1:1 gives 1.0, 16:9 gives 1.778, and 4:3 or any
   * unknown value 1.333.
   */
  public static float readAspectRatio() {
    switch (CameraPrefs.prefs.getString("aspect_ratio", "4:3")) {
      case "1:1": return 1.0f;
      case "16:9": return 16.0f / 9.0f;
      case "4:3":
      default: return 4.0f / 3.0f;
    }
  }

  /**
   * True when the active camera lists the given video stabilization mode; false while its
   * characteristics are unknown.
   */
  public static boolean supportsStabilizationMode(int mode) {
    if (activeCharacteristics != null) {
      int[] modes = activeCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
      if (modes != null) {
        for (int supportedMode : modes) if (supportedMode == mode) return true;
      }
    }
    return false;
  }

  /**
   * Preset name to pixel size; any value other than the 4320P and 2160P presets, null included,
   * gives 1920x1080.
   */
  public static Size resolutionFromPref(String value) {
    if ("RES_4320P".equals(value)) return new Size(7680, 4320);
    if ("RES_2160P".equals(value)) return new Size(3840, 2160);
    return new Size(1920, 1080);
  }

  /**
   * Applies the Qualcomm sensor mode vendor keys to the builder. The sensor mode key is the
   * cached one, else the first supported of the fallback keys. A failure is logged and rethrown.
   */
  public static void applyQcomSensorMode(CaptureRequest.Builder builder, boolean forceRemosaicForHdr) {
    if (builder != null) {
      // Runs only when the sensor-mode helper has a mode for the camera. It is skipped in the
      // isNezhaMode4 state unless the caller forces it; applyExtraControls passes its still flag
      // here, so preview requests skip that state.
      if (QcomSensorMode.hasModeForCamera() && (forceRemosaicForHdr || !QcomSensorMode.isNezhaMode4())) {
        try {
          CaptureRequest.Key overrideKey = QcomSensorMode.requestModeKey;
          if (QcomSensorMode.isKeySupported(builder, overrideKey)) {
            builder.set(overrideKey, 1);
          }
          int resolvedMode = QcomSensorMode.resolveMode(QcomSensorMode.probeCamera);
          CaptureRequest.Key usedModeKey = QcomSensorMode.qcomCurrentModeKey;
          if (usedModeKey == null) {
            usedModeKey = QcomSensorMode.qcomCurrentModeKey;
            if (!QcomSensorMode.isKeySupported(builder, usedModeKey)) {
              usedModeKey = QcomSensorMode.oplusAgingTestKey;
              if (!QcomSensorMode.isKeySupported(builder, usedModeKey)) {
                usedModeKey = QcomSensorMode.sensorModeIndexKey;
                if (!QcomSensorMode.isKeySupported(builder, usedModeKey)) {
                  usedModeKey = null;
                }
              }
            }
          }
          // The mode is written only through a key the builder supports; the override key above is
          // set to 1 under the same check.
          if (usedModeKey != null && QcomSensorMode.isKeySupported(builder, usedModeKey)) {
            builder.set(usedModeKey, resolvedMode);
          }
        } catch (Throwable t) {
          Logger2.log(4,
              "QcomSensorMode: apply failed (mode="
                  + QcomSensorMode.resolveMode(QcomSensorMode.probeCamera) + ")", t);
          throw new RuntimeException("QcomSensorMode: apply failed", t);
        }
      }
      return;
    }
  }

  /**
   * Decides whether the RAW_HDRPLUS output joins the repeating request in buildPreviewSession: a
   * device table zsl value of null or true means yes. The choice is also stored in Breadcrumbs.
   */
  public static boolean isAttachedForDebug() {
    Boolean g = DeviceSpecificConfig.current.zsl;
    boolean attached = g == null || g;
    Breadcrumbs.zslMode = attached ? "attached" : "\u8868off";
    return attached;
  }

  /**
   * True when the active camera lists any RAW10 output size; hasRawSensorOutput below does the
   * same for RAW_SENSOR. Both read activeCharacteristics, not an argument.
   */
  public static boolean hasRaw10Output() {
    if (activeCharacteristics == null) return false;
    StreamConfigurationMap map = activeCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    if (map == null) return false;
    Size[] sizes = map.getOutputSizes(ImageFormat.RAW10);
    return sizes != null && sizes.length > 0;
  }

  public static boolean hasRawSensorOutput() {
    if (activeCharacteristics == null) return false;
    StreamConfigurationMap map = activeCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    if (map == null) return false;
    Size[] sizes = map.getOutputSizes(ImageFormat.RAW_SENSOR);
    return sizes != null && sizes.length > 0;
  }

  /**
   * Applies the Xiaomi aperture vendor keys from the aperture preference. An aperture of 2.0
   * clears the manual aperture flag; any other value sets the flag and the aperture value.
   */
  public static void applyXiaomiAperture(CaptureRequest.Builder builder) {
    float aperture = CameraPrefs.prefs.getFloat("pref_xiaomi_aperture_key", 2.0f);
    CaptureRequest.Key apertureOriginKey = AuroraDeviceQuirks.apertureModeKey;
    // Does nothing without a builder or outside the main mode that the quirk class reports; the
    // preference is read before this check. The client-name key goes in first, and a failing key
    // is logged rather than rethrown, unlike the sensor-mode step.
    if (builder == null || !AuroraDeviceQuirks.isAuroraMainMode()) return;
    try {
      builder.set(AuroraDeviceQuirks.xiaomiClientNameKey, "com.android.camera");
      if (aperture == 2.0f) {
        builder.set(apertureOriginKey, (byte) 0);
      } else {
        builder.set(apertureOriginKey, (byte) 1);
        builder.set(AuroraDeviceQuirks.apertureKey, aperture);
      }
    } catch (Throwable t) {
      Logger2.log(3, "XiaomiAperture: apply failed (aperture=" + aperture + "): " + t.getMessage());
    }
  }

  /**
   * Largest size by pixel count, multiplied as long so very large sizes cannot overflow int; an
   * empty array gives a fixed placeholder string.
   */
  public static String largestSizeString(Size[] sizes) {
    Size largest = null;
    for (Size size : sizes) {
      if (largest == null || (long) size.getWidth() * size.getHeight() > (long) largest.getWidth() * largest.getHeight()) {
        largest = size;
      }
    }
    return largest == null ? "\u65e0" : largest.toString();
  }

  // ====================================================================
  //  Stream creation from StreamContext
  // ====================================================================

  public final StreamContext buildStreamContext(boolean record) {
    // Collects what the stream map builder needs: the physical id, the flags below, the analysis
    // and JPEG choices, and one CaptureConfigSupplier per use case, codes 0 to 6 in StreamUseCase
    // order. The chosen modes are also kept in analysisPref and encoderName for errorMessage and
    // Breadcrumbs.
    StreamContext fq = new StreamContext();
    fq.label = physicalCameraId;
    // Set only when the caller asks for it and the ZSL ring exists; createPreviewSession asks for
    // it only after initZslRingBuffer has succeeded.
    fq.enabled = record && zslCollector != null;
    fq.cached = aeState2 != 0;
    // Max-resolution RAW is offered only with the probe preference on, in photo mode
    // (fixedFpsRange false), while not closing, on the back camera, and when selectCaptureSize
    // finds a size; that call also sets captureFormat.
    fq.deferred = CameraPrefs.isMaxresRawProbeEnabled() && !fixedFpsRange && !isClosing && cameraType == 0 && selectCaptureSize(getActiveCharacteristics()) != null;
    // Analysis stream preference: 0 = off, 2 = on, anything else = auto
    int analysisPreference = CameraPrefs.getAnalysisYuv();
    boolean analysisEnabled;
    // Preference 2 forces the analysis stream on and 0 forces it off; both are recorded for the
    // session description.
    if (analysisPreference == 2) {
      analysisPref = "On";
      analysisEnabled = true;
    } else if (analysisPreference == 0) {
      analysisPref = "Off";
      analysisEnabled = false;
    } else {
      // Auto follows the device table. An override that lists camera ids applies only to those
      // ids, so with analysisStream=false and ids {2}, camera 0 keeps the stream; no override at
      // all also means on.
      String currentId = physicalCameraId != null ? physicalCameraId : defaultCameraId;
      DeviceSpecificConfig config = DeviceSpecificConfig.current;
      Boolean override = config.analysisStream;
      if (override != null) {
        Set cameraIds = config.analysisStreamIds;
        // The override only counts for the listed cameras
        if (cameraIds != null && (currentId == null || !cameraIds.contains(currentId))) {
          override = null;
        }
      }
      analysisEnabled = override == null || override;
      analysisPref = override == null ? "Auto" : "Auto\u2192\u8868".concat(override ? "on" : "off");
    }
    Breadcrumbs.analysisStream = analysisPref;
    fq.secure = analysisEnabled;
    // JPEG stream preference: 0 = off, 1 = auto, 2 = on
    int jpegPreference = CameraPrefs.prefs.getInt("pref_jpeg_stream_key", 1);
    // Values outside 0 to 2 are treated as auto.
    if (jpegPreference != 0 && jpegPreference != 1 && jpegPreference != 2) {
      jpegPreference = 1;
    }
    // Mode handed to the context as its priority: 1 off, 2 auto with no table entry, 3 on.
    int jpegStreamMode = 2;
    if (jpegPreference == 1) {
      // Auto follows the device table when it has an entry, turning the mode into 3 or 1; without
      // an entry it stays 2.
      Boolean override = DeviceSpecificConfig.current.jpegStream;
      if (override == null) {
        encoderName = "Auto";
      } else {
        encoderName = "Auto\u2192\u8868".concat(override ? "on" : "off");
        jpegStreamMode = override ? 3 : 1;
      }
    } else if (jpegPreference == 2) {
      encoderName = "On";
      jpegStreamMode = 3;
    } else {
      encoderName = "Off";
      jpegStreamMode = 1;
    }
    fq.priority = jpegStreamMode;
    fq.verbose = isClosing;
    // Holds on API 30+ unless both a LUT is picked and video LUT is enabled, the same test
    // getSupportedVideoResolutions uses for its newer recording path.
    fq.closed = Build.VERSION.SDK_INT >= 30 && (!CameraPrefs.hasLutPath() || !CameraPrefs.isVideoLutEnabled());
    fq.registerProvider(StreamUseCase.VIEWFINDER, new CaptureConfigSupplier(this, 0));
    fq.registerProvider(StreamUseCase.JPEG, new CaptureConfigSupplier(this, 1));
    fq.registerProvider(StreamUseCase.RAW_HDRPLUS, new CaptureConfigSupplier(this, 2));
    fq.registerProvider(StreamUseCase.RAW_DNG, new CaptureConfigSupplier(this, 3));
    fq.registerProvider(StreamUseCase.RAW_MAXRES, new CaptureConfigSupplier(this, 4));
    fq.registerProvider(StreamUseCase.YUV_ANALYSIS, new CaptureConfigSupplier(this, 5));
    fq.registerProvider(StreamUseCase.PRIVATE_RECORDING, new CaptureConfigSupplier(this, 6));
    if (fq.priority == 0) {
      throw new IllegalStateException("StreamContext \u6ca1\u7ed9 JPEG \u6863\u4f4d\uff08\u8c03\u7528\u65b9\u6f0f\u4e86 .jpegStreamMode(...)\uff09");
    }
    return new StreamContext(fq);
  }

  // ====================================================================
  //  Error reporting
  // ====================================================================

  public final void reportError(String message) {
    // Logs the message and, when an activity is attached, logs it again and shows it on that
    // activity's UI thread through task 8.
    Logger2.log(4, message);
    final Activity act = attachedActivity;
    if (act != null) {
      Logger2.log(4, CameraUtils2.concatPair("Camera error: ", message));
      act.runOnUiThread(new ImaxPanoramaTask(act, message, 8));
    }
  }

  // ====================================================================
  //  Lens switching helpers
  // ====================================================================

  public final boolean canKeepRecordingOnLens(LensInfo lens) {
    // A lens switch during recording is allowed only when the target (its physical id, else its
    // id) supports the current recording resolution and has the same sensor orientation as the
    // active camera. A missing lens, resolution or id, or unreadable characteristics, refuse the
    // switch.
    if (lens == null) return false;
    final String currentResolution = recordingResolution;
    if (currentResolution == null) return false;
    final String targetId = lens.physicalId != null ? lens.physicalId : lens.id;
    if (targetId == null) return false;
    try {
      CameraCharacteristics cc = cameraManager.getCameraCharacteristics(targetId);
      ArrayList supported = getSupportedVideoResolutions(cc);
      if (!supported.contains(currentResolution)) {
        Logger2.log(2, "\u5f55\u50cf\u4e2d\u5207\u955c\u5934 \u2192 \u62d2\uff1a" + targetId
            + " \u7ed9\u4e0d\u51fa\u5f53\u524d\u6863 " + currentResolution + "\uff08\u5b83\u6709 " + supported
            + "\uff09\u3002\u6362\u8fc7\u53bb = \u5f55\u5236\u6d41\u5c3a\u5bf8\u53d8\u3001\u7f16\u7801\u5668\u8f93\u5165\u5bf9\u4e0d\u4e0a\uff0c\u8fd8\u4f1a\u987a\u624b\u628a Pref \u964d\u6863");
        return false;
      }
      // Orientations must match exactly; an unknown orientation on the target refuses the switch.
      Integer so = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
      int ourSo = sensorOrientation();
      if (so == null || so != ourSo) {
        Logger2.log(2, "\u5f55\u50cf\u4e2d\u5207\u955c\u5934 \u2192 \u62d2\uff1a" + targetId
            + " sensor orientation " + so + " \u2260 \u5f53\u524d " + ourSo
            + "\uff0c\u65b9\u5411 hint \u662f\u5f00\u5f55\u90a3\u4e00\u523b\u7b97\u6b7b\u7684\uff0c\u5207\u8fc7\u53bb\u540e\u534a\u6bb5\u4f1a\u8eba\u4e0b");
        return false;
      }
      return true;
    } catch (CameraAccessException e) {
      Logger2.log(3, "canKeepRecordingOnLens: \u8bfb\u4e0d\u5230 characteristics(" + targetId + ") " + e);
      return false;
    }
  }

  public final void onHighSpeedRejected(String reason) {
    // Only fall back once per session generation
    if (reportedGeneration == generation) {
      Logger2.log(1, CameraUtils2.appendIntAndString(CameraUtils2.startBuilder("HighSpeed session rejected (", reason, ") \u2014 gen="), generation,
          " \u5df2\u62a5\u8fc7\uff0c\u8df3\u8fc7\u91cd\u590d\u56de\u9000"));
      return;
    }
    // The generation is stored before posting, so a second report from the same session returns
    // above. The UI fallback runs as task 13 on the activity thread.
    reportedGeneration = generation;
    Logger2.log(4, CameraUtils2.concatThree("HighSpeed session rejected (", reason,
        ") \u2014 \u9000\u56de VIDEO\uff08\u4e0d\u5224\u6b7b\uff0c\u4e0b\u6b21\u4ecd\u8bd5\uff09"));
    final CameraActivity act = attachedActivity;
    if (act != null) {
      act.runOnUiThread(new CameraTask(act, 13));
    }
  }

  // ====================================================================
  //  Capture request submission / cancellation
  // ====================================================================

  public final void clearPendingShot() {
    // Cancels a pending shot. It clears every main-handler runnable, tap-AF timers included,
    // resets the deadline and lock flag, and posts task 4 on the camera thread when a session and
    // builder exist. High-speed sessions are skipped because they take no single captures.
    mainHandler.removeCallbacksAndMessages(null);
    deadlineNs = Long.MAX_VALUE;
    aeLocked2 = false;
    CameraCaptureSession session = captureSession;
    if (session != null && requestBuilder != null) {
      Handler handler = callbackHandler;
      if (handler != null && !(session instanceof CameraConstrainedHighSpeedCaptureSession)) {
        handler.post(new CameraTaskRunner(this, 4));
      }
    }
  }

  public final void cancelFlashPrecapture() {
    // Only runs while a flash mode is set. The cancel trigger goes out in one capture and the
    // builder returns to IDLE right after, so later requests built from it do not cancel again.
    // captureSafely returns false instead of throwing when the session is gone.
    if (CameraPrefs.prefs.getInt("flash_mode", 0) > 0 && captureSession != null) {
      CaptureRequest.Builder builder = requestBuilder;
      if (builder != null) {
        try {
          builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
              CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);
          captureSafely(requestBuilder.build(), null, "cancelFlashPrecapture");
          requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
              CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
          Logger2.log(2, "Flash: precapture cancelled (LED off)");
        } catch (CameraAccessException e) {
          Logger2.log(4, "Failed to cancel flash precapture", e);
        }
      }
    }
  }

  // ====================================================================
  //  Camera open / capture
  // ====================================================================

  /**
   * Opens the camera facing the given direction (0 = back). Uses the enumerated lens
   * candidate when there is one, else falls back to the logical camera id for that facing,
   * and hands the choice to {@link #selectCamera(int, String, String)}.
   */
  public final void openCamera(int facing) {
    this.cameraType = facing;
    // The current camera is closed synchronously on the calling thread before the new one is
    // chosen.
    closeCamera();
    String facingName;
    if (facing == 0) {
      facingName = "BACK";
    } else {
      facingName = "FRONT";
    }
    LensFinder finder = this.lensFinder;
    String physicalId = null;
    LensInfo lens;
    try {
      if (facing == 0) {
        lens = finder.pickMainLens();
      } else {
        lens = finder.findFrontLens();
      }
      if (lens == null) {
        Logger2.log(2, "openCamera(" + facingName + "): \u679a\u4e3e\u6ca1\u6709\u5019\u9009\u955c\u5934");
      }
    } catch (Exception e) {
      Logger2.log(3, CameraUtils2.startBuilder("openCamera(", facingName, "): \u679a\u4e3e\u5931\u8d25\uff0c\u9000\u56de logical id: ")
          .append(e.getMessage()).toString());
      // An enumeration failure counts as no candidate, so the logical id path below still runs.
      lens = null;
    }
    String cameraId;
    if (lens != null) {
      cameraId = lens.id;
      physicalId = lens.physicalId;
    } else {
      try {
        cameraId = finder.findCameraId2(facing);
      } catch (CameraAccessException e) {
        Logger2.log(4, CameraUtils2.concatThree("openCamera(", facingName, "): findCameraId \u5931\u8d25"), e);
        reportError("No camera found for facing: " + facing);
        return;
      }
      if (cameraId == null) {
        reportError("No camera found for facing: " + facing);
        return;
      }
      Logger2.log(2, "openCamera(" + facingName + "): \u679a\u4e3e\u65e0\u5019\u9009\uff0c\u7528 logical id " + cameraId);
    }
    selectCamera(facing, cameraId, physicalId);
  }

  public final void takePicture(int captureMode, int captureFlags, HdrCallback callback) {
    // Needs an open device and session; otherwise the callback fails at once. Each shot gets a new
    // DebugDumper while the debug preference is on and none otherwise. The burst task goes through
    // runOnCameraThread, so it runs inline when already on the camera thread.
    if (cameraDevice != null && captureSession != null) {
      debugDumpWriter = CameraPrefs.prefs.getBoolean("pref_gcam_debug_key", false) ? new DebugDumper() : null;
      if (debugDumpWriter != null) {
        debugDumpWriter.recordStep("Shutter pressed");
      }
      CaptureBurstTask action = new CaptureBurstTask(this, captureFlags, callback, captureMode);
      runOnCameraThread(new ImaxPanoramaTask(7, this, action));
      return;
    }
    callback.onBurstFailed("Camera not ready");
  }

    /** Drops every shot still in flight, so no callback of the old camera fires after the switch. */
    public final void resetBeforeSwitch() {
        abortInFlightCapture(this, "camera switch");
    }

    /** Stops the gyro sampling that runs while a camera is open. */
    public final void stopBackgroundWork() {
        if (gyroTracker.gyroscope != null) {
            gyroTracker.stop();
        }
    }

    /** Switches to the back (0) or front (1) camera; the new facing reads at once, the open runs on the camera thread. */
    public final void setCameraFacing(int facing) {
        cameraType = facing;
        runOnCameraThread(() -> openCamera(facing));
    }

    /**
     * Records the logical and physical ids to open and resets per-camera state, then posts the
     * open (task 3 with the open id) to the camera thread. Shots in flight are failed first, and
     * gyro sampling stops unless a recording continues.
     */
    public final void selectCamera(int lensIndex, String logicalId, String physicalId) {
        resetBeforeSwitch();
        if (!recordingActive) {
            stopBackgroundWork();
        }
        requestedCameraId = logicalId;
        requestedPhysicalId = physicalId;
        switchingLensWhileRecording = recordingActive;
        String[] ids;
        // With videoDirectOpen set and the device table's videoDirectOpen true, the physical
        // camera opens on its own, so logical 0 with physical 3 opens 3 with no physical id.
        // Otherwise the logical camera opens with the physical one routed inside it.
        if (physicalId != null && videoDirectOpen) {
            DeviceSpecificConfig quirks = DeviceSpecificConfig.current;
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
            Logger2.log(2, new StringBuilder("\u89c6\u9891\u6a21\u5f0f\u76f4\u5f00\uff1a").append(logicalId).append("/phys")
                    .append(physicalId).append(" \u2192 \u76f4\u5f00 ").append(ids[0])
                    .append("\uff08\u673a\u578b\u8868 videoDirectOpen=on\uff0csource=")
                    .append(DeviceSpecificConfig.current.source).append("\uff09").toString());
        }
        String openId = ids[0];
        String openPhysicalId = ids[1];
        // cameraId and defaultCameraId both take the id actually opened, so after a direct open
        // later lookups use the physical id.
        cameraId = defaultCameraId = openId;
        physicalCameraId = openPhysicalId;
        // Noise fits are keyed per camera: 0 with physical 3 gives 0_phys3, and a direct open of 3
        // gives 3.
        DynamicNoiseStore.cameraKey = new StringBuilder().append(openId)
                .append(openPhysicalId != null ? "_phys".concat(openPhysicalId) : "").toString();
        logicalParentId = null;
        streamSpecs = null;
        previewStarted = false;
        sessionConfigured = false;
        this.lensIndex = lensIndex;
        // The factor comes from the enumerated lens list; getLensScale returns 1 for lens index 1
        // or when no physical camera is used.
        effectiveZoomFactor = getLensScale(lensIndex, openId, openPhysicalId);
        runOnCameraThread(new ImaxPanoramaTask(this, openId, 3));
    }

    /**
     * Characteristics of the physical camera if one is selected, else of cameraId; null when
     * neither is set or the lookup throws.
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

    /**
     * Opens the id after closing the current camera, delivering device events to
     * deviceStateCallback on cameraHandler. Open attempts and failures are counted in Breadcrumbs.
     */
    public final void openLens(String id) {
        closeCamera();
        try {
            Breadcrumbs.cameraOpenAttempts++;
            cameraManager.openCamera(id, deviceStateCallback, cameraHandler);
            return;
        } catch (CameraAccessException e) {
            Breadcrumbs.cameraOpenFailures++;
            retry: {
                // An id missing from getCameraIdList() that was refused: retry once through its logical parent.
                if (hiddenIdFallback && e.getReason() == 2) {
                    try {
                        // Reason 2 is CAMERA_DISCONNECTED. The retry applies only to ids missing
                        // from getCameraIdList; a listed id, or a failure to read the list, goes
                        // straight to the log below.
                        String[] cameraIdList = cameraManager.getCameraIdList();
                        for (String listedId : cameraIdList) {
                            if (listedId.equals(id)) {
                                break retry;
                            }
                        }
                    } catch (CameraAccessException e1) {
                        Logger2.log(3, "isInCameraIdList(" + id + "): " + e1);
                        break retry;
                    }
                    // Each id gets one parent retry: it joins evictedIds first, so a later refusal
                    // of the same id only logs.
                    if (!evictedIds.contains(id)) {
                        evictedIds.add(id);
                        String parentId = null;
                        logicalParentId = null;
                        try {
                            parentId = lensFinder.logicalParentOf(id);
                        } catch (CameraAccessException e1) {
                            Logger2.log(3, "openLens: \u67e5 " + id + " \u903b\u8f91\u7236\u5931\u8d25 " + e1);
                        }
                        if (parentId != null && !parentId.equals(id)) {
                            Logger2.log(2, "openLens: \u9690\u85cf id " + id
                                    + " \u76f4\u5f00\u88ab cameraserver \u62d2\uff08\u4e09\u661f\u5f0f\uff09\u2192 \u8bb0\u8d26\u5e76\u6539\u8d70\u903b\u8f91\u7236 "
                                    + parentId + " \u91cd\u8bd5");
                            // The parent opens through this same method, which calls closeCamera
                            // again and applies the same rules to the parent id.
                            openLens(parentId);
                            return;
                        }
                    }
                }
            }
            Logger2.log(4, "Failed to open camera by ID: " + id + " (transient \u2014 likely long-background HAL evict)",
                    e);
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException means the service rejected the id itself; this is shown to
            // the user, while the access failure above is only logged.
            Breadcrumbs.cameraOpenFailures++;
            reportError(new StringBuilder("Camera ").append(id).append(" rejected by camera service: ")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Characteristics for the id, or null with a log line when the lookup throws.
     */
    public final CameraCharacteristics charsOrNull(String id) {
        try {
            return cameraManager.getCameraCharacteristics(id);
        } catch (Exception e) {
            Logger2.log(3, "charsOrNull(" + id + "): " + e);
            return null;
        }
    }

    /**
     * Picks the YUV_420_888 size for the analysis stream, in this order: a user WxH override when
     * analysis is forced on outside panorama mode; in panorama mode a width of at most 640 nearest
     * 320; 1280x720; 640x480; the smallest size at least 320 wide; the smallest size overall.
     * Without a size table, or on any exception, it returns 160x120.
     */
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
                String sizePref = CameraPrefs.getAnalysisSize();
                if (!panoMode && !"auto".equals(sizePref) && CameraPrefs.getAnalysisYuv() == 2) {
                    // The override must read WxH with W before the x: 1280x720 parses to 1280 and
                    // 720, while x720 or 1280x fail and fall through to auto. A parsed size is
                    // used only if it is listed exactly.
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
                        Logger2.log(2, "pickAnalysisSize: \u7528\u6237\u8986\u76d6 " + match
                                + "\uff08YUV\uff0cAnalysis=On\uff09");
                        return match;
                    }
                    Logger2.log(3, "pickAnalysisSize: \u8986\u76d6 " + sizePref + " \u4e0d\u5728 " + id
                            + " \u7684 YUV \u901a\u544a\u8868\u91cc \u2192 \u56de\u843d Auto \u903b\u8f91");
                }
                if (panoMode) {
                    int length = outputSizes.length;
                    int bestDistance = Integer.MAX_VALUE;
                    Size best = null;
                    for (int i = 0; i < length; i++) {
                        Size candidate = outputSizes[i];
                        // Among widths up to 640 the one nearest 320 wins, so 352x288 (distance
                        // 32) beats 640x480 (distance 320); of equal distances the first listed is
                        // kept.
                        if (candidate.getWidth() <= 640) {
                            int distance = Math.abs(candidate.getWidth() - 320);
                            if (distance < bestDistance) {
                                bestDistance = distance;
                                best = candidate;
                            }
                        }
                    }
                    if (best != null) {
                        Logger2.log(2, "pickAnalysisSize: PANO \u5e27\u6e90 " + best
                                + "\uff08gcam \u9884\u89c8\u7ea7 ~320\uff09");
                        return best;
                    }
                }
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
                // With no 720p or 480p, the smallest-area size at least 320 wide is used, so for
                // 1920x1080, 800x600, 352x288 and 176x144 it returns 352x288.
                Size smallestWide = null;
                for (int i = 0; i < length2; i++) {
                    Size candidate = outputSizes[i];
                    if (candidate.getWidth() >= 320 && (smallestWide == null
                            || candidate.getWidth() * candidate.getHeight() < smallestWide.getWidth() * smallestWide.getHeight())) {
                        smallestWide = candidate;
                    }
                }
                // Smallest size by the key of SizeComparatorFactory(4); returned only when every
                // listed size is under 320 wide.
                Size smallest = Collections.min(Arrays.asList(outputSizes), Comparator.comparingInt(new SizeComparatorFactory(4)));
                if (smallestWide != null) {
                    Logger2.log(3, "pickAnalysisSize: id=" + id + " \u6ca1\u901a\u544a YUV 640x480\uff0c\u9000\u56de " + smallestWide
                            + "\uff08\u907f\u5f00\u8868\u5e95 <320 \u5bbd\u7684\u6863\uff1b\u8fd9\u4e2a\u7ec4\u5408\u6ca1\u6709\u5b9e\u6d4b\u6570\u636e\uff09");
                    return smallestWide;
                }
                Logger2.log(3, "pickAnalysisSize: id=" + id
                        + " \u7684 YUV \u8868\u6574\u5f20\u90fd <320 \u5bbd \u2192 \u9000\u6700\u5c0f " + smallest
                        + "\uff08\u26a0\ufe0f \u8fd9\u6b63\u662f\u8363\u8000\u524d\u6444\u51bb\u8fc7 HAL \u7684\u5f62\u72b6\uff0c\u6ca1\u6709\u66f4\u597d\u7684\u6863\u53ef\u9009\uff09");
                return smallest;
            }
            Logger2.log(3, "pickAnalysisSize: id=" + id
                    + " \u8bfb\u4e0d\u5230 YUV \u5c3a\u5bf8\u8868\uff0c\u9000\u56de 160x120");
        } catch (Exception e) {
            Logger2.log(3, "pickAnalysisSize failed (" + e.getMessage() + ")\uff0c\u9000\u56de 160x120");
        }
        return new Size(160, 120);
    }

    /**
     * Sets rawSupported from the given characteristics' RAW_SENSOR sizes, then moves the RAW
     * format preference to a format the device has. RAW16 (2) is preferred, then RAW10 (1); with
     * neither, the preference stays as it is. With RAW10 preferred on a device listing only RAW16,
     * the preference becomes 2. The RAW10 and RAW16 checks read activeCharacteristics, not the
     * argument, and the preference step is skipped while it is null.
     */
    public final void checkRawCapability(CameraCharacteristics characteristics) {
        rawSupported = false;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            // ImageFormat.RAW_SENSOR
            Size[] outputSizes = map.getOutputSizes(32);
            rawSupported = outputSizes != null && outputSizes.length > 0;
            boolean raw10 = hasRaw10Output();
            boolean raw16 = hasRawSensorOutput();
            Logger2.log(1, new StringBuilder("F11: RAW capability \u2014 RAW_SENSOR=").append(rawSupported).append(" RAW10=").append(raw10)
                    .append(" RAW16=").append(raw16).append(rawSupported ? " largest=" + outputSizes[0] : "").toString());
            if (activeCharacteristics != null) {
                int rawFormat = CameraPrefs.getRawFormat();
                boolean raw10Now = hasRaw10Output();
                boolean raw16Now = hasRawSensorOutput();
                // Fall back to the RAW format the device does support.
                if (rawFormat == 1 && !raw10Now || rawFormat == 2 && !raw16Now) {
                    String formatName;
                    if (rawFormat == 1) {
                        formatName = "RAW10";
                    } else {
                        formatName = "RAW16";
                    }
                    if (raw16Now) {
                        Logger2.log(3, "Pref.rawFormat=" + formatName + " but device doesn't support it (RAW10=" + raw10Now + " RAW16="
                                + raw16Now + ") \u2192 switch to RAW16");
                        CameraPrefs.setIntPref(2, "pref_raw_format_key");
                        return;
                    }
                    if (raw10Now) {
                        Logger2.log(3, "Pref.rawFormat=" + formatName + " but device doesn't support it (RAW10=" + raw10Now + " RAW16="
                                + raw16Now + ") \u2192 switch to RAW10");
                        CameraPrefs.setIntPref(1, "pref_raw_format_key");
                    }
                }
            }
        }
    }

    /**
     * Stops gyro sampling on the calling thread, then runs task 1 on the camera thread.
     */
    public final void shutdown() {
        stopBackgroundWork();
        runOnCameraThread(new CameraTaskRunner(this, 1));
    }

    /**
     * Starts an HDRE shot. The frame count, bracketing mode and listener are stored for
     * startHdreBurst, the orientation is fixed at this moment, and the capture-pending flag is
     * set. If the AF mode can lock, an AF trigger starts WAITING_LOCK; otherwise precapture runs
     * directly.
     */
    public final void hdrePrepareAndCapture(int frameCount, int mode, HdrCallback listener) {
        this.afTrigger = frameCount;
        this.bracketIndex = mode;
        this.hdrCallback = listener;
        hdreCallback = listener;
        captureOrientation = getJpegOrientation();
        IsoExpoSelector.capturePending = true;
        Logger2.log(2, new StringBuilder("HDRE prepareAndCapture frameCount=").append(frameCount).append(" bracketingMode=")
                .append(CameraPrefs.prefs.getInt("pref_bracketing_mode_key", 0)).append(" EXIF ")
                .append(captureOrientation).append("\u00b0").toString());
        if (cameraDevice != null && this.captureSession != null) {
            CaptureRequest.Builder builder = this.requestBuilder;
            if (builder != null) {
                Integer afMode = builder.get(CaptureRequest.CONTROL_AF_MODE);
                // AF modes other than OFF and EDOF lock focus before precapture.
                if (afMode != null && afMode.intValue() != 0 && afMode.intValue() != 5) {
                    try {
                        // The state is set before the trigger is sent, so the first result already
                        // sees WAITING_LOCK. START (1) goes out once, then the trigger returns to
                        // IDLE (0) for the repeating request, whose results reach
                        // hdreCaptureCallback.
                        aeState2 = 1;
                        CaptureRequest.Builder lockBuilder = this.requestBuilder;
                        CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AF_TRIGGER;
                        lockBuilder.set(key, 1);
                        if (!captureSafely(this.requestBuilder.build(), hdreCaptureCallback, "hdre:lockFocus")) {
                            abortHdre("Camera session lost (AF lock)");
                            return;
                        }
                        this.requestBuilder.set(key, 0);
                        if (!setRepeatingSafely(this.requestBuilder.build(), hdreCaptureCallback, "hdre:lockFocus:repeating")) {
                            abortHdre("Camera session lost (AF lock repeating)");
                            return;
                        }
                        Logger2.log(1, "HDRE: lockFocus triggered (state = WAITING_LOCK)");
                        return;
                    } catch (CameraAccessException e) {
                        // An access failure skips the AF lock and tries precapture instead; a lost
                        // session, shown by a false return above, aborts the shot.
                        Logger2.log(4, "HDRE lockFocus failed, fallback to direct precapture", e);
                        runPrecaptureSequence();
                        return;
                    }
                }
                Logger2.log(1, "HDRE: AF mode=" + afMode + " skip lockFocus, go direct to precapture");
                runPrecaptureSequence();
                return;
            }
        }
        Logger2.log(4, "HDRE: camera not ready");
        listener.onBurstFailed("Camera not ready");
    }

    /**
     * Releases in order: the session, then the session graph handle and the device, then each
     * reader. The graph handle is closed only while a device is open, and the recording reader
     * survives while recordingActive. A close taking 200 ms or more logs how long the session,
     * device and readers each took.
     */
    public final void closeCamera() {
        long startMillis = SystemClock.uptimeMillis();
        CameraCaptureSession session = this.captureSession;
        if (session != null) {
            try {
                session.close();
            } catch (Exception ignored) {}
            this.captureSession = null;
        }
        sessionReady = false;
        long sessionClosedMillis = SystemClock.uptimeMillis();
        if (cameraDevice != null) {
            ResourceHandle2 handle = activeSession;
            if (handle != null) {
                try {
                    handle.close();
                } catch (Exception ignored) {}
                activeSession = null;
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
        RawImageReaderHub zsl = this.rawCaptureInfo;
        if (zsl != null) {
            zsl.release();
            this.rawCaptureInfo = null;
            zslCollector = null;
        }
        ImageReader raw = this.rawReader;
        if (raw != null) {
            raw.close();
            this.rawReader = null;
        }
        ImageReader maxResRaw = this.maxResRawReader;
        if (maxResRaw != null) {
            maxResRaw.close();
            this.maxResRawReader = null;
        }
        ImageReader analysis = this.analysisReader;
        if (analysis != null) {
            analysis.close();
            this.analysisReader = null;
        }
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
        if (elapsed >= 200L) {
            Logger2.log(2, "closeCamera slow: " + elapsed + "ms [session=" + (sessionClosedMillis - startMillis) + " device="
                    + (deviceClosedMillis - sessionClosedMillis) + " readers=" + (readersClosedMillis - deviceClosedMillis) + "] thread="
                    + Thread.currentThread().getName());
        }
    }

    public final Surface realizeStream(StreamUseCase streamId, StreamConfig spec) {
        // Dispatches on the enum's ordinal, so reordering StreamUseCase constants silently remaps these
        // cases. 0 is the preview surface, 1 JPEG, 2 the ZSL ring's reader (zslBuffer must already
        // exist), 3 RAW, 4 YUV analysis, 5 recording and 6 max-resolution RAW.
        switch (streamId.ordinal()) {
            case 0:
                return previewSurface;
            case 1:
                {
                    ImageReader jpeg = this.jpegReader;
                    ReaderListener listener = jpegImageListener;
                    // Each reader type gets its own handler thread, created the first time its
                    // stream is realized and kept across sessions.
                    if (jpegReaderHandler == null) {
                        (jpegReaderThread = new HandlerThread("IR-Jpeg")).start();
                        jpegReaderHandler = new Handler(jpegReaderThread.getLooper());
                    }
                    return (this.jpegReader = ensureImageReader(jpeg, spec, listener, "JPEG", jpegReaderHandler)).getSurface();
                }
            case 2:
                // The ZSL hub owns this reader; createPreviewSession creates the hub before it
                // asks for this stream.
                return ((ImageReader) rawCaptureInfo.imageReader).getSurface();
            case 3:
                // RAW and max-resolution RAW share the IR-Dng thread from getIrDngHandler.
                return (rawReader = ensureImageReader(rawReader, spec, rawImageListener, "F11: RAW", getIrDngHandler())).getSurface();
            case 4:
                {
                    ImageReader analysis = this.analysisReader;
                    ReaderListener listener = this.analysisImageListener;
                    if (analysisReaderHandler == null) {
                        (analysisReaderThread = new HandlerThread("IR-Analysis")).start();
                        analysisReaderHandler = new Handler(analysisReaderThread.getLooper());
                    }
                    return (this.analysisReader = ensureImageReader(analysis, spec, listener, "Analysis", analysisReaderHandler)).getSurface();
                }
            case 5:
                {
                    ImageReader reader = recordingReader;
                    ReaderListener listener = this.recordingImageListener;
                    if (recordingReaderHandler == null) {
                        (recordingReaderThread = new HandlerThread("IR-Recording")).start();
                        recordingReaderHandler = new Handler(recordingReaderThread.getLooper());
                    }
                    return (recordingReader = ensureImageReader(reader, spec, listener, "Recording", recordingReaderHandler)).getSurface();
                }
            case 6:
                return (maxResRawReader = ensureImageReader(maxResRawReader, spec, maxResRawImageListener, "MaxResRaw", getIrDngHandler())).getSurface();
            default:
                throw new IllegalStateException("realizeStream: \u672a\u77e5 StreamUseCase " + streamId);
        }
    }

    /**
     * Closes the readers whose use case the new stream map leaves out, so a rebuild keeps no idle
     * buffers. RAW_HDRPLUS is not handled here because the ZSL hub owns its reader. The recording
     * reader is closed even during recording, and that case is logged as an error.
     */
    public final void releaseUnusedReaders(Map map) {
        if (!map.containsKey(StreamUseCase.JPEG)) {
            ImageReader jpeg = this.jpegReader;
            if (jpeg != null) {
                jpeg.close();
                this.jpegReader = null;
            }
        }
        if (!map.containsKey(StreamUseCase.RAW_DNG)) {
            ImageReader raw = this.rawReader;
            if (raw != null) {
                raw.close();
                this.rawReader = null;
            }
        }
        if (!map.containsKey(StreamUseCase.RAW_MAXRES)) {
            ImageReader maxResRaw = this.maxResRawReader;
            if (maxResRaw != null) {
                maxResRaw.close();
                this.maxResRawReader = null;
            }
        }
        if (!map.containsKey(StreamUseCase.YUV_ANALYSIS)) {
            ImageReader analysis = this.analysisReader;
            if (analysis != null) {
                analysis.close();
                this.analysisReader = null;
            }
        }
        if (!map.containsKey(StreamUseCase.PRIVATE_RECORDING)) {
            if (recordingActive) {
                Logger2.log(4, "\u5f55\u50cf\u4e2d\u5207\u955c\u5934\uff1a\u65b0\u4f1a\u8bdd\u5c45\u7136\u4e0d\u8981 PRIVATE_RECORDING \u6d41\u4e86 \u2192 \u8fd9\u6761\u7247\u5b50\u4f1a\u65ad\u5728\u8fd9\u91cc");
            }
            ImageReader reader = recordingReader;
            if (reader != null) {
                reader.close();
                recordingReader = null;
            }
        }
    }

    /**
     * Ring size from the largest of the auto-burst maximum and fixed burst count preferences (each
     * for ZSL and for mode 2), clamped to 3..30: preferences 15, 8, 0 and 0 give 15, and 40 in any
     * of them gives 30. With a hub present, the count goes to RawImageReaderHub.computeRingSize
     * together with the hub reader's size and format and the total memory. initZslRingBuffer calls
     * this after releasing the old hub, so it gets the plain count.
     */
    public final int computeZslBufferSize() {
        int autoBurstMax = CameraPrefs.getIntPref(15, "pref_auto_burst_max_zsl_key");
        int autoBurstMaxForMode = CameraPrefs.getAutoBurstMax(2);
        int burstCount = CameraPrefs.getIntPref(0, "pref_burst_count_zsl_key");
        int burstCountForMode = CameraPrefs.getBurstCount(2);
        int max = Math.max(3, Math.min(30, Math.max(Math.max(autoBurstMax, autoBurstMaxForMode), Math.max(burstCount, burstCountForMode))));
        if (rawCaptureInfo == null) {
            return max;
        }
        // Cap the ring size by the device's total memory.
        ActivityManager systemService = (ActivityManager) activity.getSystemService("activity");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        systemService.getMemoryInfo(info);
        long totalMem = info.totalMem;
        return RawImageReaderHub.computeRingSize(((ImageReader) rawCaptureInfo.imageReader).getWidth(), ((ImageReader) rawCaptureInfo.imageReader).getHeight(),
                ((ImageReader) rawCaptureInfo.imageReader).getImageFormat(), max, totalMem);
    }

    /**
     * Swaps the preview surface. Without a camera handler the surface is only stored for the next
     * build. Otherwise a queued previewRebuildTask is removed and PreviewSurfaceTask code 1 is
     * posted, so rebuild requests do not pile up. previewRebuilt and previewSurfaceSetAt are reset
     * first.
     */
    public final void replacePreviewSurfaceAndRebuild(Surface surface) {
        if (surface == null) {
            Logger2.log(3, "replacePreviewSurfaceAndRebuild: newSurface is null, skip");
            return;
        }
        previewRebuilt = false;
        previewSurfaceSetAt = SystemClock.uptimeMillis();
        Handler handler = cameraHandler;
        if (handler == null) {
            Logger2.log(3, "replacePreviewSurfaceAndRebuild: cameraHandler null (thread stopped?), just storing surface for later");
            this.previewSurface = surface;
            return;
        }
        handler.removeCallbacks(previewRebuildTask);
        cameraHandler.post(new PreviewSurfaceTask(this, surface, 1));
    }

    /**
     * Tears down the streams and picks the session shape: JPEG-only when the lens has no RAW,
     * JPEG-only with no ZSL hub in video mode, and otherwise a ZSL ring plus RAW outputs. The
     * repeating request stops first so it no longer targets the readers being closed.
     */
    public final void createPreviewSession() {
        if (cameraDevice == null) {
            Logger2.log(1, "createPreviewSession: cameraDevice \u5df2\u5173\uff0c\u8df3\u8fc7\uff08close \u4e0e rebuild \u6392\u5728\u540c\u4e00\u961f\u5217\uff09");
            return;
        }
        try {
            stopRepeatingSession("createPreviewSession");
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
            // Logs the output sizes of the routed camera before building.
            dumpPhysicalStreamSupport(physicalId == null ? cameraId : physicalId);
            if (!rawSupported) {
                Logger2.log(2, "createPreviewSession: no RAW on this lens \u2192 JPEG-only session");
                buildPreviewSession(false);
            } else if (videoMode) {
                Logger2.log(2, "createPreviewSession: \u89c6\u9891\u6a21\u5f0f\u4e0d\u914d RAW \u6d41 \u2192 \u4e0d\u5efa ZSL hub\uff08\u7701 gralloc\uff09");
                // Video mode releases an existing ZSL hub and builds without RAW.
                RawImageReaderHub zslHub = this.rawCaptureInfo;
                if (zslHub != null) {
                    zslHub.release();
                    this.rawCaptureInfo = null;
                    zslCollector = null;
                }
                buildPreviewSession(false);
            } else {
                try {
                    initZslRingBuffer();
                    buildPreviewSession(true);
                } catch (Exception e) {
                    // A failing ring setup, including an unsupported RAW format from
                    // selectRawFormat, releases any partial hub and builds JPEG-only, so the
                    // camera still gets a preview.
                    Logger2.log(4, "ZSL ring buffer init failed, falling back to JPEG-only", e);
                    RawImageReaderHub zslHub = this.rawCaptureInfo;
                    if (zslHub != null) {
                        zslHub.release();
                        this.rawCaptureInfo = null;
                        zslCollector = null;
                    }
                    buildPreviewSession(false);
                }
            }
        } catch (Exception e) {
            // Any other failure is only logged, and no session is built.
            Logger2.log(4, "Failed to create preview session (transient \u2014 likely long-background HAL evict)", e);
        }
    }

    /**
     * Zoom factor of the lens being opened, from the last enumeration. Mode 1, a null physical id
     * or no enumeration give 1. A lens matches on its physical id, or on its own id when it has
     * none; the first match wins, and a zoomRatio of 0 or less counts as 1.
     */
    public final float getLensScale(int mode, String cameraId, String physicalId) {
        if (mode != 1 && physicalId != null) {
            List lenses = LensFinder.lastEnumerated;
            if (lenses != null) {
                Iterator iterator = lenses.iterator();
                while (iterator.hasNext()) {
                    LensInfo lens = (LensInfo) iterator.next();
                    String lensId = lens.id;
                    String lensPhysicalId = lens.physicalId;
                    // A lens matches by its physical id, or by its own id when it has no physical id
                    if ((Objects.equals(lensId, cameraId) && Objects.equals(lensPhysicalId, physicalId))
                            || Objects.equals(lensPhysicalId, physicalId)
                            || (lensPhysicalId == null && Objects.equals(lens.id, physicalId))) {
                        float scale = lens.zoomRatio;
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

    /**
     * Video preset for slow motion: the preferred one when this camera has a high-speed table for
     * it, else the highest preset that has one, else 1080P. With tables for 1080P and 2160P and
     * 4320P preferred, it returns 2160P.
     */
    public final String resolveSloMoResolution(String cameraId) {
        LinkedHashMap table = resolveSloMoTable(cameraId);
        String selected = CameraPrefs.getVideoResolution();
        if (table.containsKey(selected)) {
            return selected;
        }
        // Fall back to the highest preset that has a high-speed table
        String fallback = "RES_1080P";
        for (int i = 0; i < 3; i++) {
            String preset = presetResolutions[i];
            if (table.containsKey(preset)) {
                fallback = preset;
            }
        }
        Logger2.log(1, CameraUtils2.startBuilder("SloMo: \u6863\u4f4d ", selected, " \u65e0\u9ad8\u901f\u8868\uff08\u53ef\u7528 ").append(table.keySet())
                .append("\uff09\u2192 \u672c\u6b21\u7528 ").append(fallback).toString());
        return fallback;
    }

    /**
     * High-speed table per video preset: preset to (fps to camera id), cached for one camera id; a
     * null id returns an empty table without caching. The camera's own rates are collected first,
     * then its logical parent's, and putIfAbsent keeps the direct id for rates both offer. A
     * camera whose direct open was rejected contributes nothing, leaving only its parent's rates.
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
        CameraCharacteristics characteristics = charsOrNull(cameraId);
        String parentId = null;
        CameraCharacteristics parentCharacteristics;
        try {
            String logicalId = lensFinder.logicalParentOf(cameraId);
            if (logicalId != null && !logicalId.equals(cameraId)) {
                parentCharacteristics = charsOrNull(logicalId);
                if (parentCharacteristics != null) {
                    parentId = logicalId;
                }
            } else {
                parentCharacteristics = null;
            }
        } catch (CameraAccessException e) {
            Logger2.log(3, "resolveSloMoTable: \u67e5 " + cameraId + " \u7684\u903b\u8f91\u7236\u5931\u8d25 " + e);
            parentCharacteristics = null;
        }
        boolean rejected = rejectedCameraIds.contains(cameraId);
        if (rejected) {
            Logger2.log(2, CameraUtils2.concatThree("resolveSloMoTable: ", cameraId,
                    " \u76f4\u5f00\u5df2\u88ab cameraserver \u62d2\u8fc7 \u2192 \u6863\u53ea\u8ba4\u903b\u8f91\u7236"));
        }
        String[] presets = presetResolutions;
        for (int i = 0; i < 3; i++) {
            String preset = presets[i];
            Size size = resolutionFromPref(preset);
            LinkedHashMap fpsTable = new LinkedHashMap<>();
            if (!rejected) {
                collectSloMoFps(characteristics, cameraId, size, fpsTable);
            }
            if (parentCharacteristics != null) {
                collectSloMoFps(parentCharacteristics, parentId, size, fpsTable);
            }
            // Presets with no fixed high-speed rate are left out, so containsKey tells whether
            // slow motion is possible at that size.
            if (!fpsTable.isEmpty()) {
                table.put(preset, fpsTable);
            }
        }
        Logger2.log(2, "SloMo table(" + cameraId + ") = " + table);
        sloMoTableCameraId = cameraId;
        sloMoTable = table;
        return table;
    }

    /**
     * Delivers a max-resolution RAW shot once both its image and its result are held; until then
     * it returns with the shot still pending. Both fields are cleared before the work starts, so a
     * second call returns early. It shares this object's lock with abortMaxResRawShot.
     */
    public final synchronized void processMaxResShot() {
        if (!maxResPending) {
            return;
        }
        Image image = this.maxResImage;
        CaptureResult result = this.maxResResult;
        if (image != null && result != null) {
            this.maxResImage = null;
            this.maxResResult = null;
            boolean maxResolution = false;
            maxResPending = false;
            int width = image.getWidth();
            int height = image.getHeight();
            if (Build.VERSION.SDK_INT >= 31) {
                Integer pixelMode = result.get(CaptureResult.SENSOR_PIXEL_MODE);
                // SENSOR_PIXEL_MODE 1 is MAXIMUM_RESOLUTION; a frame that was not read in that
                // mode is closed and the shot fails instead of being saved at the binned size.
                if (pixelMode != null && pixelMode.intValue() == 1) {
                    maxResolution = true;
                }
            }
            CameraCharacteristics characteristics = getActiveCharacteristics();
            Logger2.log(2, new StringBuilder("MaxResRaw shot: ").append(width).append("x").append(height)
                    .append(" SENSOR_PIXEL_MODE\u56de\u8bfb=").append(maxResolution ? "MAXIMUM_RESOLUTION" : "DEFAULT")
                    .append(" activeArray=").append(activeArrayFor(characteristics, maxResolution)).append(" pixelArray=")
                    .append(pixelArraySize(characteristics, maxResolution)).toString());
            if (!maxResolution) {
                Logger2.log(4, "MaxResRaw shot: HAL \u56de\u8bfb SENSOR_PIXEL_MODE != MAXIMUM_RESOLUTION\uff0c\u653e\u5f03\u51fa\u7247");
                try {
                    image.close();
                } catch (Exception e) {}
                HdrCallback callback = this.bracketCallback;
                this.bracketCallback = null;
                if (callback != null) {
                    callback.onBurstFailed("HAL \u6ca1\u6709\u6309\u6ee1\u5206\u8fa8\u7387\u8bfb\u51fa");
                }
                return;
            }
            // The ZSL ring supplies the black and white levels, CFA and colour matrices, so
            // without it the shot fails too.
            if (zslCollector == null) {
                Logger2.log(4, "MaxResRaw shot: zslCollector \u4e3a null\uff0c\u62ff\u4e0d\u5230 BL/WL/CFA/\u8272\u5f69\u77e9\u9635\uff0c\u653e\u5f03\u51fa\u7247");
                try {
                    image.close();
                } catch (Exception e) {}
                HdrCallback callback = this.bracketCallback;
                this.bracketCallback = null;
                if (callback != null) {
                    callback.onBurstFailed("RAW \u53c2\u6570\u672a\u5c31\u7eea");
                }
                return;
            }
            ArrayList list = new ArrayList<>(1);
            list.add(new BurstFrame(image, result, 1.0, -1, true));
            // The single frame goes to the merge thread with captureOrientation as its integer
            // argument and the MAXRES parameter string.
            postBurstTask(list, captureOrientation, "MaxRes 50MP", "MAXRES", false, new Tasks(1));
            return;
        }
    }

    /**
     * Returns the preferred video preset if the active camera supports it; otherwise the highest
     * supported preset, or 1080P when none is, and saves that choice to the preference. With 4320P
     * saved and support for 1080P and 2160P, both the return value and the stored preference
     * become 2160P.
     */
    public final String resolveVideoResolution() {
        ArrayList list = getSupportedVideoResolutions(activeCharacteristics);
        String selected = CameraPrefs.getVideoResolution();
        if (list.contains(selected)) {
            return selected;
        }
        String fallback;
        if (list.isEmpty()) {
            fallback = "RES_1080P";
        } else {
            fallback = (String) list.get(list.size() - 1);
        }
        Logger2.log(2, "Video resolution " + selected + " \u5f53\u524d\u4e0d\u53ef\u7528\uff08\u80fd\u529b\u8868 " + list
                + "\uff09\u2192 \u843d\u5230 " + fallback);
        CameraPrefs.prefs.edit().putString("pref_video_resolution", fallback).apply();
        return fallback;
    }

    /**
     * Crop factor for the DNG focal length: 1.0 without a sensor-mode entry or when
     * characteristics cannot be read. A negative factor means unknown; it is logged and returned
     * unchanged.
     */
    public final float getDngCropFactor() {
        try {
            String activeId = getActiveCameraId();
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(activeId);
            if (!QcomSensorMode.hasModeForCamera()) {
                return 1.0F;
            }
            float cropFactor = QcomSensorMode.computeCropFactor(cameraCharacteristics, activeId);
            if (cropFactor < 0.0F) {
                Logger2.log(3, "QcomSensorMode: \u5728 ISZ \u6863\u4f46\u8bfb\u4e0d\u5230 qcfa_dimension / activeArraySize\uff0c\u88c1\u5207\u7cfb\u6570\u672a\u77e5 \u2192 35mm \u7b49\u6548\u7126\u8ddd\u8fd9\u4e00\u9879\u4e0d\u5199");
            }
            return cropFactor;
        } catch (CameraAccessException e) {
            Logger2.log(3, "DngCropFactor: \u8bfb\u4e0d\u5230 characteristics\uff0cDNG \u7126\u8ddd\u4e0d\u6539: "
                    + e.getMessage());
            return 1.0F;
        }
    }

    /**
     * Logs the PRIVATE, JPEG, YUV, JPEG_R, HEIC_ULTRAHDR, RAW10 and RAW16 output sizes of the
     * given camera, folding the first three into one line when they match. Failures are logged,
     * never thrown.
     */
    public final void dumpPhysicalStreamSupport(String physicalId) {
        try {
            StreamConfigurationMap map = cameraManager.getCameraCharacteristics(physicalId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                Logger2.log(3, "phys=" + physicalId + " has no StreamConfigurationMap");
                return;
            }
            String privSizes = formatSizes(map.getOutputSizes(SurfaceTexture.class));
            String jpegSizes = formatSizes(map.getOutputSizes(256));
            String yuvSizes = formatSizes(map.getOutputSizes(35));
            Logger2.log(0, "=== phys=" + physicalId + " supported output sizes ===");
            if (privSizes.equals(jpegSizes) && privSizes.equals(yuvSizes)) {
                Logger2.log(0, "  PRIV=JPEG=YUV=".concat(privSizes));
            } else {
                Logger2.log(0, "  PRIV(SurfaceTexture)=".concat(privSizes));
                Logger2.log(0, "  JPEG=" + jpegSizes);
                Logger2.log(0, "  YUV_420_888=" + yuvSizes);
            }
            Logger2.log(0, "  JPEG_R=" + formatSizes(map.getOutputSizes(4101)) + "  HEIC_ULTRAHDR=" + formatSizes(map.getOutputSizes(4102)));
            Logger2.log(0, "  RAW10=" + formatSizes(map.getOutputSizes(37)));
            Logger2.log(0, "  RAW16=" + formatSizes(map.getOutputSizes(32)));
            Logger2.log(0, "=== end phys=" + physicalId + " stream support dump ===");
            return;
        } catch (Exception e) {
            Logger2.log(3, CameraUtils2.startBuilder("dumpPhysicalStreamSupport(", physicalId, ") failed: ").append(e.getMessage()).toString());
            return;
        }
    }

    /**
     * Posts to the camera thread unless the caller is already on it or the handler is gone; in
     * those cases the runnable runs at once on the calling thread.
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
     * The HDRE state (aeState2) is set before the capture is sent, so results arriving on the
     * camera thread already see the waiting state.
     */
    public final void runPrecaptureSequence() {
        try {
            aeState2 = 2;
            CaptureRequest.Builder builder = this.requestBuilder;
            CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER;
            builder.set(key, 1);
            if (!captureSafely(this.requestBuilder.build(), hdreCaptureCallback, "hdre:precapture")) {
                abortHdre("Camera session lost (AE precapture)");
                return;
            }
            // The trigger goes back to 0 right after the one-shot capture, so later requests built
            // from the same builder do not start precapture again. As after the AF lock, the
            // repeating results then drive the HDRE state on to the burst.
            this.requestBuilder.set(key, 0);
            if (!setRepeatingSafely(this.requestBuilder.build(), hdreCaptureCallback, "hdre:precapture:repeating")) {
                abortHdre("Camera session lost (AE precapture repeating)");
                return;
            }
            Logger2.log(1, "HDRE: runPrecaptureSequence triggered (state = WAITING_PRECAPTURE)");
            return;
        } catch (CameraAccessException e) {
            // If the request cannot be sent at all, the burst fires without precapture.
            Logger2.log(4, "HDRE runPrecaptureSequence failed, fallback to direct capture", e);
            startHdreBurst();
            return;
        }
    }

    public final void onRawFrameForDng(String label, List list) {
        // The first frame of the list is forwarded when the save-RAW preference is on, every frame
        // when the developer's "save the burst's RAW frames" is on; only when the lens has RAW and
        // a shot callback is set.
        boolean allFrames = CameraPrefs.prefs.getBoolean("pref_gcam_debug_save_raw_frames_key", false);
        if ((allFrames || CameraPrefs.prefs.getBoolean("pref_save_raw_key", false)) && rawSupported && !list.isEmpty() && bracketCallback != null) {
            for (int i = 0; i < (allFrames ? list.size() : 1); i++) {
                BurstFrame frame = (BurstFrame) list.get(i);
                if (frame.image != null && frame.captureResult != null) {
                    try {
                        bracketCallback.saveRawDng(frame.image, frame.captureResult);
                    } catch (Throwable e) {
                        Logger2.log(3, CameraUtils2.startBuilder("onRawFrameForDng (", label, ") failed: ").append(e.getMessage()).toString());
                        // One failed save stops the remaining frames.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sends one capture whose results arrive on cameraHandler. Returns false after logging when
     * there is no session, when the session is high-speed, or when the session throws
     * IllegalStateException because it was closed. A CameraAccessException still reaches the
     * caller.
     */
    public final boolean captureSafely(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, String label)
            throws CameraAccessException {
        CameraCaptureSession session = this.captureSession;
        if (session == null) {
            logSessionUnavailable(label, null);
            return false;
        }
        // Constrained high-speed sessions accept no single captures
        if (session instanceof CameraConstrainedHighSpeedCaptureSession) {
            // A constrained high-speed session rejects single captures, so this returns false and
            // callers such as the HDRE steps abort as if the session were gone.
            Logger2.log(3, CameraUtils2.appendIntAndString(CameraUtils2.startBuilder("\u9ad8\u901f\u4f1a\u8bdd\uff08SLO_MO\uff09\u4e0d\u6536\u5355\u53d1 capture\uff0c\u4e0d\u4e0b\u53d1 ",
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
     * Face detection mode to request: FULL (2) as soon as it is listed, else SIMPLE (1) if listed,
     * else -1, which callers treat as leaving detection off. [0, 1] gives 1 and [0, 1, 2] gives 2;
     * unreadable characteristics give -1.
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

    /**
     * Sets the repeating request under the same false-on-no-session rules as captureSafely. A
     * high-speed session needs a burst list, so the request is expanded by
     * createHighSpeedRequestList and repeated as a burst; the given callback is dropped there, so
     * it gets no results in slow motion.
     */
    public final boolean setRepeatingSafely(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, String label)
            throws CameraAccessException {
        CameraCaptureSession session = this.captureSession;
        if (session == null) {
            logSessionUnavailable(label, null);
            return false;
        }
        try {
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

    /**
     * 拍照后处理 + JPEG 编码 + EXIF 写入 + 投递。
     * 成功时投递 bracketCallback.onBurstMerged(bytes)，否则 onBurstFailed(...)。
     */
    public final void processAndDeliver(Bitmap preGpu, int jpegQuality,
                                        PostProcessPipeline pipeline, CaptureResult captureResult,
                                        int frameCount, String mfnrTag, String tag) {
        // Each transform below replaces preGpu and recycles the bitmap it replaced, so only the
        // newest bitmap is live. A null preGpu skips all processing, and the callback then gets a
        // failure.
        byte[] bytes = null;
        try {
            if (preGpu != null) {
                // 超分变焦：中心裁切后放大回原尺寸
                final int w = preGpu.getWidth();
                final int h = preGpu.getHeight();
                final float zoom = zoomRatio2;
                // Digital zoom on the result: a 4000x3000 image at 2x is cropped to its centre
                // 2000x1500 from (1000, 750) and scaled back to 4000x3000.
                if (zoom > 1.0f) {
                    final int cw = Math.max(1, (int) (w / zoomRatio2));
                    final int ch = Math.max(1, (int) (h / zoomRatio2));
                    final Bitmap cropped = Bitmap.createBitmap(preGpu, (w - cw) / 2, (h - ch) / 2, cw, ch);
                    if (cropped != preGpu) {
                        preGpu.recycle();
                    }
                    final Bitmap enlarged = Bitmap.createScaledBitmap(cropped, w, h, true);
                    if (enlarged != cropped) cropped.recycle();
                    preGpu = enlarged;
                    Logger2.log(2, "Super Res Zoom applied: " + w + "x" + h
                            + " (crop " + cw + "x" + ch + " @ " + String.format(Locale.US, "%.2fx", zoomRatio2)
                            + ") → 重构回标准满画幅 " + w + "x" + h);
                }

                // 画幅比例矫正：偏差超过 2% 时中心裁切到目标比例
                final float targetAr = readAspectRatio();
                final int preGpuW = preGpu.getWidth(), preGpuH = preGpu.getHeight();
                final float curAr = (float) preGpuW / preGpuH;
                // A 4000x3000 image with a 16:9 target is 25% off, so the height is cut: 4000 /
                // 1.778 gives 2250, and the crop starts at y = 375. Within 2% nothing is cut.
                if (Math.abs(curAr - targetAr) / targetAr >= 0.02f) {
                    int cropW, cropH;
                    if (curAr > targetAr) {
                        cropW = Math.round(preGpuH * targetAr);
                        cropH = preGpuH;
                    } else {
                        cropW = preGpuW;
                        cropH = Math.round(preGpuW / targetAr);
                    }
                    // 宽高取偶数
                    cropW = Math.min(preGpuW, Math.max(2, cropW & ~1));
                    cropH = Math.min(preGpuH, Math.max(2, cropH & ~1));
                    final int x = (preGpuW - cropW) / 2;
                    final int y = (preGpuH - cropH) / 2;
                    final Bitmap aspectCropped = Bitmap.createBitmap(preGpu, x, y, cropW, cropH);
                    if (aspectCropped != preGpu) {
                        preGpu.recycle();
                    }
                    Logger2.log(2, "Aspect crop applied: " + preGpuW + "x" + preGpuH
                            + " (ratio=" + String.format(Locale.US, "%.3f", curAr) + ") → " + cropW + "x" + cropH
                            + " (target=" + CameraPrefs.prefs.getString("aspect_ratio", "4:3") + ")");
                    preGpu = aspectCropped;
                }

                // 50MP 输出：后置且像素数不足 3000 万时放大 2 倍
                if (CameraPrefs.getCaptureResolution() == 1 && cameraType == 0) {
                    if ((long) preGpu.getWidth() * preGpu.getHeight() < 30_000_000L) {
                        final int upW = preGpu.getWidth() * 2;
                        final int upH = preGpu.getHeight() * 2;
                        final Bitmap upscaled = Bitmap.createScaledBitmap(preGpu, upW, upH, true);
                        if (upscaled != preGpu) preGpu.recycle();
                        Logger2.log(2, "50MP Resolution output applied: " + upW + "x" + upH);
                        preGpu = upscaled;
                    }
                }

                // 美颜等级 → 美颜强度（0 = 不处理）
                final int beautPref = CameraPrefs.prefs.getInt("pref_beautification_level_key", 1);
                final int beautScheme = CameraUtils2.minusOne(
                        beautPref == 1 ? 2 : beautPref == 2 ? 3 : beautPref == 3 ? 4 : beautPref == 4 ? 5 : 1);
                final int clampedScheme;
                // Folds the mapped scheme to the beautifier's levels: 1 or 3 gives 1, 2 or 4 gives
                // 2, and anything else turns it off.
                if (beautScheme == 1 || beautScheme == 3) {
                    clampedScheme = 1;
                } else if (beautScheme == 2 || beautScheme == 4) {
                    clampedScheme = 2;
                } else {
                    clampedScheme = 0;
                }
                // Beautification runs only in PORTRAIT mode, which sets lowLight. The beautifier is
                // created on first use and reused for later captures.
                if (IsoExpoSelector.lowLight && clampedScheme > 0) {
                    if (beautifier == null) {
                        beautifier = new CaptureCallback(activity);
                    }
                    final Bitmap bt = beautifier.applyBeauty(preGpu, jpegOrientation, clampedScheme);
                    if (bt != null && bt != preGpu) {
                        preGpu.recycle();
                        preGpu = bt;
                    }
                }

                // 前置自拍镜像：在传感器坐标系下翻转
                if (cameraType == 1 && CameraPrefs.prefs.getBoolean("pref_camera_selfie_mirror_key", true)) {
                    // The pixels are still in sensor orientation here, because rotation happens in
                    // the watermark step below. For a 90 or 270 degree JPEG orientation the flip
                    // is therefore vertical, so it appears horizontal once the image is upright.
                    final boolean vertical = jpegOrientation == 90 || jpegOrientation == 270;
                    final Matrix m = new Matrix();
                    if (vertical) m.preScale(1f, -1f); else m.preScale(-1f, 1f);
                    final Bitmap mirrored = Bitmap.createBitmap(preGpu, 0, 0,
                            preGpu.getWidth(), preGpu.getHeight(), m, true);
                    preGpu.recycle();
                    preGpu = mirrored;
                    Logger2.log(2, "Mirror selfie applied (" + (vertical ? "vertical" : "horizontal")
                            + " flip in sensor coords, EXIF orient=" + jpegOrientation + "°)");
                }

                final int orientation = jpegOrientation;
                // The capture sequence id is reused as the watermark's id and as the EXIF unique
                // id.
                final int captureId = captureResult.getSequenceId();
                final int watermarkStyle = CameraPrefs.getWatermarkStyle();

                // 像素已转正的角度；其余角度写入 EXIF
                int appliedRotation = 0;
                int exifOrientation = orientation;
                // Any watermark style other than 1 rotates the pixels upright first and writes
                // orientation 0 to EXIF; style 1 keeps the pixels as they are and lets EXIF carry
                // the angle. appliedRotation and exifOrientation change only after rotation
                // returns, so a rotation failure leaves EXIF in charge, and a drawing failure
                // leaves upright pixels with orientation 0.
                if (watermarkStyle != 1) {
                    try {
                        // 先把像素转正，再画水印
                        if (orientation != 0) {
                            final Bitmap rotated = PanoRenderer.rotateBitmap(preGpu, orientation);
                            if (rotated != preGpu) {
                                preGpu.recycle();
                            }
                            preGpu = rotated;
                        }
                        appliedRotation = orientation;
                        exifOrientation = 0;

                        final CaptureInfo info = CaptureInfo.fromCaptureResult(
                                captureResult, captureId, CameraPrefs.getWatermarkText());
                        ResourceSet resources = ResourceSet.instance;
                        // The shared resource set is created lazily with double-checked locking,
                        // so concurrent captures build it only once.
                        if (resources == null) {
                            synchronized (ResourceSet.class) {
                                if (ResourceSet.instance == null) {
                                    ResourceSet.instance = new ResourceSet(activity);
                                }
                                resources = ResourceSet.instance;
                            }
                        }
                        final boolean showTime = CameraPrefs.isWatermarkTimeShown(watermarkStyle);
                        final boolean showModel = CameraPrefs.isWatermarkModelShown(watermarkStyle);
                        final boolean frameText = CameraPrefs.prefs.getBoolean("pref_watermark_frame_text", false);
                        final Bitmap toProcess = PanoRenderer.drawFrame(preGpu, watermarkStyle, info,
                                resources, new RenderOptions(showTime, showModel, frameText));
                        if (toProcess != preGpu) {
                            preGpu.recycle();
                            preGpu = toProcess;
                        }
                        Logger2.info("Watermark " + FormatUtils.watermarkStyleName(watermarkStyle)
                                + " applied → " + preGpu.getWidth() + "x" + preGpu.getHeight()
                                + "（转正 " + orientation + "°，EXIF orient 归 0"
                                + (watermarkStyle == 6
                                ? "，frameShowText=" + CameraPrefs.prefs.getBoolean("pref_watermark_frame_text", false) : "")
                                + "）");
                    } catch (Throwable wmThrow) {
                        Logger2.error("Watermark draw failed, 本张按原样出片", wmThrow);
                    }
                }

                final int fW = preGpu.getWidth(), fH = preGpu.getHeight();

                // Ultra HDR 需要 Android 14+
                boolean ultraHdr = CameraPrefs.prefs.getBoolean("pref_ultra_hdr_key", false);
                // Gain-map output needs API 34; below it the shot is a plain JPEG.
                if (ultraHdr) {
                    final int sdk = Build.VERSION.SDK_INT;
                    if (sdk < 34) {
                        Logger2.warn("Ultra HDR is ON but needs Android 14+ (SDK 34), running SDK " + sdk
                                + " -> plain JPEG");
                        ultraHdr = false;
                    }
                }

                String hdr2Method;
                if (ultraHdr && Build.VERSION.SDK_INT >= 34) {
                    Bitmap gainmapBmp;
                    // Source 0 asks the pipeline for a measured gain map. Any other source, or a
                    // measured map that is unavailable, uses the heuristic encoder with the
                    // threshold, maximum boost and gamma preferences (defaults 0.85, 2.0 and 1.5).
                    if (CameraPrefs.prefs.getInt("pref_ultra_hdr_source_key", 0) == 0) {
                        gainmapBmp = pipeline.computeUltraHdrGainmap();
                    } else {
                        gainmapBmp = null;
                    }

                    // 有水印时 gainmap 需按同样方式旋转并加边框，保持与主图对齐
                    if (gainmapBmp != null && watermarkStyle != 1) {
                        final CaptureInfo gmInfo = CaptureInfo.fromCaptureResult(
                                captureResult, captureId, CameraPrefs.getWatermarkText());
                        final boolean gmShowTime = CameraPrefs.isWatermarkTimeShown(watermarkStyle);
                        final boolean gmShowModel = CameraPrefs.isWatermarkModelShown(watermarkStyle);
                        final boolean gmFrameText = CameraPrefs.prefs.getBoolean("pref_watermark_frame_text", false);
                        final Bitmap cropped = PanoRenderer.rotateAndCrop(gainmapBmp, appliedRotation,
                                watermarkStyle, gmInfo, new RenderOptions(gmShowTime, gmShowModel, gmFrameText));
                        if (cropped != gainmapBmp) gainmapBmp.recycle();
                        gainmapBmp = cropped;
                    }

                    if (gainmapBmp != null) {
                        hdr2Method = "Measured";
                        try {
                            bytes = DebugDump.encodeWithGainmap(preGpu, gainmapBmp, pipeline.getGainmapMetadata(),
                                    jpegQuality);
                        } finally {
                            // The gain map is recycled even when encoding throws.
                            gainmapBmp.recycle();
                        }
                    } else {
                        if (CameraPrefs.prefs.getInt("pref_ultra_hdr_source_key", 0) == 0) {
                            Logger2.warn("Ultra HDR: measured gainmap 不可用 → 本张回落启发式（原因见上面 computeUltraHdrGainmap 那行日志）");
                        }
                        hdr2Method = "Heuristic";
                        bytes = DebugDump.encodeHeuristic(preGpu, jpegQuality,
                                CameraPrefs.prefs.getFloat("pref_ultra_hdr_threshold_key", 0.85f),
                                CameraPrefs.prefs.getFloat("pref_ultra_hdr_max_boost_key", 2.0f),
                                CameraPrefs.prefs.getFloat("pref_ultra_hdr_gamma_key", 1.5f));
                    }
                } else {
                    final ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                    // Without Ultra HDR the bitmap is compressed straight to JPEG at the requested
                    // quality.
                    preGpu.compress(Bitmap.CompressFormat.JPEG, jpegQuality, jpegStream);
                    bytes = jpegStream.toByteArray();
                    hdr2Method = null;
                }
                // The encoded bytes no longer need the bitmap.
                preGpu.recycle();

                // EXIF 注入
                final ExifData exifData = ExifWriter.buildExifData(captureResult,
                        exifOrientation, jpegQuality);
                // The capture sequence id becomes the EXIF unique id only when it is positive.
                if (captureId > 0) exifData.imageUniqueId = String.valueOf(captureId);
                // The location comes from the newer of the last known GPS and network locations;
                // without location permission nothing is added.
                if (CameraPrefs.isRecordLocationEnabled()) {
                    final Location loc = getLastKnownLocation();
                    if (loc != null) {
                        exifData.latitude = loc.getLatitude();
                        exifData.longitude = loc.getLongitude();
                        if (loc.hasAltitude()) exifData.altitude = loc.getAltitude();
                        exifData.gpsTime = loc.getTime();
                        Logger2.info("GPS location added to EXIF (provider=" + loc.getProvider()
                                + " accuracy=" + (loc.hasAccuracy() ? String.format(Locale.US, "%.0fm", loc.getAccuracy()) : "n/a")
                                + " altitude=" + (loc.hasAltitude() ? "yes" : "no")
                                + " age=" + (System.currentTimeMillis() - loc.getTime()) + "ms)");
                    } else {
                        Logger2.warn("Pref.isSaveGpsEnabled=true but no location available (permission denied / GPS off / no fix yet)");
                    }
                }
                final int hdrMode = CameraPrefs.getHdrMode();
                // HDR modes 0 to 2 get their fixed labels and any other value gets ?; the RAW
                // label follows the hub's format, and is ? without a hub.
                final String hdrLabel = hdrMode == 0 ? "Off" : hdrMode == 1 ? "HDR+" : hdrMode == 2 ? "HDRE" : "?";
                final RawImageReaderHub rawHub = rawCaptureInfo;
                final String rawLabel = rawHub != null
                        ? (rawHub.getFormat() == ImageFormat.RAW10 ? "RAW10" : "RAW16") : "?";
                // The description records the frame count, camera ids, HDR and RAW labels and the
                // Ultra HDR method; OIS samples are appended on a new line when enabled.
                exifData.imageDescription = pipeline.buildDescription(frameCount, defaultCameraId, physicalCameraId,
                        hdrLabel, mfnrTag, rawLabel, hdr2Method);
                final String summary = formatOisSamples(captureResult);
                if (summary != null) exifData.imageDescription += "\n" + summary;

                // EXIF is embedded after encoding, with the cache directory passed in; the result
                // is then decoded once, only to log whether the gain map survived.
                bytes = ExifWriter.embedExif(bytes, exifData, activity.getCacheDir());

                // 重写 EXIF 后检查 gainmap 是否仍在
                if (ultraHdr && Build.VERSION.SDK_INT >= 34) {
                    final StringBuilder builder = new StringBuilder("Ultra HDR gainmap survived EXIF rewrite: ");
                    final Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    boolean hasGainmap;
                    if (decoded == null) {
                        hasGainmap = false;
                    } else {
                        try {
                            hasGainmap = decoded.hasGainmap();
                        } finally {
                            decoded.recycle();
                        }
                    }
                    Logger2.info(builder.append(hasGainmap).toString());
                }

                final String ultraHdrLabel = ultraHdr ? " [UltraHDR:" + hdr2Method + "]" : "";
                Logger2.info(tag + " → JPEG: " + (bytes.length / 1024) + "KB" + ultraHdrLabel
                        + " (" + fW + "x" + fH + ") preRotate=" + jpegOrientation + "° EXIF orient=" + exifOrientation + "° iso=" + exifData.photographicSensitivity
                        + " exp=" + exifData.exposureTime + " f=" + exifData.fNumber
                        + " focal=" + exifData.focalLength + " descLen=" + (exifData.imageDescription != null ? exifData.imageDescription.length() : 0));
                if (debugDumpWriter != null) {
                    debugDumpWriter.recordStep("JPEG compress + EXIF done");
                }
            }
            // The pipeline is released on both the success and failure paths. bracketCallback is
            // cleared at the end, so each shot is delivered or failed once, and the debug dump is
            // flushed either way.
            pipeline.release();
            if (bytes != null && bracketCallback != null) {
                bracketCallback.onBurstMerged(bytes);
            } else if (bracketCallback != null) {
                bracketCallback.onBurstFailed(tag + " returned null");
            }
        } catch (Exception e) {
            // Only Exception is caught here; the callback gets the message as a failure.
            Logger2.error(tag.concat(" finishAndDeliver failed"), e);
            pipeline.release();
            if (bracketCallback != null) {
                bracketCallback.onBurstFailed("GPU error: " + e.getMessage());
            }
        }
        flushDebugDump();
        bracketCallback = null;
    }

    /**
     * Stops the repeating request if a session exists; an access failure or a session closed under
     * it is only logged, so teardown can go on.
     */
    public final void stopRepeatingSession(String logTag) {
        final CameraCaptureSession session = captureSession;
        if (session == null) return;
        try {
            session.stopRepeating();
        } catch (CameraAccessException | IllegalStateException stopExc) {
            Logger2.log(1, "Session stopRepeating skipped for " + logTag
                    + " (" + stopExc.getMessage() + ")");
        }
    }

    /** 录像中切镜头失败时，把正在录的片子正常收尾；已处理返回 true。 */
    public final boolean recoverLostSurface(String callerTag) {
        // The lost flag is cleared first, so only one caller handles a given loss. A recording in
        // progress is stopped and published and true is returned; without one, nothing else
        // happens and false is returned.
        if (!surfaceLost) return false;
        surfaceLost = false;
        if (deviceCapabilities.recording) {
            Logger2.log(3, "录像中切镜头失败（" + callerTag + "）→ 把这条片子正常收尾发布，不作废");
            stopVideoRecording();
            return true;
        }
        return false;
    }

    /**
     * Logs why a request could not be sent, with the HDRE state and session generation for
     * tracing.
     */
    public final void logSessionUnavailable(String op, IllegalStateException cause) {
        Logger2.log(3, "Session unavailable for " + op
                + (cause == null ? " (captureSession == null)" : ": " + cause)
                + " [hdreState=" + aeState2 + " gen=" + generation + "]");
    }

    /** 查找上下限都等于 fps 的固定帧率范围，没有则返回 null。 */
    public final Range findFixedFpsRange(int fps) {
        // Looks in the active camera's AE target fps ranges for [fps, fps]: with [15,30], [30,30]
        // and [7,60], fps 30 gives [30,30] and fps 60 gives null. Lookup errors are logged and
        // give null.
        try {
            final String id = physicalCameraId != null ? physicalCameraId : defaultCameraId;
            final Range<Integer>[] ranges = cameraManager.getCameraCharacteristics(id).get(
                    CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (ranges != null) {
                for (Range<Integer> r : ranges) {
                    if (r.getLower() == fps && r.getUpper() == fps) {
                        return r;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log(3, "fixedFpsRangeOf(" + fps + "): " + e.getMessage());
        }
        return null;
    }

    /** 切换全景模式（或更换预览 Surface）并重建会话。 */
    public final void setPanoActive2(boolean active, Surface previewSurface) {
        // No rebuild happens when the mode is unchanged and no new preview surface is given. The
        // rebuild runs as PreviewSurfaceTask code 0 on the camera handler, or inline when the
        // handler is gone.
        if (panoActive == active && previewSurface == null) return;
        panoActive = active;
        Logger2.log(2, "Pano: setPanoActive(" + active
                + (previewSurface != null ? ", 换 preview 流" : "") + ") → 重建会话");
        final PreviewSurfaceTask task = new PreviewSurfaceTask(this, previewSurface, 0);
        final Handler handler = callbackHandler;
        if (handler != null) {
            handler.post(task);
            return;
        }
        task.run();
    }

    /** 切换慢动作（高速会话）模式并重建会话。 */
    public final void setSlowMotionMode(int fps, boolean enabled) {
        // Nothing happens when the state already matches; when disabling, the fps is ignored. The
        // log shows the slowdown as fps/30, so 240 fps reads 1/8x. sessionReady is cleared before
        // the rebuild task is posted, or run inline without a handler.
        if (highSpeed == enabled && (!enabled || highSpeedFps == fps)) return;
        highSpeed = enabled;
        highSpeedFps = fps;
        sessionReady = false;
        Logger2.log(2, "SloMo mode: "
                + (enabled
                ? "on " + fps + "fps (1/" + (fps / 30) + "x) → 双流高速会话"
                : "off → 恢复普通会话"));
        final Handler handler = callbackHandler;
        final CameraBackgroundTask task = new CameraBackgroundTask(0, this, enabled);
        if (handler != null) {
            handler.post(task);
            return;
        }
        task.run();
    }

    /**
     * 35 mm equivalent focal length: crop factor × 43.3 / sensor diagonal × focal length, rounded.
     * A 6.0 mm lens on an 8.0 x 6.0 mm sensor (diagonal 10 mm) gives 43.3 / 10 × 6 = 25.98, so 26;
     * a crop factor of 2 makes it 52. Returns 0 when the focal length, sensor size or crop factor
     * is unknown.
     */
    public final int focalLength35mm(CaptureResult r) {
        if (r == null) return 0;
        Float fl = r.get(CaptureResult.LENS_FOCAL_LENGTH);
        if (fl == null || fl <= 0f) {
            Logger2.log(
                    3,
                    "Focal35mm: HAL 没给 LENS_FOCAL_LENGTH，水印和 EXIF 都不写这一项");
            return 0;
        }
        String id = getActiveCameraId();
        try {
            CameraCharacteristics mc = cameraManager.getCameraCharacteristics(id);
            SizeF sz = mc.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (sz == null || sz.getWidth() <= 0f || sz.getHeight() <= 0f) {
                Logger2.log(
                        3,
                        "Focal35mm: 读不到 SENSOR_INFO_PHYSICAL_SIZE("
                                + id
                                + ")，水印和 EXIF 都不写这一项");
                return 0;
            }
            float crop = 1f;
            if (QcomSensorMode.hasModeForCamera()) {
                crop = QcomSensorMode.computeCropFactor(mc, id);
                if (crop < 0f) {
                    Logger2.log(
                            3,
                            "QcomSensorMode: 在 ISZ 档但读不到 qcfa_dimension / activeArraySize，"
                                    + "裁切系数未知 → 35mm 等效焦距这一项不写");
                    return 0;
                }
            }
            // 43.3 mm is the diagonal of a 35 mm full-frame sensor.
            return Math.round(crop * (float) (43.3 / Math.hypot(sz.getWidth(), sz.getHeight()) * fl));
        } catch (CameraAccessException e) {
            Logger2.log(
                    3,
                    "Focal35mm: 读不到 characteristics(" + id + ")，水印和 EXIF 都不写这一项",
                    e);
            return 0;
        }
    }

    /**
     * Clamps to [1, maxZoomRatio]; while maxZoomRatio is 0, every ratio becomes 1. Without a
     * camera handler the camera is opened instead. aeLocked is set when task 3 is posted, and
     * while it stays set, later calls store the ratio without posting again.
     */
    public final void setZoomRatio(float z) {
        zoomRatio2 = Math.max(1.0F, Math.min(z, maxZoomRatio));

        Handler handler = callbackHandler;
        if (handler == null) {
            openCamera(cameraType);
            return;
        }

        if (aeLocked) {
            return;
        }
        aeLocked = true;

        handler.post(new CameraTaskRunner(this, 3));
    }

    public final String getActiveCameraId() {
        String id = physicalCameraId;
        return id != null ? id : defaultCameraId;
    }

    /**
     * Abort HDRE with reason; also clears static hdr flag.
     */
    public final void abortHdre(String reason) {
        Logger2.log(3, "HDRE aborted: " + reason);
        IsoExpoSelector.hdr = false;
        aeState2 = 0;
        HdrCallback cb = hdrCallback;
        hdrCallback = null;
        hdreCallback = null;
        // bracketCallback is cleared only if it is this same listener, so another shot's callback
        // survives; the listener hears the failure once.
        if (bracketCallback == cb) bracketCallback = null;
        if (cb != null) cb.onBurstFailed(reason);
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
            // 4032x3024 is returned when the lens has no configuration map or no YUV sizes, or
            // when its characteristics cannot be read.
            if (configs == null) {
                return new Size(4032, 3024);
            }
            final Size[] allSizes = configs.getOutputSizes(ImageFormat.YUV_420_888);
            if (allSizes == null || allSizes.length == 0) {
                return new Size(4032, 3024);
            }
            final int[] pr = SensorCalibrationRegistry.instance.current.preferredResolution;
            // The calibrated size needs both a width and a height, and must match a listed YUV
            // size exactly.
            if (pr != null && pr.length >= 2) {
                for (Size s : allSizes) {
                    if (s.getWidth() == pr[0] && s.getHeight() == pr[1]) {
                        Logger2.log(
                                2,
                                "Burst capture size: "
                                        + s.getWidth()
                                        + "x"
                                        + s.getHeight()
                                        + " (机型标定 preferredResolution)");
                        return s;
                    }
                }
                Logger2.log(
                        3,
                        "SensorSpec: preferredResolution "
                                + pr[0]
                                + "x"
                                + pr[1]
                                + " 不在本镜头的 YUV 输出列表里，按常规规则选");
            }
            // Otherwise the size nearest the aspect preference is used, with no width limit.
            final float targetRatio = readAspectRatio();
            Size result = chooseClosestSize(allSizes, targetRatio, 0);
            if (result == null) {
                result =
                        Collections.max(
                                Arrays.asList(allSizes),
                                Comparator.comparingInt((Size s) -> s.getWidth() * s.getHeight()));
            }
            Logger2.log(
                    2,
                    "Burst capture size (debug dump only, 不决定出片): "
                            + result.getWidth()
                            + "x"
                            + result.getHeight()
                            + " (ratio="
                            + String.format("%.2f", targetRatio)
                            + ")");
            return result;
        } catch (CameraAccessException e) {
            return new Size(4032, 3024);
        }
    }

    /**
     * Starts the camera thread once. cameraHandler and callbackHandler are the same handler, so
     * work posted through either runs in order on one thread.
     */
    public final void ensureCameraThread() {
        if (cameraThread == null) {
            cameraThread = new HandlerThread("CameraThread");
            cameraThread.start();
            cameraHandler = callbackHandler = new Handler(cameraThread.getLooper());
        }
    }

    /**
     * Abort a pending MaxResRaw shot: drop the held image and result and notify the callback.
     */
    /** The still's capture result is in: a RAW frame that arrived before it is kept as a DNG now. */
    public final void onCaptureFinished() {
        Image raw = lastImage;
        // A RAW image waits in lastImage until ReaderListener finds its result; lastImage is
        // cleared before saving, so the same image is not saved twice.
        if (raw != null && ReaderListener.resultFor(this, raw) != null) {
            lastImage = null;
            ReaderListener.saveRaw(this, raw, lastCaptureResult);
        }
    }

    public final synchronized void abortMaxResRawShot(String reason) {
        maxResPending = false;
        // maxResImage is detached before closing, so the field never refers to a closed image.
        // Close errors are swallowed so the callback is still notified.
        Image rawToClose = maxResImage;
        maxResImage = null;
        maxResResult = null;
        if (rawToClose != null) {
            try {
                rawToClose.close();
            } catch (Exception ignored) {
            }
        }
        Logger2.log(4, "MaxResRaw shot aborted: " + reason);
        HdrCallback cb = bracketCallback;
        bracketCallback = null;
        if (cb != null) cb.onBurstFailed(reason);
    }

    /**
     * Stops video recording and publishes the recorded file.
     */
    public final void stopVideoRecording() {
        // Both flags are cleared even when nothing is recording; with no recording or no recorder,
        // the method stops here.
        lastCameraId = null;
        recordingActive = false;
        VideoRecorder2 d = deviceCapabilities;
        MultiHolder host = d.cameraHost;
        if (!d.recording || d.recorder == null) return;
        try {
            d.recording = false;
            d.paused = false;
            // A positive capture rate marks a time-lapse recording, which the host stops itself;
            // otherwise a null frame is queued to the host first.
            if (d.captureRate > 0) {
                host.stopRecording();
            } else {
                host.queueVideoFrame(null, 0, 0, 0L);
            }
            d.recorder.stop();
            Logger2.log(2, "Video recording stopped: " + d.outputPath);
            // publishVideo returns the published path, and the temporary file is then deleted; if
            // publishing fails, the temporary path is kept and shown instead.
            String finalPath = d.publishVideo(d.outputPath);
            if (finalPath != null) {
                try {
                    new File(d.outputPath).delete();
                } catch (Exception ignored) {
                }
            } else {
                finalPath = d.outputPath;
            }
            MultiRoleHolder uiHost = d.cameraSettings;
            if (uiHost != null) {
                Activity uiActivity = (CameraActivity) uiHost.second;
                View view = (View) uiHost.first;
                // The UI callback runs on the activity thread and is dropped afterwards, so it
                // fires once.
                uiActivity.runOnUiThread(
                        new RecordingFinishTask(uiHost, view, finalPath, 1));
                d.cameraSettings = null;
            }
        } catch (Exception e) {
            Logger2.log(4, "Error stopping recording", e);
            MultiRoleHolder uiHost = d.cameraSettings;
            if (uiHost != null) {
                uiHost.postMessage("Stop failed: " + e.getMessage());
                d.cameraSettings = null;
            }
        } finally {
            // The time-lapse flag is read before reset(); after a time-lapse recording the host's
            // runOnCameraThread is called.
            boolean timeLapse = d.captureRate > 0;
            d.reset();
            if (timeLapse) host.runOnCameraThread();
        }
    }

    /**
     * Stops any active recording without publishing it.
     */
    public final void stopRecordingQuietly() {
        // Stops and discards any recording: nothing is published, no UI callback runs, and
        // recorder.stop failures are ignored. The recorder is reset and the recording flags are
        // cleared in every case.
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
        recordingActive = false;
    }

    public final int getJpegOrientation() {
        // Front camera (type 1) is mirrored, so the device rotation is subtracted instead of added.
        int base = rotation;
        // Back camera: (burstIndex + rotation) mod 360, so rotation 270 with burstIndex 90 gives
        // 0. Front camera: (rotation − burstIndex + 360) mod 360, so the same inputs give 180;
        // adding 360 keeps the result non-negative.
        int jpeg =
                (cameraType == 1)
                        ? (base - burstIndex + 360) % 360
                        : (burstIndex + base) % 360;
        Logger2.log(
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

    /** Creates a StreamConfigBuilder for one output stream of the capture session, on the selected physical camera if any. */
    public final StreamConfigBuilder newStreamConfigBuilder() {
        // stallDuration -1 means no stream use case: createSessionConfiguration skips negative
        // values, and sessionDescOf leaves it out of the description.
        StreamConfigBuilder output = new StreamConfigBuilder();
        output.stallDuration = -1L;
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
            if (configMap == null) return null;
            Size[] rawSizes = configMap.getOutputSizes(ImageFormat.RAW_SENSOR);
            if (rawSizes == null || rawSizes.length == 0) return null;
            return Collections.max(
                    Arrays.asList(rawSizes),
                    Comparator.comparingInt((Size a) -> a.getWidth() * a.getHeight()));
        } catch (CameraAccessException e) {
            Logger2.log(4, "Failed to get RAW sizes", e);
            return null;
        }
    }

    /** Get supported slow-motion frame rates for current camera. */
    public final ArrayList getSupportedSloMoFps() {
        // Fps choices for the slow-motion preset the active camera would use, sorted ascending;
        // empty when that preset has no table.
        String dumpCamId = getActiveCameraId();
        String dumpKey = resolveSloMoResolution(dumpCamId);
        LinkedHashMap snap =
                (LinkedHashMap) resolveSloMoTable(dumpCamId).getOrDefault(dumpKey, new LinkedHashMap<>());
        ArrayList fpsList = new ArrayList<>(snap.keySet());
        Collections.sort(fpsList);
        Logger2.log(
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
        Logger2.log(2, "HDRE: AF + AE converged, firing burst");
        final int bracketCount = afTrigger;
        final int profile = bracketIndex;
        HdrCallback hdrCb = hdrCallback;
        // The HDRE listener becomes bracketCallback, which processAndDeliver reports to.
        bracketCallback = hdrCb;
        jpegOrientation = getJpegOrientation();
        Logger2.log(
                2,
                "HDRE bracketing on ZSL ring (no session switch): "
                        + bracketCount
                        + " frames, EXIF "
                        + jpegOrientation
                        + "°");
        if (debugDumpWriter != null) debugDumpWriter.recordStep("HDRE bracketing init");
        // Without a ring or a session, the listener fails at once.
        if (zslCollector == null || captureSession == null) {
            Logger2.log(4, "HDRE: zslCollector or captureSession null, abort");
            if (hdrCb != null) hdrCb.onBurstFailed("ZSL ring not ready");
            return;
        }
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
            Logger2.log(4, "enterHdreBracketingMode: rawHub null");
        } else {
            Handler frameHandler = callbackHandler;
            ZslRing ring = (ZslRing) rawHubBracket.processor;
            // The ring is emptied on the RAW thread, the holder's counts are reset to the bracket
            // size and 0, and a BracketingFrameCollector with the image list, frame count and
            // burst runnable replaces the reader's listener on the hub's handler.
            ring.runOnRawThread("clearRing", new BufferingTask(ring, 2));
            ImageReaderHolder holder = (ImageReaderHolder) rawHubBracket.fbo;
            Handler collectorHandler = (Handler) rawHubBracket.handler;
            holder.acquiredCount = bracketCount;
            holder.releasedCount = 0;
            boolean[] readyFlag = {false};
            ImageReader collCurrent = holder.reader;
            BracketingFrameCollector collector =
                    new BracketingFrameCollector(
                            holder, collectedImages, bracketCount, readyFlag, frameHandler, hdrBurstRunnable);
            collCurrent.setOnImageAvailableListener(collector, collectorHandler);
            Logger2.log(
                    2,
                    "BracketingFrameCollector: start (expecting "
                            + bracketCount
                            + " frames)");
            // Switch the RAW hub to bracketing mode (3).
            int prevMode = rawHubBracket.mode;
            // Mode 3 is the hub's bracketing mode; the switch is logged only when the mode
            // changes.
            rawHubBracket.mode = 3;
            if (prevMode != 3) {
                Logger2.log(
                        1,
                        "RawImageReaderHub: mode "
                                + CameraUtils2.describeShotMode(prevMode)
                                + " → BRACKETING (N="
                                + bracketCount
                                + ")");
            }

            if (captureSession != null && requestBuilder != null && zslCollector != null) {
                try {
                    // The repeating request is resent with an empty settings set and
                    // captureCallback2, which keeps the latest result.
                    settings.accept(new SettingsSet(Collections.EMPTY_SET));
                    setRepeatingSafely(requestBuilder.build(), captureCallback2, "hdre:enterBracketing");
                    Logger2.log(
                            1,
                            "HDRE: enter bracketing mode (preview swapped to non-ZSL target)");
                } catch (CameraAccessException ex) {
                    Logger2.log(3, "HDRE: failed to swap preview repeating: " + ex.getMessage());
                }
            }
        }

        // Publishes the shot conditions (tripod, gyro stability, zoom and OIS presence) to
        // IsoExpoSelector, whose applyCaptureRequest then sets each frame's exposure below.
        IsoExpoSelector.hdr = true;
        IsoExpoSelector.tripod = gyroTracker.isStable();
        IsoExpoSelector.stability = gyroTracker.smoothedShake;
        IsoExpoSelector.zoom = zoomRatio2;
        IsoExpoSelector.boostEnabled = hasOpticalStabilization();
        Logger2.log(
                2,
                "HDRE bracket base: previewExp="
                        + (frameDurationNs / 1_000_000.0)
                        + "ms previewISO="
                        + defaultIso
                        + " bracketingMode="
                        + CameraPrefs.prefs.getInt("pref_bracketing_mode_key", 0)
                        + " nightSight="
                        + IsoExpoSelector.fastMode
                        + " tripod="
                        + IsoExpoSelector.tripod
                        + " (shakiness="
                        + gyroTracker.windowMax
                        + " 门槛<25)");
        try {
            ArrayList<CaptureRequest> burstRequests = new ArrayList<>();

            // One STILL_CAPTURE request per bracket frame, each targeting the ZSL reader, with
            // high-quality processing, AWB locked, continuous AF of the video kind while
            // recording, and face detection when available.
            for (int i = 0; i < bracketCount; i++) {
                CaptureRequest.Builder captureBuilder =
                        cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                enableLensShadingMap(captureBuilder);
                applyStatisticsOis(captureBuilder);
                applyEdgeMode(captureBuilder, true);
                applyHotPixelMode(captureBuilder, true);
                applyColorCorrection(captureBuilder, true);
                captureBuilder.addTarget(((ImageReader) rawCaptureInfo.imageReader).getSurface());
                // Continuous video AF while recording, continuous picture AF otherwise.
                captureBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        (deviceCapabilities.recording)
                                ? CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                                : CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                captureBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, Boolean.TRUE);
                int mode = getBestFaceDetectMode();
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
                        && previewSurface != null) {
                    captureBuilder.addTarget(previewSurface);
                }
                applyFlashMode(captureBuilder, true);
                burstRequests.add(captureBuilder.build());
            }

            // HdreCaptureCallback gets the shared results list, the frame count and the same burst
            // runnable the collector got.
            HdreCaptureCallback burstCompleter =
                    new HdreCaptureCallback(this, collectedResults, bracketCount, hdrBurstRunnable);
            CameraCaptureSession sess = captureSession;
            if (sess == null) {
                logSessionUnavailable("hdre:captureBurst", null);
            } else {
                try {
                    // Burst results arrive on callbackHandler, which is the camera thread.
                    sess.captureBurst(burstRequests, burstCompleter, callbackHandler);
                    return;
                } catch (IllegalStateException sessionUnavailable) {
                    logSessionUnavailable("hdre:captureBurst", sessionUnavailable);
                }
            }
            // Reached only when the burst could not be sent.
            abortHdre("Camera session lost (burst dispatch)");
        } catch (CameraAccessException e) {
            // An access failure fails the listener and posts task 10 to the camera thread.
            Logger2.log(4, "HDRE bracketing dispatch failed", e);
            if (bracketCallback != null) {
                bracketCallback.onBurstFailed("HDRE error: " + e.getMessage());
            }
            callbackHandler.post(new CameraTaskRunner(this, 10));
        }
    }

    /**
     * Chooses the preview stream size for the given lens, or for the current camera if none is given.
     */
    public final Size getPreviewSize(LensInfo lensInfo) {
        try {
            // Camera to size for: the given lens's physical id or id, else the current physical or
            // logical id, else a lookup by facing. 1920x1080 is returned whenever no id, map or
            // size list is available.
            String camId =
                    (lensInfo != null)
                            ? (lensInfo.physicalId != null ? lensInfo.physicalId : lensInfo.id)
                            : (physicalCameraId != null
                            ? physicalCameraId
                            : defaultCameraId != null
                            ? defaultCameraId
                            : lensFinder.findCameraId2(cameraType));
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
                // Only sizes taller than 1080 are tried, and only an exact SurfaceTexture match is
                // used; otherwise the normal choice below runs.
                Size hiRes =
                        resolutionFromPref(resolveVideoResolution());
                if (hiRes.getHeight() > 1080) {
                    for (Size s : sizesUncompressed) {
                        if (s.getWidth() == hiRes.getWidth() && s.getHeight() == hiRes.getHeight()) {
                            Logger2.log(
                                    2,
                                    "Preview hi-res for LUT video: "
                                            + hiRes
                                            + " brand="
                                            + Build.BRAND
                                            + "（绕过 5MP cap —— 那条是照片管线的 AE 对齐）");
                            return hiRes;
                        }
                    }
                    Logger2.log(
                            3,
                            "Preview hi-res: 相机不出 "
                                    + hiRes
                                    + " 的 SurfaceTexture 流 → 回落常规选法");
                }
            }

            // Video preview (fixedFpsRange) uses 16:9; photo preview uses the aspect preference.
            float pr =
                    fixedFpsRange ? 1.7777778F : readAspectRatio();
            Size preferredSize;

            // On devices whose brand matches this check, the preview is capped at 1920 wide.
            if (Build.BRAND.equalsIgnoreCase("samsung")) {
                preferredSize = chooseClosestSize(sizesUncompressed, pr, 1920);
                Logger2.log(
                        2,
                        "Samsung detected — preview using 1920 maxWidth (workaround: 5 MP triggers freeze + desaturation on Samsung HAL)");
            } else {
                // Largest size up to 5 MP with the wanted aspect ratio, else the largest up to 5 MP.
                final int PREVIEW_MAX_PX = 5_000_000;
                // For 4000x3000 (12 MP), 2560x1920 (4.9 MP) and 1920x1080, a 4:3 target picks
                // 2560x1920 and a 16:9 target picks 1920x1080.
                Size best5mp = null, maxFallback = null;
                int bestMp = 0, maxMp = 0;
                for (Size s : sizesUncompressed) {
                    int px = s.getWidth() * s.getHeight();
                    float r = (float) s.getWidth() / s.getHeight();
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
            // The first listed size is used when nothing qualified, for example when every size is
            // above 5 MP.
            return sizesUncompressed[0];
        } catch (CameraAccessException e) {
            Logger2.log(4, "Error getting preview size", e);
            return new Size(1920, 1080);
        }
    }

    /**
     * Video presets the given camera can record, lowest first. A preset must be in the camera's
     * PRIVATE output sizes or declared with the exact size by a CamcorderProfile of the logical or
     * physical id, and an HEVC or AVC encoder must accept the size. The two path flags are
     * complements, so the final check holds for every preset that got that far.
     */
    public final ArrayList<String> getSupportedVideoResolutions(CameraCharacteristics chars) {
        ArrayList<String> res = new ArrayList<>();
        if (chars == null) return res;
        StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) return res;

        Size[] choices = map.getOutputSizes(SurfaceTexture.class);
        if (choices == null) return res;

        boolean chainSupported = Build.VERSION.SDK_INT >= 30
                && (!CameraPrefs.hasLutPath() || !CameraPrefs.isVideoLutEnabled());
        boolean lutPathSelected = (CameraPrefs.hasLutPath() && CameraPrefs.isVideoLutEnabled())
                || Build.VERSION.SDK_INT < 30;

        // 按 1080p/2160p/4320p 顺序检查 (从低到高)
        String[] resOrder = {"RES_1080P", "RES_2160P", "RES_4320P"};
        for (String resKey : resOrder) {
            Size target = resolutionFromPref(resKey);

            // 第一层：相机输出能力表
            boolean inOutputSizes = false;
            for (Size s : choices) {
                if (s.getWidth() == target.getWidth()
                        && s.getHeight() == target.getHeight()) {
                    inOutputSizes = true;
                    break;
                }
            }

            // 第二层：Android CamcorderProfile
            int profType;
            if (target.getHeight() >= 4320) profType = CamcorderProfile.QUALITY_8KUHD;
            else if (target.getHeight() >= 2160) profType = CamcorderProfile.QUALITY_2160P;
            else profType = CamcorderProfile.QUALITY_1080P;

            boolean hasProfile = false;
            // 分别用两个相机 ID 查询 CamcorderProfile
            String[] camIds = {this.defaultCameraId, this.physicalCameraId};
            for (String id : camIds) {
                if (id == null) continue;
                try {
                    int camIdInt = Integer.parseInt(id);
                    // The profile must declare the exact frame size; a 2160P profile of 4096x2160
                    // does not count for 3840x2160.
                    if (CamcorderProfile.hasProfile(camIdInt, profType)) {
                        CamcorderProfile prof = CamcorderProfile.get(camIdInt, profType);
                        // 声明的内容必须和我们目标一致
                        if (prof.videoFrameWidth == target.getWidth()
                                && prof.videoFrameHeight == target.getHeight()) {
                            hasProfile = true;
                            break;
                        }
                    }
                } catch (Exception ignored) {
                    // 忽略无效的摄像头ID或其他错误，继续下一个ID的检查
                }
            }

            // A dropped 1080P is not logged; only higher presets say why they were skipped.
            if (!inOutputSizes && !hasProfile) {
                // 都没有，这个档是真的 Camera2/CamcorderProfile 都不认识
                if (!"RES_1080P".equals(resKey)) {
                    Logger2.c(2, "supportedVideoResolutions: " + resKey + "(" + target + ")" +
                            " 既不在相机 PRIVATE 输出表里，平台也没有对应的 CamcorderProfile，跳过；" +
                            "表里最大 = " + largestSizeString(choices));
                }
                continue;
            }

            if (!inOutputSizes) {
                Logger2.c(2, "supportedVideoResolutions: " + resKey + "(" + target + ")" +
                        " 不在相机能力表里（表里最大 " + largestSizeString(choices) +
                        "），但平台 CamcorderProfile 声明了它 → 给出这个档（厂商私有通道）");
            }

            // 第三层：编码器能力验证，按编码类型逐个查（5 = HEVC，其余 = AVC）
            boolean encoderFound = false;
            // Only the first two configured codec types are tried; type 5 means HEVC and any other
            // value AVC.
            int[] codecs = CameraStats.videoCodecTypes;
            for (int ci = 0; ci < 2; ci++) {
                String mime = (codecs[ci] == 5) ? "video/hevc" : "video/avc";
                MediaCodecInfo.CodecCapabilities codecCaps = null;
                try {
                    // Encoders are scanned in list order, and the first that supports the mime
                    // type and accepts the size wins. A failure while listing is logged, and that
                    // codec type counts as unsupported.
                    MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                    for (MediaCodecInfo info : mcl.getCodecInfos()) {
                        if (!info.isEncoder()) continue;
                        for (String t : info.getSupportedTypes()) {
                            if (t.equalsIgnoreCase(mime)) {
                                MediaCodecInfo.CodecCapabilities c =
                                        info.getCapabilitiesForType(mime);
                                MediaCodecInfo.VideoCapabilities videoCaps = c.getVideoCapabilities();
                                if (videoCaps != null
                                        && videoCaps.isSizeSupported(
                                        target.getWidth(), target.getHeight())) {
                                    codecCaps = c;
                                    break;
                                }
                            }
                        }
                        if (codecCaps != null) break;
                    }
                } catch (RuntimeException e) {
                    Logger2.c(3, "VideoEncoderPick: 查 " + mime + " 能力失败 " + e);
                }
                if (codecCaps != null) {
                    encoderFound = true;
                    break;
                }
            }

            if (!encoderFound) {
                Logger2.c(2, "supportedVideoResolutions: " + resKey + "(" + target + ")" +
                        " 没有编码器声明支持这个尺寸，跳过");
                continue;
            }

            // 最终入额条件
            // 1080P: 保稳妥基线
            // 2160P/4320P: 新 camcorder 栈路径 (SDK≥30 且 未同时选中 LUT 与视频 LUT)，
            //               或者 legacy GL 路径 (SDK<30 或选中了视频 LUT)
            boolean safeForCamcorder = chainSupported || lutPathSelected;
            if ("RES_1080P".equals(resKey) || safeForCamcorder) {
                res.add(resKey);
            }
        }
        Logger2.c(2, "supportedVideoResolutions=" + res
                + " [path=" + (chainSupported ? "camcorder新栈" : "legacy GL")
                + " lutPicked=" + CameraPrefs.hasLutPath()
                + " videoLut=" + CameraPrefs.isVideoLutEnabled()
                + " sdk=" + Build.VERSION.SDK_INT + "]");
        return res;
    }

    /** The in-sensor zoom camera whose sensor mode the preview reports. */
    public final String currentIszSensorKey() {
        return CameraPrefs.pendingProfile;
    }

    public final boolean isSessionActive() {
        return sessionReady;
    }

    /**
     * Tap-AF hold time: 8 s while recording, 2 s with autofocus, 4 s without.
     */
    public final long getFrameTimeoutMs() {
        if (videoRecorder.recording) return 8000L;
        return (isAutoFocusSupported() ? 2 : 4) * 1000L;
    }

    public final Range<Integer> getSelectedFpsRange() {
        // AE target fps range for the preview request. A device table target fps of 1 or more wins
        // outright. Without cached characteristics, or with an empty range list, it is [14, 30].
        // Any exception gives null, and buildPreviewSession then leaves the range unset.
        try {
            Integer configuredFps = DeviceSpecificConfig.current.targetFps;
            if (configuredFps != null && configuredFps >= 1) {
                return new Range<>(configuredFps, configuredFps);
            }
            CameraCharacteristics chars = characteristics;
            if (chars == null) {
                Logger2.c(1, "getSelectedFpsRange: chars not cached yet, fallback (14, 30)");
                return new Range<>(14, 30);
            }
            Range<Integer>[] fpsRanges = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (fpsRanges != null && fpsRanges.length != 0) {
                // 第一步·按 fixedFpsRange 状态分流
                //
                // 视频取景（fixedFpsRange=true）：按视频 fps 偏好选固定档
                // 照片取景（fixedFpsRange=false）：下界取通告里最小的 lower，上界 30

                if (fixedFpsRange) {
                    // 按用户视频 fps 偏好选档（FPS_AUTO 走默认 30）
                    int videoFps = getVideoFpsSetting();
                    int targetFps;
                    // getVideoFpsSetting returns 1 to 4 here, so auto and 30 fps target 30, 24 fps
                    // targets 24, and 60 fps targets 60.
                    switch (videoFps) {
                        case 1: // FPS_AUTO
                        case 3: // FPS_30
                            targetFps = 30; break;
                        case 2: targetFps = 24; break;
                        case 4:
                        case 5:
                        case 6:
                            targetFps = 60; break;
                        case 7: targetFps = 120; break;
                        case 8: targetFps = 240; break;
                        case 9: targetFps = 4; break;
                        case 10: targetFps = 12; break;
                        default:
                            throw new NullPointerException();
                    }

                    // 第二步a·跨通告找固定 (f,f) 区间
                    Range<Integer> fixedRange = findFixedFpsRange(targetFps);
                    if (fixedRange != null) {
                        if (!directOpen) {
                            directOpen = true;
                            Logger2.c(2, "AE fps ranges: HAL 提供 " + Arrays.toString(fpsRanges)
                                    + " → 视频取景选用通告固定区间 " + fixedRange);
                        }
                        return fixedRange;
                    }

                    // 第二步b·找上界匹配、下界最大的区间
                    Range<Integer> matchUpper = null;
                    for (Range<Integer> r : fpsRanges) {
                        if (r.getUpper() == targetFps) {
                            if (matchUpper == null || r.getLower() > matchUpper.getLower()) matchUpper = r;
                        }
                    }
                    if (matchUpper != null) {
                        if (!directOpen) {
                            directOpen = true;
                            Logger2.c(2, "AE fps ranges: HAL 提供 " + Arrays.toString(fpsRanges)
                                    + " → 视频取景选用最佳匹配区间 " + matchUpper);
                        }
                        return matchUpper;
                    }

                    // 第二步c·什么都没匹配上时硬设 (f,f) 区间
                    Range<Integer> appendFlowpQrcodeFallback = new Range<>(targetFps, targetFps);
                    if (!directOpen) {
                        directOpen = true;
                        Logger2.c(2, "AE fps ranges: HAL 提供 " + Arrays.toString(fpsRanges)
                                + " → 视频取景硬设区间 " + appendFlowpQrcodeFallback);
                    }
                    return appendFlowpQrcodeFallback;
                }

                // 第三步·照片取景：下界取通告里最小的 lower，上界固定 30
                int lowerBound = 14;
                int minLower = Integer.MAX_VALUE;
                for (Range<Integer> range : fpsRanges) {
                    if (range.getLower() < minLower) minLower = range.getLower();
                }
                if (minLower != Integer.MAX_VALUE) lowerBound = minLower;

                Range<Integer> sysChoseFpsRange = new Range<>(lowerBound, 30);
                if (!directOpen) {
                    directOpen = true;
                    Logger2.c(2, "AE fps ranges: HAL 提供 " + Arrays.toString(fpsRanges)
                            + " → 取景选用 " + sysChoseFpsRange + "（下界 = 通告里最小的 lower）");
                }
                return sysChoseFpsRange;
            } else {
                Logger2.c(1, "getSelectedFpsRange: chars returned null/empty, fallback (14, 30)");
                return new Range<>(14, 30);
            }
        } catch (Exception e) {
            Logger2.c(3, "getSelectedFpsRange failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Resends the repeating request with the exposure compensation and AE lock from the two
     * settings the constructor subscribes to; nothing happens without a builder and a session.
     */
    public final void applyAeSettings() {
        if (this.requestBuilder == null || this.captureSession == null) return;
        try {
            this.requestBuilder.set(
                    CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                    ((Integer) ((ExposureSetting) this.aeControls.sizeProvider).value).intValue()
            );
            // Only Boolean.TRUE locks AE; null or false leaves it unlocked.
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, Boolean.TRUE.equals(
                            ((ExposureSetting) this.aeControls.executorProvider).value
                    )
            );
            this.setRepeatingSafely(
                    this.requestBuilder.build(),
                    this.captureCallback,
                    "applyAe"
            );
        } catch (CameraAccessException e) {
            Logger2.log(4, "Failed to apply AE", e);
        }
    }

    /**
     * Returns the newer of the last known GPS and network locations. It returns null without fine
     * or coarse location permission, without a location service, or when neither provider has a
     * location; a provider that throws is skipped.
     */
    public final Location getLastKnownLocation() {
        // 无定位权限时直接返回 null
        if (CameraStats.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && CameraStats.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        LocationManager lm = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;

        try {
            Location best = null;
            for (String provider : new String[]{
                    LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location loc = lm.getLastKnownLocation(provider);
                    if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                        best = loc;
                    }
                } catch (Exception ignored) {
                    // provider疑似拒绝访问
                }
            }
            return best;
        } catch (Throwable e) {
            Logger2.c(3, "tryGetLastKnownLocation failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * In night mode on a lens with OIS, turns on OIS data (mode 1) for metering and records that
     * it did. The camera's OIS data modes are logged on the first call only.
     */
    public final void applyOisDataModeForMetering(CaptureRequest.Builder builder) {
        if (IsoExpoSelector.fastMode && hasOpticalStabilization()) {
            try {
                String physicalId = physicalCameraId;
                CameraCharacteristics chars;
                if (physicalId != null) {
                    chars = cameraManager.getCameraCharacteristics(physicalId);
                } else {
                    chars = characteristics;
                }
                if (chars != null) {
                    int[] oisModes = chars.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_OIS_DATA_MODES);
                    if (!oisCapsLogged) {
                        oisCapsLogged = true;
                        Logger2.c(2, "IsoExpo: OIS caps hasOis=" + hasOpticalStabilization() + " AVAILABLE_OIS_DATA_MODES="
                                + Arrays.toString(oisModes)
                                + " (含 1=ON 才有 OIS 采样；null/只有 0 = HAL 不给)");
                    }
                    if (oisModes != null) {
                        for (int mode : oisModes) {
                            if (mode == 1) {
                                builder.set(CaptureRequest.STATISTICS_OIS_DATA_MODE, 1);
                                oisMeteringApplied = true;
                                return;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Logger2.c(3, "applyOisDataModeForMetering failed: " + e.getMessage());
            }
        }
    }

    // 1 = FPS_AUTO, 2 = FPS_24, 3 = FPS_30, 4 = FPS_60
    public final int getVideoFpsSetting() {
        // forceFps30 and the FPS_30 preference give 3; FPS_24 gives 2, FPS_60 gives 4, and any
        // other value gives auto (1).
        if (!forceFps30) {
            String fpsPref = CameraPrefs.prefs.getString("pref_video_fps", "FPS_AUTO");
            if ("FPS_24".equals(fpsPref)) {
                return 2;
            }
            if ("FPS_60".equals(fpsPref)) {
                return 4;
            }
            if (!"FPS_30".equals(fpsPref)) {
                return 1;
            }
        }
        return 3;
    }

    public final void configurePipeline(PostProcessPipeline pipeline, CaptureResult meta) {
        // Copies the characteristics, a noise model and every tuning preference into the pipeline
        // before processing. The noise model comes from the capture's metadata; without metadata
        // it is estimated with burstLimit as the ISO.
        CameraCharacteristics chars = this.characteristics;
        if (chars != null) {
            pipeline.characteristics = chars;
        }

        // 设置噪声模型
        int maxIso = IsoExpoSelector.getMaxAnalogIso(chars);
        NoiseModel2 noiseModel = (meta != null) ? NoiseModel2.fromCaptureResult(meta, activity, maxIso) : NoiseModel2.estimateForIso(burstLimit, maxIso);
        String pipeDump = noiseModel.source;
        pipeline.noiseModel = noiseModel;

        // The NR strength preference is in stops: 1 doubles both noise terms, -1 halves them, and
        // 0 leaves them as they are.
        double noiseMult = Math.pow(2.0, CameraPrefs.prefs.getFloat("pref_gcam_nr_strength_key", 0.0f));
        pipeline.noiseS = (float) (noiseModel.shotNoise * noiseMult);
        pipeline.noiseO = (float) (noiseModel.readNoise * noiseMult);
        pipeline.noiseSource = pipeDump != null ? pipeDump : "?";

        Logger2.c(1, "GPU Pipeline: noiseModel set → noiseS=" + pipeline.noiseS
                + " noiseO=" + pipeline.noiseO + " (" + pipeDump + ", noisempy=" + noiseMult + " = 2^"
                + CameraPrefs.prefs.getFloat("pref_gcam_nr_strength_key", 0.0f) + ")");

        if (debugDumpWriter != null) pipeline.debugDumper = debugDumpWriter;

        pipeline.lumaDenoise = CameraPrefs.getDenoise();
        pipeline.chromaDenoise = CameraPrefs.getFloatPref("pref_color_denoise_strength_key", 0.0f);
        pipeline.contrast = CameraPrefs.getContrast();
        pipeline.exposure = CameraPrefs.getExposureEv();

        pipeline.aeEnabled = CameraPrefs.prefs.getBoolean("pref_ae_enable_key", true);
        // The night-mode extras apply only when fast mode is on and the night-mode preference is
        // not 1.
        boolean nsActive = IsoExpoSelector.fastMode && CameraPrefs.isNsModeNotOne();
        float nsBoost = nsActive ? Math.max(1.0f, CameraPrefs.prefs.getFloat("pref_night_sight_brightness_boost_key", 1.0f)) : 1.0f;
        // Night mode multiplies the AE target by the brightness boost (at least 1), capped at 255:
        // 128 × 1.5 gives 192, and 128 × 2.5 gives 255.
        pipeline.aeTarget = Math.min(255.0f, CameraPrefs.prefs.getFloat("pref_ae_target_key", 128.0f) * nsBoost);
        // Night Sight lifts the shadows and restores the detail of its local tone map by the
        // panel's values, in the panel's ranges.
        if (nsActive) {
            pipeline.localLaplacian.shadows = Math.max(0.0f, Math.min(1.5f, CameraPrefs.prefs.getFloat("pref_night_sight_shadow_lift_key", 0.5f)));
            pipeline.localLaplacian.detail = Math.max(0.0f, Math.min(1.0f, CameraPrefs.prefs.getFloat("pref_night_sight_detail_restore_key", 0.60f)));
        }
        // The exposure fusion (LTM) lifts its high exposure by 1 + the compressor, and Night Sight
        // adds the panel's LTM boost.
        pipeline.overExposeMpy = 1.0f + CameraPrefs.prefs.getFloat("pref_gcam_compressor_key", 0.0f)
                + (nsActive ? CameraPrefs.prefs.getFloat("pref_night_sight_ltm_boost_key", 0.0f) : 0.0f);
        // A measured Ultra HDR gain map keeps the highlights above the panel's knee.
        if (CameraPrefs.prefs.getBoolean("pref_ultra_hdr_key", false) && CameraPrefs.prefs.getInt("pref_ultra_hdr_source_key", 0) == 0) {
            pipeline.kneeMin = CameraPrefs.prefs.getFloat("pref_ultra_hdr_knee_key", 0.5f);
        }

        pipeline.highlights = CameraPrefs.getFloatPref("pref_highlights_key", 0.0f);
        pipeline.shadows = CameraPrefs.getShadows();
        pipeline.whites = CameraPrefs.getFloatPref("pref_whites_key", 0.0f);
        pipeline.blacks = CameraPrefs.getFloatPref("pref_blacks_key", 0.0f);
        pipeline.sharpness = CameraPrefs.getSharpenStrength();
        float r = CameraPrefs.getFloatPref("pref_color_balance_r_key", 1.0f);
        float g = CameraPrefs.getFloatPref("pref_color_balance_g_key", 1.0f);
        float b = CameraPrefs.getFloatPref("pref_color_balance_b_key", 1.0f);
        pipeline.colorBalance = new float[]{r, g, b};
        pipeline.temperature = CameraPrefs.getFloatPref("pref_color_temp_key", 0.0f);
        pipeline.tint = CameraPrefs.getFloatPref("pref_color_tint_key", 0.0f);
        pipeline.vibrance = CameraPrefs.getFloatPref("pref_color_vibrance_key", 0.0f);

        pipeline.sharpenRadius = CameraPrefs.getFloatPref("pref_sharpen_radius_key", 1.0f);
        pipeline.sharpenDetail = CameraPrefs.getFloatPref("pref_sharpen_detail_key", 0.25f);
        pipeline.sharpenMasking = CameraPrefs.getFloatPref("pref_sharpen_masking_key", 0.0f);
        pipeline.denoiseDetail = CameraPrefs.getFloatPref("pref_denoise_detail_key", 0.5f);
        pipeline.denoiseContrast = CameraPrefs.getFloatPref("pref_denoise_contrast_key", 0.0f);
        pipeline.smoothness = CameraPrefs.getFloatPref("pref_denoise_smoothness_key", 0.5f);

        pipeline.texture = CameraPrefs.getFloatPref("pref_effect_texture_key", 0.0f);
        pipeline.clarity = CameraPrefs.getFloatPref("pref_effect_clarity_key", 0.0f);
        pipeline.dehaze = CameraPrefs.getFloatPref("pref_effect_dehaze_key", 0.0f);

        pipeline.vignette = CameraPrefs.getFloatPref("pref_effect_vignette_key", 0.0f);
        pipeline.grain = CameraPrefs.getFloatPref("pref_effect_grain_key", 0.0f);

        // Vignette Settings
        pipeline.vignetteMidpoint = CameraPrefs.getFloatPref("pref_vig_midpoint_key", 0.5f);
        pipeline.vignetteRoundness = CameraPrefs.getFloatPref("pref_vig_roundness_key", 0.0f);
        pipeline.vignetteFeather = CameraPrefs.getFloatPref("pref_vig_feather_key", 0.5f);
        pipeline.vignetteStyle = CameraPrefs.getFloatPref("pref_vig_style_key", 0.0f);
        pipeline.vignetteHighlights = CameraPrefs.getFloatPref("pref_vig_highlights_key", 0.0f);

        // Grain Settings
        pipeline.grainSize = CameraPrefs.getFloatPref("pref_grain_size_key", 0.25f);
        pipeline.grainRoughness = CameraPrefs.getFloatPref("pref_grain_roughness_key", 0.5f);

        // Tone Curve Settings
        pipeline.curvePreset = CameraPrefs.getFloatPref("pref_curve_preset_key", 0.0f);
        pipeline.curveHighlights = CameraPrefs.getFloatPref("pref_curve_highlights_key", 0.0f);
        pipeline.curveLights = CameraPrefs.getFloatPref("pref_curve_lights_key", 0.0f);
        pipeline.curveDarksAmount = CameraPrefs.getFloatPref("pref_curve_darks_key", 0.0f);
        pipeline.curveShadowsAmount = CameraPrefs.getFloatPref("pref_curve_shadows_key", 0.0f);
        pipeline.curveRed = CameraPrefs.getFloatPref("pref_curve_red_key", 0.0f);
        pipeline.curveGreen = CameraPrefs.getFloatPref("pref_curve_green_key", 0.0f);
        pipeline.curveBlue = CameraPrefs.getFloatPref("pref_curve_blue_key", 0.0f);
        pipeline.toneCurveBaseEnabled = CameraPrefs.isToneCurveBaseEnabled();
        pipeline.presetStrength = CameraPrefs.getFloatPref("pref_tonecurve_base_strength_key", 0.0f);

        // HSL
        for(int i = 0; i < 8; i++) {
            // Eight hue bands, named by CameraPrefs.HSL_COLORS, each with hue, saturation and
            // luminance keys such as hsl_<color>_h.
            pipeline.hslHue[i] = CameraPrefs.getFloatPref("hsl_" + CameraPrefs.HSL_COLORS[i] + "_h", 0.0f);
            pipeline.hslSaturation[i] = CameraPrefs.getFloatPref("hsl_" + CameraPrefs.HSL_COLORS[i] + "_s", 0.0f);
            pipeline.hslLuminance[i] = CameraPrefs.getFloatPref("hsl_" + CameraPrefs.HSL_COLORS[i] + "_l", 0.0f);
        }

        // Split Toning settings
        pipeline.shadowHue = CameraPrefs.getFloatPref("pref_grade_shadow_hue_key", 0.0f);
        pipeline.shadowSat = CameraPrefs.getFloatPref("pref_grade_shadow_sat_key", 0.0f);
        pipeline.midtoneHue = CameraPrefs.getFloatPref("pref_grade_mid_hue_key", 0.0f);
        pipeline.midtoneSat = CameraPrefs.getFloatPref("pref_grade_mid_sat_key", 0.0f);
        pipeline.highlightHue = CameraPrefs.getFloatPref("pref_grade_high_hue_key", 0.0f);
        pipeline.highlightSat = CameraPrefs.getFloatPref("pref_grade_high_sat_key", 0.0f);
        pipeline.balance = CameraPrefs.getFloatPref("pref_grade_balance_key", 0.0f);
        pipeline.blending = CameraPrefs.getFloatPref("pref_grade_blending_key", 0.5f);
    }

    /**
     * The next slow-motion take has its recorder surface (activeSurface). The high-speed session is
     * rebuilt around it, since the session's outputs are fixed when it is created.
     */
    public final void setSloMoReady(boolean ready) {
        if (!ready) return;
        try {
            buildHighSpeedSession();
        } catch (CameraAccessException | IllegalArgumentException e) {
            // A failed rebuild goes through onHighSpeedRejected, which falls back once per session
            // generation.
            onHighSpeedRejected("nextTake:" + e.getMessage());
        }
    }

    /**
     * Starts the SloMo high-speed repeating request on the current session.
     *
     * @return the submit result; false when the current session is not a high-speed session.
     */
    public final boolean startSloMoRepeating(String reason) throws CameraAccessException {
        if (!(captureSession instanceof CameraConstrainedHighSpeedCaptureSession)) {
            return false;
        }
        final int fps = highSpeedFps;
        // A fresh RECORD-template builder replaces requestBuilder each time, with continuous video
        // AF and a fixed [fps, fps] range.
        requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fps, fps));
        applyVideoStabilization(requestBuilder);

        Surface prev = this.previewSurface;
        if (prev != null) {
            requestBuilder.addTarget(prev);
        }
        Surface target = this.activeSurface;
        if (target != null) {
            requestBuilder.addTarget(target);
        }
        // setRepeatingSafely expands this into a high-speed burst; the log counts 1 target when no
        // recorder surface is set.
        boolean ok = setRepeatingSafely(requestBuilder.build(), null, reason);
        Logger2.log(2, "SloMo repeating: " + reason
                + " targets=" + (target != null ? 2 : 1)
                + " fps=[" + fps + "," + fps + "]");
        return ok;
    }

    public final void applyPreviewParams() {
        // Re-applies flash, exposure compensation, white balance, focus and the fast processing
        // modes to the preview builder and resends it; without a session, builder or handler,
        // nothing changes.
        if (captureSession == null || requestBuilder == null || callbackHandler == null) {
            return;
        }
        try {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, readFlashMode());
            requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                    ((Integer) ((ExposureSetting) aeControls.sizeProvider).value).intValue());
            applyWhiteBalanceRequest(requestBuilder);
            applyFocusRequest(requestBuilder);
            applyNoiseReduction(requestBuilder, false);
            applyEdgeMode(requestBuilder, false);
            applyTonemapMode(requestBuilder, false);
            setRepeatingSafely(requestBuilder.build(), captureCallback, "applyPreviewParams");

            Logger2.log(0, "Preview params applied: flash="
                    + CameraPrefs.prefs.getInt("flash_mode", 0)
                    + " EV=" + ((Integer) ((ExposureSetting) aeControls.sizeProvider).value).intValue()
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
        // Writes the shot's debug dump when a dumper with debugging enabled exists.
        // debugDumpWriter is cleared on every path, so each dumper writes at most once.
        DebugDumper dumper = debugDumpWriter;
        if (dumper == null || !dumper.isDebugEnabled()) {
            debugDumpWriter = null;
            return;
        }
        try {
            Size bSize = getBurstCaptureSize();
            String aspectStr = CameraPrefs.prefs.getString("aspect_ratio", "4:3");
            // The dump's ultra flag is set for the front camera.
            boolean ultraUsed = (cameraType == 1);
            int bc = CameraPrefs.getBurstCount(CameraPrefs.getHdrMode());
            int pctJpeg = CameraPrefs.getJpegQuality();
            int flashMode = CameraPrefs.prefs.getInt("flash_mode", 0);
            String flashStr = (flashMode == 0) ? "off" : (flashMode == 1) ? "auto" : "on";

            dumper.writeShotParams(bSize.getWidth(), bSize.getHeight(), aspectStr);

            // burst_desc
            float evSec = exposureTimeNs / 1_000_000f;
            // The gain is burstLimit over the minimum ISO: 800 over 50 gives 16.
            float gainVal = (float) (100.0 / IsoExpoSelector.getMinIso() * burstLimit / 100.0);
            dumper.writeBurstDesc(evSec, gainVal, bc);

            String logicalId = (defaultCameraId != null) ? defaultCameraId : "0";
            String dumpDebugMode = "HDR+ (ZSL)";
            dumper.dumpDebug(logicalId, ultraUsed, bSize.getWidth(), bSize.getHeight(),
                    aspectStr, dumpDebugMode, bc, bc, bc, bc, flashStr, pctJpeg, jpegOrientation);

        } catch (Exception e) {
            Logger2.log(4, "writeDebugDump failed", e);
        }
        debugDumpWriter = null;
    }

    /**
     * Creates the RAW ring buffer hub for ZSL capture, releasing any existing one first.
     */
    public final void initZslRingBuffer() {
        final CameraManager manager = cameraManager;

        // A hub left from an earlier session is released first, so computeZslBufferSize below sees
        // no hub.
        if (rawCaptureInfo != null) {
            Logger2.log(1, "RAW ImageReader hub already alive, releasing old");
            rawCaptureInfo.release();
            rawCaptureInfo = null;
            zslCollector = null;
        }

        try {
            String rawTargetId = (physicalCameraId != null) ? physicalCameraId : defaultCameraId;
            CameraCharacteristics chars;
            try {
                chars = manager.getCameraCharacteristics(rawTargetId);
            } catch (Exception e) {
                Logger2.log(3, "initZslFrameCollector: " + rawTargetId + " unavailable, fallback to logical");
                // If the routed physical camera cannot be read, the logical camera's values are
                // used.
                chars = manager.getCameraCharacteristics(defaultCameraId);
            }
            final StreamConfigurationMap cfg = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (cfg == null) throw new RuntimeException("StreamConfigurationMap is null");

            // sensor black levels, white level, CFA and colour matrices
            BlackLevelPattern blackLevelPattern = chars.get(CameraCharacteristics.SENSOR_BLACK_LEVEL_PATTERN);
            // Black levels are read at (0,0), (1,0), (0,1) and (1,1) of the 2x2 pattern. Without a
            // pattern they default to 64 each, the white level to 1023 and the CFA to 0 (RGGB).
            final int[] blackLevels = (blackLevelPattern != null) ?
                    new int[]{blackLevelPattern.getOffsetForIndex(0, 0), blackLevelPattern.getOffsetForIndex(1, 0),
                              blackLevelPattern.getOffsetForIndex(0, 1), blackLevelPattern.getOffsetForIndex(1, 1)}
                    : new int[]{64, 64, 64, 64};
            final Integer wlObj = chars.get(CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL);
            int wl = (wlObj != null) ? wlObj : 1023;
            final Integer cfaObj = chars.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT);
            int cfa = (cfaObj != null) ? cfaObj : 0; // 0=RGGB
            final float[] ccm1 = toFloatMatrix(chars.get(CameraCharacteristics.SENSOR_COLOR_TRANSFORM1));
            final float[] ccm2 = toFloatMatrix(chars.get(CameraCharacteristics.SENSOR_COLOR_TRANSFORM2));

            // ── RAW format + size selection ──────────────────────────────────────────
            final int rawFmt    = selectRawFormat(cfg);
            if (rawFmt == ImageFormat.RAW10) {
                final int WL10 = 1023;
                // rescale 14-bit black levels to the 10-bit range
                for (int bi = 0; bi < blackLevels.length; bi++) {
                    // Levels above 128 are taken as 14-bit and mapped to 10 bits, so 1024 × 1023 /
                    // 16383 rounds to 64. The white level is then forced to 1023 for RAW10.
                    if (blackLevels[bi] > 128) {
                        blackLevels[bi] = Math.round(blackLevels[bi] * 1023.0f / 16383f);
                    }
                }
                wl = WL10;   // override to RAW10 white level
            }
            final Size[] allSizes = cfg.getOutputSizes(rawFmt);
            if (allSizes == null || allSizes.length == 0) {
                throw new RuntimeException("No RAW output sizes for format 0x" + Integer.toHexString(rawFmt));
            }
            // The largest RAW size by area is used; the min frame and stall durations of every
            // size are logged, with the chosen one starred.
            final Size rawSize  = Collections.max(Arrays.asList(allSizes),
                    Comparator.comparingInt((Size sz) -> sz.getWidth() * sz.getHeight()));
            StringBuilder durLog = new StringBuilder();
            for (Size sz : allSizes) {
                long dur = cfg.getOutputMinFrameDuration(rawFmt, sz);
                long stall = cfg.getOutputStallDuration(rawFmt, sz);
                durLog.append(sz.equals(rawSize) ? " *" : " ").append(sz)
                   .append(" minDur=").append(String.format(Locale.US, "%.2f", dur / 1e6)).append("ms(max ")
                   .append(dur > 0 ? String.format(Locale.US, "%.1f", 1e9 / dur) : "?").append("fps)")
                   .append(" stall=").append(String.format(Locale.US, "%.2f", stall / 1e6)).append("ms;");
            }
            Logger2.log(0, "RAW size durations (fmt=" + (rawFmt == ImageFormat.RAW10 ? "RAW10" : "RAW16")
                    + ", * = selected):" + durLog);

            final int ringSize = computeZslBufferSize();
            final int rawW  = rawSize.getWidth();
            final int rawH  = rawSize.getHeight();

            ActivityManager am = (ActivityManager) activity2.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // The hub receives the sensor values and the total memory, and zslCollector becomes
            // its processor.
            rawCaptureInfo = new RawImageReaderHub(rawW, rawH, rawFmt, ringSize,
                                        memInfo.totalMem, blackLevels, wl, cfa, ccm1, ccm2);
            zslCollector = (ZslRing) rawCaptureInfo.processor;

            Logger2.log(1, "ZSL ring buffer created: " + rawSize + " fmt="
                    + (rawFmt == ImageFormat.RAW10 ? "RAW10" : "RAW16")
                    + " wl=" + wl + " cfa=" + cfa + " ringSize=" + ringSize
                    + " (autoMax_zsl=" + CameraPrefs.getIntPref(15, "pref_auto_burst_max_zsl_key") + " autoMax_hdre=" + CameraPrefs.getAutoBurstMax(2) + " fixed_zsl=" + CameraPrefs.getIntPref(0, "pref_burst_count_zsl_key") + " fixed_hdre=" + CameraPrefs.getBurstCount(2) + ")");

        } catch (Exception e) {
            // Any failure is wrapped in RuntimeException, which createPreviewSession catches to
            // fall back to JPEG-only.
            throw new RuntimeException("initZslFrameCollector failed: " + e.getMessage(), e);
        }
    }

    /**
     * Turns on OIS data statistics when the preference is enabled and the active camera
     * supports it.
     */
    public final void applyStatisticsOis(CaptureRequest.Builder builder) {
        boolean statisticsOisEnabled = CameraPrefs.prefs.getBoolean("pref_statistics_ois_data_key",false);
        if (!statisticsOisEnabled) {
            return;
        }
        try {
            CameraCharacteristics chars = characteristics;
            if (chars == null) {
                return;
            }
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
        if (encodeHandler == null) {
            hdrThread = new HandlerThread("IR-Dng");
            hdrThread.start();
            encodeHandler = new Handler(hdrThread.getLooper());
        }
        return encodeHandler;
    }

    public final void processBurstShakiness(String label, List<BurstFrame> frames) {
        // Ranks burst frames by hand shake from gyro samples and drops the shakiest ones from
        // large bursts; nothing happens without a gyroscope or frames.
        GyroShakeDetector gyroTracker = this.gyroTracker;

        Sensor gyroscope = gyroTracker.gyroscope;
        Sensor highLatencyGyroscope = gyroTracker.gyroscope;
        if (gyroscope != null && !frames.isEmpty()) {
            int N = frames.size();
            long[] times = new long[N];
            long expNs = 0L;
            // Frame timestamps come from the images, with 0 for a frame without one; the exposure
            // time is the first one that any result reports.
            for (int i = 0; i < frames.size(); i++) {
                if (frames.get(i).image != null) {
                    times[i] = frames.get(i).image.getTimestamp();
                }
                if (expNs == 0L && frames.get(i).captureResult != null) {
                    Long exp = frames.get(i).captureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                    if (exp != null) expNs = exp;
                }
            }

            // Collect the gyro samples that fall inside each frame's exposure window
            ArrayList<Histogram> histories = new ArrayList<>();
            gyroTracker.sampleHistory = histories;
            for (int i = 0; i < N; i++) {
                long ts = times[i];
                // A frame's window runs from its timestamp minus the exposure (at least 1 ns) to
                // the timestamp. Samples of the 1024-entry buffer whose counts entry falls in the
                // window are copied in order.
                long start = ts - Math.max(expNs, 1L);
                Histogram h = new Histogram();
                int idx = 0;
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
                // The gyroscope listener is unregistered and registered again with a 500 µs
                // sampling period.
                gyroTracker.stop();
                if (highLatencyGyroscope != null) {
                    gyroTracker.sensorManager.registerListener(
                            gyroTracker.sensorListener,
                            highLatencyGyroscope,
                            500);
                }
            }

            // Cap outlier sample counts, compute per-frame shakiness and smooth sparse frames
            if (gyroTracker.sampleHistory != null) {
                int totalMapCount = 0;
                for (Histogram h : gyroTracker.sampleHistory) totalMapCount += h.sampleCount;
                // A frame with more than twice the average sample count sums only the first
                // average-many samples, so 90 samples against an average of 30 sums 30. The shake
                // total is the sum of the absolute values on all three axes.
                int avgMap = totalMapCount;
                if (!gyroTracker.sampleHistory.isEmpty()) avgMap = totalMapCount / gyroTracker.sampleHistory.size();
                for (int i = 0; i < gyroTracker.sampleHistory.size(); i++) {
                    int mapNo = gyroTracker.sampleHistory.get(i).sampleCount;
                    if (gyroTracker.sampleHistory.get(i).sampleCount > avgMap * 2) {
                        mapNo = Math.min(avgMap, mapNo);
                    }
                    float sum = 0;
                    for (int j = 0; j < mapNo; j++) {
                        sum += Math.abs(gyroTracker.sampleHistory.get(i).channelBins[0][j]);
                        sum += Math.abs(gyroTracker.sampleHistory.get(i).channelBins[1][j]);
                        sum += Math.abs(gyroTracker.sampleHistory.get(i).channelBins[2][j]);
                    }
                    gyroTracker.sampleHistory.get(i).total = sum;
                    gyroTracker.sampleHistory.get(i).sampleCount = mapNo;
                }
                for (int i = 0; i < gyroTracker.sampleHistory.size(); i++) {
                    int mapNoLeft = 0;
                    float maxLeft = 0;
                    if (i > 0) {
                        maxLeft = gyroTracker.sampleHistory.get(i - 1).total;
                        mapNoLeft = gyroTracker.sampleHistory.get(i - 1).sampleCount;
                    }
                    int mapNoRight = 0;
                    float maxRight = 0;
                    if (i < gyroTracker.sampleHistory.size() - 1) {
                        maxRight = gyroTracker.sampleHistory.get(i + 1).total;
                        mapNoRight = gyroTracker.sampleHistory.get(i + 1).sampleCount;
                    }
                    float maxMiddle = gyroTracker.sampleHistory.get(i).total;
                    int mapNoMiddle = gyroTracker.sampleHistory.get(i).sampleCount;
                    // A frame with fewer samples than a third of its two neighbours' total is
                    // smoothed by a count-weighted mean with them: totals 10, 2, 12 with counts
                    // 30, 5, 30 give (2×5 + 12×30 + 10×30) / 65 ≈ 10.31. A missing neighbour has
                    // total 0 and weight 1.
                    int avgLeft = (mapNoMiddle < (mapNoLeft + mapNoRight) / 3) ? 1 : 0;
                    if (avgLeft != 0) {
                        int computeMapNoLeft = Math.max(mapNoMiddle, 1);
                        int n3 = Math.max(mapNoLeft, 1);
                        int n4 = Math.max(mapNoRight, 1);
                        gyroTracker.sampleHistory.get(i).total =
                                (maxMiddle * computeMapNoLeft + (maxRight * n4 + maxLeft * n3))
                                / (n3 + computeMapNoLeft + n4);
                    }
                    Logger2.log(0, "Gyro: BurstShakiness[" + i + "]: shakiness="
                            + gyroTracker.sampleHistory.get(i).total + " sampleCount=" + gyroTracker.sampleHistory.get(i).sampleCount);
                }
            }

            if (!histories.isEmpty()) {
                for (int i = 0; i < frames.size(); i++) {
                    // histories has one entry per frame, so each frame gets its own histogram.
                    frames.get(i).histogram = histories.get(i % histories.size());
                }
            }

            // Sort burst by shakiness (three or more frames only)
            if (frames.size() >= 3 && frames.get(0).histogram != null) {
                // With three or more frames, the list is ordered by SortComparator(1).
                frames.sort(new SortComparator(1));
            }

            // Drop worst frames when burst size exceeds 10
            // (statistical outlier removal where shakiness > 105% of average)
            float avg = 0;
            float min = Float.MAX_VALUE;
            float max = 0;
            for (BurstFrame f : frames) {
                float shakiness = f.histogram != null ? f.histogram.total : 0;
                avg += shakiness;
                if (shakiness < min) min = shakiness;
                if (shakiness > max) max = shakiness;
                Logger2.log(0, "PCDiag: unlucky map:" + shakiness + " n:" + f.slot);
            }
            if (!frames.isEmpty()) avg /= frames.size();
            Logger2.log(0, "PCDiag: HdrProcessor.unlucky path=" + label + " size=" + frames.size()
                    + " avg=" + avg + " min=" + (min == Float.MAX_VALUE ? 0 : min) + " max=" + max
                    + (frames.size() > 10 ? " (size>10 → drop tail > avg×1.05 to 75%)" : " (size<=10 → sort only, no drop)"));
            // Bursts over 10 frames lose tail frames. From the end, while the last frame's total
            // exceeds 1.05 × the average of all frames, it is closed and removed, down to at most
            // 75% of the count, so 16 frames can lose up to 4. The first tail frame at or below
            // the threshold stops any further removal.
            if (frames.size() > 10) {
                int n2 = (int) (frames.size() * 0.75);
                Logger2.log(0, "PCDiag: HdrProcessor.Throw Count:" + n2);
                Logger2.log(0, "PCDiag: HdrProcessor.Image Count:" + frames.size());
                for (int i = frames.size(); i > n2; i--) {
                    int idx = frames.size() - 1;
                    float cur = frames.get(idx).histogram != null ? frames.get(idx).histogram.total : 0;
                    if (cur > (avg) * 1.05) {
                        if (frames.size() <= 2) break;
                        Logger2.log(0, "PCDiag: HdrProcessor.Removing unlucky:" + cur + " number:" + frames.get(idx).slot);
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
        // The logical default id is checked, not the routed physical camera.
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

    /**
     * Adds vendor request keys for the routed lens: the client name, a per-lens sensor mode from
     * the device table, and the table's custom byte, int, long and float keys. Each key is set
     * only if the builder supports it, and each fails on its own, so one bad key does not stop the
     * rest. Burst shots also get the remosaic keys, and on API 31+ the maximum-resolution pixel
     * mode is added when shouldUsePixelMode allows it.
     */
    public final void applyVendorTags(CaptureRequest.Builder pBuilder, boolean isBurstShot) {
        String lensId = physicalCameraId != null ? physicalCameraId : defaultCameraId;
        boolean pixelMode = shouldUsePixelMode();
        if (pBuilder != null) {
            DeviceSpecificConfig config = DeviceSpecificConfig.current;

            // ---- Tag: "com.android.camera" ----
            try {
                CaptureRequest.Key<String> appNameKey = AuroraDeviceQuirks.xiaomiClientNameKey;
                if (QcomSensorMode.isKeySupported(pBuilder, appNameKey)) {
                    pBuilder.set(appNameKey, "com.android.camera");
                }
            } catch (Exception ignored) {}

            // ---- Per-lens sensor mode tag ----
            {
                try {
                    String sensorModeKey = config.sensorModeKey;
                    if (sensorModeKey != null && !sensorModeKey.isEmpty() && lensId != null) {
                        // The table maps the lens id to a mode value; with no mapping, the key is
                        // left unset.
                        Integer modeValue = config.mapSensorMode(lensId);
                        if (modeValue != null) {
                            CaptureRequest.Key<Integer> key = PlatformCompat.intKey(sensorModeKey);
                            if (QcomSensorMode.isKeySupported(pBuilder, key)) {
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
                    if (QcomSensorMode.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, entry.getValue());
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 自定义 Byte tag 失败: " + entry.getKey() + "=" + entry.getValue());
                }
            }

            for (Map.Entry<String, Integer> entry : config.customInt32Keys.entrySet()) {
                try {
                    CaptureRequest.Key<Integer> key = PlatformCompat.intKey(entry.getKey());
                    if (QcomSensorMode.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, entry.getValue());
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 自定义 Int32 tag 失败: " + entry.getKey() + "=" + entry.getValue());
                }
            }

            for (Map.Entry<String, Long> entry : config.customInt64Keys.entrySet()) {
                try {
                    CaptureRequest.Key<Long> key = PlatformCompat.longKey(entry.getKey());
                    if (QcomSensorMode.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, entry.getValue());
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 自定义 Int64 tag 失败: " + entry.getKey() + "=" + entry.getValue());
                }
            }

            for (Map.Entry<String, Float> entry : config.customFloatKeys.entrySet()) {
                try {
                    CaptureRequest.Key<Float> key = PlatformCompat.floatKey(entry.getKey());
                    if (QcomSensorMode.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, entry.getValue());
                    }
                } catch (Exception e) {
                    Logger2.log(3, "VendorTagControl: 自定义 Float tag 失败: " + entry.getKey() + "=" + entry.getValue());
                }
            }

            // ---- Vendor tags only set for a burst shot ----
            if (isBurstShot) {
                try {
                    CaptureRequest.Key<Byte> key = PlatformCompat.xiaomiQuadcfaEnabledKey();
                    if (QcomSensorMode.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, (byte) 1);
                    }
                } catch (Exception ignored) {}

                try {
                    CaptureRequest.Key<Byte> key = PlatformCompat.xiaomiRemosaicEnabledKey();
                    if (QcomSensorMode.isKeySupported(pBuilder, key)) {
                        pBuilder.set(key, (byte) 1);
                    }
                } catch (Exception ignored) {}

                try {
                    CaptureRequest.Key<int[]> key = PlatformCompat.mediatekRemosaicEnabledKey();
                    if (QcomSensorMode.isKeySupported(pBuilder, key)) {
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
        // Maximum resolution only with the 50 MP preference, in photo mode, while not closing, in
        // capture mode 0, and when selectCaptureSize finds a size; that call also sets
        // captureFormat.
        return CameraPrefs.getCaptureResolution() == 1
            && !fixedFpsRange && !isClosing
            && captureMode == 0
            && selectCaptureSize(getActiveCharacteristics()) != null;
    }

    /**
     * Picks the video stabilization mode: preview stabilization where available (API 33+),
     * else plain on, else off.
     */
    /** Still captures ask for the high-quality noise reduction, the preview for the fast one. */
    public static void applyNoiseReduction(CaptureRequest.Builder b, boolean still) {
        b.set(CaptureRequest.NOISE_REDUCTION_MODE, still ? CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY
                : CaptureRequest.NOISE_REDUCTION_MODE_FAST);
    }

    public static void applyEdgeMode(CaptureRequest.Builder b, boolean still) {
        b.set(CaptureRequest.EDGE_MODE, still ? CaptureRequest.EDGE_MODE_HIGH_QUALITY : CaptureRequest.EDGE_MODE_FAST);
    }

    public final void applyTonemapMode(CaptureRequest.Builder b, boolean still) {
        b.set(CaptureRequest.TONEMAP_MODE, still ? CaptureRequest.TONEMAP_MODE_HIGH_QUALITY : CaptureRequest.TONEMAP_MODE_FAST);
    }

    public final void applyHotPixelMode(CaptureRequest.Builder b, boolean still) {
        b.set(CaptureRequest.HOT_PIXEL_MODE, still ? CaptureRequest.HOT_PIXEL_MODE_HIGH_QUALITY : CaptureRequest.HOT_PIXEL_MODE_FAST);
    }

    public final void applyColorCorrection(CaptureRequest.Builder b, boolean still) {
        b.set(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE, still
                ? CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY : CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_FAST);
    }

    /** Continuous AF (the video kind while recording) where the lens can focus, otherwise AF off. */
    public final void applyFocusRequest(CaptureRequest.Builder b) {
        b.set(CaptureRequest.CONTROL_AF_MODE, !isAutoFocusSupported() ? CaptureRequest.CONTROL_AF_MODE_OFF
                : videoMode ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
    }

    public final void applyCaptureIntentAndAf(CaptureRequest.Builder b) {
        // The intent follows videoMode, VIDEO_RECORD or PREVIEW, and AF is then set by
        // applyFocusRequest.
        b.set(CaptureRequest.CONTROL_CAPTURE_INTENT, videoMode ? CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_RECORD
                : CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
        applyFocusRequest(b);
    }

    /**
     * Sets the AE mode from the flash preference; still captures in always-flash mode also request
     * a single flash firing.
     */
    public final void applyFlashMode(CaptureRequest.Builder b, boolean still) {
        b.set(CaptureRequest.CONTROL_AE_MODE, readFlashMode());
        if (still && readFlashMode() == CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH) {
            b.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
        }
    }

    /** In manual exposure the chosen ISO and shutter time replace auto exposure. */
    public final void applyCurrentExposurePair(CaptureRequest.Builder b, boolean still) {
        if (!manualExposure) return;
        b.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        b.set(CaptureRequest.SENSOR_SENSITIVITY, manualIso);
        b.set(CaptureRequest.SENSOR_EXPOSURE_TIME, manualExposureNs);
    }

    /**
     * Adds the aperture keys, then the sensor-mode keys; the sensor-mode step rethrows its
     * failures, so callers see them.
     */
    public final void applyExtraControls(CaptureRequest.Builder b, boolean still) {
        applyXiaomiAperture(b);
        applyQcomSensorMode(b, still);
    }

    /** Optical stabilization on where the lens has it, for stills and preview alike. */
    public final void applyStabilization(CaptureRequest.Builder b, boolean still) {
        b.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, hasOpticalStabilization()
                ? CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON : CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
    }

    /**
     * Video stabilization needs the preference and a video preview (fixedFpsRange). Preview
     * stabilization is chosen on API 33+ if listed, else plain ON if listed, else OFF.
     */
    public final void applyVideoStabilization(CaptureRequest.Builder b) {
        boolean eisOn = CameraPrefs.prefs.getBoolean("pref_video_stabilization_key", true)
            && fixedFpsRange;

        int mode;
        if (!eisOn) {
            mode = CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && supportsStabilizationMode(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION)) {
                mode = CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION;
            } else if (supportsStabilizationMode(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)) {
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
        if (requestBuilder == null || captureSession == null) return;
        try {
            applyWhiteBalanceRequest(requestBuilder);
            setRepeatingSafely(requestBuilder.build(), captureCallback, "applyWb");
        } catch (CameraAccessException e) {
            Logger2.log(4, "Failed to apply WB", e);
        }
    }

    /**
     * A non-zero shift turns AWB off and scales the red gain by 2^shift and the blue gain by
     * 2^-shift; otherwise the AWB mode is restored and manual colour correction is cleared.
     */
    public final void applyWhiteBalanceRequest(CaptureRequest.Builder builder) {
        ColorSpaceTransform ct = colorTransform;
        RggbChannelVector ncp = neutralColorPoint;

        if (wbOverride == 0f || ct == null || ncp == null) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, awbMode);
            builder.set(CaptureRequest.COLOR_CORRECTION_MODE, null);
            builder.set(CaptureRequest.COLOR_CORRECTION_GAINS, null);
            builder.set(CaptureRequest.COLOR_CORRECTION_TRANSFORM, null);
            return;
        }

        builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
        builder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX);

        // A shift of 0.5 multiplies red by 2^0.5 ≈ 1.414 and blue by 2^-0.5 ≈ 0.707, keeping both
        // greens.
        float exponent = wbOverride;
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
        // Applies the zoom to the preview builder and resends it; the log shows the effective zoom
        // for a physical lens and which key carried the zoom.
        if (requestBuilder == null || captureSession == null) return;

        applyZoomToRequest(requestBuilder, false);

        try {
            setRepeatingSafely(requestBuilder.build(), captureCallback, "applyZoom");
            StringBuilder zoomMsg = new StringBuilder("Zoom: ");
            zoomMsg.append(String.format(Locale.US, "%.1fx", zoomRatio2));
            if (physicalCameraId != null) {
                zoomMsg.append(" (eff ").append(String.format(Locale.US, "%.1fx", zoomRatio2 * effectiveZoomFactor)).append(")");
            }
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
        if (tag == null || tag.equals(burstTag)) return;
        burstTag = tag;
        int api = Build.VERSION.SDK_INT;
        // The dump needs the API 31 maximum-resolution keys; below that API only a note is logged.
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
        // Reports the ULTRA_HIGH_RESOLUTION_SENSOR capability, the default and max-resolution
        // arrays, the max-resolution output sizes for six formats, and whether SENSOR_PIXEL_MODE
        // is a session or request key.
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
            .append(" activeArray=").append(activeArrayFor(c, false));
        sb.append(" pixelArrayMaxRes=").append(pixelArraySize(c, true))
            .append(" activeArrayMaxRes=").append(activeArrayFor(c, true));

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
                // Formats with no sizes show as null.
                Size[] sizes = mapMaxRes.getOutputSizes(fmts[i]);
                sb.append(' ').append(names[i]).append('=');
                sb.append(sizes == null ? "null" : formatSizes(sizes));
            }
        }

        // Whether SENSOR_PIXEL_MODE is listed in the session keys and the request keys
        boolean inSession = false;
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
                // Vendor keys are the ones not under android.; the name search ignores case.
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
                java.util.Map<Float, Float> bestRatio = new java.util.HashMap<>();   // focal → largest sensor width / focal
                java.util.Map<Float, String> bestId = new java.util.HashMap<>();
                java.util.Map<Float, String> secondId = new java.util.HashMap<>();
                StringBuilder physDump = new StringBuilder();
                for (String pid : physIds) {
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
                        // Per focal length, the id with the largest sensor width per mm of focal
                        // length is the main one. A smaller ratio is recorded as the second id,
                        // and a larger one demotes the previous main to second. At 6 mm, widths of
                        // 8 mm (1.333) and 4 mm (0.667) give main and second in that order; equal
                        // ratios are ignored.
                        Float prev = bestRatio.get(f);
                        if (prev == null) {
                            bestRatio.put(f, ratio);
                            bestId.put(f, pid);
                        } else if (ratio > prev) {
                            secondId.put(f, bestId.get(f));
                            bestRatio.put(f, ratio);
                            bestId.put(f, pid);
                        } else if (ratio < prev) {
                            secondId.put(f, pid);
                        }
                    }
                }
                // Per focal length: which id is the main one and which is the `_RM` one
                StringBuilder rmDump = new StringBuilder();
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
    public final void applyZoomToRequest(CaptureRequest.Builder builder, boolean skipSensorScalerCrop) {
        if (builder == null) return;

        float effectiveZoom = zoomRatio2;
        // Fold the sensor-mode crop factor into the zoom unless the caller skips it
        if (!skipSensorScalerCrop && QcomSensorMode.isNezhaMode4()) {
            String dcamId = physicalCameraId != null ? physicalCameraId : defaultCameraId;
            float reco = QcomSensorMode.computeCropFactor(characteristics, dcamId);
            // In that sensor mode a crop factor above 1 multiplies the zoom, so 2x with a factor
            // of 2 requests 4x.
            if (reco > 1f) effectiveZoom *= reco;
        }

        // The zoom-ratio path needs API 30 and the zoom-ratio flag; otherwise the crop region
        // below is used.
        if (flashEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            float zoomForAndroid;
            if (physicalCameraId != null) {
                // A physical lens gets the ratio times its zoom factor, clamped to fpsRange; the
                // logical camera clamps to exposureRange. Each clamp is skipped while its range is
                // null.
                zoomForAndroid = effectiveZoom * effectiveZoomFactor;
                if (fpsRange != null) {
                    zoomForAndroid = (Float) fpsRange.clamp(zoomForAndroid);
                }
            } else {
                zoomForAndroid = exposureRange != null ? (Float) exposureRange.clamp(effectiveZoom) : effectiveZoom;
            }
            builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoomForAndroid);
        } else {
            if (activeArrayRect != null) {
                int sensorWidth = activeArrayRect.width();
                int sensorHeight = activeArrayRect.height();
                float zoomFactor = effectiveZoom;
                // Crop path: an active array of 4000x3000 at 2x gives a 2000x1500 crop from (1000,
                // 750).
                int cropWidth = (int) (sensorWidth / zoomFactor);
                int cropHeight = (int) (sensorHeight / zoomFactor);
                int left = (sensorWidth - cropWidth) / 2;
                int top = (sensorHeight - cropHeight) / 2;
                Rect cropRegion = new Rect(left, top, left + cropWidth, top + cropHeight);
                CaptureRequest.Key<Rect> key = CaptureRequest.SCALER_CROP_REGION;
                builder.set(key, cropRegion);
                // The selected physical camera gets the same crop
                if (physicalCameraId != null) {
                    builder.setPhysicalCameraKey(key, cropRegion, physicalCameraId);
                }
            }
        }
    }

    /**
     * Largest high-resolution RAW size. Sources in order: the API 31 maximum-resolution map, then
     * the regular map's high-resolution sizes over 30 million pixels, then vendor
     * StreamConfigurations tables. The format found goes into captureFormat, and null means no
     * source had one.
     */
    public final Size selectCaptureSize(CameraCharacteristics characteristics) {
        if (characteristics == null) return null;
        Size[] sizes;
        if (Build.VERSION.SDK_INT >= 31) {
            StreamConfigurationMap max = characteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP_MAXIMUM_RESOLUTION);
            if (max != null) {
                // RAW10 is tried before RAW_SENSOR in each source, so a camera with both reports
                // RAW10.
                for (int fmt : new int[]{ImageFormat.RAW10, ImageFormat.RAW_SENSOR}) {
                    if (!max.isOutputSupportedFor(fmt)) continue;
                    sizes = max.getOutputSizes(fmt);
                    if (sizes != null && sizes.length != 0) {
                        Size largest = Collections.max(Arrays.asList(sizes), Comparator.comparingInt(new SizeComparatorFactory(0)));
                        captureFormat = fmt;
                        return largest;
                    }
                }
            }
        }
        StreamConfigurationMap smap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (smap != null) {
            for (int fmt : new int[]{ImageFormat.RAW10, ImageFormat.RAW_SENSOR}) {
                sizes = smap.getHighResolutionOutputSizes(fmt);
                if (sizes != null && sizes.length > 0) {
                    Size s = Collections.max(Arrays.asList(sizes), Comparator.comparingInt(new SizeComparatorFactory(1)));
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
                // Entries are groups of four ints (format, width, height, direction). Only RAW10
                // and RAW_SENSOR entries over 30 million pixels count, and the direction is not
                // checked; an entry (37, 8160, 6144, 0) is RAW10 at 50.1 MP.
                for (int ci = 0; ci + 3 < entries.length; ci += 4) {
                    int fmt = entries[ci];
                    int w = entries[ci + 1];
                    int h = entries[ci + 2];
                    if (fmt != ImageFormat.RAW10 && fmt != ImageFormat.RAW_SENSOR) continue;
                    long pp = (long) w * h;
                    if (pp <= 30_000_000) continue;
                    if (bestAny == null || pp > (long) bestAny.getWidth() * bestAny.getHeight()) {
                        bestAny = new Size(w, h);
                        bestFmt = fmt;
                    }
                }
                if (bestAny != null) {
                    captureFormat = bestFmt;
                    return bestAny;
                }
            }
        } catch (Exception ignore) {}
        return null;
    }

    /**
     * Rebuilds the constrained high-speed session with two fixed outputs, preview and recorder, so
     * starting and stopping a take needs no reconfiguration. The recorder surface is prepared on
     * first use; if that fails, the error is reported and nothing is built. Without a preview
     * surface the build is skipped. captureSession is nulled before creation, so captureSafely and
     * setRepeatingSafely return false meanwhile.
     */
    public final void buildHighSpeedSession() throws CameraAccessException {
        detachHighSpeedSession("hsRebuild");
        Surface recSurf = activeSurface;
        if (recSurf == null) {
            try {
                recSurf = deviceCapabilities.prepareSloMo(highSpeedFps);
                activeSurface = recSurf;
            } catch (Exception e) {
                Logger2.log(4, "buildHighSpeedSession: recorder prepare failed", e);
                reportError("SloMo recorder prepare failed: " + e.getMessage());
                return;
            }
        }
        Surface preview = previewSurface;
        if (preview == null) {
            Logger2.log(3, "buildHighSpeedSession: SLO_MO 取景 surface 未就绪，跳过等 SurfaceView");
            return;
        }
        // Each new session gets the next generation, which is passed to its callback.
        generation++;
        final int gen = generation;
        final int fps = highSpeedFps;
        ArrayList<Surface> surfaces = new ArrayList<>();
        surfaces.add(preview);
        surfaces.add(recSurf);
        final Size video = resolutionFromPref(resolveSloMoResolution(getActiveCameraId()));
        // errorMessage describes the two outputs at the slow-motion video size.
        errorMessage = "2 outputs [PRIV(preview) " + video + ", PRIV(hfr-recorder) " + video
                + "] HIGH_SPEED " + fps + "fps "
                + "无物理路由（双流常驻，录制起停不重配）";
        CameraCaptureSession.StateCallback cb = new HighSpeedSessionCallback(this, gen);
        captureSession = null;
        cameraDevice.createConstrainedHighSpeedCaptureSession(surfaces, cb, callbackHandler);
    }

    /**
     * Runs a merge as a MergeTask on BurstGLThread, which is started on first use and started
     * again if it has died.
     */
    public final void postBurstTask(List frames,
                                    int refIdx, String hdrMode, String hdrParams,
                                    boolean keepBracket, Runnable onDone) {
        Thread thread = backgroundThread;
        if (thread == null || !thread.isAlive()) {
            backgroundThread = new HandlerThread("BurstGLThread");
            backgroundThread.start();
            burstHandler = new Handler(backgroundThread.getLooper());
        }
        burstHandler.post(new MergeTask(this, frames, hdrParams, hdrMode, keepBracket, refIdx, onDone));
    }

    /**
     * Builds the regular session: streams from the stream map, a preview request with 3A, face
     * detection, fps, vendor and white-balance settings, the session graph handle, and a
     * SessionConfiguration routed to the physical camera. High-speed mode is handed to
     * buildHighSpeedSession instead. A missing device, surface or size ends the call silently, and
     * failures while the device closes mid-build are only logged.
     */
    public final void buildPreviewSession(boolean includeRawForThumbnail) {
        try {
            CameraDevice device = cameraDevice;
            if (device == null) return;
            if (previewSurface == null || previewSize == null) return;

            if (highSpeed) {
                try {
                    buildHighSpeedSession();
                } catch (CameraAccessException | IllegalArgumentException e) {
                    Logger2.log(4, "buildHighSpeedSession failed: " + e.getMessage());
                    reportError("configure:" + e.getMessage());
                }
                return;
            }

            // Video sessions build their stream map with stateLock and photo sessions with
            // primaryMap; readers missing from the map are closed before new ones are made.
            EnumMap<StreamUseCase, StreamConfig> cfg =
                    (fixedFpsRange
                            ? stateLock
                            : primaryMap).buildProviderMap(
                            buildStreamContext(includeRawForThumbnail));
            releaseUnusedReaders(cfg);
            // On a physical lens the map may have no separate RAW stream even with RAW saving on;
            // DNGs then come from the ZSL ring, as logged.
            if (!cfg.containsKey(StreamUseCase.RAW_DNG) && shouldSaveRaw() && physicalCameraId != null) {
                Logger2.log(1, "Skip separate RAW16 stream (physical lens) — DNG via ZSL ring");
            }

            generation++;
            final int gen = generation;
            // A stale generation closes its session; the current one starts the preview.
            CameraCaptureSession.StateCallback cb = new GenerationSessionCallback(this, gen);
            enableLensShadingMap(requestBuilder = device.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW));
            // With the preview OIS preference on, AssetNameFilter adds its keys from the camera's
            // characteristics.
            if (CameraPrefs.isApplyPrevOisEnabled()) {
                CameraCharacteristics chars = characteristics;
                if (chars != null) {
                    AssetNameFilter.applyToRequest(chars, requestBuilder);
                }
            }
            // AF is set here from the recording state and set again by applyCaptureIntentAndAf
            // from videoMode; the later setting wins.
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, deviceCapabilities.recording
                    ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                    : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, readFlashMode());
            applyCaptureIntentAndAf(requestBuilder);
            int fdMode = getBestFaceDetectMode();
            if (fdMode >= 0) {
                Logger2.log(1, "FaceDetect mode: "
                        .concat(fdMode == CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL
                                ? "FULL" : "SIMPLE"));
                requestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, fdMode);
            }
            applyNoiseReduction(requestBuilder, false);
            Range fps = getSelectedFpsRange();
            if (fps != null) {
                requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fps);
            }
            CaptureRequest.Builder builder = requestBuilder;
            Integer compensation = (Integer) ((ExposureSetting) aeControls.sizeProvider).value;
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation);
            applyColorCorrection(builder, false);
            // Vendor keys go in before the sensor-mode probe, and manual exposure and the extra
            // controls go last, so a manual ISO and shutter override the AE mode set above.
            applyVendorTags(requestBuilder, false);
            QcomSensorMode.probeSensorModeKey(requestBuilder);
            QcomSensorMode.logGateStatus();
            applyWhiteBalanceRequest(requestBuilder);
            applyCurrentExposurePair(requestBuilder, false);
            applyExtraControls(requestBuilder, false);

            ArrayList<Surface> surfaces = new ArrayList<>();
            ArrayList<String> descriptions = new ArrayList<>();
            ArrayList<StreamConfig> configs = new ArrayList<>();
            ArrayList<SettingsSet> outputGroups = new ArrayList<>();
            cameraSettings = null;
            for (Map.Entry<StreamUseCase, StreamConfig> entry : cfg.entrySet()) {
                StreamUseCase useCase = entry.getKey();
                StreamConfig config = entry.getValue();
                // realizeStream creates or reuses the surface for each use case.
                Surface surface = realizeStream(useCase, config);
                surfaces.add(surface);
                configs.add(config);
                descriptions.add(sessionDescOf(useCase, config));
                // Every stream becomes a session surface. Capture-only ones (enabled) get no output group, and
                // RAW_HDRPLUS is held aside in cameraSettings instead of getting its own group.
                if (!config.enabled) {
                    GyroListener output = new GyroListener(useCase, surface);
                    if (useCase == StreamUseCase.RAW_HDRPLUS) {
                        cameraSettings = output;
                        continue;
                    }
                    outputGroups.add(new SettingsSet(Collections.singleton(output)));
                }
            }
            // The previous graph handle is closed before the new one resolves; a checked failure
            // from close is rethrown unchecked.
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
            // RAW_HDRPLUS joins the repeating set only when isAttachedForDebug allows it;
            // otherwise the repeating set is empty.
            if (cameraSettings != null && isAttachedForDebug()) {
                repeating = new SettingsSet(Collections.singleton(cameraSettings));
            } else {
                repeating = new SettingsSet(Collections.EMPTY_SET);
            }
            holder.accept(repeating);
            ArrayList<ValueHolder> holders = new ArrayList<>();
            holders.add(emptyRepeatingRequest);
            GraphBuilder graph = new GraphBuilder(outputGroups, holders);
            CaptureRequest.Builder graphBuilder = requestBuilder;
            // The output groups and the repeating holder are resolved into the new handle, with
            // the preview builder passed in through MultiRoleHolder code 10.
            activeSession = graph.resolve(new MultiRoleHolder(10, this, graphBuilder));
            // Records whether this session has a JPEG stream.
            jpegEnabled = cfg.containsKey(StreamUseCase.JPEG);
            Breadcrumbs.sessionOutputs = surfaces.size();
            Breadcrumbs.physCameraId = physicalCameraId;

            // errorMessage describes the outputs, noting a missing JPEG or analysis stream
            // together with the preference that caused it.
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
                            ? " | ISZ " + QcomSensorMode.describeState() : "")
                    .toString();
            SessionConfiguration sessionConfig = createSessionConfiguration(surfaces, configs, cb);
            // captureSession is nulled before creation, so captureSafely and setRepeatingSafely
            // return false meanwhile.
            captureSession = null;
            device.createCaptureSession(sessionConfig);
        } catch (CameraAccessException | IllegalStateException
                | IllegalArgumentException e) {
            Logger2.warn("Build preview session aborted (device closed mid-flight): "
                    + e.getMessage());
        }
    }

    /**
     * One OutputConfiguration per surface, each routed to the physical camera when one is selected
     * and, on API 33+, tagged with its config's stream use case when that is 0 or more. The
     * session type comes from the device table's video or photo entry, else 0, the regular type.
     * On API 34+, a JPEG_R stream on a camera that lists DISPLAY_P3 switches the session colour
     * space to Display P3.
     */
    public final SessionConfiguration createSessionConfiguration(
            ArrayList<Surface> stateTable,
            ArrayList<StreamConfig> pendingConfig,
            CameraCaptureSession.StateCallback cb) {
        ArrayList<OutputConfiguration> outputs = new ArrayList<>();
        for (int i = 0; i < stateTable.size(); i++) {
            Surface s = stateTable.get(i);
            OutputConfiguration oc = new OutputConfiguration(s);
            String physicalId = physicalCameraId;
            if (physicalId != null) {
                oc.setPhysicalCameraId(physicalId);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                long useCase = pendingConfig.get(i).stallDuration;
                if (useCase >= 0) {
                    oc.setStreamUseCase(useCase);
                }
            }
            outputs.add(oc);
        }
        DeviceSpecificConfig config = DeviceSpecificConfig.current;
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
            CameraCharacteristics colorChars = activeCharacteristics;
            if (colorChars != null) {
                CameraCharacteristics.Key key = CameraCharacteristics.REQUEST_AVAILABLE_COLOR_SPACE_PROFILES;
                ColorSpaceProfiles csc;
                try {
                    csc = (ColorSpaceProfiles) colorChars.get(key);
                } catch (IllegalArgumentException ignored) {
                    csc = null;
                }
                hasDisplayP3 = csc != null && HdrGainmapHelper.supportedColorSpaces(csc)
                        .contains(ColorSpace.Named.DISPLAY_P3);
            }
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
        // The unchecked cast to T lets a checked exception leave without a throws clause. The
        // declared return type lets callers write throw rethrow(e), and the method never returns
        // normally.
        throw (T) thrown;
    }

}
