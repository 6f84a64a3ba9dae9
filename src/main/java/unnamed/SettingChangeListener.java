/*
 * TabLayoutMediator calls onConfigureTab once for each pager position. The position is mapped
 * through the sheet's tabIndices to a page id, and that id picks the tab's title.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Names the settings sheet's tabs (kind 9) after the page each pager position shows.
 */
public final class SettingChangeListener implements TabLayoutMediator.TabConfigurationStrategy {

    public final SettingsBottomSheet sheet;
    public final int kind;

    public SettingChangeListener(SettingsBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // tabIndices needs an entry for every pager position. With {0, 1, 3}, position 2 maps to
        // page 3 and gets the video title. Any id other than 1, 2 or 3 gets the general title.
        int page = sheet.tabIndices[position];
        tab.setText(page == 1 ? R.string.settings_page_pro : page == 2 ? R.string.settings_page_dev
                : page == 3 ? R.string.settings_page_video : R.string.settings_page_general);
    }
}
