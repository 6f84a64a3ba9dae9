package unnamed;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * A choice row whose options stand for the numbers in values; kind 7 is the aperture (f-number)
 * row of the general page.
 */
public final class IndexedAction implements MessageCallback {

    public final int kind;
    public final SettingsBottomSheet sheet;
    public final float[] values;

    public IndexedAction(int kind, SettingsBottomSheet sheet, float[] values) {
        this.kind = kind;
        this.sheet = sheet;
        this.values = values;
    }

    @Override
    public final void onMessage(int index, String label) {
        CameraPrefs.prefs.edit().putFloat("pref_xiaomi_aperture_key", values[index]).apply();
        Logger2.log(2, "Settings: aperture = f/" + label);
        sheet.applySettingChanges();
    }
}
