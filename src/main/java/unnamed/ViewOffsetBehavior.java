/*
 * Coordinator behavior that lays the child out through the parent and records the child's top and
 * left in an OffsetHelper. The helper is created on the first layout and stays bound to that first
 * child. The view is then offset back onto the recorded coordinates, and returning true tells
 * CoordinatorLayout the behavior handled the layout.
 */
package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

public abstract class ViewOffsetBehavior extends CoordinatorBehavior {
    public OffsetHelper offsetHelper;

    @Override
    public boolean shouldLayoutChild(CoordinatorLayout coord, View child, int layoutDirection) {
        layoutChild(coord, child, layoutDirection);
        if (this.offsetHelper == null) {
            this.offsetHelper = new OffsetHelper(child);
        }
        OffsetHelper helper = this.offsetHelper;
        View v = (View) helper.view;
        helper.layoutTop = v.getTop();
        helper.layoutLeft = v.getLeft();
        // Move the view back onto its recorded layout position
        OffsetHelper current = this.offsetHelper;
        View target = (View) current.view;
        int dy = 0 - (target.getTop() - current.layoutTop);
        WeakHashMap animatorMap = ViewHelper.animatorMap;
        target.offsetTopAndBottom(dy);
        target.offsetLeftAndRight(0 - (target.getLeft() - current.layoutLeft));
        return true;
    }

    /**
     * Subclasses may override this to place the child another way; the default lets the parent lay
     * the child out itself.
     */
    public void layoutChild(CoordinatorLayout coord, View child, int layoutDirection) {
        coord.onLayoutChild(child, layoutDirection);
    }
}
