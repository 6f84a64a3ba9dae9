/*
 * Static one-call wrappers around Android HDR and camera2 APIs: wrapping a bitmap in a Gainmap,
 * setting a gainmap's minimum ratio or gamma to 1.0 on all three channels, listing supported color
 * spaces, and setting a capture session's color space to Display P3.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Gainmap;
import android.hardware.camera2.params.ColorSpaceProfiles;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.Set;

public abstract class HdrGainmapHelper {
    public static Gainmap createGainmap(Bitmap bitmap) {
        return new Gainmap(bitmap);
    }

    /** @return color spaces supported for image format 0 */
    public static Set supportedColorSpaces(ColorSpaceProfiles colorSpaceProfiles) {
        return colorSpaceProfiles.getSupportedColorSpaces(0);
    }

    public static void noOp() {
    }

    public static void applyUnitRatioMin(Gainmap gainmap) {
        gainmap.setRatioMin(1.0f, 1.0f, 1.0f);
    }

    public static void applyUnitGamma(Gainmap gainmap) {
        gainmap.setGamma(1.0f, 1.0f, 1.0f);
    }

    public static void applyDisplayP3ColorSpace(SessionConfiguration sessionConfiguration) {
        sessionConfiguration.setColorSpace(ColorSpace.Named.DISPLAY_P3);
    }
}
