/*
 * Watches the gestures that reach a RecyclerView and takes over a pull-down so it can close the
 * sheet. On a down it records the touch point and whether the pager's current page, or any view
 * inside it, can still scroll up. On a move it dismisses the sheet and claims the gesture once the
 * drag has gone far enough down and steeply enough. atTop is the only state carried between
 * events, and it is cleared after a dismiss.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlaren.gcam.ui.SettingsBottomSheet;

/**
 * Pull-down to close: a downward drag that starts while the shown page is scrolled to its top
 * closes the settings sheet.
 */
public final class PullDownTouchListener implements RecyclerView.OnItemTouchListener {

    public final SettingsBottomSheet sheet;
    public final RecyclerView pages;
    public final ViewPager2 pager;
    public float downX;
    public float downY;
    public boolean atTop;

    public PullDownTouchListener(SettingsBottomSheet sheet, RecyclerView pages, ViewPager2 pager) {
        this.sheet = sheet;
        this.pages = pages;
        this.pager = pager;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = e.getX();
                downY = e.getY();
                // The page is the pages view holder at the pager's current position; when that
                // holder is not laid out there is no page, and this counts as being at the top.
                RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
                View page = holder != null ? holder.itemView : null;
                atTop = page == null || !canScrollUp(page);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - downY;
                // 48 dp in pixels: at density 3.0 the pull must pass 144 px.
                float threshold = 48 * rv.getResources().getDisplayMetrics().density;
                // Only a mostly vertical pull counts; sideways swipes stay with the pager.
                if (atTop && dy > threshold && dy > 2 * Math.abs(e.getX() - downX)) {
                    // Cleared so later moves in the same gesture cannot dismiss the sheet a second
                    // time.
                    atTop = false;
                    sheet.dismiss();
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Depth-first over the view tree, where -1 means upward. A nested list inside the page that
     * can still scroll up blocks the pull.
     */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    /**
     * After intercept returns true, the rest of the gesture arrives here and is dropped.
     */
    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
