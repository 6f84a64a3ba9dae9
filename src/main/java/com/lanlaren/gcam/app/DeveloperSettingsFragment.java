/*
 * Developer settings screen backed by the "gcam_agc" preferences. The developer-panel switch gets
 * a SettingsSliderBinding change listener (mode 28), and each debug key in debugPrefKeys gets a
 * DebugKeyListener built with that key.
 */
package com.lanlaren.gcam.app;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import unnamed.SettingsSliderBinding;
import unnamed.DebugKeyListener;

public class DeveloperSettingsFragment extends BaseSubScreenFragment {

    // Debug preference keys; each one gets its own DebugKeyListener (mode 1).
    public static final String[] debugPrefKeys = {
        "pref_show_tonecurve_base_key",
        "pref_show_initial_pass_debug_key",
        "pref_show_merge_fusion_key",
        "pref_show_ae_sharpen_key",
        "pref_show_pipeline_stop_after_key",
        "pref_gcam_debug_key",
        "pref_gcam_debug_save_raw_frames_key",
    };

    @Override
    public final void configurePreferences(String str) {
        getPreferenceManager().setSharedPreferencesName("gcam_agc");
        setPreferencesFromResource(com.lanlaren.gcam.R.xml.preferences_developer, str);
        // The cast throws ClassCastException if the XML declares this key as another preference
        // type.
        Preference devPanel = (SwitchPreferenceCompat) findPreference("pref_show_developer_panel_key");
        if (devPanel != null) {
            devPanel.setOnPreferenceChangeListener(new SettingsSliderBinding(28));
        }
        // The bound 7 equals the current length of debugPrefKeys, so a key appended to the array
        // stays unbound unless this bound changes too.
        for (int i = 0; i < 7; i++) {
            String k = debugPrefKeys[i];
            Preference pref = findPreference(k);
            if (pref != null) {
                pref.setOnPreferenceChangeListener(new DebugKeyListener(1, k));
            }
        }
    }
}
