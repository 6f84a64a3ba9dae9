/*
 * Handles the open, disconnect and error events for the camera the controller opened. onOpened
 * stores the device and reads the sensor's characteristics into the controller: ISO bounds,
 * orientation, the zoom ceiling, and whether zoom goes through CONTROL_ZOOM_RATIO or
 * SCALER_CROP_REGION. It then rebuilds the analysis listener, starts the gyroscope, posts a UI
 * task, and creates the preview session only if a preview surface already exists. onDisconnected
 * and onError both drop any pending shot, stop the gyroscope, close and forget the device, and
 * abort in-flight captures. onError also records breadcrumbs, resets a fixed ISZ mode preference,
 * and sends the failure to the high-speed path or the general error report.
 */
package com.lanlaren.gcam.camera;

import android.hardware.Sensor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.SystemClock;
import android.util.Range;

import com.lanlaren.gcam.app.CameraActivity;

import java.util.Locale;
import java.util.Objects;

import unnamed.AttributeHolder;
import unnamed.Breadcrumbs;
import unnamed.CameraPrefs;
import unnamed.CameraTask;
import unnamed.CameraUtils2;
import unnamed.Disposable;
import unnamed.FormatUtils;
import unnamed.FrameState;
import unnamed.GyroShakeDetector;
import unnamed.Logger2;
import unnamed.QcomSensorMode;
import unnamed.SensorCalibrationRegistry;
import unnamed.TaggedHolder;

/**
 * 相机设备生命周期回调：相机断开（onDisconnected）、相机错误（onError 含各类错误码文案与
 * breadcrumb 记录）、相机就绪（onOpened）。onOpened 里读取各项特性参数并按需创建预览会话。
 */
