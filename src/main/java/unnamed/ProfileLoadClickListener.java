/*
 * Handles a tap on one saved adjustment profile file. In selection mode, the tap toggles the
 * file's name in the sheet's selected set, then clears the selection or updates the title.
 * Otherwise, it makes the file the selected profile and imports it. Success rebinds and refreshes
 * the sheet and the activity's preset tint; failure shows a toast. Both paths then run onDone. The
 * load path ends by refreshing the activity's preset selector and tint.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.io.File;
import java.util.AbstractCollection;

public final class ProfileLoadClickListener implements View.OnClickListener {
   public final AdjustmentsLayoutTask onDone;
   public final int profileIndex;
   public final File file;
   public final AdjustmentsBottomSheet sheet;

   public ProfileLoadClickListener(AdjustmentsBottomSheet sheet, File file, AdjustmentsLayoutTask onDone, int profileIndex) {
      this.sheet = sheet;
      this.file = file;
      this.onDone = onDone;
      this.profileIndex = profileIndex;
   }

   @Override
   public final void onClick(View clicked) {
      AdjustmentsBottomSheet sheet = this.sheet;
      AbstractCollection selected = sheet.selectedProfiles;
      boolean selectionMode = sheet.selectionMode;
      File file = this.file;
      AdjustmentsLayoutTask onDone = this.onDone;
      if (selectionMode) {
         // remove returns false when the name was absent, so taps alternately add and remove the
         // same file name.
         if (!selected.remove(file.getName())) {
            selected.add(file.getName());
         }

         // An empty set ends the selection through clearProfileSelection; otherwise only the title
         // is updated.
         if (selected.isEmpty()) {
				sheet.clearProfileSelection();
         } else {
				sheet.updateTitle();
         }

         onDone.run();
      } else {
         sheet.selectedProfileIndex = this.profileIndex;
         // The index and the saved name are set before the import, so they stay set even when the
         // import fails.
         CameraPrefs.setSelectedProfile(file.getName());
         if (Breadcrumbs.importProfile(file)) {
            Logger2.log(2, "Profiles: loaded " + file.getName());
				View root = sheet.getView();
            // Rebinding needs the sheet's view; with none, only the camera activity is updated.
            if (root != null) {
					CameraPrefs.runAsTunable(new AdjustmentsBindTask(0, root, sheet));
					sheet.runRefreshers();
            }

				MultiRoleHolder holder = sheet.cameraRef;
            if (holder != null) {
					CameraActivity activity = (CameraActivity)holder.second;
                  activity.updatePresetTint();
            }
         } else if (sheet.getContext() != null) {
            Toast.makeText(sheet.getContext(), sheet.getString(R.string.adj_profile_load_failed), 0).show();
         }

         onDone.run();
			// Runs after both success and failure.
			MultiRoleHolder cameraHolder = sheet.cameraRef;
         if (cameraHolder != null) {
				CameraActivity cameraActivity = (CameraActivity)cameraHolder.second;
				BaseSettingView presetSelector = cameraActivity.presetSelector;
            if (presetSelector != null) {
					presetSelector.refresh();
            }

				cameraActivity.updatePresetTint();
         }
      }
   }
}
