package unnamed;

import android.widget.TextView;

import com.lanlaren.gcam.R;

/**
 * Shows the calibration file in use for the current mode and lens: kind 0 white balance, 1 noise
 * model, 2 CCT.
 */
public final class ValueLabelUpdater implements Runnable {

    public final TextView label;
    public final int kind;

    public ValueLabelUpdater(TextView label, int kind) {
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String key = kind == 0 ? "pref_awb_name_key" : kind == 1 ? "pref_noise_model_name_key" : "pref_cct_name_key";
        String name = CameraPrefs.getStringPref(key);
        label.setText(name == null || name.isEmpty() ? label.getContext().getString(R.string.ui_none) : name);
    }
}
