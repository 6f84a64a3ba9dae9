/*
 * Accessibility delegate whose mode picks the behaviour. Mode 0 presents a NestedScrollView to
 * accessibility services as a ScrollView: events and node info carry its scroll position and
 * range, and the scroll actions page the view by one visible height. Any other mode keeps the
 * inherited event and action handling but marks the node as not visible to the user.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollViewAccessibilityDelegate extends j0 {

	public final int mode;

	public ScrollViewAccessibilityDelegate(final int mode) {
		super();
		this.mode = mode;
	}

	@Override
	public void c(final View view, final AccessibilityEvent accessibilityEvent) {
		switch (this.mode) {
			case 0: {
				super.c(view, accessibilityEvent);
				final NestedScrollView nestedScrollView = (NestedScrollView) view;
				accessibilityEvent.setClassName(ScrollView.class.getName());
				// The view counts as scrollable only when its content is taller than the viewport,
				// that is, when the scroll range is above 0.
				final boolean scrollable = nestedScrollView.getScrollRange() > 0;
				accessibilityEvent.setScrollable(scrollable);
				accessibilityEvent.setScrollX(nestedScrollView.getScrollX());
				accessibilityEvent.setScrollY(nestedScrollView.getScrollY());
				accessibilityEvent.setMaxScrollX(nestedScrollView.getScrollX());
				accessibilityEvent.setMaxScrollY(nestedScrollView.getScrollRange());
				break;
			}
			default: {
				super.c(view, accessibilityEvent);
				break;
			}
		}
	}

	@Override
	public final void d(final View view, final NodeInfo node) {
		switch (this.mode) {
			case 0: {
				final AccessibilityNodeInfo nodeInfo = node.a;
				this.a.onInitializeAccessibilityNodeInfo(view, nodeInfo);
				final NestedScrollView nestedScrollView = (NestedScrollView) view;
				nodeInfo.setClassName("android.widget.ScrollView");
				if (nestedScrollView.isEnabled()) {
					final int scrollRange = nestedScrollView.getScrollRange();
					if (scrollRange > 0) {
						nodeInfo.setScrollable(true);
						// Actions are added by position. With range 500 and scrollY 0, only o0.f
						// and o0.m are added. At scrollY 500, only o0.g and o0.l are added. In
						// between, all four are added.
						if (nestedScrollView.getScrollY() > 0) {
							node.a(o0.g);
							node.a(o0.l);
						}
						if (nestedScrollView.getScrollY() < scrollRange) {
							node.a(o0.f);
							node.a(o0.m);
						}
					}
				}
				break;
			}
			default: {
				final AccessibilityNodeInfo nodeInfo2 = node.a;
				this.a.onInitializeAccessibilityNodeInfo(view, nodeInfo2);
				nodeInfo2.setVisibleToUser(false);
				break;
			}
		}
	}

	@Override
	public boolean g(final View view, int n, final Bundle bundle) {
		switch (this.mode) {
			case 0: {
				// The inherited handler gets the first chance, and only actions it leaves
				// unhandled fall through to paging.
				if (super.g(view, n, bundle)) {
					return true;
				}
				final NestedScrollView nestedScrollView = (NestedScrollView) view;
				if (!nestedScrollView.isEnabled()) {
					return false;
				}
				int height = nestedScrollView.getHeight();
				final Rect rect = new Rect();
				// Uses the visible on-screen height when the view has no transform and is at least
				// partly visible, so a page does not exceed what is shown.
				if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
					height = rect.height();
				}
				// 4096 and 8192 are AccessibilityNodeInfo.ACTION_SCROLL_FORWARD and
				// ACTION_SCROLL_BACKWARD, matched alongside the newer scroll-down and scroll-up
				// action ids.
				if (n == 4096 || n == android.R.id.accessibilityActionScrollDown) {
					n = height - nestedScrollView.getPaddingBottom() - nestedScrollView.getPaddingTop();
					// A page is the height minus the vertical padding, capped at the scroll range.
					// For example, height 1000, padding 50 and 50, scrollY 0 and range 1500 give
					// min(900, 1500) = 900.
					final int min = Math.min(nestedScrollView.getScrollY() + n, nestedScrollView.getScrollRange());
					if (min != nestedScrollView.getScrollY()) {
						// Both arguments are offsets from the current scroll position, with x
						// moving toward 0. The method returns true only when the position will
						// change.
						nestedScrollView.u(0 - nestedScrollView.getScrollX(), min - nestedScrollView.getScrollY(), true);
						return true;
					}
				} else if (n == 8192 || n == android.R.id.accessibilityActionScrollUp) {
					n = height - nestedScrollView.getPaddingBottom() - nestedScrollView.getPaddingTop();
					// Scrolling up stops at 0, so at scrollY 0 nothing moves and the method
					// returns false.
					final int max = Math.max(nestedScrollView.getScrollY() - n, 0);
					if (max != nestedScrollView.getScrollY()) {
						nestedScrollView.u(0 - nestedScrollView.getScrollX(), max - nestedScrollView.getScrollY(), true);
						return true;
					}
				}
				return false;
			}
			default: {
				return super.g(view, n, bundle);
			}
		}
	}
}
