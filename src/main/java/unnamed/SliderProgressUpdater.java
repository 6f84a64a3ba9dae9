package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

/**
 * Runnable that syncs a {@link SeekBar} and its readout label to the current
 * value of a {@link FloatSource}, mapping the value linearly onto the slider steps.
 */
public final class SliderProgressUpdater implements Runnable {
    public final FloatSource source;
    public final float offset;
    public final float scale;
    public final int steps;
    public final SeekBar slider;
    public final TextView label;

    public SliderProgressUpdater(AdjustmentsBottomSheet sheet,
                          FloatSource source, float offset, float scale, int steps,
                          SeekBar slider, TextView label,
                          int ignore) {
        this.source = source;
        this.offset = offset;
        this.scale = scale;
        this.steps = steps;
        this.slider = slider;
        this.label = label;
    }

    @Override
    public void run() {
        float value = source.get();
        float frac = (value - offset) / scale;
        int steps = this.steps;
        int progress = Math.max(0, Math.min(steps, Math.round(frac * steps)));
        slider.setProgress(progress);
        AdjustmentsBottomSheet.setFormattedValue(label, value);
    }
}
