/*
 * Page-change callback for a ViewPager2: for type 0 it does nothing, and for any other type it
 * records each selected page.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

public final class SettingsPageListener extends ViewPager2.OnPageChangeCallback {

    /**
     * Only 0 versus non-zero matters; onPageScrolled and onPageScrollStateChanged do nothing for
     * either.
     */
    public final int type;

    public SettingsPageListener(int type) {
        this.type = type;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (type) {
            case 0: break;
            default:
                // Writes to a static field, so the value is shared by every SettingsBottomSheet
                // and the last selection from any pager wins.
                SettingsBottomSheet.initialTabIndex = position;
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (type) {
            case 0: break;
            default: break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (type) {
            case 0: break;
            default: break;
        }
    }
}
