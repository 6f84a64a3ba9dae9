package unnamed;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.util.function.Consumer;

/**
 * Stores a tone slider's value for the current scope: kind 0 saturation, 1 bright saturation,
 * 2 dark saturation.
 */
public final class SliderRefreshListener implements Consumer<Float> {

    public final AdjustmentsBottomSheet sheet;
    public final int kind;

    public SliderRefreshListener(AdjustmentsBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final void accept(Float value) {
        String key = kind == 0 ? "pref_saturation_key" : kind == 1 ? "pref_saturation_bright_key" : "pref_saturation_dark_key";
        CameraPrefs.setFloatPref(key, value);
    }
}
