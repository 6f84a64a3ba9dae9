/*
 * Turns seek bar progress into a float using base + progress / max * scale, shows it in the label
 * on every change, and forwards it to the FloatChangeListener only for user drags. When a drag
 * ends, it recomputes the value from the bar, logs it under key and asks the sheet to run its
 * refreshers. Both modes compute the same value.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final AdjustmentsBottomSheet sheet;
    /**
     * base is the value at progress 0 and base + scale the value at progress max, e.g. base -2,
     * scale 4, max 100 and progress 75 give -2 + 0.75 * 4 = 1.0.
     */
    public final float base;
    /**
     * max must not be zero, since the float division would then give infinity, or NaN at progress
     * 0.
     */
    public final int max;
    public final float scale;
    public final TextView label;
    public final FloatChangeListener listener;
    public final String key;

    public SeekBarListener2(AdjustmentsBottomSheet sheet, float base, int max, float scale, TextView label, int centerStep, FloatChangeListener listener, String key, int mode) {
        this.mode = mode;
        this.sheet = sheet;
        this.base = base;
        this.max = max;
        this.scale = scale;
        this.label = label;
        this.listener = listener;
        this.key = key;
    }

    private final void onTrackingStarted(SeekBar seekBar) {
    }

    private final void onTrackingStopped(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                float value = this.base + ((((float) progress) / ((float) this.max)) * this.scale);
                AdjustmentsBottomSheet.setFormattedValue(this.label, value);
                // Skipping non-user changes lets code set the bar's position without sending the
                // value back to the listener.
                if (fromUser) {
                    this.listener.onChanged(value);
                    return;
                }
                return;
            default:
                float progressValue = this.base + ((((float) progress) / ((float) this.max)) * this.scale);
                AdjustmentsBottomSheet.setFormattedValue(this.label, progressValue);
                if (fromUser) {
                    this.listener.onChanged(progressValue);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                // Progress is read from the bar again, so the logged value matches where the thumb
                // was released.
                float value = ((((float) seekBar.getProgress()) / ((float) this.max)) * this.scale) + this.base;
                AdjustmentsBottomSheet.logAdjustment(this.key, value);
                this.sheet.runRefreshers();
                return;
            default:
                float progressValue = ((((float) seekBar.getProgress()) / ((float) this.max)) * this.scale) + this.base;
                AdjustmentsBottomSheet.logAdjustment(this.key, progressValue);
                this.sheet.runRefreshers();
                return;
        }
    }
}
