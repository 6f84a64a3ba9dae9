/*
 * Lets a settings sheet either pick a stored white-balance calibration file or reset the
 * white-balance profile, chosen by the int passed at construction. Action 0 lists files under the
 * app's "awb_calibration" folder and hands the sorted list to the sheet's file picker. Any other
 * action drops the cached calibration and refreshes the label and the settings.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public final class AwbCalibrationClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsBottomSheet sheet;
    public final ValueLabelUpdater callback;

    public AwbCalibrationClickListener(SettingsBottomSheet settingsBottomSheet, ValueLabelUpdater labelUpdater, int i) {
        this.action = i;
        this.sheet = settingsBottomSheet;
        this.callback = labelUpdater;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 opens the picker; every other action value falls through to the reset branch.
        switch (this.action) {
            case 0:
                SettingsBottomSheet settingsBottomSheet = this.sheet;
                ValueLabelUpdater labelUpdater = this.callback;
                Pattern pattern = AwbCalibration.WB_PATTERN;
                File file = new File(CameraUtils.getAppFilesDir(), "awb_calibration");
                if (!file.exists()) {
                    // Creating the folder first lets a user who has no calibrations get the "none
                    // found" dialog rather than a listing of a folder that does not exist.
                    file.mkdirs();
                }
                File[] listFiles = file.listFiles(new ExtensionFilenameFilter(0));
                ArrayList arrayList = new ArrayList();
                // listFiles returns null when the directory cannot be read, so the list stays
                // empty and the dialog below is shown.
                if (listFiles != null) {
                    Collections.addAll(arrayList, listFiles);
                    Collections.sort(arrayList, new SortComparator(0));
                }
                if (arrayList.isEmpty()) {
                    AlertDialog.Builder x = new AlertDialog.Builder(settingsBottomSheet.requireContext());
                    x.setTitle(R.string.pro_no_white_balance_title);
                    x.setMessage(R.string.pro_no_white_balance_msg);
                    x.setPositiveButton(android.R.string.ok, null);
                    x.show();
                    return;
                }
                // findFilePath matches the saved preference name against the list to preselect an
                // entry; FileCalibrationCallback(3, ...) gets the sheet and label updater so it
                // can react to the choice.
                settingsBottomSheet.showFilePicker("Select white balance", arrayList, SettingsBottomSheet.findFilePath(CameraPrefs.getStringPref("pref_awb_name_key"), arrayList), new FileCalibrationCallback(3, settingsBottomSheet, labelUpdater));
                return;
            default:
                SettingsBottomSheet settingsBottomSheet2 = this.sheet;
                ValueLabelUpdater labelUpdater2 = this.callback;
                // Both static caches are nulled after the stored profile is overwritten, so
                // nothing still holds the earlier calibration; the label is refreshed before the
                // sheet applies its changes.
                CameraPrefs.setAwbProfile("", "");
                AwbCalibration.cachedCalibration = null;
                AwbCalibration.cachedData = null;
                labelUpdater2.run();
                settingsBottomSheet2.applySettingChanges();
                return;
        }
    }
}
