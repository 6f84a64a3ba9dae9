package unnamed;

/**
 * Marks a one-time hint as shown, so it is not offered again; the kind names the hint.
 */
public final class MarkShownTask implements Runnable {

    public final int kind;

    public MarkShownTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        String key;
        switch (kind) {
            case 2: key = "pref_lut_toolkit_guide_shown"; break;
            case 3: key = "pref_preset_adjustments_hint_shown"; break;
            case 4: key = "pref_preset_delete_hint_shown"; break;
            case 5: key = "pref_lut_guide_shown"; break;
            case 6: key = "pref_preset_button_hint_shown"; break;
            case 7: key = "pref_preset_export_hint_shown"; break;
            case 8: key = "pref_lut_delete_hint_shown"; break;
            default: return;
        }
        CameraPrefs.prefs.edit().putBoolean(key, true).apply();
    }
}
