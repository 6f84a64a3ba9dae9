/*
 * Saves a setting picked in a SettingsBottomSheet. The mode fixed at construction decides which
 * preference an onMessage value is mapped to and stored under; each write is logged and followed
 * by the sheet's applySettingChanges. onChanged stores a float sharpness value through SheetPrefs
 * with the same sheet.
 */
package unnamed;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

public final class SettingsChangeListener2 implements MessageCallback, FloatChangeListener {

    public final int mode;
    public final SettingsBottomSheet sheet;

    public SettingsChangeListener2(SettingsBottomSheet sheet, int mode) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public void onMessage(int value, String labelText) {
        // Modes 0 to 7 each have their own case; mode 8 or any other value falls through to the
        // default in-sensor zoom branch.
        switch (mode) {
            case 0: { // Flash
                // Flash and beautification store the raw value unchanged.
                CameraPrefs.prefs.edit().putInt("flash_mode", value).apply();
                Logger2.log(2, "Settings: Flash = " + labelText + " (" + value + ")");
                sheet.applySettingChanges();
                break;
            }
            case 1: { // NS mode
                // Only value 1 stores 1; any other value, including 2, stores 0.
                CameraPrefs.prefs.edit().putInt("pref_ns_mode_key", value != 1 ? 0 : 1).apply();
                Logger2.log(2, "Settings: NS Mode = " + labelText + " (" + value + ")");
                sheet.applySettingChanges();
                break;
            }
            case 2: { // Beauty
                CameraPrefs.prefs.edit().putInt("pref_beautification_level_key", value).apply();
                Logger2.log(2, "Settings: Beautification = " + labelText + " (" + value + ")");
                sheet.applySettingChanges();
                break;
            }
            case 3: { // Timer
                // Map the picked index to seconds: 1 gives 3, 2 gives 10, and 0 or anything else
                // gives 0, so value 2 writes 10.
                int seconds = 0;
                if (value == 1) seconds = 3;
                else if (value == 2) seconds = 10;
                CameraPrefs.prefs.edit().putInt("timer_seconds", seconds).apply();
                Logger2.log(2, "Settings: Timer = " + seconds + "s");
                sheet.applySettingChanges();
                break;
            }
            case 4: { // Ratio
                // Index 1 gives 16:9, index 2 gives 1:1, and any other index keeps 4:3.
                String ratio = "4:3";
                if (value == 1) ratio = "16:9";
                else if (value == 2) ratio = "1:1";
                CameraPrefs.prefs.edit().putString("aspect_ratio", ratio).apply();
                Logger2.log(2, "Settings: Ratio = " + ratio);
                sheet.applySettingChanges();
                break;
            }
            case 5: { // Resolution
                // Same two-way collapse as NS mode: only value 1 survives as 1.
                int resolution = value != 1 ? 0 : 1;
                CameraPrefs.prefs.edit().putInt("pref_capture_resolution", resolution).apply();
                Logger2.log(2, "Settings: capture_resolution = " + labelText);
                sheet.applySettingChanges();
                break;
            }
            case 6: { // 50MP
                // The three toggles, at modes 6, 7 and the default, store true only for value 1.
                boolean enabled = value == 1;
                CameraPrefs.prefs.edit().putBoolean("pref_maxres_raw_probe_key", enabled).apply();
                Logger2.log(2, "Settings: 50MP mode = " + labelText);
                sheet.applySettingChanges();
                break;
            }
            case 7: { // Remosaic
                boolean enabled = value == 1;
                CameraPrefs.prefs.edit().putBoolean("pref_remosaic_lens_key", enabled).apply();
                Logger2.log(2, "Settings: remosaic_lens = " + labelText);
                sheet.applySettingChanges();
                break;
            }
            default: { // IN-SENSOR
                boolean enabled = value == 1;
                CameraPrefs.prefs.edit().putBoolean("pref_insensor_zoom_key", enabled).apply();
                // The log line also appends QcomSensorMode's state description.
                Logger2.log(2, "Settings: in-sensor zoom = " + labelText + " (" + QcomSensorMode.describeState() + ")");
                sheet.applySettingChanges();
                break;
            }
        }
    }

    @Override
    public void onChanged(float value) {
        // Sharpness skips the switch, so it is handled the same way whatever the mode.
        SheetPrefs.putFloat(CameraPrefs.prefs, "pref_gcam_sharpness_key", value, sheet);
    }
}
