/*
 * Listens to one of three HSL seek bars in the adjustments sheet, chosen by mode, for the color
 * currently selected there. Each progress change writes a float preference for that color and
 * channel and updates a label. Releasing the bar logs the final value with a readable channel
 * name. Progress is centred at 100, and both paths convert it the same way.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

public final class HslSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    // 0 = hue, 1 = saturation, anything else = lightness
    public final int mode;
    /**
     * Shows the signed integer offset from centre, not the stored fraction, so it reads 50 where
     * 0.5 is stored.
     */
    public final TextView label;
    /**
     * Supplies hslSelection, the index into both CameraPrefs.HSL_COLORS and hslColorNames; it is
     * read at each event, so a change of selection applies from the next move.
     */
    public final AdjustmentsBottomSheet sheet;

    public HslSeekBarListener(AdjustmentsBottomSheet adjustmentsBottomSheet, TextView textView, int i) {
        this.mode = i;
        this.sheet = adjustmentsBottomSheet;
        this.label = textView;
    }

    private final void resetBar(SeekBar seekBar) {
    }

    private final void updateBar(SeekBar seekBar) {
    }

    private final void syncBar(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        int currentMode = this.mode;
        TextView textView = this.label;
        AdjustmentsBottomSheet adjustmentsBottomSheet = this.sheet;
        switch (currentMode) {
            case 0:
                // Progress 150 stores 0.5 under hsl_<color>_h and shows 50; progress 0 stores -1.0
                // and shows -100.
                float amount = (i - 100) / 100.0f;
                int color = adjustmentsBottomSheet.hslSelection;
                SharedPreferences prefs = CameraPrefs.prefs;
                CameraPrefs.setFloatPref("hsl_" + CameraPrefs.HSL_COLORS[color] + "_h", amount);
                textView.setText(String.valueOf(i - 100));
                return;
            case 1:
                float amount2 = (i - 100) / 100.0f;
                int color2 = adjustmentsBottomSheet.hslSelection;
                SharedPreferences prefs2 = CameraPrefs.prefs;
                CameraPrefs.setFloatPref("hsl_" + CameraPrefs.HSL_COLORS[color2] + "_s", amount2);
                textView.setText(String.valueOf(i - 100));
                return;
            default:
                // Any mode other than 0 or 1 writes the _l key, so an unexpected mode acts as
                // lightness.
                float amount3 = (i - 100) / 100.0f;
                int color3 = adjustmentsBottomSheet.hslSelection;
                SharedPreferences prefs3 = CameraPrefs.prefs;
                CameraPrefs.setFloatPref("hsl_" + CameraPrefs.HSL_COLORS[color3] + "_l", amount3);
                textView.setText(String.valueOf(i - 100));
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final position is logged here. Progress 125 in mode 1 logs HSL <name> Sat with
        // 0.25; modes 0 and other use Hue and Lum.
        switch (this.mode) {
            case 0:
                float progress = (seekBar.getProgress() - 100) / 100.0f;
                StringBuilder sb = new StringBuilder("HSL ");
                AdjustmentsBottomSheet adjustmentsBottomSheet = this.sheet;
                AdjustmentsBottomSheet.logAdjustment(CameraUtils2.appendTwoStrings(sb, adjustmentsBottomSheet.hslColorNames[adjustmentsBottomSheet.hslSelection], " Hue"), progress);
                return;
            case 1:
                float progress2 = (seekBar.getProgress() - 100) / 100.0f;
                StringBuilder sb2 = new StringBuilder("HSL ");
                AdjustmentsBottomSheet adjustmentsBottomSheet2 = this.sheet;
                AdjustmentsBottomSheet.logAdjustment(CameraUtils2.appendTwoStrings(sb2, adjustmentsBottomSheet2.hslColorNames[adjustmentsBottomSheet2.hslSelection], " Sat"), progress2);
                return;
            default:
                float progress3 = (seekBar.getProgress() - 100) / 100.0f;
                StringBuilder sb3 = new StringBuilder("HSL ");
                AdjustmentsBottomSheet adjustmentsBottomSheet3 = this.sheet;
                AdjustmentsBottomSheet.logAdjustment(CameraUtils2.appendTwoStrings(sb3, adjustmentsBottomSheet3.hslColorNames[adjustmentsBottomSheet3.hslSelection], " Lum"), progress3);
                return;
        }
    }
}
