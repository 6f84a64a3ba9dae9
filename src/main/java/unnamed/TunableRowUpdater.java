/*
 * Reads the float preference under the entry's key, maps it onto the slider, formats it, and only
 * then refreshes the row's override marking.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Sets a tunable row's slider and value text from the stored value, or the default.
 */
public final class TunableRowUpdater implements Runnable {

    public final TunableEntry entry;
    public final SeekBar seekBar;
    public final int steps;
    public final TextView value;
    public final int decimals;
    public final TunableResetRefresher refresher;

    public TunableRowUpdater(TunableEntry entry, SeekBar seekBar, int steps, TextView value, int decimals,
            TunableResetRefresher refresher, int kind) {
        this.entry = entry;
        this.seekBar = seekBar;
        this.steps = steps;
        this.value = value;
        this.decimals = decimals;
        this.refresher = refresher;
    }

    @Override
    public final void run() {
        float v = CameraPrefs.getFloatPref(entry.prefKey, entry.defaultValue);
        // Progress counts steps above min, clamped to 0..steps; for example, min 0, step 0.25 and
        // value 0.5 give progress 2.
        seekBar.setProgress(Math.max(0, Math.min(steps, Math.round((v - entry.min) / entry.step))));
        // decimals builds the pattern, so 2 yields "%.2f".
        value.setText(String.format(Locale.US, "%." + decimals + "f", v));
        refresher.run();
    }
}
