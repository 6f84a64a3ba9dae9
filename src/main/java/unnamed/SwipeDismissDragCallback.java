/*
 * Drag callback that works with a SwipeDismissBehavior to let a view be dragged sideways and then
 * either dismissed or returned to its start. onViewCaptured records the pointer and the child's
 * starting left edge. Each horizontal drag is clamped to one child width on the sides that
 * behavior.e permits, and the vertical position stays fixed. onViewPositionChanged fades alpha
 * with distance. onViewReleased chooses a target left and whether to dismiss. Changes in drag
 * state pause or resume the host's dismiss target through ActionModeHelper.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissDragCallback extends EpicenterCallback {

    /**
     * -1 means no pointer is held. tryCaptureView then accepts any pointer; otherwise it accepts
     * only this one.
     */
    public int activePointerId;
    /**
     * Set on capture. Every limit, distance and target below is measured from this left edge.
     */
    public int startLeft;

    public final SwipeDismissBehavior behavior;

    public SwipeDismissDragCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
        this.activePointerId = -1;
    }

    @Override
    public final void onViewReleased(View child, float xvel, float yvel) {
        int targetLeft;
        boolean shouldDismiss = false;
        // Releasing the pointer here lets the next gesture be captured by any pointer.
        this.activePointerId = -1;
        int childWidth = child.getWidth();
        SwipeDismissBehavior behavior = this.behavior;
        // With a nonzero velocity the direction alone decides. When behavior.e is 2 the view is
        // dismissed in either direction. When it is 0, it is dismissed for a rightward fling in
        // LTR or a leftward one in RTL. When it is 1, the opposite applies. Any other value never
        // dismisses on a fling.
        if (xvel != 0.0f) {
            int ltr = child.getLayoutDirection();
            boolean isRtl = ltr == 1;
            boolean directionMisMatch = false;
            int swipeDirection = behavior.e;
            if (swipeDirection == 2) {
                directionMisMatch = true;
            } else if (swipeDirection == 0) {
                if (isRtl) {
                    if (xvel < 0.0f) {
                        directionMisMatch = true;
                    }
                } else {
                    if (xvel > 0.0f) {
                        directionMisMatch = true;
                    }
                }
            } else if (swipeDirection == 1) {
                if (isRtl) {
                    if (xvel > 0.0f) {
                        directionMisMatch = true;
                    }
                } else {
                    if (xvel < 0.0f) {
                        directionMisMatch = true;
                    }
                }
            }

            if (directionMisMatch) {
                shouldDismiss = true;
                // A dismissed view travels one full width toward the fling. With startLeft 0,
                // width 300 and xvel 800, the target is 300; with xvel -800 it is -300.
                if (xvel < 0.0f || child.getLeft() < this.startLeft) {
                    targetLeft = this.startLeft - childWidth;
                } else {
                    targetLeft = this.startLeft + childWidth;
                }
            } else {
                targetLeft = this.startLeft;
                shouldDismiss = false;
            }
        } else {
            // With no velocity, the view is dismissed only if it has moved at least half its
            // width, rounded. A width of 301 gives Math.round(150.5) = 151, so a 150-pixel drag
            // returns to startLeft.
            int currentDelta = child.getLeft() - this.startLeft;
            int minDragDist = Math.round(((float) child.getWidth()) * 0.5f);

            if (Math.abs(currentDelta) >= minDragDist) {
                shouldDismiss = true;
                if (xvel >= 0.0f && child.getLeft() >= this.startLeft) {
                    targetLeft = this.startLeft + childWidth;
                } else {
                    targetLeft = this.startLeft - childWidth;
                }
            } else {
                targetLeft = this.startLeft;
            }
        }

        // The target left and current top are passed to n on behavior.a. If it returns true, a
        // SettleRunnable carrying shouldDismiss is posted for the next animation frame. If it
        // returns false, onDismiss is called at once, but only when dismissing and behavior.b is
        // set.
        boolean settleSuccess = (behavior.a).n(targetLeft, child.getTop());
        if (settleSuccess) {
            SettleRunnable runnable = new SettleRunnable(this.behavior, child, shouldDismiss);
            child.postOnAnimation(runnable);
        } else {
            if (shouldDismiss && (behavior.b != null)) {
                (behavior.b).onDismiss(child);
            }
        }
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        int activePointerId = this.activePointerId;
        // Capture needs a free pointer slot or the same pointer, and then the result of behavior.v
        // for the child.
        return activePointerId == -1 || activePointerId == pointerId ? behavior.v(child) : false;
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
        boolean isRtl = child.getLayoutDirection() == 1;
        int leftLimit = 0;
        int rightLimit = 0;
        int swipeDirection = this.behavior.e;
        // When behavior.e is 0, LTR allows [startLeft, startLeft+width] and RTL allows
        // [startLeft-width, startLeft]. When it is 1, the two are swapped. Any other value allows
        // both sides. For example, with startLeft 100, width 300 and e = 0 in LTR, a left of 500
        // clamps to 400 and 50 clamps to 100.
        if (swipeDirection != 0) {
            if (swipeDirection != 1) {
                leftLimit = this.startLeft - child.getWidth();
                rightLimit = this.startLeft + child.getWidth();
            } else if (isRtl) {
                leftLimit = this.startLeft;
                rightLimit = leftLimit + child.getWidth();
            } else {
                leftLimit = this.startLeft - child.getWidth();
                rightLimit = this.startLeft;
            }
        } else if (isRtl) {
            leftLimit = this.startLeft - child.getWidth();
            rightLimit = this.startLeft;
        } else {
            leftLimit = this.startLeft;
            rightLimit = leftLimit + child.getWidth();
        }
        return Math.min(Math.max(leftLimit, left), rightLimit);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top) {
        // Returning the current top keeps the view from moving vertically.
        return child.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        return child.getWidth();
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        this.activePointerId = activePointerId;
        this.startLeft = capturedChild.getLeft();
        ViewParent parent = capturedChild.getParent();
        if (parent != null) {
            // behavior.d is true only for the length of the requestDisallowInterceptTouchEvent
            // call.
            this.behavior.d = true;
            parent.requestDisallowInterceptTouchEvent(true);
            this.behavior.d = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        if (this.behavior.b != null) {
            // behavior.b.host must be a DismissibleHost, or the cast throws ClassCastException.
            DismissibleHost dismissibleHost = (DismissibleHost) (this.behavior.b).host;
            DismissTarget dismissTarget = dismissibleHost.dismissTarget;
            // State 0 resumes the target, states 1 and 2 pause it, and any other state changes
            // nothing.
            if (state == 0) {
                ActionModeHelper.getInstance().resume(dismissTarget);
            } else if (state == 1 || state == 2) {
                ActionModeHelper.getInstance().pause(dismissTarget);
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top) {
        // Alpha stays at 1 up to width*f of distance from startLeft, reaches 0 at width*g, and is
        // linear in between. With width 400, f 0.1 and g 0.6 the range is 40 to 240, so a distance
        // of 140 gives alpha 0.5.
        float startAlphaSwipeDistance = ((float) changedView.getWidth()) * this.behavior.f;
        float endAlphaSwipeDistance = ((float) changedView.getWidth()) * this.behavior.g;
        float dismissFraction = (float) Math.abs(left - this.startLeft);

        if (dismissFraction <= startAlphaSwipeDistance) {
            changedView.setAlpha(1.0f);
        } else if (dismissFraction >= endAlphaSwipeDistance) {
            changedView.setAlpha(0.0f);
        } else {
            float progress = (dismissFraction - startAlphaSwipeDistance)
                    / (endAlphaSwipeDistance - startAlphaSwipeDistance);
            changedView.setAlpha(Math.min(Math.max(0.0f, 1.0f - progress), 1.0f));
        }
    }

}
