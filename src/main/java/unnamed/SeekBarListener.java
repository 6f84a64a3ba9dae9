/*
 * Reacts to seek bar moves in one of three modes chosen by kind: grade blending, grade balance, or
 * a bar bound to a SeekBarPreference. The two grade modes store each progress as a float
 * preference, echo it in a TextView and log the final value on release; the preference mode
 * commits progress plus the preference minimum.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   /**
    * 0 and 1 expect target to be a TextView; any other value expects a SeekBarPreference.
    */
   public final int kind;
   public final Object target;

   public SeekBarListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   private final void onGradeTrackingStarted(SeekBar seekBar) {
   }

   private final void onGradeTrackingStopped(SeekBar seekBar) {
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      switch(this.kind) {
      case 0:
         CameraPrefs.setFloatPref("pref_grade_blending_key", progress / 100.0F);
         ((TextView)target).setText(String.valueOf(progress));
         break;
      case 1:
         // Balance is centred on 100: progress 150 stores 0.5 and shows 50.
         progress -= 100;
         CameraPrefs.setFloatPref("pref_grade_balance_key", progress / 100.0F);
         ((TextView)target).setText(String.valueOf(progress));
         break;
      default:
         SeekBarPreference preference = (SeekBarPreference)target;
         // A user drag commits at once only when the preference updates continuously; otherwise it
         // commits on release.
         if (fromUser && preference.getUpdatesContinuously()) {
            preference.setValue(progress + preference.getMin());
         }
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
      switch(this.kind) {
      case 0:
      case 1:
         break;
      }

   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      switch(this.kind) {
      case 0:
         AdjustmentsBottomSheet.logAdjustment("Grade Blending", seekBar.getProgress() / 100.0F);
         break;
      case 1:
         AdjustmentsBottomSheet.logAdjustment("Grade Balance", (seekBar.getProgress() - 100) / 100.0F);
         break;
      default:
         SeekBarPreference preference = (SeekBarPreference)target;
         // Example: with min 10 and a release at progress 5, this commits 15 unless the preference
         // already holds 15.
         if (seekBar.getProgress() + preference.getMin() != preference.getValue()) {
            preference.setValue(seekBar.getProgress() + preference.getMin());
         }
      }

   }
}
