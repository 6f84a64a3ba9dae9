/*
 * Touch listener whose mode picks one of three handlers: camera gestures, double-tap detection on
 * a fade holder, or EV compensation knob dragging.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.evcomp.EvCompView;

public final class ViewTouchListener implements View.OnTouchListener {

	public final int mode;
	public final Object target;

	public ViewTouchListener(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (mode) {
			case 0: {
				CameraActivity activity = (CameraActivity) target;

				activity.scaleDetector.onTouchEvent(event);

				// Gesture detection is skipped while a pinch is in progress, so a scale is not
				// also read as a scroll or tap.
				if (!activity.scaleDetector.isInProgress()) {
					activity.gestureDetector.onTouchEvent(event);
				}

				break;
			}
			case 1: {
				FadeHolder holder = (FadeHolder) target;
				int action = event.getAction();

				// 1 is ACTION_UP, so only finger lifts count as taps.
				if (action == 1) {
					long delta = SystemClock.uptimeMillis() - holder.lastTapTime;

					// A tap more than 300 ms after the last one, or a clock that appears to go
					// backwards, clears withinDoubleTap before onTap runs. onTap therefore sees it
					// true only for a second tap within 300 ms.
					if (delta < 0L || delta > 300L) {
						holder.withinDoubleTap = false;
					}

					holder.onTap();
					holder.withinDoubleTap = true;
					holder.lastTapTime = SystemClock.uptimeMillis();
				}

				// Returning false leaves the event to other handlers.
				return false;
			}
			default: {
				EvCompController controller = (EvCompController) target;

				boolean consumed = false;
				int action;

				// 0 is View.VISIBLE; while the control is hidden, nothing is consumed.
				if (((EvCompView) controller.view).getVisibility() == 0) {
					action = event.getAction();
					// 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
					if (action == 0) {
						((EvCompView) controller.view).trackTouch(v, event);
					} else if (action == 1) {
						controller.endAdjust((EvCompKnobType) v.getTag());
					} else if (action == 2) {
						float[] out = ((EvCompView) controller.view).trackTouch(v, event);

						controller.adjust(out[0], (EvCompKnobType) v.getTag());
						// A second value other than -1 also moves the paired knob: the highlight
						// knob drives shadow, and the other way round.
						if (out[1] != -1.0f) {
							controller.adjust(out[1], v.getTag() == EvCompKnobType.HIGHLIGHT ? EvCompKnobType.SHADOW : EvCompKnobType.HIGHLIGHT);
						}
					}
					consumed = true;
				}
				return consumed;
			}
		}
		// Camera gestures always consume the event.
		return true;
	}
}
