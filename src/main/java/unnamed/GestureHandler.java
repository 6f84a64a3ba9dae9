/*
 * Interprets touch gestures for one of two targets, chosen by mode. In mode 0 it drives
 * CameraActivity: a horizontal fling steps the mode strip, a tap focuses inside the preview, and a
 * long press locks AF/AE and shows a lock badge. Any other mode drives a ModeStripView. onDown
 * records the resting index and resets per-gesture state. onScroll moves the fractional
 * scrollPosition and ticks haptics, but only when mode is exactly 1. onFling and onSingleTapUp
 * pick the final selected index.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.ModeStripView;
import com.lanlaren.gcam.ui.focus.FocusLockBadgeView;

public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    public final int mode; // 0 = CameraActivity gestures, other values = ModeStripView gestures
    /**
     * Cast to CameraActivity in mode 0 and to ModeStripView otherwise, so it must match mode.
     */
    public final KeyEvent.Callback target;

    public GestureHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        switch (this.mode) {
            case 0: {
                CameraActivity cameraActivity = (CameraActivity) this.target;
                if (downEvent != null && moveEvent != null) {
                    float dx = moveEvent.getX() - downEvent.getX();
                    float dy = moveEvent.getY() - downEvent.getY();
                    // A fling counts only when it is mostly horizontal, has travelled at least
                    // pagingTouchSlop and is at least minFlingVelocity fast. Any other fling
                    // returns false and is left for other handlers.
                    if (!(Math.abs(dx) <= Math.abs(dy)) && !(Math.abs(dx) < cameraActivity.pagingTouchSlop)
                            && !(Math.abs(velocityX) < cameraActivity.minFlingVelocity)) {
                        // A leftward swipe (dx negative) moves to the next mode. For example, dx =
                        // -120 selects selectedIndex + 1, and dx = 90 selects selectedIndex - 1.
                        int direction = dx < 0.0F ? 1 : -1;
                        ModeStripView modeStrip = cameraActivity.modeStrip;
                        // The fling is still reported as handled while the activity is busy or an
                        // overlay is up, but it changes nothing.
                        if (modeStrip == null || cameraActivity.busy || cameraActivity.overlayActive) {
                            return true;
                        }
                        modeStrip.selectIndex(modeStrip.selectedIndex + (direction > 0 ? 1 : -1));
                        return true;
                    }
                }
                return false;
            }
            default: {
                float abs = Math.abs(velocityX);
                ModeStripView modeStripView = (ModeStripView) this.target;
                // Only a fast, mostly horizontal fling selects a new index. Slower or vertical
                // flings just settle on the nearest item.
                if (!(abs < modeStripView.minFlingVelocity) && !(Math.abs(velocityX) <= Math.abs(velocityY))) {
                    modeStripView.flinging = true;
                    int round = Math.round(modeStripView.scrollPosition);
                    // Within half an item of restIndex, a fling steps one item in its direction;
                    // past that, the rounded position wins. With restIndex 2, position 2.3 and
                    // velocityX negative, the result is 3. With position 2.7, the rounded value 3
                    // is used whatever the direction.
                    modeStripView.selectWithFeedback(Math.abs(modeStripView.scrollPosition - modeStripView.restIndex) < 0.5F
                            ? modeStripView.restIndex + (velocityX < 0.0F ? 1 : -1)
                            : round);
                } else {
                    modeStripView.snapToNearest();
                }
                return true;
            }
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        switch (this.mode) {
            case 1: {
                ModeStripView modeStripView = (ModeStripView) this.target;
                // snapOnRelease is cleared in onDown, so this runs only on the first scroll event
                // of a gesture. If the strip rests on the video or photo mode, it cancels
                // auto-hide and starts the press animation toward 1.0 over 240 ms.
                if (!modeStripView.snapOnRelease) {
                    modeStripView.snapOnRelease = true;
                    int restIndex = modeStripView.restIndex;
                    if (restIndex == modeStripView.videoIndex || restIndex == modeStripView.photoIndex) {
                        modeStripView.pressPending = true;
                        modeStripView.removeCallbacks(modeStripView.autoHideRunnable);
                        modeStripView.pressAnimator = modeStripView.animatePress(1.0F, 240L);
                    }
                }
                float position = modeStripView.scrollPosition;
                // Pixel distance between the two labels either side of the current position. When
                // clamping gives the same index for both, the uniform itemSpacing is used instead.
                int index = modeStripView.clampIndex((int) Math.floor(position));
                int nextIndex = modeStripView.clampIndex(index + 1);
                float spacing;
                if (index == nextIndex) {
                    spacing = modeStripView.itemSpacing;
                } else {
                    float[] centers = modeStripView.itemCenters;
                    spacing = centers[nextIndex] - centers[index];
                }
                // GestureDetector's distanceX is previous x minus current x, so dividing by the
                // label spacing turns a finger move into a fractional index change. The result is
                // clamped to the range 0 to modes.length - 1. For example, position 1.2, spacing
                // 200 and distanceX 50 give 1.45, which rounds to 1.
                int round = Math.round(modeStripView.scrollPosition = Math.max(0.0F,
                        Math.min(distanceX / spacing + position, modeStripView.modes.length - 1)));
                // Haptic feedback fires only when the rounded index changes, so each label crossed
                // gives one tick.
                if (round != modeStripView.lastHapticMode) {
                    modeStripView.lastHapticMode = round;
                    modeStripView.performHapticFeedback(Build.VERSION.SDK_INT >= 34 ? 27 : 4, 1);
                }
                modeStripView.invalidate();
                return true;
            }
            default:
                // Modes other than 1, including 0, do not handle scrolling here.
                return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onSingleTapUp(MotionEvent event) {
        switch (this.mode) {
            case 0: {
                CameraActivity cameraActivity = (CameraActivity) this.target;
                float x = event.getX();
                float y = event.getY();
                // In mode 0 a tap is always consumed, even when it is ignored because the preview
                // or camera is missing, or the activity is busy or overlaid.
                if (cameraActivity.previewSurfaceView != null && cameraActivity.camera != null
                        && !cameraActivity.busy && !cameraActivity.overlayActive) {
                    // Special modes do not run through the preview camera session, so tap-to-focus
                    // is skipped with only a log entry.
                    if (CameraActivity.isSpecialMode(cameraActivity.currentMode)) {
                        Logger2.log(0, "TapFocus: " + cameraActivity.currentMode
                                + " \u4e0d\u8d70 GLPreviewView \u76f8\u673a\u4f1a\u8bdd\uff0c\u5ffd\u7565\u70b9\u6309\u5bf9\u7126");
                    } else {
                        float left = x - cameraActivity.previewSurfaceView.getLeft();
                        float top = y - cameraActivity.previewSurfaceView.getTop();
                        int width = cameraActivity.previewSurfaceView.getWidth();
                        int height = cameraActivity.previewSurfaceView.getHeight();
                        // Edges count as inside. The normalized log value is offset over size, so
                        // a tap at (540,960) on a 1080x1920 preview at the origin logs
                        // norm(0.50,0.50). focusAt still gets the raw event coordinates.
                        if (!(left < 0.0F) && !(top < 0.0F)) {
                            float previewWidth = width;
                            if (!(left > previewWidth)) {
                                float previewHeight = height;
                                if (!(top > previewHeight)) {
                                    String message = new StringBuilder("TapFocus: touch(").append((int) x)
                                            .append(",").append((int) y).append(") \u2192 norm(")
                                            .append(String.format("%.2f,%.2f", left / previewWidth, top / previewHeight))
                                            .append(")").toString();
                                    Logger2.log(1, message);
                                    ViewfinderTapController tapController = cameraActivity.focusController;
                                    if (tapController != null) {
                                        tapController.focusAt(new PointF(x, y));
                                    }
                                    return true;
                                }
                            }
                        }
                        // Reached by every tap that falls outside the preview rectangle.
                        Logger2.log(1, "TapFocus: outside preview bounds, ignoring");
                    }
                }
                return true;
            }
            default:
                // Presses that last more than 250 ms between down and up are not treated as taps
                // on the strip.
                if (event.getEventTime() - event.getDownTime() <= 250L) {
                    ModeStripView modeStripView = (ModeStripView) this.target;
                    float tapX = event.getX();
                    float offset = modeStripView.getIndicatorCenterForPosition(modeStripView.scrollPosition);
                    float center = modeStripView.getWidth() / 2.0F;
                    int nearest = modeStripView.selectedIndex;
                    float minDistance = Float.MAX_VALUE;
                    // Pick the mode whose label is closest to the tap.
                    for (int index = 0; index < modeStripView.modes.length; index++) {
                        // A label's on-screen x is its item center, shifted so the current
                        // indicator position sits at mid-width. For example, with itemCenters
                        // 0/200/400, offset 200 and width 400 (center 200), labels appear at
                        // 0/200/400. A tap at 380 then picks index 2.
                        float distance = Math.abs(modeStripView.itemCenters[index] - offset + center - tapX);
                        if (distance < minDistance) {
                            nearest = index;
                            minDistance = distance;
                        }
                    }
                    modeStripView.selectWithFeedback(nearest);
                }
                return true;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public void onLongPress(MotionEvent event) {
        switch (this.mode) {
            case 0: {
                CameraActivity cameraActivity = (CameraActivity) this.target;
                float x = event.getX();
                float y = event.getY();
                if (cameraActivity.previewSurfaceView != null && cameraActivity.camera != null && cameraActivity.focusController != null
                        && !cameraActivity.busy && !cameraActivity.overlayActive
                        && !CameraActivity.isSpecialMode(cameraActivity.currentMode)) {
                    float left = x - cameraActivity.previewSurfaceView.getLeft();
                    float top = y - cameraActivity.previewSurfaceView.getTop();
                    if (!(left < 0.0F) && !(top < 0.0F) && !(left > cameraActivity.previewSurfaceView.getWidth())
                            && !(top > cameraActivity.previewSurfaceView.getHeight())) {
                        Logger2.log(1, CameraUtils2.appendIntAndString(
                                new StringBuilder("LongPress: AF/AE lock at (").append((int) x).append(","), (int) y, ")"));
                        ViewfinderTapController tapController = cameraActivity.focusController;
                        PointF point = new PointF(x, y);
                        // Focuses on the point first. The lock applies only if that produced a
                        // focus target.
                        tapController.focusAt(point);
                        FocusTarget focusTarget = (FocusTarget) tapController.focusTarget;
                        if (focusTarget != null) {
                            Logger2.log(0, "StdViewfinderTap: long-press \u2192 AF/AE lock");
                            focusTarget.lock();
                            // The locked target and the lock state are recorded on the controller
                            // before the badge is shown.
                            tapController.lockedTarget = focusTarget;
                            ((ExposureSetting) tapController.lockState).set(Boolean.TRUE);
                            SimpleNotification notification = (SimpleNotification) tapController.notification;
                            Logger2.log(1, "SimpleNotification: showAeAfLock at " + point);
                            FocusLockBadgeView badge = (FocusLockBadgeView) notification.lockBadge;
                            float badgeX = point.x;
                            float badgeY = point.y;
                            // The press point is turned into the badge parent's coordinates by
                            // subtracting the parent's position in the window.
                            View parent = (View) badge.getParent();
                            if (parent != null) {
                                int[] location = new int[2];
                                parent.getLocationInWindow(location);
                                badgeX -= (float) location[0];
                                badgeY -= (float) location[1];
                            }
                            int width = badge.getWidth();
                            int height = badge.getHeight();
                            // A badge that has not been laid out reports zero size, so it is
                            // measured with unspecified specs to get its natural size.
                            if (width == 0 || height == 0) {
                                badge.measure(0, 0);
                                width = badge.getMeasuredWidth();
                                height = badge.getMeasuredHeight();
                            }
                            float ringRadius = badge.getResources().getDimensionPixelSize(R.dimen.square_focus_ring_size) / 2.0F;
                            float badgeHeight = height;
                            // offset is the vertical gap the badge needs above the focus ring:
                            // half the ring size plus the badge height.
                            float offset = ringRadius + badgeHeight;
                            float parentWidth = parent != null ? parent.getWidth() : 0.0F;
                            // Place the badge above the ring, or beside it when there is no room above.
                            float translationY = badgeY - offset;
                            float translationX;
                            // If the badge fits above the ring, it is centered horizontally over
                            // the point. Otherwise it is centered vertically on the point and
                            // placed to one side. For example, with offset 70, a 30-wide badge and
                            // a 1000-wide parent, a press at x=100 gives 30. That is not above
                            // 860, so the badge moves right to 170 - 30 = 140. A press at x=950
                            // keeps 880, to the left.
                            if (translationY >= 0.0F) {
                                translationX = badgeX - width / 2.0F;
                            } else {
                                translationY = badgeY - badgeHeight / 2.0F;
                                translationX = badgeX - offset;
                                if (!(translationX > parentWidth - 2.0F * offset)) {
                                    badgeX += offset;
                                    translationX = badgeX - width;
                                }
                            }
                            badge.setTranslationX(translationX);
                            badge.setTranslationY(translationY);
                            // Any running badge animation is cancelled before a fresh fade-in
                            // replaces it, so overlapping presses don't leave two animators on the
                            // badge.
                            badge.animator.cancel();
                            badge.animator = AnimatorInflater.loadAnimator(badge.getContext(), android.R.animator.fade_in);
                            badge.animator.setDuration(badge.animationMillis);
                            badge.animator.setTarget(badge);
                            badge.animator.addListener(new FocusBadgeAnimatorListener(badge, 0));
                            badge.animator.start();
                            ((ControllerHolder) tapController.host).evCompController.model.refresh();
                        }
                    }
                }
                return;
            }
            default:
                super.onLongPress(event);
                return;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return true;
            default:
                ModeStripView modeStripView = (ModeStripView) this.target;
                modeStripView.flinging = false;
                modeStripView.snapOnRelease = false;
                // restIndex becomes the starting point for this gesture. onScroll uses it for the
                // photo/video check and onFling for the half-item test. lastHapticMode is reset so
                // the first index crossed ticks.
                modeStripView.restIndex = Math.round(modeStripView.scrollPosition);
                modeStripView.lastHapticMode = modeStripView.restIndex;
                modeStripView.scrubbing = false;
                modeStripView.snapPending = false;
                modeStripView.removeCallbacks(modeStripView.autoHideRunnable);
                // A running settle animation is cancelled so the finger takes over the scroll
                // position immediately.
                ValueAnimator scrollAnimator = modeStripView.scrollAnimator;
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                    modeStripView.scrollAnimator = null;
                }
                modeStripView.animatingToTarget = false;
                // The click and press runnables are scheduled 200 ms ahead for this touch.
                modeStripView.postDelayed(modeStripView.clickRunnable, 200L);
                modeStripView.postDelayed(modeStripView.pressRunnable, 200L);
                return true;
        }
    }
}
