/*
 * A seek bar that reports each change of its 0–100 value to one listener, acting as its own change
 * listener.
 */
package unnamed;

import android.content.Context;
import android.widget.SeekBar;

/** The LUT panel's intensity slider, 0 to 100 (percent of the LUT applied). */
public final class IntensitySlider extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public DispatchTask2 listener;

    public IntensitySlider(Context context) {
        super(context);
        setMax(100);
        // 240 dp in pixels; for example, 660 at density 2.75.
        setMinWidth(Math.round(240 * context.getResources().getDisplayMetrics().density));
        setOnSeekBarChangeListener(this);
    }

    public final void setValue(int value) {
        setProgress(value);
    }

    public final void setOnValueChangeListener(DispatchTask2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setValue calls arrive here too, with fromUser false; with no listener set, the change is
        // dropped.
        if (listener != null) listener.onIntensityChanged(progress, fromUser);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
