/*
 * Holds camera2 request keys for aperture, aperture mode and a Xiaomi client name, and checks
 * whether the aurora device is running a main camera profile.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

public abstract class AuroraDeviceQuirks {

    public static final CaptureRequest.Key apertureKey = CaptureRequestKeys.apertureKey();

    public static final CaptureRequest.Key xiaomiClientNameKey = PlatformCompat.xiaomiClientNameKey();

    public static final CaptureRequest.Key apertureModeKey = CaptureRequestKeys.apertureModeKey();

    public static boolean isAuroraMainMode() {
        String str = CameraPrefs.profile;
        // A null profile gives false, because the string literal is the receiver of each equals
        // call.
        return "xiaomi/aurora".equals(DeviceSpecificConfig.getDeviceKey()) && ("main".equals(str) || "main_isz".equals(str));
    }
}
