package unnamed;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CustomFilesFragment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Mode 0 shows a delete dialog for the folder named by folderKey. Any other mode opens the import
 * picker.
 */
public final class FileDeleteClickListener implements Preference.OnPreferenceClickListener {
    public final int mode;
    public final String folderKey;
    public final CustomFilesFragment fragment;

    public FileDeleteClickListener(CustomFilesFragment fragment, String str, int i) {
        mode = i;
        this.fragment = fragment;
        folderKey = str;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        File file;
        int i = mode;
        String str = folderKey;
        CustomFilesFragment fragment = this.fragment;
        switch (i) {
            case 0:
                CustomFilesFragment customFilesFragment = fragment;
                switch (str) {
                    case "awb":
                        Pattern pattern = AwbCalibration.WB_PATTERN;
                        File file2 = new File(CameraUtils.getAppFilesDir(), "awb_calibration");
                        // Calibration folders are created on first use, so an empty folder shows
                        // the no-files toast.
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        file = file2;
                        break;
                    case "lut":
                        file = Dirs.getLutsDir();
                        break;
                    case "noise":
                        Pattern pattern2 = NoiseCalibration.noiseModelPattern;
                        File file3 = new File(CameraUtils.getAppFilesDir(), "noise_models");
                        if (!file3.exists()) {
                            file3.mkdirs();
                        }
                        file = file3;
                        break;
                    case "cct":
                        Pattern pattern3 = CctPatterns.CCT_PATTERN;
                        File file4 = new File(CameraUtils.getAppFilesDir(), "cct_calibration");
                        if (!file4.exists()) {
                            file4.mkdirs();
                        }
                        file = file4;
                        break;
                    default:
                        // An unknown key lists nothing and shows the no-files toast.
                        file = null;
                        break;
                }
                // listFiles gives null on an I/O error or a non-directory; both are treated like
                // an empty folder.
                File[] listFiles = file != null ? file.listFiles(new SupportedFileFilter()) : null;
                if (listFiles != null && listFiles.length != 0) {
                    // Checkbox i stands for asList element i; the positive button gets both, so
                    // their order must stay the same.
                    Arrays.sort(listFiles, new SortComparator(4));
                    Context requireContext = customFilesFragment.requireContext();
                    String string = customFilesFragment.getString(R.string.cf_delete_files_title);
                    List asList = Arrays.asList(listFiles);
                    String string2 = customFilesFragment.getString(R.string.ui_delete);
                    float f = requireContext.getResources().getDisplayMetrics().density;
                    CheckBox[] checkBoxArr2 = new CheckBox[asList.size()];
                    LinearLayout linearLayout = new LinearLayout(requireContext);
                    linearLayout.setOrientation(1);
                    // 24dp sides and 8dp top and bottom in pixels. Example: density 2.75 gives 66
                    // and 22.
                    int i2 = (int) (24.0f * f);
                    int i3 = (int) (8.0f * f);
                    linearLayout.setPadding(i2, i3, i2, i3);
                    for (int i4 = 0; i4 < asList.size(); i4++) {
                        CheckBox checkBox = new CheckBox(requireContext);
                        checkBox.setText(((File) asList.get(i4)).getName());
                        checkBox.setPadding(checkBox.getPaddingLeft() + i3, i3, 0, i3);
                        checkBoxArr2[i4] = checkBox;
                        linearLayout.addView(checkBox);
                    }
                    ScrollView scrollView = new ScrollView(requireContext);
                    scrollView.addView(linearLayout);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext);
                    alertDialogBuilder.setTitle(string);
                    alertDialogBuilder.setView(scrollView);
                    alertDialogBuilder.setPositiveButton(string2, new FileSelectionDialogListener(asList, checkBoxArr2, new FileCalibrationCallback(0, customFilesFragment, str)));
                    alertDialogBuilder.setNegativeButton(requireContext.getString(R.string.ui_cancel), null);
                    alertDialogBuilder.show();
                    // Leaves the switch so mode 0 never falls through to the import picker.
                    break;
                } else {
                    Toast.makeText(customFilesFragment.getContext(), customFilesFragment.getString(R.string.cf_no_files_to_delete), 0).show();
                    break;
                }
            default:
                // The key is stored on the fragment before the picker opens. The picker accepts
                // any MIME type.
                fragment.selectedKey = str;
                fragment.importLauncher.launch(new String[]{"*/*"});
                break;
        }
        return true;
    }
}
