/*
 * One listener class serves two kinds of slider row, and the constructor picks which. A tunable
 * row has entry and refresher set and no sheet. A colour channel row has sheet and channel set and
 * no entry. valueOf turns progress into a value the same way for the label, the stored pref and
 * the log line, so all three always agree.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.util.Locale;

/**
 * Adjustments sliders built for a value: a tunable row (stored as min + progress × step), or one
 * color balance channel (0 R, 1 G, 2 B; 0.5 + progress / 100).
 */
public final class SeekBarChangeBinding implements SeekBar.OnSeekBarChangeListener {

    /**
     * Indexed by channel, so a colour binding needs channel 0, 1 or 2; the tunable constructor's
     * -1 never reaches this array.
     */
    public static final String[] COLOR_KEYS = {"pref_color_balance_r_key", "pref_color_balance_g_key",
            "pref_color_balance_b_key"};

    public final TunableEntry entry;
    public final TextView label;
    public final int decimals;
    public final TunableResetRefresher refresher;
    public final AdjustmentsBottomSheet sheet;
    public final int channel;
    public final String name;

    public SeekBarChangeBinding(TunableEntry entry, TextView label, int decimals, TunableResetRefresher refresher) {
        this.entry = entry;
        this.label = label;
        this.decimals = decimals;
        this.refresher = refresher;
        this.sheet = null;
        this.channel = -1;
        this.name = entry.qualifiedName;
    }

    public SeekBarChangeBinding(AdjustmentsBottomSheet sheet, TextView label, int channel, String name) {
        this.sheet = sheet;
        this.label = label;
        this.channel = channel;
        this.name = name;
        this.entry = null;
        this.decimals = 2;
        this.refresher = null;
    }

    /**
     * Tunable example: min -1, step 0.1, progress 15 gives 0.5. Colour example: progress 50 gives
     * 1.0, and progress 0 gives 0.5.
     */
    private float valueOf(int progress) {
        return entry != null ? entry.min + progress * entry.step : 0.5f + progress / 100f;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float value = valueOf(progress);
        // The label follows every change, programmatic ones included. With decimals 2 the format
        // is "%.2f", so 1.0 shows as "1.00".
        label.setText(String.format(Locale.US, "%." + decimals + "f", value));
        // A setProgress from code stops here, so filling the sliders from stored values writes
        // nothing back.
        if (!fromUser) return;
        if (entry != null) {
            CameraPrefs.setFloatPref(entry.prefKey, value);
            refresher.run();
        } else {
            // The sheet's live array is updated before the pref is written. No refresh happens
            // yet; it waits until the touch ends.
            sheet.colorBalance[channel] = value;
            CameraPrefs.setFloatPref(COLOR_KEYS[channel], value);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        AdjustmentsBottomSheet.logAdjustment(name, valueOf(seekBar.getProgress()));
        // Only colour rows have a sheet. Tunable rows have already refreshed on each change
        // through their refresher.
        if (sheet != null) {
            sheet.runRefreshers();
        }
    }
}
