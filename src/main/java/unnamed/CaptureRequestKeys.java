/*
 * Static factories for vendor-specific camera2 capture-request keys (lens aperture and an ultra
 * HDR group), plus thin wrappers over WindowInsets.Builder. Each key method builds a fresh
 * CaptureRequest.Key from a string name and a value class. Public construction of
 * CaptureRequest.Key and WindowInsets.Builder both need API level 29 or later.
 */
package unnamed;

import android.graphics.Insets;
import android.hardware.camera2.CaptureRequest;
import android.view.WindowInsets;

public abstract class CaptureRequestKeys {

    public static CaptureRequest.Key apertureKey() {
        // Aperture and residual gain carry Float values. The other keys carry Byte, so values put
        // under them must be boxed with the matching type.
        return new CaptureRequest.Key<>("com.xiaomi.lens.aperture", Float.class);
    }

    public static CaptureRequest.Key ultraHdrEvInfoKey() {
        return new CaptureRequest.Key<>("com.xiaomi.ultraHDR.evInfo", Byte.class);
    }

    public static CaptureRequest.Key ultraHdrEnabledKey() {
        return new CaptureRequest.Key<>("com.xiaomi.ultraHDR.enabled", Byte.class);
    }

    public static CaptureRequest.Key apertureModeKey() {
        return new CaptureRequest.Key<>("com.xiaomi.lens.apertureMode", Byte.class);
    }

    public static CaptureRequest.Key ultraHdrLinearFrameKey() {
        return new CaptureRequest.Key<>("com.xiaomi.ultraHDR.linearFrame", Byte.class);
    }

    public static CaptureRequest.Key ultraHdrResidualGainKey() {
        return new CaptureRequest.Key<>("com.xiaomi.ultraHDR.residualGain", Float.class);
    }

    public static CaptureRequest.Key ultraHdrMetadataKey() {
        return new CaptureRequest.Key<>("com.xiaomi.ultraHDR.metadata", Byte.class);
    }

    /**
     * Starts from empty insets. Every inset type not set explicitly stays zero.
     */
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    /**
     * Copies the given insets, so only the values set afterwards differ from the original.
     */
    public static WindowInsets.Builder copyInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }
}
