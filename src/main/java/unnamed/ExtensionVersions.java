/*
 * Calls SdkExtensionsProbe.probe once each for 30, 31, 33 and 1000000, in that order, when the
 * class is first initialized on a device whose API level is 30 or higher.
 */
package unnamed;

import android.os.Build;

public abstract class ExtensionVersions {
    public static final int EXTENSION_VERSION;

    static {
        EXTENSION_VERSION = 0;
        int sdkInt = Build.VERSION.SDK_INT;
        // The probe results are not stored; the field stays 0.
        if (sdkInt >= 30) {
            SdkExtensionsProbe.probe(30);
        }
        if (sdkInt >= 30) {
            SdkExtensionsProbe.probe(31);
        }
        if (sdkInt >= 30) {
            SdkExtensionsProbe.probe(33);
        }
        if (sdkInt >= 30) {
            SdkExtensionsProbe.probe(1000000);
        }
    }
}
