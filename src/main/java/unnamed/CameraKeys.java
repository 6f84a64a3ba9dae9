/*
 * Builds camera2 metadata keys from vendor tag names, making a new Key object on each call. Each
 * value type must match how the device declares the tag, or using the key fails. The request and
 * result sides share the names current_mode and sensor_mode_index, so the mode asked for and the
 * mode reported use the same tag. The characteristics keys describe the camera as a whole rather
 * than each frame.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

/**
 * Vendor metadata keys of the sensor-mode (in-sensor zoom) path. A device that does not register a
 * tag rejects the key when it is used, and the callers treat that as "not supported".
 */
public abstract class CameraKeys {

    /**
     * current_mode is typed byte[], and its result twin resultModeKey uses the same type.
     */
    public static CaptureRequest.Key<byte[]> qcomCurrentModeKey() {
        return new CaptureRequest.Key<>("org.codeaurora.qcamera3.sensor_meta_data.current_mode", byte[].class);
    }

    public static CaptureRequest.Key<Integer> oplusAgingTestKey() {
        return new CaptureRequest.Key<>("com.oplus.agingtest.sensormode", Integer.class);
    }

    public static CaptureRequest.Key<Integer> sensorModeIndexKey() {
        return new CaptureRequest.Key<>("org.codeaurora.qcamera3.sensor_meta_data.sensor_mode_index", Integer.class);
    }

    public static CaptureResult.Key<byte[]> resultModeKey() {
        return new CaptureResult.Key<>("org.codeaurora.qcamera3.sensor_meta_data.current_mode", byte[].class);
    }

    public static CaptureResult.Key<Integer> resultSensorIndexKey() {
        return new CaptureResult.Key<>("org.codeaurora.qcamera3.sensor_meta_data.sensor_mode_index", Integer.class);
    }

    /**
     * override_mode is a Boolean flag that exists only on the request side here.
     */
    public static CaptureRequest.Key<Boolean> requestModeKey() {
        return new CaptureRequest.Key<>("org.codeaurora.qcamera3.sensor_meta_data.override_mode", Boolean.class);
    }

    /**
     * qcfa_dimension and sensor_mode_info are CameraCharacteristics keys, read once per camera
     * rather than per frame.
     */
    public static CameraCharacteristics.Key<int[]> qcfaVendorKey() {
        return new CameraCharacteristics.Key<>("org.codeaurora.qcamera3.quadra_cfa.qcfa_dimension", int[].class);
    }

    public static CameraCharacteristics.Key<int[]> modeInfoKey() {
        return new CameraCharacteristics.Key<>("org.codeaurora.qcamera3.sensor_meta_data.sensor_mode_info", int[].class);
    }

    public static CaptureResult.Key<Long> maxResolutionKey() {
        return new CaptureResult.Key<>("org.codeaurora.qcamera3.sensor_meta_data.max_resolution", Long.class);
    }

    /**
     * is_qcfa_sensor is declared as a single Byte, not a Boolean, so a reader gets a byte value to
     * test.
     */
    public static CameraCharacteristics.Key<Byte> isQcfaKey() {
        return new CameraCharacteristics.Key<>("org.codeaurora.qcamera3.quadra_cfa.is_qcfa_sensor", Byte.class);
    }
}
