package unnamed;

import android.content.Context;

/** Renderer of the photo sphere session; started on the GL thread by the first shutter tap. */
public final class SphereRenderer {
    public final Context context;
    public volatile boolean started;
    public CameraCallbacks stateListener;
    public DispatchTask2 errorListener;

    public SphereRenderer(Context context) {
        this.context = context;
    }

    public final void stop() {
        started = false;
    }
}
