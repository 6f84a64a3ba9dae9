package unnamed;

import android.view.View;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Rows whose change also redraws part of their page: 0 the Ultra HDR source (shows its group),
 * 1 the tone-curve base strength, 2 the video LUT, 3 the analysis YUV mode (shows or hides the
 * analysis size row), 4 the HDR mode (shows the burst section), 5 the tone-curve base layer
 * (re-binds the curve sliders).
 */
public final class PageOptionAction implements MessageCallback, FloatChangeListener {

    public final SettingsBottomSheet sheet;
    public final View page;
    public final int kind;

    public PageOptionAction(SettingsBottomSheet sheet, View page, int kind) {
        this.sheet = sheet;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void onMessage(int index, String label) {
        switch (kind) {
            case 0:
                CameraPrefs.prefs.edit().putInt("pref_ultra_hdr_source_key", index).apply();
                SettingsBottomSheet.updateUltraHdrGroups(page);
                break;
            case 2:
                CameraPrefs.prefs.edit().putBoolean("pref_video_lut", index == 1).apply();
                break;
            case 3:
                CameraPrefs.prefs.edit().putInt("pref_analysis_yuv_key", index).apply();
                sheet.bindAnalysisSizeRow(page);
                break;
            case 4:
                CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", index).apply();
                sheet.updateBurstSection(page, index);
                break;
            default:
                CameraPrefs.prefs.edit().putBoolean(CameraPrefs.resolveKey("pref_tonecurve_base_enabled_key"), index == 1).apply();
                SettingsBottomSheet.bindToneCurveSeeks(page);
                break;
        }
        Logger2.log(2, "Settings: " + label + " (" + kind + ")");
        sheet.applySettingChanges();
    }

    @Override
    public final void onChanged(float value) {
        CameraPrefs.setFloatPref("pref_tonecurve_base_strength_key", value);
        sheet.applySettingChanges();
    }
}
