package unnamed;

import androidx.preference.Preference;

/**
 * Change listener of the plain settings rows: logs each change under its key (mode 0 advanced,
 * 1 developer, 2 root rows). The save folder row shows the folder that will be used.
 */
public final class DebugKeyListener implements Preference.OnPreferenceChangeListener {
    public final int mode;
    public final String key;

    public DebugKeyListener(int mode, String key) {
        this.mode = mode;
        this.key = key;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger2.log(2, "Settings(" + mode + "): " + key + " = " + newValue);
        if (mode == 2 && "pref_save_folder_key".equals(key)) {
            preference.setSummary("DCIM/" + CameraPrefs.sanitizeFolderName(String.valueOf(newValue)));
        }
        return true;
    }
}
