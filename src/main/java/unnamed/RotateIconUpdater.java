/*
 * Runnable that sets the overlay's rotate-device icon to the clockwise or counterclockwise error
 * drawable matching clockwise, then makes the icon visible.
 */
package unnamed;

import android.widget.ImageView;

import com.lanlaren.gcam.R;
import com.google.android.apps.camera.legacy.lightcycle.ui.PhotoSphereMessageOverlay;

public final class RotateIconUpdater implements Runnable {
    public final PhotoSphereMessageOverlay overlay;
    public final boolean clockwise;

    public RotateIconUpdater(PhotoSphereMessageOverlay overlay, boolean clockwiseValue) {
        this.overlay = overlay;
        this.clockwise = clockwiseValue;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean imageAsCCW = this.overlay.e;
        // The drawable is reloaded only when overlay.e differs from clockwise, and e then takes
        // that value.
        if (imageAsCCW != this.clockwise) {
            this.overlay.e = this.clockwise;
            ((ImageView) this.overlay.findViewById(R.id.rotate_device_icon)).setImageResource(!this.clockwise ? R.drawable.ic_pano_rotate_error_ccw : R.drawable.ic_pano_rotate_error_cw);
        }
        // When overlay.f is already true the visibility step is skipped; otherwise f is set before
        // showing.
        if (this.overlay.f) {
            return;
        }
        this.overlay.f = true;
        this.overlay.findViewById(R.id.rotate_device_icon).setVisibility(0);
    }
}
