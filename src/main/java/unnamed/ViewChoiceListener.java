package unnamed;

import android.view.View;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Choice rows that change their page: kind 2 the video LUT, kind 3 the analysis YUV mode (which
 * shows or hides the analysis size row).
 */
public final class ViewChoiceListener implements MessageCallback {

    public final SettingsBottomSheet sheet;
    public final View page;
    public final int kind;

    public ViewChoiceListener(SettingsBottomSheet sheet, View page, int kind) {
        this.sheet = sheet;
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void onMessage(int index, String label) {
        switch (kind) {
            case 2:
                CameraPrefs.prefs.edit().putBoolean("pref_video_lut", index == 1).apply();
                Logger2.log(2, "VideoSettings: LUT = " + label);
                break;
            default:
                CameraPrefs.prefs.edit().putInt("pref_analysis_yuv_key", index).apply();
                Logger2.log(2, "Settings: analysis_yuv = " + label);
                sheet.bindAnalysisSizeRow(page);
                break;
        }
        sheet.applySettingChanges();
    }
}
