/*
 * Both modes act on the owner's view. The forwarding mode first calls cancelPending on the owner
 * and switches to forwarding only when the checks below pass.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * mode 0：禁止父视图拦截触摸；其他：开始转发触摸并向视图发送取消事件。
 */
public final class TouchInterceptRunnable implements Runnable {
    public final int mode;
    public final ForwardingTouchListener owner;

    public TouchInterceptRunnable(ForwardingTouchListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ViewParent parent = owner.view.getParent();
                // A view with no parent has nothing to ask, so the call is skipped.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                    return;
                }
                return;

            default: {
                ForwardingTouchListener touchListener = owner;
                touchListener.cancelPending();
                View v2 = touchListener.view;
                // Forwarding begins only for an enabled, non-long-clickable view whose owner
                // accepts it through onForwardingStarted.
                if (!v2.isEnabled() || v2.isLongClickable() || !touchListener.onForwardingStarted()) {
                    return;
                }
                v2.getParent().requestDisallowInterceptTouchEvent(true);
                long time = SystemClock.uptimeMillis();
                // The synthetic ACTION_CANCEL at (0, 0) makes the view drop the gesture it was
                // tracking before forwarding is flagged; the event is then recycled back to the
                // pool.
                MotionEvent cancelEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                v2.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
                touchListener.forwarding = true;
            }
        }
    }
}
