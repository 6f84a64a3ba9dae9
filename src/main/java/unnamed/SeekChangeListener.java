/*
 * onProgressChanged and onStopTrackingTouch convert progress to a value with the same formula. The
 * label shows every value, the callback gets only values the user set, and the value at release is
 * logged once.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * A settings slider: progress 0..max maps linearly onto min..min+range; the label follows, and a
 * user's change reaches the callback.
 */
public final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final float min;
    public final int max;
    public final float range;
    public final TextView label;
    public final FloatChangeListener callback;
    public final String name;

    public SeekChangeListener(SettingsBottomSheet sheet, float min, int max, float range, TextView label,
            int precision, FloatChangeListener callback, String name) {
        this.min = min;
        this.max = max;
        this.range = range;
        this.label = label;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The float cast keeps the division from being an integer one. For example, min 0, max
        // 100, range 2 and progress 25 give 0.5.
        float value = min + (float) progress / max * range;
        SettingsBottomSheet.setFloatText(label, value);
        if (fromUser) {
            callback.onChanged(value);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The value is recomputed from the final progress, so the log shows where the thumb was
        // released.
        Logger2.log(2, "Settings: " + name + " = " + (min + (float) seekBar.getProgress() / max * range));
    }
}
