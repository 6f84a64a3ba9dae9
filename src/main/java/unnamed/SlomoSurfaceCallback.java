package unnamed;

import android.view.SurfaceHolder;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Tracks the slow-motion viewfinder surface. A slow-motion entry that was waiting for the surface
 * reopens the camera once it exists.
 */
public final class SlomoSurfaceCallback implements SurfaceHolder.Callback {
    public final CameraActivity activity;

    public SlomoSurfaceCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.slomoSurface = holder.getSurface();
        Logger2.log(2, "SLO_MO SurfaceView surface ready");
        if (activity.slomoReopenPending) {
            activity.slomoReopenPending = false;
            activity.reopenSlomoCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.slomoSurface = null;
    }
}
