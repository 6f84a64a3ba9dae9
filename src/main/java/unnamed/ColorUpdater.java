/*
 * Restores one colour balance slider: the value from source goes into the sheet's colorBalance at
 * channel, onto the seek bar and into the label.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.util.Locale;

/**
 * Moves one color balance slider back to its stored value (after a reset).
 */
public final class ColorUpdater implements Runnable {

    public final AdjustmentsBottomSheet sheet;
    public final FloatSource source;
    public final int channel;
    public final SeekBar seekBar;
    public final TextView label;

    public ColorUpdater(AdjustmentsBottomSheet sheet, FloatSource source, int channel, SeekBar seekBar, TextView label) {
        this.sheet = sheet;
        this.source = source;
        this.channel = channel;
        this.seekBar = seekBar;
        this.label = label;
    }

    @Override
    public final void run() {
        float value = source.get();
        sheet.colorBalance[channel] = value;
        // Progress is round((value - 0.5) * 100) clamped to 0..100, so 1.0 gives 50 and 0.3 gives
        // 0.
        seekBar.setProgress(Math.max(0, Math.min(100, Math.round((value - 0.5f) * 100f))));
        // Locale.US keeps a dot as the decimal point.
        label.setText(String.format(Locale.US, "%.2f", value));
    }
}
