package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * While the settings pager swipes sideways the sheet cannot be dragged, so a sideways swipe never
 * also pulls the sheet down.
 */
public final class PageScrollListener extends ViewPager2.OnPageChangeCallback {

    public final SettingsBottomSheet sheet;
    public final RecyclerView pages;

    public PageScrollListener(SettingsBottomSheet sheet, RecyclerView pages) {
        this.sheet = sheet;
        this.pages = pages;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (sheet.getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) sheet.getDialog()).getBehavior()
                    .setDraggable(state == ViewPager2.SCROLL_STATE_IDLE);
        }
    }
}
