/*
 * Routes one consumed value to one of two camera actions chosen by kind. Kind 0 casts the value to
 * a SurfaceTexture and hands it to a task run on the activity's UI thread. Any other kind casts it
 * to a Boolean and posts a background task to the camera controller's callback handler.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;

import java.util.function.Consumer;

public final class CameraCallbackConsumer implements Consumer {

    public final int kind;
    public final CameraActivity activity;

    public CameraCallbackConsumer(CameraActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0: {
                SurfaceTexture surfaceTexture = (SurfaceTexture)o;
                int defaultMode = CameraActivity.DEFAULT_FLAGS;
                activity.runOnUiThread(new ImaxPanoramaTask(9, activity, surfaceTexture));
                return;
            }
            default: {
                boolean booleanValue = ((Boolean)o);
                CameraController controller = activity.camera;
                Handler handler = controller.callbackHandler;
                // With no callback handler the Boolean is dropped and nothing runs.
                if (handler != null) {
                    handler.post(new CameraBackgroundTask(1, controller, booleanValue));
                    return;
                }
            }
        }
    }
}
