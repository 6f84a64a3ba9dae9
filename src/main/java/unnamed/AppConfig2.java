package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/** The device's market name, read once at start; photos are tagged with it. */
public final class AppConfig2 {
    /** The market name, "" when the device gives none (Build.MODEL is used then). */
    public static volatile String modelOverride = "";

    private AppConfig2() {}

    /** Reads the market name from the system property ro.product.marketname. */
    public static void refresh(Context context) {
        String name = "";
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, "ro.product.marketname", "");
            if (value != null) name = value.toString().trim();
        } catch (ReflectiveOperationException e) {
            Logger2.log(3, "DeviceMarketName: cannot read system properties: " + e);
        }
        modelOverride = name;
        Logger2.log(2, "DeviceMarketName: " + getModelName());
    }

    /** The manufacturer as a brand label, first letter capitalised: "samsung" gives "Samsung". */
    public static String brandName(String manufacturer) {
        if (manufacturer == null) return "";
        String name = manufacturer.trim();
        if (name.isEmpty()) return "";
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** False once the activity is finishing or destroyed, when nothing should touch its views. */
    public static boolean isActivityUsable(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static String getModelName() {
        String model = modelOverride;
        return model.isEmpty() ? Build.MODEL : model;
    }
}
