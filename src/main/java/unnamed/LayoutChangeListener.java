/*
 * Handles layout changes in one of two ways, chosen by kind. Kind 0 logs height changes of a
 * BaseBottomSheetFragment's sheet, together with its padding, anchor margin and fitsSystemWindows.
 * Any other kind asks a CarouselLayoutManager to lay out again when the view's size changes.
 * target must have the type its kind expects, or the cast fails.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.lanlaren.gcam.ui.BaseBottomSheetFragment;
import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

	public final int kind;

	public final Object target;

	public LayoutChangeListener(final int kind, final Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onLayoutChange(
		final View sheet,
		final int newLeft,
		final int newTop,
		final int newRight,
		final int newBottom,
		final int oldLeft,
		final int oldTop,
		final int oldRight,
		final int oldBottom
	) {
		switch (this.kind) {
			case 0: {
				final BaseBottomSheetFragment baseBottomSheetFragment = (BaseBottomSheetFragment) this.target;
				final int n3 = newBottom - newTop;
				final int n4 = oldBottom - oldTop;
				// Skips layouts that keep the height and the first layout, where the old height is
				// 0. For example, 0 → 800 logs nothing, while 800 → 760 logs.
				if (n3 != n4 && n4 != 0) {
					final View v;
					// A scroll view id of 0 means there is no anchor view, so no lookup is made.
					if (baseBottomSheetFragment.getScrollViewId() == 0) {
						v = null;
					} else {
						v = sheet.findViewById(baseBottomSheetFragment.getScrollViewId());
					}
					// A value of -1 in the log means the anchor view was not found or has no
					// margin params.
					final int bottomMargin = v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
						? ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin : -1;
					final String concat = baseBottomSheetFragment.getLogTag() + ": sheet height " + n4 + " \u2192 " + n3 + "  paddingBottom="
						+ sheet.getPaddingBottom() + " anchorMargin=" + bottomMargin + " fitsSystemWindows="
						+ sheet.getFitsSystemWindows();
					Logger2.log(2, concat);
				}
				break;
			}
			default: {
				final CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
				final int n = newRight - newLeft;
				final int n2 = oldRight - oldLeft;
				// Reacts to a width or height change. Posting lays the carousel out again after the
				// current layout pass instead of inside this callback.
				if (n != n2 || newBottom - newTop != oldBottom - oldTop) {
					sheet.post(carouselLayoutManager::requestLayout);
				}
				break;
			}
		}
	}
}
