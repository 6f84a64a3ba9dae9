/*
 * Handles a preference click for one file category. In mode 0 it picks the folder for folderKey
 * and lists the supported files in it. If there are none it shows a toast; otherwise it opens a
 * dialog with one checkbox per file, whose delete button passes the files, the boxes and a
 * callback to FileSelectionDialogListener. Any other mode stores the key on the fragment and
 * launches its import picker.
 */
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

public final class FileDeleteClickListener implements Preference.OnPreferenceClickListener {
    /**
     * 0 selects the delete dialog; every other value takes the import branch.
     */
    public final int mode;
    /**
     * Matched against "awb", "lut", "noise" and "cct"; any other key finds no folder and, in mode
     * 0, ends in the no-files toast.
     */
    public final String folderKey;
    public final CustomFilesFragment fragment;

    public FileDeleteClickListener(CustomFilesFragment fragment, String folderKey, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.folderKey = folderKey;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        File folder;
        String key = folderKey;
        CustomFilesFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                switch (key) {
                    case "awb":
                        Pattern pattern = AwbCalibration.WB_PATTERN;
                        // The three app-files folders are created if missing; the lut folder comes
                        // from Dirs.getLutsDir with no such step here.
                        File awbFolder = new File(CameraUtils.getAppFilesDir(), "awb_calibration");
                        if (!awbFolder.exists()) {
                            awbFolder.mkdirs();
                        }
                        folder = awbFolder;
                        break;
                    case "lut":
                        folder = Dirs.getLutsDir();
                        break;
                    case "noise":
                        Pattern pattern2 = NoiseCalibration.noiseModelPattern;
                        File noiseFolder = new File(CameraUtils.getAppFilesDir(), "noise_models");
                        if (!noiseFolder.exists()) {
                            noiseFolder.mkdirs();
                        }
                        folder = noiseFolder;
                        break;
                    case "cct":
                        Pattern pattern3 = CctPatterns.CCT_PATTERN;
                        File cctFolder = new File(CameraUtils.getAppFilesDir(), "cct_calibration");
                        if (!cctFolder.exists()) {
                            cctFolder.mkdirs();
                        }
                        folder = cctFolder;
                        break;
                    default:
                        folder = null;
                        break;
                }
                // A null folder or a folder that cannot be listed gives null here, and both cases
                // lead to the toast, just as an empty folder does.
                File[] files = folder != null ? folder.listFiles(new SupportedFileFilter()) : null;
                if (files != null && files.length != 0) {
                    // Checkbox i stands for fileList element i; the positive button gets both, so
                    // their order must stay the same.
                    Arrays.sort(files, new SortComparator(4));
                    Context context = fragment.requireContext();
                    String title = fragment.getString(R.string.cf_delete_files_title);
                    // Arrays.asList wraps the sorted array, so the list follows the sort order.
                    List fileList = Arrays.asList(files);
                    String deleteLabel = fragment.getString(R.string.ui_delete);
                    float density = context.getResources().getDisplayMetrics().density;
                    CheckBox[] checkBoxes = new CheckBox[fileList.size()];
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    // The paddings are dp values converted to pixels and truncated; at density
                    // 2.75 that gives 66 px at the sides and 22 px top and bottom.
                    int sidePadding = (int) (24.0f * density);
                    int verticalPadding = (int) (8.0f * density);
                    linearLayout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
                    for (int i = 0; i < fileList.size(); i++) {
                        CheckBox checkBox = new CheckBox(context);
                        checkBox.setText(((File) fileList.get(i)).getName());
                        // Each checkbox keeps its own left padding plus 8 dp, with 8 dp top and
                        // bottom and none on the right.
                        checkBox.setPadding(checkBox.getPaddingLeft() + verticalPadding, verticalPadding, 0, verticalPadding);
                        checkBoxes[i] = checkBox;
                        linearLayout.addView(checkBox);
                    }
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(linearLayout);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setView(scrollView);
                    alertDialogBuilder.setPositiveButton(deleteLabel, new FileSelectionDialogListener(fileList, checkBoxes, new FileCalibrationCallback(0, fragment, key)));
                    // Cancel has no listener, so it only closes the dialog.
                    alertDialogBuilder.setNegativeButton(context.getString(R.string.ui_cancel), null);
                    alertDialogBuilder.show();
                    break;
                } else {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.cf_no_files_to_delete), Toast.LENGTH_SHORT).show();
                    break;
                }
            default:
                fragment.selectedKey = key;
                fragment.importLauncher.launch(new String[]{"*/*"});
                break;
        }
        // The click is always reported as handled.
        return true;
    }
}
