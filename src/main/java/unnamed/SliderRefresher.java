/*
 * When run, brings one adjustments-sheet slider row up to date with the stored value. The first
 * constructor always builds kind 1 (reset icon only), the second takes its kind and leaves prefKey
 * and reset null, so run touches only the fields its kind was built with.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.util.function.Consumer;

/**
 * Kind 1 shows a slider's reset icon as active while the current scope holds its own value; kind 0
 * moves a tone slider back to its stored value.
 */
public final class SliderRefresher implements Runnable {

    public final int kind;
    public final String prefKey;
    public final ImageView reset;
    public final FloatSource source;
    public final SeekBar seekBar;
    public final TextView label;

    public SliderRefresher(AdjustmentsBottomSheet sheet, String prefKey, ImageView reset, TextView label) {
        this.kind = 1;
        this.prefKey = prefKey;
        this.reset = reset;
        this.label = label;
        this.source = null;
        this.seekBar = null;
    }

    public SliderRefresher(FloatSource source, SeekBar seekBar, TextView label, Consumer setter, int kind) {
        this.kind = kind;
        this.source = source;
        this.seekBar = seekBar;
        this.label = label;
        this.prefKey = null;
        this.reset = null;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            float value = source.get();
            // Progress 50 stands for a value of 0 and each step is 0.01, so a value of 0.2 gives
            // 20 + 50 = 70; values beyond ±0.5 pin at 0 or 100.
            seekBar.setProgress(Math.max(0, Math.min(100, Math.round(value * 100f) + 50)));
            // Zero shows a bare 0 rather than a signed percent; 0.2 shows +20%.
            label.setText(value == 0f ? "0" : String.format(java.util.Locale.US, "%+.0f%%", value * 100f));
            return;
        }
        // Any entry under the scope-resolved key counts as an override, whatever value it holds.
        boolean overridden = CameraPrefs.prefs.contains(CameraPrefs.resolveKey(prefKey));
        reset.setImageResource(R.drawable.ic_reset_outlines);
        reset.setEnabled(overridden);
        reset.setAlpha(overridden ? 1f : 0.3f);
    }
}
