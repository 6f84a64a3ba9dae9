package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * When the settings pager settles on a page, that page becomes the sheet's nested scrolling
 * child, so pulling down at its top drags the sheet.
 */
public final class PageScrollListener extends ViewPager2.OnPageChangeCallback {

    public final SettingsBottomSheet sheet;
    public final RecyclerView pages;

    public PageScrollListener(SettingsBottomSheet sheet, RecyclerView pages) {
        this.sheet = sheet;
        this.pages = pages;
    }

    @Override
    public final void onPageSelected(int position) {
        // Posted so the selected page is laid out before nested scrolling is moved to it.
        pages.post(new SwitchRunnable(sheet, pages, position, 6));
    }
}
