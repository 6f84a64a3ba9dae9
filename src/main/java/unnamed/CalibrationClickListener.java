/*
 * Action 0 creates the folder if needed, lists its files through ExtensionFilenameFilter, sorts
 * them with SortComparator and then either shows a no-files dialog or opens the sheet's picker.
 * The picker gets the stored name's file as its current choice and a FileCalibrationCallback for
 * the result. Any other action clears the stored profile and the in-memory cached data for that
 * kind, refreshes the value label through updater and applies the settings.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The pro page's calibration buttons, for kind 1 (CCT, the cct_calibration folder) or kind 2 (noise model,
 * the noise_models folder): action 0 picks a file for the current mode and lens, action 1 clears it.
 */
public final class CalibrationClickListener implements View.OnClickListener {

    public final int kind;
    public final int action;
    public final SettingsBottomSheet sheet;
    public final ValueLabelUpdater updater;

    public CalibrationClickListener(SettingsBottomSheet sheet, ValueLabelUpdater updater, int kind, int action) {
        this.kind = kind;
        this.action = action;
        this.sheet = sheet;
        this.updater = updater;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 1 is handled as the noise model.
        boolean cct = kind == 1;
        switch (action) {
            case 0: {
                File dir = new File(CameraUtils.getAppFilesDir(), cct ? "cct_calibration" : "noise_models");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File[] listFiles = dir.listFiles(new ExtensionFilenameFilter(cct ? 1 : 4));
                ArrayList files = new ArrayList();
                // listFiles returns null when the path is not a readable directory, for example if
                // mkdirs failed. That case falls through to the empty-list dialog.
                if (listFiles != null) {
                    Collections.addAll(files, listFiles);
                    Collections.sort(files, new SortComparator(0));
                }
                if (files.isEmpty()) {
                    new AlertDialog.Builder(sheet.requireContext())
                            .setTitle(cct ? R.string.pro_no_cct_title : R.string.pro_no_noise_model_title)
                            .setMessage(cct ? R.string.pro_no_cct_msg : R.string.pro_no_noise_model_msg)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    return;
                }
                sheet.showFilePicker(cct ? "Select CCT" : "Select noise model", files,
                        SettingsBottomSheet.findFilePath(CameraPrefs.getStringPref(
                                cct ? "pref_cct_name_key" : "pref_noise_model_name_key"), files),
                        new FileCalibrationCallback(kind, sheet, updater));
                return;
            }
            default:
                if (cct) {
                    // Both the stored name pair and the static caches are emptied, so a previously
                    // parsed calibration is not used after the setting is cleared.
                    CameraPrefs.setCctProfile("", "");
                    CctPatterns.cachedCalibration = null;
                    CctPatterns.cachedPrefData = null;
                } else {
                    CameraPrefs.setNoiseModel("", "");
                    NoiseCalibration.current = null;
                    NoiseCalibration.currentName = null;
                }
                updater.run();
                sheet.applySettingChanges();
                return;
        }
    }
}
