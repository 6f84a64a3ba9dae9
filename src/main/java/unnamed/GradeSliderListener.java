/*
 * Turns slider progress into a stored 0..1 value by dividing by 360 for hue or 100 for saturation.
 * The label shows the raw progress, only user moves are written, and the final value is logged
 * when the touch ends.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

/**
 * A color grading slider: kind 0 a hue in degrees (0..360), kind 1 a saturation in percent; both
 * are stored as 0..1.
 */
public final class GradeSliderListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingsSliderBinding setter;
    public final TextView label;
    public final String name;
    public final int kind;

    public GradeSliderListener(SettingsSliderBinding setter, TextView label, String name, int kind) {
        this.setter = setter;
        this.label = label;
        this.name = name;
        this.kind = kind;
    }

    private float valueOf(int progress) {
        // For example, hue progress 180 gives 0.5 and saturation progress 40 gives 0.4.
        return progress / (kind == 0 ? 360f : 100f);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText(String.valueOf(progress));
        // A progress set from code still updates the label but does not write the value back.
        if (fromUser) {
            setter.onChanged(valueOf(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Logs once per drag, with the value at release.
        AdjustmentsBottomSheet.logAdjustment("Grade " + name + (kind == 0 ? " Hue" : " Sat"), valueOf(seekBar.getProgress()));
    }
}
