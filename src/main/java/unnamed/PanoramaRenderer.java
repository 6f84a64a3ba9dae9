/*
 * Adapter that passes GLSurfaceView renderer callbacks straight to the renderer held by a
 * SphereSession. When that renderer throws IllegalStateException during drawing, the frame is
 * skipped. A flag kept on the session limits the log entry to one per session rather than one per
 * frame, and any other adapter built on the same session shares that flag.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class PanoramaRenderer implements GLSurfaceView.Renderer {
    public final SphereSession session;

    public PanoramaRenderer(SphereSession session) {
        this.session = session;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        try {
            // Only IllegalStateException is caught here. Other exceptions from drawing, and any
            // exception from the two surface callbacks, reach the GL thread.
            this.session.renderer.onDrawFrame(gl);
        } catch (IllegalStateException e) {
            // Log the first failure only.
            SphereSession session = this.session;
            if (session.drawFailureLogged) {
                return;
            }
            session.drawFailureLogged = true;
            Logger2.log(3, "PanoramaSession: onDrawFrame skipped \u2014 \u5f15\u64ce\u77ac\u65f6 not ready\uff08\u540e\u7eed\u4e0d\u518d\u91cd\u590d\u6253\uff09: " + e);
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        this.session.renderer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.session.renderer.onSurfaceCreated(gl, config);
    }
}
