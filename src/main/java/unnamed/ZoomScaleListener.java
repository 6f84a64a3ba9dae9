/*
 * Turns pinch gestures into zoom for a CameraActivity. At the start of a pinch it records the
 * total zoom and expands the zoom control. Each scale step multiplies the running value by the
 * gesture factor, clamps it to the activity's range and applies it. When the pinch ends, the
 * control is scheduled to collapse after 500 ms. Modes that the activity marks as special do not
 * pinch.
 */
package unnamed;

import android.os.Handler;
import android.view.ScaleGestureDetector;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.ZoomControlView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final CameraActivity activity;

    public ZoomScaleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector d) {
        boolean special = CameraActivity.isSpecialMode(activity.currentMode);
        if (special)
            return false;
        ZoomControlView zoomControl = activity.zoomControl;
        if (zoomControl != null)
            zoomControl.expandNow();
        // The total zoom is the lens ratio, or 1 with no lens, times zoomRatio2, for example 2 ×
        // 1.5 = 3.
        activity.pinchStartZoom = (activity.currentLens != null ? activity.currentLens.zoomRatio : 1f) * activity.camera.zoomRatio2;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector d) {
        float min = activity.getMinZoom();
        float f = activity.pinchStartZoom;
        float factor = d.getScaleFactor();
        // The factor is the change since the last event, so the value builds up step by step, for
        // example 3 × 1.1 = 3.3, clamped between getMinZoom and getMaxZoom.
        activity.pinchStartZoom = Math.max(min, Math.min(factor * f, activity.getMaxZoom()));
        activity.applyZoom(activity.pinchStartZoom);
        ZoomControlView zoomControl = activity.zoomControl;
        // The digital zoom readout updates only when a lens is set and pendingDigitalZoom is
        // negative.
        if (zoomControl != null && activity.currentLens != null && activity.pendingDigitalZoom < 0f)
            zoomControl.setCurrentDigitalZoom(activity.camera.zoomRatio2);
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector d) {
        ZoomControlView zoomControl = activity.zoomControl;
        if (zoomControl != null) {
            Handler h = zoomControl.handler;
            Runnable t = zoomControl.collapseTask;
            // The pending collapse is removed first, so back-to-back pinches leave only one
            // collapse scheduled.
            h.removeCallbacks(t);
            h.postDelayed(t, 500);
        }
    }
}
