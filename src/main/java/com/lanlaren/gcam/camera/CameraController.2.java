package com.lanlaren.gcam.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.OisSample;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Rational;
import android.util.Size;

import com.lanlaren.gcam.app.CameraActivity;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import unnamed.AuroraDeviceQuirks;
import unnamed.BoundedCache;
import unnamed.Breadcrumbs;
import unnamed.CameraPrefs;
import unnamed.CameraTask;
import unnamed.CameraTaskRunner;
import unnamed.CaptureConfigSupplier;
import unnamed.CaptureCoordinator;
import unnamed.CaptureRegistry;
import unnamed.DebugDumper;
import unnamed.DeviceSpecificConfig;
import unnamed.ExposureController;
import unnamed.FrameBuffer;
import unnamed.HdrListener;
import unnamed.ImageReaderHolder;
import unnamed.ImaxPanoramaTask;
import unnamed.LensFinder;
import unnamed.LensInfo;
import unnamed.Logger2;
import unnamed.MultiFrameCapture;
import unnamed.QcomSensorMode;
import unnamed.RawImageReaderHub;
import unnamed.ResourceHandle2;
import unnamed.ShotCallback;
import unnamed.StreamContext;
import unnamed.StreamUseCase;
import unnamed.Strings;
import unnamed.ZslRing;

/**
 * Holds the Camera2 device, session and shot state for one activity. Most fields are public, and
 * many are volatile because posted tasks and the static helpers below read and write them without
 * a lock.
 */
public final class CameraController {

  // ====================================================================
  //  Fields
  // ====================================================================

  public static volatile CameraCharacteristics activeCharacteristics;
  public ResourceHandle2 activeSession;
  public volatile ColorSpaceTransform colorTransform;
  public ImageReader auxImageReader;
  public CaptureCoordinator captureCoordinator;
  public HandlerThread cameraThread;
  public Handler callbackHandler;
  public Handler cameraHandler;
  public Handler backgroundHandler;
  public Handler imageHandler;
  public Handler resultHandler;
  public CameraActivity attachedActivity;
  public volatile ExposureController exposureController;
  public String physicalCameraId;
  public Rect cropRegion;
  public CameraDevice cameraDevice;
  public volatile HdrListener hdrListener;
  public CameraCaptureSession captureSession;
  public volatile boolean sessionReady;
  public CaptureRequest.Builder requestBuilder;
  public volatile MultiFrameCapture multiFrameCapture;
  public volatile String videoQuality;
  public String defaultCameraId;
  public volatile Size previewSize;
  public ImageReader mainImageReader;
  public volatile DebugDumper debugDumpWriter;
  public HandlerThread backgroundThread;
  public int deviceOrientation;
  public RawImageReaderHub rawCaptureInfo;
  public boolean directOpen;
  public ZslRing zslCollector;
  public volatile String recordingResolution;
  public final BoundedCache boundedCache = new BoundedCache(19);
  public final CaptureRegistry captureRegistry = new CaptureRegistry(7);
  public int cameraType = 0;
  public final LinkedHashSet pendingSurfaces = new LinkedHashSet<>();
  public volatile boolean isClosing = false;
  public volatile boolean shotInProgress = false;
  /**
   * Long.MAX_VALUE means no deadline is pending. clearPendingShot restores this value.
   */
  public volatile long deadlineNs = Long.MAX_VALUE;
  public volatile boolean aeLocked2 = false;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final CameraCaptureSession.CaptureCallback previewCallback = new Camera2Provider$7(this);
  public volatile boolean oisMeteringApplied = false;
  /**
   * HDRE state read by advanceHdreState. Only 1 to 3 react to results. 0 and 4 are outside those
   * cases, so results are ignored.
   */
  public volatile int aeState2 = 0;
  public int pendingCaptureCount = 0;
  public volatile ShotCallback pendingShotCallback = null;
  public volatile float zoomRatio;
  public volatile boolean flashFired;
  public volatile boolean fixedFpsRange;
  public volatile boolean flashRequired;
  public volatile boolean aeReady;
  public volatile int rawOutputCount;
  public String analysisPref;
  public String encoderName;
  public final FrameBuffer mainFrameBuffer;
  public final FrameBuffer auxFrameBuffer;
  /**
   * Compared with reportedGeneration in onHighSpeedRejected, so the high-speed fallback runs at
   * most once for each generation value.
   */
  public volatile int generation;
  public volatile int reportedGeneration;
  public final CameraActivity activity;
  public final CameraManager cameraManager;
  public final LensFinder lensFinder;

  // ====================================================================
  //  HDRE state machine
  // ====================================================================

