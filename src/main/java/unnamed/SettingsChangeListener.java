/*
 * Routes edits from a settings bottom sheet into the shared CameraPrefs preferences, choosing the
 * key by an integer mode fixed at construction. A slider delivers a float through onChanged, and a
 * choice list delivers an index and label through onMessage. Both methods switch on the same mode,
 * so a mode number names a setting in either callback. Most branches write with apply() and then
 * call applySettingChanges() on the sheet so it can react to the new stored value. The two
 * callbacks share no state beyond the final mode and sheet.
 */
package unnamed;

import android.content.SharedPreferences;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Each instance is bound to one setting, so each control needs its own listener built with the
 * matching mode.
 */
public final class SettingsChangeListener implements MessageCallback, FloatChangeListener {
   /**
    * Selects the setting for both callbacks. Modes without their own case fall to a default
    * branch, and the two defaults differ: chroma restore for floats and ultra HDR for messages.
    */
   public final int mode;
   /**
    * The sheet is notified after each write. For modes 1 and 4 it is passed to SheetPrefs.putFloat
    * instead of having applySettingChanges() called here.
    */
   public final SettingsBottomSheet sheet;

   /**
    * Stores both arguments without checks, so a null sheet only fails later, when a callback runs.
    */
   public SettingsChangeListener(SettingsBottomSheet sheet, int mode) {
      this.mode = mode;
      this.sheet = sheet;
   }

   @Override
   public void onChanged(float value) {
      // Modes 2 and 11 to 16 each write one tone-curve key through CameraPrefs.setFloatPref and
      // pass the value on unchanged.
      switch (this.mode) {
         case 1:
            SettingsBottomSheet compressorSheet = this.sheet;
            // getClass() has no effect except to throw NullPointerException when the sheet is
            // null, which happens before anything is written.
            compressorSheet.getClass();
            // Unlike the curve branches, this branch hands the sheet to SheetPrefs.putFloat and
            // does not call applySettingChanges() directly.
            SheetPrefs.putFloat(CameraPrefs.prefs, "pref_gcam_compressor_key", value, compressorSheet);
            break;
         case 2:
            CameraPrefs.setFloatPref("pref_curve_highlights_key", value);
            this.sheet.applySettingChanges();
            break;
         case 3:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         // The listed modes share the default branch, as does any unlisted mode such as 0 or
         // anything above 28, so all of them store chroma restore.
         default:
            SettingsBottomSheet chromaSheet = this.sheet;
            chromaSheet.getClass();
            CameraPrefs.prefs
               .edit()
               .putFloat("pref_ae_chroma_restore_key", Math.max(0.0F, Math.min(1.0F, value)))
               .apply();
            chromaSheet.applySettingChanges();
            break;
         case 4:
            SettingsBottomSheet targetSheet = this.sheet;
            targetSheet.getClass();
            // Mode 4 takes the same path as mode 1, passing the sheet along to SheetPrefs.
            SheetPrefs.putFloat(CameraPrefs.prefs, "pref_ae_target_key", value, targetSheet);
            break;
         case 11:
            CameraPrefs.setFloatPref("pref_curve_shadows_key", value);
            this.sheet.applySettingChanges();
            break;
         case 12:
            CameraPrefs.setFloatPref("pref_curve_darks_key", value);
            this.sheet.applySettingChanges();
            break;
         case 13:
            CameraPrefs.setFloatPref("pref_curve_lights_key", value);
            this.sheet.applySettingChanges();
            break;
         case 14:
            CameraPrefs.setFloatPref("pref_curve_red_key", value);
            this.sheet.applySettingChanges();
            break;
         case 15:
            CameraPrefs.setFloatPref("pref_curve_green_key", value);
            this.sheet.applySettingChanges();
            break;
         case 16:
            CameraPrefs.setFloatPref("pref_curve_blue_key", value);
            this.sheet.applySettingChanges();
      }
   }

