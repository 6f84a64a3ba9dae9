/*
 * Receives stitching progress and only logs each reported percent at level 1.
 */
package unnamed;

import com.google.android.apps.camera.legacy.lightcycle.panorama.ProgressCallback;

public final class PanoramaProgressLogger implements ProgressCallback {
    @Override public final void progress(int percent) {
        Logger2.log(1, "PanoramaSession: stitch progress " + percent);
    }
}
