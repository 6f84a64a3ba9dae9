/*
 * On each selection only the group at the tab's position is shown. That position is recorded in
 * the static last-tab index and on the sheet. The edit target toggle is hidden on the profiles
 * tab, profile selection is cleared on the other tabs, and the view scrolls back to the top.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

/**
 * The adjustments tabs: shows the chosen tab's group and hides the others. The edit target toggle
 * is hidden on the profiles tab (0), and leaving that tab ends profile selection.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final AdjustmentsBottomSheet sheet;
    public final View[] groups;
    public final MaterialButtonToggleGroup targetGroup;
    public final NestedScrollView scrollView;

    public TabSelectedListener(AdjustmentsBottomSheet sheet, View[] groups, MaterialButtonToggleGroup targetGroup,
            NestedScrollView scrollView) {
        this.sheet = sheet;
        this.groups = groups;
        this.targetGroup = targetGroup;
        this.scrollView = scrollView;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        for (int i = 0; i < groups.length; i++) {
            // Null slots are skipped; a position past the array's end leaves every group hidden.
            if (groups[i] != null) {
                groups[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
            }
        }
        // Static, so the index is shared across every sheet instance rather than kept per sheet.
        AdjustmentsBottomSheet.lastTabIndex = position;
        sheet.activeIndex = position;
        if (targetGroup != null) {
            targetGroup.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
        // Runs on every selection of a non-zero tab, even when switching between two such tabs.
        if (position != 0) {
            sheet.clearProfileSelection();
        }
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
