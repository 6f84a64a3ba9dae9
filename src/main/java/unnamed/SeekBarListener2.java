package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

/**
 * Maps seek bar progress 0..max linearly onto base..base+scale. For example, base -1, scale 2, max
 * 100 and progress 75 give -1 + 0.75 * 2 = 0.5.
 */
public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final AdjustmentsBottomSheet sheet;
    public final float base;
    public final int max;
    public final float scale;
    public final TextView label;
    public final FloatChangeListener listener;
    public final String key;

    public SeekBarListener2(AdjustmentsBottomSheet adjustmentsBottomSheet, float f, int i, float f2, TextView textView, int i2, FloatChangeListener floatChangeListener, String str, int i3) {
        this.mode = i3;
        this.sheet = adjustmentsBottomSheet;
        this.base = f;
        this.max = i;
        this.scale = f2;
        this.label = textView;
        this.listener = floatChangeListener;
        this.key = str;
    }

    private final void onTrackingStarted(SeekBar seekBar) {
    }

    private final void onTrackingStopped(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        switch (this.mode) {
            case 0:
                // max must be nonzero. The division is in float, so 0 yields an infinite or NaN
                // value rather than an exception.
                float f = this.base + ((((float) i) / ((float) this.max)) * this.scale);
                AdjustmentsBottomSheet.setFormattedValue(this.label, f);
                // Only user-driven changes reach the listener; a programmatic setProgress only
                // updates the label.
                if (z) {
                    this.listener.onChanged(f);
                    return;
                }
                return;
            default:
                float f3 = this.base + ((((float) i) / ((float) this.max)) * this.scale);
                AdjustmentsBottomSheet.setFormattedValue(this.label, f3);
                if (z) {
                    this.listener.onChanged(f3);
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
                // On release the value is logged and the sheet refreshed once, rather than on
                // every progress step.
                float value = ((((float) seekBar.getProgress()) / ((float) this.max)) * this.scale) + this.base;
                AdjustmentsBottomSheet.logAdjustment(this.key, value);
                this.sheet.runRefreshers();
                return;
            default:
                float progress = ((((float) seekBar.getProgress()) / ((float) this.max)) * this.scale) + this.base;
                AdjustmentsBottomSheet.logAdjustment(this.key, progress);
                this.sheet.runRefreshers();
                return;
        }
    }
}
