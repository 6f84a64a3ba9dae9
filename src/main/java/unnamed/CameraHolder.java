/*
 * Keeps one CameraController reference, fixed at construction.
 */
package unnamed;

import com.lanlaren.gcam.camera.CameraController;

public final class CameraHolder {
    public final CameraController camera;

    public CameraHolder(CameraController cameraController) {
        this.camera = cameraController;
    }
}
