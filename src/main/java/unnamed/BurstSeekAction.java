/*
 * While the user drags, it stores the slider value, raised to at least 1, under
 * pref_burst_count_hdre_key when CameraPrefs.getHdrMode is 2 and under the ZSL key otherwise. It
 * also updates the count label and, if present, the plural label. The settings are applied once
 * the touch ends, not on every step.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * The burst count slider: stores the count for the current HDR mode and shows it.
 */
public final class BurstSeekAction implements SeekBar.OnSeekBarChangeListener {

    public final SettingsBottomSheet sheet;
    public final TextView countLabel;
    public final TextView valueLabel;

    public BurstSeekAction(SettingsBottomSheet sheet, TextView countLabel, TextView valueLabel) {
        this.sheet = sheet;
        this.countLabel = countLabel;
        this.valueLabel = valueLabel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made by code, such as setting the slider from stored prefs, are ignored
        // and not written back.
        if (!fromUser) return;
        // A count of 0 would mean auto, so the slider's lowest stored count is 1.
        int count = Math.max(1, progress);
        String key = CameraPrefs.getHdrMode() == 2 ? "pref_burst_count_hdre_key" : "pref_burst_count_zsl_key";
        CameraPrefs.setIntPref(count, key);
        countLabel.setText(String.valueOf(count));
        if (valueLabel != null) {
            valueLabel.setText(sheet.getResources().getQuantityString(R.plurals.ui_burst_frames_count, count, count));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the same floor of 1 as the stored value, so the log matches it; for example, a
        // slider left at 0 logs and stores 1.
        Logger2.log(2, "Settings: burst = Set (" + Math.max(1, seekBar.getProgress()) + ")");
        sheet.applySettingChanges();
    }
}
