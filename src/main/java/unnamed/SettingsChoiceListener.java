/*
 * Saves the value at the chosen position into one of three string preferences, chosen by type,
 * logs it and asks the settings sheet to apply the change. Type 0 is video resolution, 1 is grid
 * mode and any other type is frames per second.
 */
package unnamed;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

public final class SettingsChoiceListener implements MessageCallback {
   public final int type;
   public final SettingsBottomSheet sheet;
   public final String[] values;

   public SettingsChoiceListener(SettingsBottomSheet sheet, String[] values, int type) {
      this.type = type;
      this.sheet = sheet;
      this.values = values;
   }

   @Override
   public final void onMessage(int position, String label) {
      // position indexes values, so a position outside the array throws
      // ArrayIndexOutOfBoundsException before anything is saved.
      switch(this.type) {
      case 0:
         // apply updates the in-memory preferences at once and writes to disk in the background,
         // so applySettingChanges already sees the new value.
         CameraPrefs.prefs.edit().putString("pref_video_resolution", this.values[position]).apply();
         Logger2.log(2, "VideoSettings: Resolution = " + this.values[position]);
         this.sheet.applySettingChanges();
         break;
      case 1:
         SettingsBottomSheet target = this.sheet;
         // getClass is called only for its side effect: a null sheet throws here, before the
         // preference is written.
         target.getClass();
         CameraPrefs.prefs.edit().putString("pref_grid_mode_key", this.values[position]).apply();
         Logger2.log(2, "Settings: grid_mode = " + this.values[position]);
         target.applySettingChanges();
         break;
      default:
         target = this.sheet;
         target.getClass();
         CameraPrefs.prefs.edit().putString("pref_video_fps", this.values[position]).apply();
         Logger2.log(2, "VideoSettings: Frames/sec = " + this.values[position]);
         target.applySettingChanges();
      }

   }
}
