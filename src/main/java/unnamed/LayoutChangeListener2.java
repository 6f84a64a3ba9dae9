/*
 * A single layout-change listener class whose behavior depends on mode. Mode 1 waits until its
 * view is shown with nonzero width, then detaches and posts a TaggedRunnable. Mode 3 lays out the
 * CameraActivity preview again whenever the watched view's height changes. The default case treats
 * target as a TabLayout and, once it has width, detaches and pads the tabs so that together they
 * fill the bar. Modes 1 and default act once, but mode 3 stays attached for every layout pass.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.lanlaren.gcam.app.CameraActivity;

public final class LayoutChangeListener2 implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object target;

    public LayoutChangeListener2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0:
                throw null;
            case 1:
                // Until the view is visible and measured, the listener stays attached and tries
                // again on the next layout.
                if (v.isShown() && v.getWidth() != 0) {
                    v.removeOnLayoutChangeListener(this);
                    // The work is posted to run later on the UI thread rather than inside this
                    // layout callback.
                    v.post(new TaggedRunnable(8, this));
                    return;
                }
                return;
            case 3:
                // The bottom controls changed height (the speed row shown or hidden): the preview
                // is laid out again, so what sits at its bottom edge stays above them.
                CameraActivity activity = (CameraActivity) this.target;
                // Only a height change counts, and nothing happens before a preview size exists.
                if (bottom - top != oldBottom - oldTop && activity.previewSize != null) {
                    activity.layoutPreview(activity.previewSize);
                }
                return;
            default:
                TabLayout tabLayout = (TabLayout) this.target;
                // Zero width means the bar has not been measured yet, so the listener stays
                // attached for the next pass.
                if (tabLayout.getWidth() <= 0) {
                    return;
                }
                // The listener is removed before the checks below, so a bar that fails them is not
                // tried again.
                tabLayout.removeOnLayoutChangeListener(this);
                // The first child is expected to be the strip that holds the tab views, and
                // anything else is logged and skipped.
                View childAt = tabLayout.getChildAt(0);
                if (!(childAt instanceof ViewGroup)) {
                    Logger2.log(3, "");
                    return;
                }
                ViewGroup viewGroup = (ViewGroup) childAt;
                int childCount = viewGroup.getChildCount();
                if (childCount == 0) {
                    return;
                }
                // Clearing the strip's start and end padding, together with gravity 8388611, which
                // is Gravity.START, lets the tabs start at the edge and use the full width.
                viewGroup.setPaddingRelative(0, viewGroup.getPaddingTop(), 0, viewGroup.getPaddingBottom());
                if (viewGroup instanceof LinearLayout) {
                    ((LinearLayout) viewGroup).setGravity(8388611);
                }
                int availableWidth = tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight();
                int totalTextWidth = 0;
                int[] textWidths = new int[childCount];
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    // The text width is the tab width minus its current horizontal padding.
                    int textWidth = child.getWidth() - child.getPaddingLeft() - child.getPaddingRight();
                    textWidths[i] = textWidth;
                    totalTextWidth += textWidth;
                }
                int extraSpace = availableWidth - totalTextWidth;
                // Tabs that already fill or overflow the bar are left as laid out.
                if (extraSpace <= 0) {
                    Logger2.log(2, "Watermark: 标签文字总宽 " + totalTextWidth + "" + availableWidth + "");
                    return;
                }
                // Spread the spare width evenly on both sides of every tab.
                int perSidePadding = extraSpace / (childCount + childCount);
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    child.setPadding(perSidePadding, child.getPaddingTop(), perSidePadding, child.getPaddingBottom());
                }
                // Integer division leaves a remainder, for example 301 spare pixels over 3 tabs
                // gives 50 per side and 301 - 3·100 = 1 pixel, which goes to the last tab's end
                // padding.
                int remainder = extraSpace - (childCount * (perSidePadding + perSidePadding));
                if (remainder > 0) {
                    View lastChild = viewGroup.getChildAt(childCount - 1);
                    lastChild.setPaddingRelative(lastChild.getPaddingStart(), lastChild.getPaddingTop(), lastChild.getPaddingEnd() + remainder, lastChild.getPaddingBottom());
                }
                Logger2.log(2, "Watermark: 标签栏 avail=" + availableWidth + "" + totalTextWidth + "" + perSidePadding + "" + remainder + "");
                return;
        }
    }
}
