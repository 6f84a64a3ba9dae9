/*
 * Handles a tap on the burst-count control of the settings sheet, where mode picks the action: 0
 * switches the burst count to automatic, and any other value switches it to a fixed count. Both
 * paths pick the preference key from the current HDR mode (2 selects the hdre key, anything else
 * the zsl key), write the key, and show the same number in the sheet's burst row, the seek bar and
 * the label. They then log the change and call applySettingChanges so the sheet applies it.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

public final class BurstCountClickListener implements View.OnClickListener {
   public final SettingsBottomSheet sheet;
   public final SeekBar burstSeekBar;
   public final TextView burstLabel;
   public final int mode;
   public final View anchorView;

   public BurstCountClickListener(SettingsBottomSheet sheet, View anchorView, SeekBar burstSeekBar, TextView burstLabel, int mode) {
      this.mode = mode;
      this.sheet = sheet;
      this.anchorView = anchorView;
      this.burstSeekBar = burstSeekBar;
      this.burstLabel = burstLabel;
   }

   @Override
   public final void onClick(View view) {
      // Default falls through into case 1, so any mode other than 0 behaves as a fixed-count
      // choice.
      switch (this.mode) {
         case 0: {
            int hdrMode = CameraPrefs.getHdrMode();
            String prefKey;
            if (hdrMode == 2) {
               prefKey = "pref_burst_count_hdre_key";
            } else {
               prefKey = "pref_burst_count_zsl_key";
            }

            // A stored count of 0 means automatic.
            CameraPrefs.setIntPref(0, prefKey);
            // The stored value is 0, so the number shown is the automatic maximum for this HDR
            // mode instead, which keeps the seek bar from sitting at 0.
            int autoBurstMax = CameraPrefs.getAutoBurstMax(hdrMode);
            SettingsBottomSheet bottomSheet = this.sheet;
            // The third argument is true here and false in the fixed branch, so the row can tell
            // auto from fixed.
            bottomSheet.updateBurstRow(autoBurstMax, this.anchorView, true);
            ProgressBar progressBar = this.burstSeekBar;
            if (progressBar != null) {
               progressBar.setProgress(autoBurstMax);
            }

            if (this.burstLabel != null) {
               this.burstLabel.setText(String.valueOf(autoBurstMax));
            }

            Logger2.log(2, "Settings: burst = Auto (max=" + autoBurstMax + " mode=" + hdrMode + ")");
            bottomSheet.applySettingChanges();
            break;
         }
         default:
         case 1: {
            int hdrMode = CameraPrefs.getHdrMode();
            // A stored 0 means automatic, so leaving auto starts at 12: stored 0 gives 12, stored
            // 8 gives 8.
            int storedCount = CameraPrefs.getBurstCount(hdrMode);
            int burstCount = 12;
            int requestedCount;
            if (storedCount == 0) {
               requestedCount = 12;
            } else {
               requestedCount = CameraPrefs.getBurstCount(hdrMode);
            }
            // If the second read returns 0, burstCount keeps its default of 12, so a 0 is never
            // written in this branch.
            if (requestedCount != 0) {
               burstCount = requestedCount;
            }
            String persistentString;
            if (hdrMode == 2) {
               persistentString = "pref_burst_count_hdre_key";
            } else {
               persistentString = "pref_burst_count_zsl_key";
            }

            // Writing a nonzero count replaces the automatic 0, which is what takes the setting
            // out of auto.
            CameraPrefs.setIntPref(burstCount, persistentString);
            SettingsBottomSheet bottomSheet = this.sheet;
            bottomSheet.updateBurstRow(burstCount, this.anchorView, false);
            ProgressBar progressBar = this.burstSeekBar;
            if (progressBar != null) {
               progressBar.setProgress(burstCount);
            }

            if (this.burstLabel != null) {
               this.burstLabel.setText(String.valueOf(burstCount));
            }

            Logger2.log(2, CameraUtils2.concatTwoInts(burstCount, hdrMode, "Settings: burst = Set (", ") mode="));
            bottomSheet.applySettingChanges();
            break;
         }
      }

   }
}
