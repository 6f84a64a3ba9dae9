/*
 * Finds the child of a ViewPager2's RecyclerView whose center lies nearest the layout's center,
 * then scrolls by the offset that would center it. findSnapView checks the vertical axis first,
 * then the horizontal one. calculateDistanceToFinalSnap measures the x and y offsets on each
 * scrollable axis. Axis helpers are cached per layout manager and rebuilt when it changes.
 * snapToTarget chains these steps on the held recyclerView and does nothing when it is unset or
 * the child is already centered.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerSnapHelper extends SnapHelperBase {
    public AxisLayoutHelper horizontalHelper;
    public final SnapScrollListener recyclerViewOnScrollListener = new SnapScrollListener(this);
    public PagerRecyclerView recyclerView;
    public final ViewPager2 viewPager;
    public AxisLayoutHelper verticalHelper;

    public ViewPagerSnapHelper(ViewPager2 viewPager2) {
        this.viewPager = viewPager2;
    }

    /**
     * Signed gap from the layout's center to the child's center; start 100, size 300, padding 0
     * and space 400 give 250 - 200 = 50, so a positive value means the child sits past center.
     */
    public static int distanceToCenter(View view, LayoutHelper layoutHelper) {
        int start = layoutHelper.getDecoratedStart(view);
        int center = (layoutHelper.getDecoratedMeasurement(view) / 2) + start;
        int startAfterPadding = layoutHelper.getStartAfterPadding();
        return center - (((layoutHelper.getTotalSpace() / 2) + startAfterPadding));
    }

    /**
     * Scans every attached child and keeps the one nearest center; strict less-than keeps the
     * first child on ties, and no children gives null.
     */
    public static View findCenterView(RecyclerView.LayoutManager layoutManager, LayoutHelper layoutHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        int startAfterPadding = layoutHelper.getStartAfterPadding();
        int center = (layoutHelper.getTotalSpace() / 2) + startAfterPadding;
        View closestChild = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = layoutHelper.getDecoratedStart(child);
            int distance = Math.abs(((layoutHelper.getDecoratedMeasurement(child) / 2) + childStart) - center);
            if (distance < minDistance) {
                closestChild = child;
                minDistance = distance;
            }
        }
        return closestChild;
    }

    /**
     * out[0] is the x offset and out[1] the y offset; an axis the layout manager cannot scroll
     * stays 0.
     */
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(view, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        Object unused = this.viewPager.p.d;
        // A manager that scrolls both ways is treated as vertical.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        }
        if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * Reuses the cached helper only while it belongs to this layout manager; axis 0 is used here,
     * and 1 for vertical.
     */
    public final LayoutHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        LayoutHelper helper = this.horizontalHelper;
        if (helper == null || helper.layoutManager != layoutManager) {
            this.horizontalHelper = new AxisLayoutHelper(layoutManager, 0);
        }
        return this.horizontalHelper;
    }

    public final LayoutHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        LayoutHelper helper = this.verticalHelper;
        if (helper == null || helper.layoutManager != layoutManager) {
            this.verticalHelper = new AxisLayoutHelper(layoutManager, 1);
        }
        return this.verticalHelper;
    }

    public final void snapToTarget() {
        RecyclerView.LayoutManager layoutManager;
        View snapView;
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null || (layoutManager = recyclerView.getLayoutManager()) == null || (snapView = findSnapView(layoutManager)) == null) {
            return;
        }
        int[] distances = calculateDistanceToFinalSnap(layoutManager, snapView);
        int i = distances[0];
        // Both offsets zero means the view is already centered, so no scroll is issued; otherwise
        // both offsets are passed to i0.
        if (i == 0 && distances[1] == 0) {
            return;
        }
        this.recyclerView.i0(i, distances[1], false);
    }
}
