/*
 * Dispatches a selected tab's position to its target by kind. Kind 0 hands it straight to the LUT
 * selector. Kind 2 maps it to a watermark style, stores that style and reloads the sheet's
 * controls from that style's stored settings. Other kinds do nothing, and so do unselect and
 * reselect.
 */
package unnamed;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.lanlaren.gcam.ui.lut.LutSelectorView;
import com.lanlaren.gcam.ui.watermark.WatermarkSheet;

/**
 * Tab selection of the camera's panels; kind 0 is the LUT panel's tabs, kind 2 the watermark
 * sheet's style tabs.
 */
public final class TabSelectListener implements TabLayout.OnTabSelectedListener {

    public final int kind;
    /**
     * Cast to the type the kind expects, so a mismatched pair fails with a ClassCastException on
     * the first selection.
     */
    public final Object target;

    public TabSelectListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (kind) {
            case 0:
                ((LutSelectorView) target).selectPanel(tab.getPosition());
                break;
            case 2: {
                WatermarkSheet sheet = (WatermarkSheet) target;
                // The tab position indexes tabValues, so the tab order must follow that array.
                int style = WatermarkSheet.tabValues[tab.getPosition()];
                CameraPrefs.prefs.edit().putInt("pref_watermark_style", FormatUtils.styleId(style)).apply();
                // Off (1) has no options; the switches show what is stored for this style.
                sheet.optionsView.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
                // Each listener is detached around setChecked so the programmatic change does not
                // reach the toggle listener as a user flip.
                sheet.showTimeSwitch.setOnCheckedChangeListener(null);
                sheet.showTimeSwitch.setChecked(CameraPrefs.isWatermarkTimeShown(style));
                sheet.showTimeSwitch.setOnCheckedChangeListener(sheet.showTimeToggleListener);
                sheet.showModelSwitch.setOnCheckedChangeListener(null);
                sheet.showModelSwitch.setChecked(CameraPrefs.isWatermarkModelShown(style));
                sheet.showModelSwitch.setOnCheckedChangeListener(sheet.showModelToggleListener);
                sheet.textValueView.setText(CameraPrefs.getWatermarkText());
                if (sheet.watermarkHost != null) {
                    sheet.watermarkHost.run();
                }
                break;
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
