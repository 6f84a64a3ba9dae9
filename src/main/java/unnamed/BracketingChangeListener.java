/*
 * Stores the index of the checked button within ids as pref_bracketing_mode_key, so the order of
 * ids defines the stored values. Then it applies the sheet's settings. A checked id that is not in
 * ids changes nothing.
 */
package unnamed;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * The pro page's bracketing buttons (off, normal, high): stores the chosen mode.
 */
public final class BracketingChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final SettingsBottomSheet sheet;
    public final int[] ids;
    public final int kind;

    public BracketingChangeListener(SettingsBottomSheet sheet, int[] ids, int kind) {
        this.sheet = sheet;
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The toggle group also reports buttons being unchecked, and only the newly checked button
        // is acted on.
        if (!isChecked) return;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == checkedId) {
                CameraPrefs.prefs.edit().putInt("pref_bracketing_mode_key", i).apply();
                Logger2.log(2, "Settings: bracketing = " + i);
                sheet.applySettingChanges();
                return;
            }
        }
    }
}
