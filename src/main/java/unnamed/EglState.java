package unnamed;

import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * The EGL display, context and surface an off-screen GL processor renders with.
 */
public final class EglState {
    public EGLDisplay display;
    public EGLContext context;
    public EGLSurface surface;
    public boolean initialized;
}
