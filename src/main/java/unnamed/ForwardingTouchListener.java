/*
 * Watches touches on a view and hands the gesture to a popup list once a drag leaves the view's
 * bounds. While not forwarding, a press posts two delayed TouchInterceptRunnable callbacks, and a
 * lift, a cancel or leaving the view removes them. Subclasses supply the popup and decide through
 * onForwardingStarted whether forwarding begins. While forwarding, each event is passed on with
 * the pointer id captured at the press, until the list stops consuming or the gesture ends.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingTouchListener
    implements android.view.View.OnTouchListener, android.view.View.OnAttachStateChangeListener
{

    /**
     * Set on action 0 and used both for the bounds check and for forwarding; detaching resets it
     * to -1.
     */
    public int activePointerId;
    public boolean forwarding;
    public TouchInterceptRunnable longPressRunnable;
    /**
     * Scratch array reused for screen locations, so no array is allocated per event.
     */
    public final int locationBuffer[] = new int[2];
    public final int longPressTimeout;
    public final View view;
    public final float touchSlop;
    public final int tapTimeout;
    public TouchInterceptRunnable tapRunnable;

    public ForwardingTouchListener(View view1)
    {
        view = view1;
        view1.setLongClickable(true);
        view1.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view1.getContext()).getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // Midpoint of the tap and long-press timeouts, for example (100 + 500) / 2 = 300 ms.
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * The null checks are needed because both runnables are created lazily on the first action 0.
     */
    public final void cancelPending()
    {
        if (tapRunnable != null)
        {
            view.removeCallbacks(tapRunnable);
        }
        if (longPressRunnable != null)
        {
            view.removeCallbacks(longPressRunnable);
        }
    }

    public abstract ListPopup getPopup();

    public abstract boolean onForwardingStarted();

    /**
     * Returns true after closing a showing popup. onTouch treats true as the end of forwarding, so
     * an override returning false keeps forwarding going.
     */
    public boolean dismissPopup()
    {
        ListPopup listpopup = getPopup();
        if (listpopup != null && listpopup.isShowing())
        {
            listpopup.dismiss();
        }
        return true;
    }

    public final boolean onTouch(View view1, MotionEvent motionevent)
    {
        boolean flag2 = forwarding;
        boolean flag1;
        if (flag2)
        {
            boolean flag = false;
            ListPopup listpopup = getPopup();
            if (listpopup != null && listpopup.isShowing())
            {
                PopupListView popuplistview = listpopup.getListView();
                if (popuplistview != null && popuplistview.isShown())
                {
                    // Move the event from this view's coordinates into the popup list's coordinates
                    MotionEvent motionevent1 = MotionEvent.obtainNoHistory(motionevent);
                    view.getLocationOnScreen(locationBuffer);
                    motionevent1.offsetLocation(locationBuffer[0], locationBuffer[1]);
                    popuplistview.getLocationOnScreen(locationBuffer);
                    motionevent1.offsetLocation(-locationBuffer[0], -locationBuffer[1]);
                    boolean flag3 = popuplistview.forwardEvent(motionevent1, activePointerId);
                    motionevent1.recycle();
                    int i = motionevent.getActionMasked();
                    // Forwarding continues only while the list consumed the event and the action
                    // is neither 1 nor 3.
                    flag = flag3 && i != 1 && i != 3;
                }
            }
            // When the list stops consuming, the result of dismissPopup decides whether forwarding
            // ends.
            flag1 = flag || !dismissPopup();
        } else
        {
            flag1 = false;
            if (view.isEnabled())
            {
                int i = motionevent.getActionMasked();
                if (i == 0)
                {
                    activePointerId = motionevent.getPointerId(0);
                    if (longPressRunnable == null)
                    {
                        longPressRunnable = new TouchInterceptRunnable(this, 0);
                    }
                    // The kind-0 runnable fires after tapTimeout and the kind-1 runnable after the
                    // averaged timeout.
                    view.postDelayed(longPressRunnable, tapTimeout);
                    if (tapRunnable == null)
                    {
                        tapRunnable = new TouchInterceptRunnable(this, 1);
                    }
                    view.postDelayed(tapRunnable, longPressTimeout);
                } else
                if (i == 1)
                {
                    cancelPending();
                } else
                if (i == 2)
                {
                    int j = motionevent.findPointerIndex(activePointerId);
                    if (j >= 0)
                    {
                        float f = motionevent.getX(j);
                        float f1 = motionevent.getY(j);
                        // Bounds test widened by the slop: for a 100-pixel-wide view with slop 8,
                        // x from -8 up to but not including 108 still counts as inside.
                        if (!(f >= -touchSlop) || !(f1 >= -touchSlop) || !(f < (float)(view.getRight() - view.getLeft()) + touchSlop) || !(f1 < (float)(view.getBottom() - view.getTop()) + touchSlop))
                        {
                            cancelPending();
                            // Stops the parent from intercepting the rest of the gesture once
                            // forwarding may begin.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            flag1 = onForwardingStarted();
                        }
                    }
                } else
                if (i == 3)
                {
                    cancelPending();
                }
            }
            if (flag1)
            {
                long l = SystemClock.uptimeMillis();
                // Feeds a synthetic action 3 event to the view itself, so the view's own handling
                // of this gesture ends when forwarding takes over.
                MotionEvent motionevent2 = MotionEvent.obtain(l, l, 3, 0.0F, 0.0F, 0);
                view.onTouchEvent(motionevent2);
                motionevent2.recycle();
            }
        }
        forwarding = flag1;
        // The event that ends forwarding still reports as consumed, because flag2 holds the
        // previous forwarding state.
        return flag1 || flag2;
    }

    public final void onViewAttachedToWindow(View view1)
    {
    }

    public final void onViewDetachedFromWindow(View view1)
    {
        // Detaching clears the forwarding state and removes the kind-0 runnable.
        forwarding = false;
        activePointerId = -1;
        if (longPressRunnable != null)
        {
            view.removeCallbacks(longPressRunnable);
        }
    }
}
