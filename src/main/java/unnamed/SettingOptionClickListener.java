package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

// Click listener for each white balance pill. Selects the tapped pill, updates every
// sibling pill's styling, applies the new mode on the camera, and logs the change.
public final class SettingOptionClickListener implements View.OnClickListener {
    public final AdjustmentsBottomSheet sheet;
    /**
     * This index points into buttonIds, values and labels alike, so all three arrays must be
     * parallel and at least this long.
     */
    public final int selectedIndex;
    public final int[] buttonIds;
    public final View root;
    public final int[] values;
    public final String[] labels;

    public SettingOptionClickListener(AdjustmentsBottomSheet sheet, int selectedIndex,
                                      int[] buttonIds, View root,
                                      int[] values, String[] labels) {
        this.sheet = sheet;
        this.selectedIndex = selectedIndex;
        this.buttonIds = buttonIds;
        this.root = root;
        this.values = values;
        this.labels = labels;
    }

    @Override
    public void onClick(View v) {
        // This stores the pill index, not the camera value from values. It is stored even when no
        // camera is attached.
        sheet.awbMode = selectedIndex;
        CameraPrefs.prefs.edit().putInt("pref_awb_mode_key", selectedIndex).apply();

        // Update all buttons in the row — selected background + onPrimary text on the selected
        // pill, default background + muted text on the others.
        for (int i = 0; i < buttonIds.length; i++) {
            int buttonId = buttonIds[i];
            TextView tv = root.findViewById(buttonId);
            // Ids with no view under root are skipped. The other pills are still restyled.
            if (tv == null) continue;
            boolean isSelected = i == selectedIndex;
            int selectedColor = sheet.resolveThemeColor(R.attr.colorOnPrimary);
            int unselectedColor = sheet.resolveThemeColor(R.attr.colorOnSurfaceVariant);
            int textColor = isSelected ? selectedColor : unselectedColor;
            tv.setTextColor(textColor);
            tv.setBackgroundResource(isSelected
                    ? R.drawable.setting_icon_selected
                    : R.drawable.setting_icon_bg);
        }

        // Apply to camera
        if (sheet.cameraRef != null) {
            int value = values[selectedIndex];
            // cameraRef.second must be a CameraActivity, or this cast throws.
            CameraController controller = ((CameraActivity) sheet.cameraRef.second).camera;
            controller.awbMode = value;
            // awbMode must be set before this call for the new mode to be applied.
            controller.applyPreviewParams();
        }
        Logger2.log(2, "Adjustments: WB = " + labels[selectedIndex]);
    }
}
