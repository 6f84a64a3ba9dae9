package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The pro page's noise model buttons: action 0 picks a file from the noise_models folder for the current
 * mode and lens, action 1 clears it.
 */
public final class NoiseModelClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsBottomSheet sheet;
    public final ValueLabelUpdater updater;

    public NoiseModelClickListener(SettingsBottomSheet sheet, ValueLabelUpdater updater, int action) {
        this.action = action;
        this.sheet = sheet;
        this.updater = updater;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                File dir = new File(CameraUtils.getAppFilesDir(), "noise_models");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File[] listFiles = dir.listFiles(new ExtensionFilenameFilter(4));
                ArrayList files = new ArrayList();
                if (listFiles != null) {
                    Collections.addAll(files, listFiles);
                    Collections.sort(files, new SortComparator(0));
                }
                if (files.isEmpty()) {
                    new AlertDialog.Builder(sheet.requireContext())
                            .setTitle(R.string.pro_no_noise_model_title)
                            .setMessage(R.string.pro_no_noise_model_msg)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    return;
                }
                sheet.showFilePicker("Select noise model", files,
                        SettingsBottomSheet.findFilePath(CameraPrefs.getStringPref("pref_noise_model_name_key"), files),
                        new FileCalibrationCallback(2, sheet, updater));
                return;
            }
            default:
                CameraPrefs.setNoiseModel("", "");
                NoiseCalibration.current = null;
                NoiseCalibration.currentName = null;
                updater.run();
                sheet.applySettingChanges();
                return;
        }
    }
}