  // States: 1 = WAITING_LOCK, 2 = WAITING_PRECAPTURE, 3 = WAITING_NON_PRECAPTURE, 4 = PICTURE_TAKEN
  public static void advanceHdreState(CameraController controller, CaptureResult result) {
    // State 1 = WAITING_LOCK, 2 = WAITING_PRECAPTURE, 3 = WAITING_NON_PRECAPTURE, 4 =
    // PICTURE_TAKEN. Each result can advance the state by at most one step.
    switch (controller.aeState2) {
      case 1: {
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        // A null AF state counts as locked. While AF is still scanning, the state stays 1 and the
        // next result is checked again.
        if (afState == null
            || afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
            || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
          Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
          // A null AE state is treated as converged, so precapture is skipped.
          if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
            Logger2.log(1, "HDRE state: WAITING_LOCK \u2192 WAITING_PRECAPTURE (afState=" + afState + " aeState="
                + aeState + ")");
            // aeState2 is left at 1 here. Later results in state 1 will post this task again
            // unless the state moves on.
            controller.callbackHandler.post(new CameraTaskRunner(controller, 6));
            return;
          }
          // Set to 4 before posting, so later results fall to the default case and task 5 is
          // posted only once.
          controller.aeState2 = 4;
          Logger2.log(1, "HDRE state: WAITING_LOCK \u2192 PICTURE_TAKEN (AE already converged, skip precapture)");
          controller.callbackHandler.post(new CameraTaskRunner(controller, 5));
        }
        break;
      }
      case 2: {
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        // Leaves state 2 once AE has entered precapture or already settled. FLASH_REQUIRED is
        // accepted because AE can report it without passing through PRECAPTURE. A null state also
        // counts.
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
        // Waits until AE is no longer in PRECAPTURE. A missing AE state ends the wait.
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
   * Copies the controller state into Breadcrumbs for diagnostics. zslState is -1 when there is no
   * ring.
   */
  public static void publishBreadcrumbs(CameraController controller) {
    Breadcrumbs.hdreState = controller.aeState2;
    RawImageReaderHub rawHub = controller.rawCaptureInfo;
    Breadcrumbs.hubMode = rawHub != null ? Strings.describeShotMode(rawHub.mode) : "no-hub";
    ZslRing ring = controller.zslCollector;
    Breadcrumbs.zslState = ring != null ? ring.state : -1;
    RawImageReaderHub hub = controller.rawCaptureInfo;
    if (hub != null) {
      // hub.fbo must be an ImageReaderHolder, or this cast throws.
      Breadcrumbs.hubReleased = ((ImageReaderHolder) hub.fbo).releasedCount;
      Breadcrumbs.hubAcquired = ((ImageReaderHolder) controller.rawCaptureInfo.fbo).acquiredCount;
    }
  }

  // ====================================================================
  //  Static utility helpers
  // ====================================================================

  public static String formatOisSamples(CaptureResult result) {
    // Returns null when the preference is off, the result is null, there are no samples, or
    // anything throws. It never propagates an exception.
    if (!CameraPrefs.prefs.getBoolean("pref_statistics_ois_data_key", false) || result == null) {
      return null;
    }
    try {
      OisSample[] samples = result.get(CaptureResult.STATISTICS_OIS_SAMPLES);
      if (samples == null || samples.length == 0) {
        return null;
      }
      StringBuilder builder = new StringBuilder(samples.length * 32 + 64);
      builder.append("OIS.samplesCount=").append(samples.length);
      // Lists at most the first 5 samples. For 12 samples: "OIS.samplesCount=12
      // OIS.samples=[t:x,y;…5 entries…;...]".
      int n = Math.min(5, samples.length);
      builder.append(" OIS.samples=[");
      for (int i = 0; i < n; i++) {
        if (i > 0) builder.append(';');
        OisSample sample = samples[i];
        // Locale.US keeps '.' as the decimal separator whatever the device locale is.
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
   * Preference 1 maps to auto flash and 2 to always flash. 0 and any unknown value map to plain AE
   * on, with no flash.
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
   * Returns null for null characteristics. The maximum-resolution keys exist only from API 31. The
   * pre-correction array is preferred over the corrected one.
   */
  public static Rect activeArrayFor(CameraCharacteristics characteristics, boolean raw12Mp) {
    if (characteristics == null) return null;
    if (raw12Mp && Build.VERSION.SDK_INT >= 31) {
      Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE_MAXIMUM_RESOLUTION);
      if (rect == null) rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE_MAXIMUM_RESOLUTION);
      if (rect != null) return rect;
      Logger2.log(3, "activeArrayFor: \u8bf7\u6c42\u4e86\u6ee1\u5206\u8fa8\u7387\u4f46\u4e24\u4e2a *_MAXIMUM_RESOLUTION key \u90fd\u8bfb\u4e0d\u5230 \u2192 \u9000\u56de\u9ed8\u8ba4\u9635\u5217\uff08\u51e0\u4f55\u4f1a\u6309 binned \u53e3\u5f84\u7b97\uff0cEXIF/crop \u53ef\u80fd\u5dee 2 \u500d\uff09");
    }
    // Default (possibly binned) active array. It is also used when a full-resolution array was
    // asked for but neither key is present.
    return characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
  }

  /**
   * Flattens to a row-major 3x3 array. A null transform gives the identity. For example, element
   * 3/2 at row 1, column 0 becomes result[3] = 1.5.
   */
  public static float[] toFloatMatrix(ColorSpaceTransform transform) {
    float[] result = new float[9];
    if (transform == null) {
      result[0] = result[4] = result[8] = 1.0f;
      return result;
    }
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 3; col++) {
        // getElement takes the column first, then the row.
        Rational element = transform.getElement(col, row);
        // A zero denominator yields 0 instead of dividing.
        result[row * 3 + col] = element.getDenominator() != 0
            ? (float) element.getNumerator() / element.getDenominator()
            : 0.0f;
      }
    }
    return result;
  }

  /**
   * Any unlisted value falls back to 4:3, about 1.333.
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
   * False when there are no characteristics or the device lists no stabilization modes.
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
   * Any other value, including null, gives 1920x1080.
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
      // Applied only when a sensor mode exists for this camera. In Nezha mode 4 it is skipped
      // unless forceRemosaicForHdr is set.
      if (QcomSensorMode.hasModeForCamera() && (forceRemosaicForHdr || !QcomSensorMode.isNezhaMode4())) {
        try {
          CaptureRequest.Key overrideKey = QcomSensorMode.modeOverrideKey;
          if (QcomSensorMode.isSupported(builder, overrideKey)) {
            builder.set(overrideKey, 1);
          }
          int resolvedMode = QcomSensorMode.resolveMode(CameraPrefs.currentProfile);
          CaptureRequest.Key usedModeKey = QcomSensorMode.resolvedModeKey;
          // With no cached key, the keys are tried in order: sensor mode, vendor, legacy. The
          // first one the builder supports wins.
          if (usedModeKey == null) {
            usedModeKey = QcomSensorMode.sensorModeKey;
            if (!QcomSensorMode.isSupported(builder, usedModeKey)) {
              usedModeKey = QcomSensorMode.vendorSensorModeKey;
              if (!QcomSensorMode.isSupported(builder, usedModeKey)) {
                usedModeKey = QcomSensorMode.legacySensorModeKey;
                if (!QcomSensorMode.isSupported(builder, usedModeKey)) {
                  usedModeKey = null;
                }
              }
            }
          }
          // A cached key is also checked against this builder before use.
          if (usedModeKey != null && QcomSensorMode.isSupported(builder, usedModeKey)) {
            builder.set(usedModeKey, resolvedMode);
          }
        } catch (Throwable t) {
          Logger2.log(4,
              "QcomSensorMode: apply failed (mode="
                  + QcomSensorMode.resolveMode(CameraPrefs.currentProfile) + ")", t);
          // Wrapped and rethrown so the caller cannot build a request that silently lacks the
          // mode.
          throw new RuntimeException("QcomSensorMode: apply failed", t);
        }
      }
      return;
    }
    CaptureRequest.Key vendorKey = QcomSensorMode.vendorSensorModeKey;
  }

  public static boolean isAttachedForDebug() {
    Boolean g = DeviceSpecificConfig.current.zsl;
    // A null zsl setting counts as attached.
    boolean attached = g == null || g;
    Breadcrumbs.attachState = attached ? "attached" : "\u8868off";
    return attached;
  }

  /**
   * False without characteristics or a stream configuration map.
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
    CaptureRequest.Key apertureOriginKey = AuroraDeviceQuirks.keyThree;
    // Nothing is set when there is no builder or the device is not in main mode.
    if (builder == null || !AuroraDeviceQuirks.isAuroraMainMode()) return;
    try {
      builder.set(AuroraDeviceQuirks.keyTwo, "com.android.camera");
      // Exact float comparison. The preference defaults to 2.0f, so an unset preference clears the
      // manual flag.
      if (aperture == 2.0f) {
        builder.set(apertureOriginKey, (byte) 0);
      } else {
        builder.set(apertureOriginKey, (byte) 1);
        builder.set(AuroraDeviceQuirks.keyOne, aperture);
      }
    } catch (Throwable t) {
      Logger2.log(3, "XiaomiAperture: apply failed (aperture=" + aperture + "): " + t.getMessage());
    }
  }

  /**
   * sizes must not be null. An empty array returns the fallback label. On equal areas the first
   * size is kept.
   */
  public static String largestSizeString(Size[] sizes) {
    Size largest = null;
    for (Size size : sizes) {
      // Area is computed in long so large width × height products cannot overflow int.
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
    StreamContext fq = new StreamContext();
    fq.physicalCameraId = physicalCameraId;
    // ZSL is used only for record requests and only when a ZSL ring exists.
    fq.zslEnabled = record && zslCollector != null;
    fq.hdreActive = isHdreActive();
    // Max-resolution RAW needs the probe preference, no fixed FPS range, a camera that is not
    // closing, cameraType 0 and a capture size for the current characteristics.
    fq.maxresRawEnabled = CameraPrefs.isMaxresRawProbeEnabled() && !fixedFpsRange && !isClosing && cameraType == 0 && selectCaptureSize(currentCharacteristics()) != null;
    // Analysis stream preference: 0 = off, 2 = on, anything else = auto
    int analysisPreference = CameraPrefs.getAnalysisYuv();
    boolean analysisEnabled;
    if (analysisPreference == 2) {
      analysisPref = "On";
      analysisEnabled = true;
    } else if (analysisPreference == 0) {
      analysisPref = "Off";
      analysisEnabled = false;
    } else {
      // The physical id takes precedence over the default logical id.
      String currentId = physicalCameraId != null ? physicalCameraId : defaultCameraId;
      DeviceSpecificConfig config = DeviceSpecificConfig.current;
      Boolean override = config.analysisStreamEnabled;
      if (override != null) {
        Set cameraIds = config.analysisStreamCameraIds;
        // The override only counts for the listed cameras
        if (cameraIds != null && (currentId == null || !cameraIds.contains(currentId))) {
          override = null;
        }
      }
      // With no device override, auto means enabled.
      analysisEnabled = override == null || override;
      analysisPref = override == null ? "Auto" : "Auto\u2192\u8868".concat(override ? "on" : "off");
    }
    Breadcrumbs.aeModeLabel = analysisPref;
    fq.analysisEnabled = analysisEnabled;
    // JPEG stream preference: 0 = off, 1 = auto, 2 = on
    int jpegPreference = CameraPrefs.prefs.getInt("pref_jpeg_stream_key", 1);
    // Stored values outside 0 to 2 are treated as auto.
    if (jpegPreference != 0 && jpegPreference != 1 && jpegPreference != 2) {
      jpegPreference = 1;
    }
    // 1 = off, 2 = auto without an override, 3 = on.
    int jpegStreamMode = 2;
    if (jpegPreference == 1) {
      Boolean override = DeviceSpecificConfig.current.jpegStreamEnabled;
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
    fq.jpegStreamMode = jpegStreamMode;
    fq.closing = isClosing;
    fq.privateRecordingAllowed = Build.VERSION.SDK_INT >= 30 && (!CameraPrefs.hasLutPath() || !CameraPrefs.isVideoLutEnabled());
    fq.registerProvider(StreamUseCase.VIEWFINDER, new CaptureConfigSupplier(this, 0));
    fq.registerProvider(StreamUseCase.JPEG, new CaptureConfigSupplier(this, 1));
    fq.registerProvider(StreamUseCase.RAW_HDRPLUS, new CaptureConfigSupplier(this, 2));
    fq.registerProvider(StreamUseCase.RAW_DNG, new CaptureConfigSupplier(this, 3));
    fq.registerProvider(StreamUseCase.RAW_MAXRES, new CaptureConfigSupplier(this, 4));
    fq.registerProvider(StreamUseCase.YUV_ANALYSIS, new CaptureConfigSupplier(this, 5));
    fq.registerProvider(StreamUseCase.PRIVATE_RECORDING, new CaptureConfigSupplier(this, 6));
    if (fq.jpegStreamMode == 0) {
      throw new IllegalStateException("StreamContext \u6ca1\u7ed9 JPEG \u6863\u4f4d\uff08\u8c03\u7528\u65b9\u6f0f\u4e86 .jpegStreamMode(...)\uff09");
    }
    return new StreamContext(fq);
  }

  // ====================================================================
  //  Error reporting
  // ====================================================================

  public final void reportError(String message) {
    Logger2.log(4, message);
    final Activity act = attachedActivity;
    if (act != null) {
      Logger2.log(4, Strings.concatPair("Camera error: ", message));
      act.runOnUiThread(new ImaxPanoramaTask(act, message, 8));
    }
  }

  // ====================================================================
  //  Lens switching helpers
  // ====================================================================

  public final boolean canKeepRecordingOnLens(LensInfo lens) {
    if (lens == null) return false;
    final String currentResolution = recordingResolution;
    if (currentResolution == null) return false;
    // The physical id takes precedence over the lens's logical id.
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
      Integer so = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
      int ourSo = sensorOrientation();
      // A missing orientation counts as a mismatch.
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
      Logger2.log(1, Strings.appendAndFinish(Strings.concatToBuilder("HighSpeed session rejected (", reason, ") \u2014 gen="), generation,
          " \u5df2\u62a5\u8fc7\uff0c\u8df3\u8fc7\u91cd\u590d\u56de\u9000"));
      return;
    }
    // Recorded before the fallback is posted, so a repeat rejection in the same generation returns
    // early even when no activity is attached.
    reportedGeneration = generation;
    Logger2.log(4, Strings.concatThree("HighSpeed session rejected (", reason,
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
    // Removes every pending callback and message on the main handler, not only shot-related ones.
    mainHandler.removeCallbacksAndMessages(null);
    deadlineNs = Long.MAX_VALUE;
    aeLocked2 = false;
    CameraCaptureSession session = captureSession;
    if (session != null && requestBuilder != null) {
      Handler handler = callbackHandler;
      // Constrained high-speed sessions accept only request lists built for them, so task 4 is not
      // posted there.
      if (handler != null && !(session instanceof CameraConstrainedHighSpeedCaptureSession)) {
        handler.post(new CameraTaskRunner(this, 4));
      }
    }
  }

  public final void cancelFlashPrecapture() {
    // Does nothing unless a flash mode is selected and a session exists.
    if (CameraPrefs.prefs.getInt("flash_mode", 0) > 0 && captureSession != null) {
      CaptureRequest.Builder builder = requestBuilder;
      if (builder != null) {
        try {
          builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
              CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);
          submitCapture(requestBuilder.build(), null, "cancelFlashPrecapture");
          // Reset to IDLE after submitting, so requests built later from the shared builder don't
          // repeat the cancel trigger.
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
   * and hands the choice to {@link #applyCameraSelection(int, String, String)}.
   */
  public final void openCamera(int facing) {
    // Set before closeCamera, so the new facing is already recorded while the old camera closes.
    this.cameraType = facing;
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
        lens = finder.findBackLens();
      } else {
        lens = finder.findFrontLens();
      }
      if (lens == null) {
        Logger2.log(2, "openCamera(" + facingName + "): \u679a\u4e3e\u6ca1\u6709\u5019\u9009\u955c\u5934");
      }
    } catch (Exception e) {
      Logger2.log(3, Strings.concatToBuilder("openCamera(", facingName, "): \u679a\u4e3e\u5931\u8d25\uff0c\u9000\u56de logical id: ")
          .append(e.getMessage()).toString());
      // Enumeration failures fall back to the logical camera id for this facing.
      lens = null;
    }
    String cameraId;
    if (lens != null) {
      cameraId = lens.id;
      physicalId = lens.physicalId;
    } else {
      try {
        cameraId = finder.findCameraId(facing);
      } catch (CameraAccessException e) {
        Logger2.log(4, Strings.concatThree("openCamera(", facingName, "): findCameraId \u5931\u8d25"), e);
        reportError("No camera found for facing: " + facing);
        return;
      }
      // A null id is reported the same way as a lookup failure.
      if (cameraId == null) {
        reportError("No camera found for facing: " + facing);
        return;
      }
      Logger2.log(2, "openCamera(" + facingName + "): \u679a\u4e3e\u65e0\u5019\u9009\uff0c\u7528 logical id " + cameraId);
    }
    applyCameraSelection(facing, cameraId, physicalId);
  }

  public final void takePicture(int captureMode, int captureFlags, ShotCallback callback) {
    // Without an open device and session, the callback fails at once on the caller's thread.
    if (cameraDevice != null && captureSession != null) {
      // A new dumper is made for each shot, and it is null when the debug preference is off.
      debugDumpWriter = CameraPrefs.prefs.getBoolean("pref_gcam_debug_key", false) ? new DebugDumper() : null;
      if (debugDumpWriter != null) {
        debugDumpWriter.mark("Shutter pressed");
      }
      ShutterAction action = new ShutterAction(this, captureFlags, callback, captureMode);
      // The shot itself runs on the camera thread.
      runOnCameraThread(new ImaxPanoramaTask(7, this, action));
      return;
    }
    callback.onFailure("Camera not ready");
  }
}
