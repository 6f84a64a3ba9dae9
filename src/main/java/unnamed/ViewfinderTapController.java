package unnamed;

import android.graphics.PointF;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.focus.FocusRingView;

/**
 * Tap to focus on the viewfinder: shows the focus ring at the touched point and hands the point,
 * normalized to the preview image, to the focus action.
 */
public final class ViewfinderTapController {
    public final FocusRingView ring;
    public final MainThreadExecutor executor;
    public final Consumer3 onFocus;
    public FocusTarget focusTarget;
    public FocusTarget lockedTarget;
    public ExposureSetting lockState;
    public SimpleNotification notification;
    public ControllerHolder host;
    public TaggedHolder indicator;

    public ViewfinderTapController(FocusRingView ring, MainThreadExecutor executor, Consumer3 onFocus) {
        this.ring = ring;
        this.executor = executor;
        this.onFocus = onFocus;
    }

    public final void focusAt(PointF point) {
        int width = ring.getWidth();
        int height = ring.getHeight();
        if (width == 0 || height == 0) return;
        PointF normalized = new PointF((point.x - ring.getLeft()) / width, (point.y - ring.getTop()) / height);
        ring.focusAt(normalized, 0.5F);
        focusTarget = new FocusTarget(normalized);
        // AF and AE meter the same point: the ring shares the preview image's frame. The front
        // camera's preview is shown mirrored, so x flips there, as for face focus.
        CameraActivity activity = (CameraActivity) ring.getContext();
        onFocus.accept(new PointF(new ZeroCheckCondition(9, activity).getAsBoolean() ? 1.0F - normalized.x : normalized.x, normalized.y));
    }

    /** AF has settled, in focus or not: the tap ring fades out. */
    public final void handleTransition(FocusTransition transition) {
        AfMode2 state = transition.to.afState;
        if ((state == AfMode2.FOCUSED_LOCKED || state == AfMode2.NOT_FOCUSED_LOCKED) && ring.primaryRing.isRunning()) {
            ring.primaryRing.finish(ring.renderer.getElapsedTime());
        }
    }
}
