/*
 * Preference screen, backed by the "gcam_agc" preferences, for importing and deleting custom
 * noise-model, CCT, AWB and LUT files. configurePreferences hands each action preference a
 * FileDeleteClickListener that carries its folder key, with mode 1 for the import keys and 0 for
 * the delete keys. The constructor creates the document-picker launcher, whose results go to
 * DispatchTask2.
 */
package com.lanlaren.gcam.app;

import androidx.preference.Preference;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import unnamed.FileDeleteClickListener;
import unnamed.DispatchTask2;

public class CustomFilesFragment extends BaseSubScreenFragment {

    public String selectedKey;

    public final ActivityResultLauncher<String[]> importLauncher;

    /**
     * The launcher has to be registered while the fragment is being constructed, because
     * registerForActivityResult is allowed only before the fragment is created. OpenDocument takes
     * an array of MIME types, hence String[].
     */
    public CustomFilesFragment() {
        ActivityResultContracts.OpenDocument contract = new ActivityResultContracts.OpenDocument();
        this.importLauncher = registerForActivityResult(contract, new DispatchTask2(2, this));
    }

    @Override
    public final void configurePreferences(String str) {
        getPreferenceManager().setSharedPreferencesName("gcam_agc");
        setPreferencesFromResource(com.lanlaren.gcam.R.xml.preferences_custom_files, str);
        bindImportAction("noise_model_import", "noise");
        bindImportAction("cct_import", "cct");
        bindImportAction("awb_import", "awb");
        bindImportAction("lut_import", "lut");
        bindDeleteAction("noise_model_delete", "noise");
        bindDeleteAction("cct_delete", "cct");
        bindDeleteAction("awb_delete", "awb");
        bindDeleteAction("lut_delete", "lut");
    }

    /**
     * A key absent from preferences_custom_files is skipped, so nothing is bound for it.
     */
    public final void bindDeleteAction(String key, String folderKey) {
        Preference pref = findPreference(key);
        if (pref == null) {
            return;
        }
        pref.setOnPreferenceClickListener(new FileDeleteClickListener(this, folderKey, 0));
    }

    public final void bindImportAction(String key, String folderKey) {
        Preference pref = findPreference(key);
        if (pref == null) {
            return;
        }
        pref.setOnPreferenceClickListener(new FileDeleteClickListener(this, folderKey, 1));
    }
}
