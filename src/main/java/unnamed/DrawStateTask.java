package unnamed;

import com.lanlaren.gcam.R;
import com.google.android.apps.camera.legacy.lightcycle.ui.PhotoSphereMessageOverlay;

/**
 * Posted on each drawn frame with the device orientation status: status 0 (held right) hides the
 * rotate icon that RotateIconUpdater showed, once.
 */
public final class DrawStateTask implements Runnable {
    public final PhotoSphereMessageOverlay overlay;
    public final int status;

    public DrawStateTask(PhotoSphereMessageOverlay overlay, int status) {
        this.overlay = overlay;
        this.status = status;
    }

    @Override
    public final void run() {
        // overlay.f is set while the icon is shown; 4 is View.INVISIBLE.
        if (this.status == 0 && this.overlay.f) {
            this.overlay.f = false;
            this.overlay.findViewById(R.id.rotate_device_icon).setVisibility(4);
        }
    }
}
