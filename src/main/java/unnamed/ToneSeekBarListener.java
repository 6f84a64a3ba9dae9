/*
 * Progress changes refresh the label and, for user drags only, feed the setter; releasing the
 * thumb logs the final value and runs the sheet's refreshers.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.util.Locale;
import java.util.function.Consumer;

/**
 * A tone slider: progress 0..100 is the value -0.5..0.5 shown as a signed percent.
 */
public final class ToneSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final AdjustmentsBottomSheet sheet;
    public final TextView label;
    public final Consumer setter;
    public final String name;

    public ToneSeekBarListener(AdjustmentsBottomSheet sheet, TextView label, Consumer setter, String name) {
        this.sheet = sheet;
        this.label = label;
        this.setter = setter;
        this.name = name;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 75 gives 0.25, shown as "+25%"; progress 50 gives 0, shown as
        // plain "0".
        float value = (progress - 50) / 100f;
        label.setText(value == 0f ? "0" : String.format(Locale.US, "%+.0f%%", value * 100f));
        // A programmatic setProgress updates only the label, so restoring a slider does not write
        // the value back.
        if (fromUser) {
            setter.accept(value);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        AdjustmentsBottomSheet.logAdjustment(name, (seekBar.getProgress() - 50) / 100f);
        sheet.runRefreshers();
    }
}
