package unnamed;

import android.content.SharedPreferences;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Writes of the settings sheet's plain (unscoped) slider prefs.
 */
public final class SheetPrefs {

    private SheetPrefs() {}

    /** Stores the value under the bare key and lets the sheet apply the change. */
    public static void putFloat(SharedPreferences prefs, String key, float value, SettingsBottomSheet sheet) {
        prefs.edit().putFloat(key, value).apply();
        sheet.applySettingChanges();
    }
}
