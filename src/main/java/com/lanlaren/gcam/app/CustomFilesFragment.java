package com.lanlaren.gcam.app;

import androidx.preference.Preference;

import unnamed.PickerContract;
import unnamed.FileDeleteClickListener;
import unnamed.DispatchTask2;
import unnamed.ImportLauncher;

public class CustomFilesFragment extends BaseSubScreenFragment {

    public String selectedKey;

    public final ImportLauncher importLauncher;

    public CustomFilesFragment() {
        PickerContract contract = new PickerContract(2);
        this.importLauncher = K(new DispatchTask2(2, this), contract);
    }

    @Override
    public final void configurePreferences(String str) {
        a0.c("gcam_agc");
        W(com.lanlaren.gcam.R.xml.preferences_custom_files, str);
        bindImportAction("noise_model_import", "noise");
        bindImportAction("cct_import", "cct");
        bindImportAction("awb_import", "awb");
        bindImportAction("lut_import", "lut");
        bindDeleteAction("noise_model_delete", "noise");
        bindDeleteAction("cct_delete", "cct");
        bindDeleteAction("awb_delete", "awb");
        bindDeleteAction("lut_delete", "lut");
    }

    public final void bindDeleteAction(String key, String folderKey) {
        Preference pref = S(key);
        if (pref == null) {
            return;
        }
        pref.h = new FileDeleteClickListener(this, folderKey, 0);
    }

    public final void bindImportAction(String key, String folderKey) {
        Preference pref = S(key);
        if (pref == null) {
            return;
        }
        pref.h = new FileDeleteClickListener(this, folderKey, 1);
    }
}
