/*
 * Handles the two profile-list actions of AdjustmentsBottomSheet: action 0 exports the selected
 * profile files, and any other value deletes them. Export stores the chosen files on the camera
 * activity and opens the system document-creation picker for a zip. Delete removes each file,
 * clears the remembered profile if it was among them, reports the count, and refreshes the sheet
 * and the activity's preset controls. Both paths reach the activity only through the sheet's
 * cameraRef and skip that work when it is null.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;

public final class ProfileActionClickListener implements View.OnClickListener {
    // 0 = 导出，其他 = 删除
    public final int action;
    public final AdjustmentsBottomSheet sheet;

    public ProfileActionClickListener(AdjustmentsBottomSheet sheet, int action) {
        this.action = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        String emptySuffix = "";
        AdjustmentsBottomSheet sheet = this.sheet;
        switch (action) {
            case 0: {
                ArrayList selected = sheet.getSelectedProfiles();
                if (!selected.isEmpty()) {
                    Logger2.log(2, "Profiles: export " + selected.size() + " as zip");
                    MultiRoleHolder cameraRef = sheet.cameraRef;
                    if (cameraRef != null) {
                        CameraActivity activity = (CameraActivity) cameraRef.second;
                        int state = CameraActivity.DEFAULT_FLAGS;
                        if (!selected.isEmpty()) {
                            // The selection is copied into a new list on the activity before the
                            // picker opens, so later changes to the sheet's selection do not alter
                            // what gets exported.
                            activity.pendingExportFiles = new ArrayList<>(selected);
                            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                            intent.addCategory("android.intent.category.OPENABLE");
                            intent.setType("application/zip");
                            // Suggested name: a single "night.json" becomes "night.zip", and three
                            // files become "profiles_3.zip".
                            intent.putExtra("android.intent.extra.TITLE",
                                    selected.size() == 1
                                    ? ((File) selected.get(0)).getName().replaceAll("\\.json$", "") + ".zip"
                                    : "profiles_" + selected.size() + ".zip");
                            try {
                                activity.startActivityForResult(intent, 42527);
                            } catch (ActivityNotFoundException e) {
                                // When there is no picker, the pending list is dropped so no stale
                                // export stays on the activity.
                                activity.pendingExportFiles = null;
                                Logger2.log(4, "Profile export: no document picker", e);
                                Toast.makeText(activity, R.string.err_no_document_picker, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // Runs whether or not the picker opened or the activity was reachable.
                    sheet.clearProfileSelection();
                    sheet.refreshProfiles();
                }
                return;
            }
            default: {
                AbstractCollection checked = sheet.selectedProfiles;
                ArrayList files = sheet.getSelectedProfiles();
                if (files.isEmpty()) {
                    // Both lists come from the sheet: checked is its raw selection, and files is
                    // what getSelectedProfiles returns. When only files is empty, the selection is
                    // cleared and the list reloaded, and nothing is deleted.
                    if (!checked.isEmpty()) {
                        Logger2.log(3, "Profiles: \u52fe\u4e2d\u7684 " + checked.size()
                                + " \u4e2a\u6587\u4ef6\u90fd\u4e0d\u5728\u78c1\u76d8\u4e0a\uff0c\u5361\u7247\u662f\u8fc7\u671f\u89c6\u56fe \u2014\u2014 \u5f3a\u5236\u91cd\u5efa");
                        sheet.clearProfileSelection();
                        sheet.refreshProfiles();
                    }
                } else {
                    String selectedProfileName = CameraPrefs.getSelectedProfile();
                    int deleted = 0;
                    for (Object o : files) {
                        File f = (File) o;
                        // A failed delete is logged and skipped, so it neither clears the
                        // remembered profile nor counts toward deleted.
                        if (!f.delete()) {
                            Logger2.log(4, "Profiles: delete failed " + f.getName());
                            continue;
                        }
                        // The remembered profile is compared by bare file name, and a match is
                        // reset to an empty string.
                        if (f.getName().equals(selectedProfileName)) {
                            CameraPrefs.setSelectedProfile("");
                        }
                        ++deleted;
                    }
                    // Files that still exist after deletion
                    StringBuilder suspicious = new StringBuilder();
                    // A second pass finds every file that still exists, even ones whose delete
                    // reported success, and adds their names to the summary log.
                    for (Object o : files) {
                        File f = (File) o;
                        if (f.exists()) {
                            suspicious.append(' ');
                            suspicious.append(f.getName());
                        }
                    }
                    Logger2.log(2, new StringBuilder("Profiles: deleted ").append(deleted).append(" of ").append(files.size())
                            .append(suspicious.length() > 0 ? " | \u5220\u4e0d\u6389:" + suspicious : emptySuffix).toString());
                    // The toast's plural string is chosen and filled by the deleted count, so
                    // deleting 0 of 3 still shows a message.
                    sheet.selectedProfileIndex = -1;
                    Toast.makeText(sheet.getContext(),
                            sheet.getResources().getQuantityString(R.plurals.adj_profiles_deleted, deleted, Integer.valueOf(deleted)),
                            Toast.LENGTH_SHORT).show();
                    sheet.clearProfileSelection();
                    sheet.refreshProfiles();
                    // The activity's preset selector, when present, and its preset tint are
                    // refreshed after the profile files change.
                    MultiRoleHolder cameraRef = sheet.cameraRef;
                    if (cameraRef != null) {
                        CameraActivity act = (CameraActivity) cameraRef.second;
                        BaseSettingView presetSelector = act.presetSelector;
                        if (presetSelector != null) {
                            presetSelector.refresh();
                        }
                        act.updatePresetTint();
                    }
                }
                return;
            }
        }
    }
}
