/*
 * Turns a choice index from the settings sheet into a stored preference. The item at that index is
 * compared with the current value from CameraPrefs and, only when it differs, is written, logged
 * at level 2 and followed by sheet.applySettingChanges.
 */
package unnamed;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

import java.util.ArrayList;

// 设置项选择回调：mode 0 为 InSensor Zoom 档位，其他为分析尺寸
public final class SettingsChoiceListener2 implements MessageCallback {
    public final int mode;
    public final SettingsBottomSheet sheet;
    public final ArrayList items;

    public SettingsChoiceListener2(SettingsBottomSheet sheet, ArrayList items, int mode) {
        this.mode = mode;
        this.sheet = sheet;
        this.items = items;
    }

    @Override
    public final void onMessage(int index, String s) {
        switch (mode) {
            case 0: {
                // In mode 0 items must hold Integers, in other modes Strings; a mismatch throws
                // ClassCastException, and an index outside items throws IndexOutOfBoundsException.
                int selected = ((Integer) items.get(index)).intValue();
                // Choosing the current value again does nothing, so the settings are not
                // reapplied.
                if (selected != CameraPrefs.getInsensorZoomMode()) {
                    CameraPrefs.prefs.edit().putInt("pref_insensor_zoom_mode_key", selected).apply();
                    Logger2.log(2, "Settings: isz_sensor_mode = " + SettingsBottomSheet.formatSensorMode(selected) + "（候选按钮）");
                    sheet.applySettingChanges();
                }
                break;
            }
            default: {
                String selected = (String) items.get(index);
                if (!selected.equals(CameraPrefs.getAnalysisSize())) {
                    // 空值存储为 "auto"
                    CameraPrefs.prefs.edit().putString("pref_analysis_size_key", selected.isEmpty() ? "auto" : selected).apply();
                    Logger2.log(2, "Settings: analysis_size = " + selected);
                    sheet.applySettingChanges();
                }
                break;
            }
        }
    }
}
