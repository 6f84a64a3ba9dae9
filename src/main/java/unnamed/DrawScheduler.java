/*
 * Runs one queued task on the next frame the window draws, then unhooks itself from the view tree.
 * execute stores the task and forces a redraw, or, before attach has run, posts a tagged
 * animation-frame callback built around this scheduler. onDraw takes the task under the lock and
 * runs it. The draw listener is removed once the shared fully-drawn tracker reports, or once
 * nothing is pending past a ten-second deadline; removal is posted through run, because Android
 * does not allow removing a draw listener inside its own onDraw.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

public final class DrawScheduler implements ViewTreeObserver.OnDrawListener, Runnable, Executor {

	public final Request activity;
	public final long deadline;
	public Runnable pending;
	public boolean attached;

	public DrawScheduler(Request activity) {
		this.activity = activity;
		// The deadline is ten seconds after construction on the uptime clock; after it, a draw
		// with no pending task stops listening.
		this.deadline = SystemClock.uptimeMillis() + 10000;
	}

	public final void attach(View view) {
		if (!attached) {
			attached = true;
			view.getViewTreeObserver().addOnDrawListener(this);
		}
	}

	@Override
	public final void execute(Runnable runnable) {
		DngUtils.checkParameterNotNull(runnable, "runnable");
		synchronized (this) {
			// Only the latest task is kept: a second execute before the next draw replaces the
			// first, which then never runs.
			pending = runnable;
		}

		View decorView = activity.getWindow().getDecorView();
		DngUtils.checkNotNullExpression(decorView, "window.decorView");
		if (attached) {
			// invalidate may only be called on the main thread, so other threads use
			// postInvalidate.
			if (DngUtils.objectEquals(Looper.myLooper(), Looper.getMainLooper())) {
				decorView.invalidate();
			} else {
				decorView.postInvalidate();
			}
		} else {
			decorView.postOnAnimation(new TaggedRunnable(11, this));
		}
	}

	@Override
	public final void onDraw() {
		Runnable runnable;
		synchronized (this) {
			runnable = pending;
			pending = null;
		}
		boolean hasPending = runnable != null;

		if (hasPending) {
			runnable.run();

			FullyDrawnTracker tracker = (FullyDrawnTracker) activity.drawTracker.get();
			boolean reported;

			synchronized (tracker.lock) {
				reported = tracker.reported;
			}
			if (reported) {
				// Clearing attached makes any later execute post a callback again instead of only
				// invalidating.
				attached = false;
				activity.getWindow().getDecorView().post(this);
			}
		} else if (SystemClock.uptimeMillis() > deadline) {
			attached = false;
			activity.getWindow().getDecorView().post(this);
		}
	}

	@Override
	public final void run() {
		activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
	}
}