class CameraDeviceStateCallback extends CameraDevice.StateCallback {
    /**
     * Every callback below reads and writes fields of this one controller, so it must be the
     * controller that opened the device.
     */
    public CameraDeviceStateCallback(CameraController cameraController) {
        cc = cameraController;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        // Stored first so the later steps here, and createPreviewSession at the end, find the open
        // device.
        cc.cameraDevice = camera;
        Breadcrumbs.openedCameraId = camera.getId();

        // The active sensor is the physical lens when one is selected, otherwise the logical id;
        // the mode tag is "isz" only when QcomSensorMode has a mode for this camera.
        SensorCalibrationRegistry.instance.setActiveSensor(cc.physicalCameraId != null ? cc.physicalCameraId : cc.defaultCameraId,
                QcomSensorMode.hasModeForCamera() ? "isz" : "");

        // Initialize zoom params from camera characteristics
        CameraController controller = cc;
        // Only CameraAccessException is caught here, so a failure in the logical fallback or the
        // separate logical lookup below also lands in the catch that disables zoom.
        try {
            String cameraId = controller.physicalCameraId;
            if ( cameraId == null )
                cameraId = controller.defaultCameraId;

            CameraCharacteristics characteristics;
            boolean sameAsLogical;
            try {
                characteristics = controller.cameraManager.getCameraCharacteristics(cameraId);
                // sameAsLogical is true when the opened id is the logical one, which lets the
                // logical characteristics below reuse this object instead of querying again.
                sameAsLogical = Objects.equals(cameraId, controller.defaultCameraId);
            } catch ( Exception e ) {
                // 物理镜头读不到特性时退回逻辑相机
                Logger2.log(3, "initZoomParams: " + cameraId + " unavailable, fallback to logical");
                characteristics = controller.cameraManager.getCameraCharacteristics(controller.defaultCameraId);
                sameAsLogical = true;
            }

            // Both the instance field and the static activeCharacteristics are set;
            // PreviewResultCallback falls back to the static one for the face crop rectangle.
            controller.characteristics = characteristics;
            CameraController.activeCharacteristics = characteristics;
            controller.probeMaxResolution(characteristics, cameraId);

            // isoLimit and isoFloor are only overwritten by positive values; a missing or zero key
            // keeps whatever value the controller already had.
            Integer maxAnalog = characteristics.get(CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY);
            if ( maxAnalog != null && maxAnalog.intValue() > 0 )
                controller.isoLimit = maxAnalog;

            Range<Integer> isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
            if ( isoRange != null && isoRange.getLower() != null && isoRange.getLower().intValue() > 0 )
                controller.isoFloor = isoRange.getLower();

            CameraCharacteristics logicalCharacteristics;
            if ( sameAsLogical )
                logicalCharacteristics = characteristics;
            else
                logicalCharacteristics = controller.cameraManager.getCameraCharacteristics(controller.defaultCameraId);

            // Orientation always comes from the logical camera, even when a physical lens is open;
            // a missing key gives 0.
            Integer orientation = logicalCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            controller.rotation = orientation != null ? orientation.intValue() : 0;

            // A lens scale is computed only for a physical lens whose current factor is not above
            // 1 or is NaN; an existing factor such as 3.0 is kept as is.
            if ( controller.physicalCameraId != null && (controller.effectiveZoomFactor <= 1.0F || Float.isNaN(controller.effectiveZoomFactor)) )
                controller.effectiveZoomFactor = controller.getLensScale(controller.cameraType, controller.defaultCameraId, controller.physicalCameraId);

            Float maxDigital = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            // Both ranges are cleared before the API check, so below API 30 they stay null and the
            // choice below can only use SCALER_AVAILABLE_MAX_DIGITAL_ZOOM or fall back to 1.0.
            controller.fpsRange = null;
            controller.exposureRange = null;
            if ( Build.VERSION.SDK_INT >= 30 ) {
                controller.fpsRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
                if ( controller.physicalCameraId != null )
                    controller.exposureRange = logicalCharacteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            }

            // Picks the zoom ceiling in priority order. Example: physical lens, logical range
            // upper 10, maxDigital 1.0, physical range upper 1.0, optical factor 3 gives max(1,
            // 10/3) = 3.33. The 0.1 floor keeps a zero factor from dividing by zero.
            String source;
            if ( controller.physicalCameraId != null && controller.exposureRange != null
                    && (Float) controller.exposureRange.getUpper() > 1.0F ) {
                if ( maxDigital != null && maxDigital > 1.0F ) {
                    controller.maxZoomRatio = maxDigital;
                } else if ( controller.fpsRange != null && (Float) controller.fpsRange.getUpper() > 1.0F ) {
                    controller.maxZoomRatio = (Float) controller.fpsRange.getUpper();
                } else {
                    controller.maxZoomRatio = Math.max(1.0F,
                            ((Float) controller.exposureRange.getUpper()).floatValue() / Math.max(0.1F, controller.effectiveZoomFactor));
                }
                controller.flashEnabled = true;
                source = "CONTROL_ZOOM_RATIO (logical " + controller.exposureRange + ", optical " + controller.effectiveZoomFactor + "x, maxDigital "
                        + String.format(Locale.US, "%.1fx", Float.valueOf(controller.maxZoomRatio)) + ")";
            } else if ( controller.physicalCameraId == null && controller.fpsRange != null
                    && (Float) controller.fpsRange.getUpper() > 1.0F ) {
                controller.maxZoomRatio = (Float) controller.fpsRange.getUpper();
                controller.flashEnabled = true;
                source = "CONTROL_ZOOM_RATIO_RANGE " + controller.fpsRange;
            } else if ( maxDigital != null && maxDigital > 1.0F ) {
                controller.maxZoomRatio = maxDigital;
                controller.flashEnabled = false;
                source = "SCALER_AVAILABLE_MAX_DIGITAL_ZOOM " + maxDigital;
            } else if ( controller.fpsRange != null && (Float) controller.fpsRange.getUpper() > 1.0F ) {
                controller.maxZoomRatio = (Float) controller.fpsRange.getUpper();
                controller.flashEnabled = false;
                source = "CONTROL_ZOOM_RATIO_RANGE(crop-fallback) " + controller.fpsRange;
            } else {
                controller.maxZoomRatio = 1.0F;
                controller.flashEnabled = false;
                source = "NONE \u2014 \u4e24\u4e2a key \u90fd\u6ca1\u7ed9\u53ef\u7528\u503c\uff08physRange="
                        + controller.fpsRange + " logicalRange=" + controller.exposureRange + " maxDigital=" + maxDigital
                        + "\uff09\uff0c\u53d8\u7126\u7981\u7528";
                Logger2.log(3, "Zoom init: " + source);
            }

            controller.activeArrayRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // zoomRatio2 restarts at 1.0 on every open, whatever it was for the previous device.
            controller.zoomRatio2 = 1.0F;
            controller.checkRawCapability(characteristics);
            Logger2.log(1, "Zoom init: maxZoom=" + String.format("%.1fx", Float.valueOf(controller.maxZoomRatio))
                    + " src=" + source
                    + " apply=" + ( controller.flashEnabled ? "CONTROL_ZOOM_RATIO" : "SCALER_CROP_REGION" )
                    + " sensor=" + ( controller.activeArrayRect != null ? controller.activeArrayRect.width() + "x" + controller.activeArrayRect.height() : "null" )
                    + " rawSupported=" + controller.rawSupported);
        } catch ( CameraAccessException e ) {
            // On failure zoom is pinned to 1.0 and RAW is marked unsupported, but the rest of
            // onOpened still runs.
            Logger2.log(4, "Failed to init zoom params — 变焦禁用", e);
            controller.maxZoomRatio = 1.0F;
            controller.flashEnabled = false;
            controller.rawSupported = false;
        }

        // Initialize analysis listener
        // The analysis listener is rebuilt on every open, so it takes the current
        // sensorOrientation().
        Disposable disposable = new Disposable();
        disposable.mode = -1;
        disposable.count = 0;
        disposable.offset = -3;
        // PreviewResultCallback reads the FrameState orientation from this listener to rotate AF
        // points. That orientation must be 0, 90, 180 or 270, or that callback throws on every
        // frame with an AF region.
        cc.analysisListener = new AttributeHolder(
                cc.sessionSubscriber,
                new TaggedHolder(18, new FrameState(CameraController.sensorOrientation(), 3)),
                disposable,
                15,
                false
        );

        Logger2.log(2, "Camera opened: cam=" + camera.getId()
                + ( cc.physicalCameraId != null ? " phys=" + cc.physicalCameraId : "" )
                + " preview=" + ( cc.previewSize != null ? cc.previewSize.toString() : "?" )
                + " zoom≤" + String.format(Locale.US, "%.1fx", cc.maxZoomRatio)
                + "(" + ( cc.flashEnabled ? "CONTROL_ZOOM_RATIO" : "SCALER_CROP_REGION" ) + ")"
                + " sensor=" + ( cc.activeArrayRect != null ? cc.activeArrayRect.width() + "x" + cc.activeArrayRect.height() : "?" )
                + " raw=" + cc.rawSupported);

        // Start gyroscope if available
        GyroShakeDetector gyro = cc.gyroTracker;
        // Listening starts only when the device has a gyroscope; 500 is the sampling period in
        // microseconds passed to SensorManager.
        Sensor gyroscope = gyro.gyroscope;
        if ( gyroscope != null )
            gyro.sensorManager.registerListener(gyro.sensorListener, gyroscope, 500);

        cc.aeControls.reset();

        CameraActivity activity = cc.activity;
        // The UI task is posted only while an activity is attached; with no activity the rest of
        // the open still completes.
        if ( activity != null )
            activity.runOnUiThread(new CameraTask(activity, 8));

        // Create capture session once the preview surface is there
        if ( cc.previewSurface != null )
            cc.createPreviewSession();
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        // Teardown order is: pending shot and gyroscope first, then the device is closed and
        // nulled, then in-flight captures are aborted with a reason.
        Logger2.log(3, "Camera disconnected");

        cc.clearPendingShot();

        if ( cc.gyroTracker.gyroscope != null )
            cc.gyroTracker.stop();

        // Nulling cameraDevice makes the session state callbacks discard any session whose
        // configuration finishes after this point, because they check for null.
        camera.close();
        cc.cameraDevice = null;

        // The abort reason passed here is a fixed string; onError passes the error code and its
        // name instead.
        CameraController.abortInFlightCapture(cc, "Camera disconnected");

        CameraActivity activity = cc.activity;
        if (activity != null) {
            Logger2.log(2, "Camera closed");

            activity.runOnUiThread(new CameraTask(activity, 12));
        }
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        // The log line carries the numeric code plus its name from cameraErrorName.
        Logger2.log(4, CameraUtils2.appendTwoStrings(FormatUtils.wrapInt(error, "Camera error: ", " ("), cameraErrorName(error), ")"));

        // 故障 breadcrumb
        Breadcrumbs.lastCameraError = error;
        // uptimeMillis does not advance during deep sleep, so the breadcrumb time is comparable
        // only with other uptime values.
        Breadcrumbs.lastCameraErrorMs = SystemClock.uptimeMillis();
        // errorCount grows on every error callback, whether or not the high-speed path handles it.
        cc.errorCount++;

        cc.clearPendingShot();

        if ( cc.gyroTracker.gyroscope != null )
            cc.gyroTracker.stop();

        camera.close();
        cc.cameraDevice = null;

        // 相机故障 → 自动复位 ISZ mode 为 Auto(-1)
        if ( CameraPrefs.getInsensorZoomMode() >= 0 ) {
            Logger2.log(3, FormatUtils.wrapInt(error, "Camera error ", " 发生，自动复位非法 ISZ mode ")
                    .append(CameraPrefs.getInsensorZoomMode()).append(" → -1 (Auto)").toString());
            CameraPrefs.prefs.edit().putInt("pref_insensor_zoom_mode_key", -1).apply();
        }

        // Captures still in flight are aborted after the preference reset, with the code and name
        // as the reason.
        CameraController.abortInFlightCapture(cc, FormatUtils.wrapInt(error, "Camera error ", " (").append(cameraErrorName(error)).append(")").toString());

        // With highSpeed set the error goes only to onHighSpeedRejected; lastFailure and
        // reportError are used only on the other path.
        if ( cc.highSpeed ) {
            cc.onHighSpeedRejected(FormatUtils.wrapInt(error, "device error ", " ").append(cameraErrorName(error)).toString());
        } else {
            cc.lastFailure = "device error " + error;
            cc.reportError(FormatUtils.wrapInt(error, "Camera error code: ", " (").append(cameraErrorName(error)).append(")").toString());
        }
    }

    /**
     * Maps the five StateCallback error codes to names used in logs and reports; any other value
     * gives "unknown".
     */
    private String cameraErrorName(int error) {
        switch ( error ) {
            case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE: return "CAMERA_IN_USE";
            case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE: return "MAX_CAMERAS_IN_USE";
            case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED: return "CAMERA_DISABLED";
            case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE: return "CAMERA_DEVICE(fatal, 需重开)";
            case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE: return "CAMERA_SERVICE(fatal, 需重启设备)";
            default: return "unknown";
        }
    }

    /**
     * The controller whose state these callbacks change; it is fixed at construction.
     */
    private final CameraController cc;
}
