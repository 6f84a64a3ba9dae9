package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;

import java.util.function.Consumer;

/**
 * Takes a value for the camera screen, chosen by kind: 0 the panorama renderer's camera texture,
 * which the camera then previews into; 1 whether focus stays locked while a panorama is captured.
 */
public final class ActivityConsumer implements Consumer<Object> {
    public final CameraActivity activity;
    public final int kind;

    public ActivityConsumer(CameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        CameraController camera = activity.camera;
        if (camera == null) {
            return;
        }
        if (kind == 0) {
            camera.setPanoActive2(true, new Surface((SurfaceTexture) value));
        } else {
            camera.afLocked = (Boolean) value;
        }
    }
}
