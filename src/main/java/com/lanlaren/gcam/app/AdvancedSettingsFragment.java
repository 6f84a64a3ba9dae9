/*
 * Loads the advanced settings screen from XML into the shared preferences file "gcam_agc",
 * disables the ultra HDR preference below API 34, and attaches a DebugKeyListener carrying its own
 * key to each listed preference.
 */
package com.lanlaren.gcam.app;

import android.os.Build;

import androidx.preference.Preference;

import unnamed.DebugKeyListener;

public class AdvancedSettingsFragment extends BaseSubScreenFragment {

    /**
     * A key that is missing from the XML is skipped by the null check below.
     */
    public static final String[] advancedPreferenceKeys = {
            "pref_jpeg_quality_key",
            "pref_save_raw_key",
            "pref_p3_key",
            "pref_ultra_hdr_key",
            "pref_enable_apply_prev_ois_key",
            "pref_statistics_ois_data_key",
            "pref_vibrate_on_shutter_key"
    };

    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String str) {
        // The file name is set before the XML is loaded, so the loaded preferences read and write
        // "gcam_agc".
        getPreferenceManager().setSharedPreferencesName("gcam_agc");
        setPreferencesFromResource(com.lanlaren.gcam.R.xml.preferences_advanced, str);
        Preference preference = findPreference("pref_ultra_hdr_key");
        // Below API 34, the ultra HDR preference is disabled.
        if (preference != null && Build.VERSION.SDK_INT < 34) {
            preference.setEnabled(false);
        }

        for (String key : advancedPreferenceKeys) {
            Preference pref = findPreference(key);
            if (pref != null) {
                pref.setOnPreferenceChangeListener(new DebugKeyListener(0, key));
            }
        }
    }
}
