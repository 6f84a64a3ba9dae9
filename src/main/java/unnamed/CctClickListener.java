package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The pro page's CCT buttons: action 0 picks a file from the cct_calibration folder for the current
 * mode and lens, action 1 clears it.
 */
public final class CctClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsBottomSheet sheet;
    public final ValueLabelUpdater updater;

    public CctClickListener(SettingsBottomSheet sheet, ValueLabelUpdater updater, int action) {
        this.action = action;
        this.sheet = sheet;
        this.updater = updater;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                File dir = new File(CameraUtils.getAppFilesDir(), "cct_calibration");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File[] listFiles = dir.listFiles(new ExtensionFilenameFilter(1));
                ArrayList files = new ArrayList();
                if (listFiles != null) {
                    Collections.addAll(files, listFiles);
                    Collections.sort(files, new SortComparator(0));
                }
                if (files.isEmpty()) {
                    new AlertDialog.Builder(sheet.requireContext())
                            .setTitle(R.string.pro_no_cct_title)
                            .setMessage(R.string.pro_no_cct_msg)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    return;
                }
                sheet.showFilePicker("Select CCT", files,
                        SettingsBottomSheet.findFilePath(CameraPrefs.getStringPref("pref_cct_name_key"), files),
                        new FileCalibrationCallback(1, sheet, updater));
                return;
            }
            default:
                CameraPrefs.setCctProfile("", "");
                CctPatterns.cachedCalibration = null;
                CctPatterns.cachedPrefData = null;
                updater.run();
                sheet.applySettingChanges();
                return;
        }
    }
}
