package unnamed;

import android.widget.CompoundButton;

/**
 * Watermark sheet switches: kind 0 stores "show time", kind 1 "show model", each for the
 * watermark style now chosen.
 */
public final class SwitchToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;

    public SwitchToggleListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        String prefix = kind == 0 ? "pref_watermark_time_" : "pref_watermark_model_";
        CameraPrefs.prefs.edit()
                .putBoolean(prefix + FormatUtils.styleId(CameraPrefs.getWatermarkStyle()), checked).apply();
    }
}