   @Override
   public void onMessage(int index, String label) {
      // Most toggle branches reuse choice as a 0/1 flag that becomes true only for index 1.
      int choice = 1;
      boolean enabled = false;
      Object target;
      boolean checked;
      switch (this.mode) {
         case 0:
            // Index 1 stores flash mode 2 and every other index stores 0, so the value 1 is never
            // written here.
            if (index == 1) {
               choice = 2;
            } else {
               choice = 0;
            }

            // SharedPreferences apply() updates the in-memory value at once, so
            // applySettingChanges() below already sees the new flash mode.
            CameraPrefs.prefs.edit().putInt("flash_mode", choice).apply();
            Logger2.log(2, "VideoSettings: Flash = " + label);
            this.sheet.applySettingChanges();
            break;
         case 3:
            target = this.sheet;
            target.getClass();
            // Toggle branches treat index 1 as on and any other index, including 2 or a negative
            // one, as off.
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_ae_enable_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 5:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_initial_tonemap_enable_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 6:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_initial_scurve_enable_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 7:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_initial_saturate_enable_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 8:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_initial_contrastsin_enable_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 9:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_initial_minimal_mode_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 10:
            target = this.sheet;
            target.getClass();
            // The raw list position is stored as the stop stage with no range check, so the stored
            // stage is whatever index the list reports.
            CameraPrefs.prefs.edit().putInt("pref_pipeline_stop_stage_key", index).apply();
            this.sheet.applySettingChanges();
            break;
         case 17:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_initial_color_matrix_enabled_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 18:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_initial_reinhard_enabled_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 19:
            if (index == 1) {
               enabled = true;
            } else {
               enabled = false;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_exposure_fusion_enable_key", enabled).apply();
            this.sheet.applySettingChanges();
            break;
         case 20:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_adaptive_noise_enable_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 21:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               choice = 1;
            } else {
               choice = 0;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_ablc_enable_key", choice != 0).apply();
            this.sheet.applySettingChanges();
            break;
         case 22:
            target = this.sheet;
            target.getClass();
            // Maps the list position to a JPEG quality percentage: 2 gives 100, 1 gives 97, and
            // anything else, including 0, gives 95.
            if (index == 2) {
               index = 100;
            } else if (index == 1) {
               index = 97;
            } else {
               index = 95;
            }

            CameraPrefs.prefs.edit().putInt("pref_jpeg_quality_key", index).apply();
            Logger2.log(2, "Settings: jpeg_quality = " + index);
            this.sheet.applySettingChanges();
            break;
         case 23:
            // Unknown stream indices fall back to 1; the log keeps the original index
            int stream = index;
            if (index != 0 && index != 1 && index != 2) {
               stream = 1;
            }

            CameraPrefs.prefs.edit().putInt("pref_jpeg_stream_key", stream).apply();
            Logger2.log(2, "Settings: jpeg_stream = " + label + " (" + index + ")");
            this.sheet.applySettingChanges();
            break;
         case 24:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               checked = true;
            } else {
               checked = false;
            }

            // Save raw is stored as a boolean, and the log line reports the same value.
            CameraPrefs.prefs.edit().putBoolean("pref_save_raw_key", checked).apply();
            StringBuilder saveRawLog = new StringBuilder("Settings: save_raw = ");
            if (index == 1) {
               checked = true;
            }

            Logger2.log(2, saveRawLog.append(checked).toString());
            this.sheet.applySettingChanges();
            break;
         case 25:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               checked = true;
            } else {
               checked = false;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_histogram_enabled_key", checked).apply();
            StringBuilder histogramLog = new StringBuilder("Settings: histogram = ");
            if (index == 1) {
               checked = true;
            }

            Logger2.log(2, histogramLog.append(checked).toString());
            this.sheet.applySettingChanges();
            break;
         case 26:
            // Index 0 selects format 1 and any other index selects format 2, so only 1 or 2
            // reaches the preference.
            if (index == 0) {
               index = 1;
            } else {
               index = 2;
            }

            SharedPreferences prefs = CameraPrefs.prefs;
            if (index != 1 && index != 2) {
               index = 2;
            }

            CameraPrefs.setIntPref(index, "pref_raw_format_key");
            // The log labels format 1 as RAW10 and any other stored value as RAW16.
            Logger2.log(
               2,
               "Settings: raw_format = " + index + (index == 1 ? " (RAW10)" : " (RAW16)")
            );
            this.sheet.applySettingChanges();
            break;
         case 27:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               checked = true;
            } else {
               checked = false;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_p3_key", checked).apply();
            StringBuilder colorSpaceLog = new StringBuilder("Settings: color_space = ");
            if (index == 1) {
               checked = true;
            } else {
               checked = false;
            }

            // Logs the visible label together with the stored flag, so index 1 logs the label
            // followed by "(p3=true)".
            Logger2.log(2, colorSpaceLog.append(label).append(" (p3=").append(checked).append(")").toString());
            this.sheet.applySettingChanges();
            break;
         // Every mode without its own case lands here, including the slider modes 1, 2, 4 and 11
         // to 16. A message sent to one of those modes therefore writes the ultra HDR flag.
         default:
            target = this.sheet;
            target.getClass();
            if (index == 1) {
               checked = true;
            } else {
               checked = false;
            }

            CameraPrefs.prefs.edit().putBoolean("pref_ultra_hdr_key", checked).apply();
            StringBuilder ultraHdrLog = new StringBuilder("Settings: ultra_hdr = ");
            if (index == 1) {
               checked = true;
            }

            Logger2.log(2, ultraHdrLog.append(checked).toString());
            this.sheet.applySettingChanges();
      }
   }
}
