/*
 * Creates an EGL window surface on a video encoder's input Surface, using the display and config
 * of the EGL context current on the calling thread, so that thread's context can also render into
 * the encoder. makeCurrent saves the current draw and read surfaces and moves the same context
 * onto the encoder surface; restorePrevious moves it back and clears the saved pair. Calls must
 * run on the GL thread, with makeCurrent followed by restorePrevious. Failures of the context
 * query, config lookup, surface creation and either make-current step throw RuntimeException.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

public final class VideoEncoderTarget {

    public final EGLDisplay eglDisplay;
    public final EGLSurface encoderSurface;
    public final int width, height;

    // previous context 的 surface 更新(保存 + 恢复当前 context 的 surface)
    public EGLSurface previousDrawSurface = EGL14.EGL_NO_SURFACE;
    public EGLSurface previousReadSurface = EGL14.EGL_NO_SURFACE;

    /**
     * 在 encoder input Surface 上创建 EGL surface
     * 复用当前 GL 线程的 EGLDisplay 以及当前 context 的 EGLConfig
     */
    public VideoEncoderTarget(Surface encoderInputSurface, int width, int height) {
        this.width = width;
        this.height = height;

        // 取当前线程已绑定的 EGL 状态（GL 线程调用）
        eglDisplay = EGL14.eglGetCurrentDisplay();
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("VideoEncoderTarget: 必须在 GL thread 构造（当前无 EGL context）");
        }

        // 1) 查当前 EGLContext 创建时绑定的 configId
        final int[] configIdArr = new int[1];
        // The context's own config ID is used because a window surface needs a compatible config
        // for eglMakeCurrent with this context to succeed.
        if (!EGL14.eglQueryContext(eglDisplay, eglContext, EGL14.EGL_CONFIG_ID, configIdArr, 0)) {
            throw new RuntimeException("VideoEncoderTarget: eglQueryContext(EGL_CONFIG_ID) 失败");
        }
        final int configId = configIdArr[0];

        // 2) 按 config id 找到同一个 EGLConfig
        final int[] attribs = { EGL14.EGL_CONFIG_ID, configId, EGL14.EGL_NONE };
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        // Rejects a false return, zero matches or a null result slot alike.
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] < 1 || configs[0] == null) {
            throw new RuntimeException("VideoEncoderTarget: 找不到 context 的 EGLConfig(id=" + configId + ")");
        }

        // The attribute list holds only EGL_NONE, so the surface uses default attributes.
        encoderSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoderInputSurface, new int[] { EGL14.EGL_NONE }, 0);
        if (encoderSurface == null || encoderSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("VideoEncoderTarget: eglCreateWindowSurface 失败 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        Logger2.log(2, "VideoEncoderTarget: encoder EGL surface ready " + width + "x" + height);
    }

    /**
     * 保存当前 context 的 draw surface + read surface，切到 encoder surface
     */
    public void makeCurrent() {
        // Must not be nested: a second call before restorePrevious would save the encoder surface
        // itself as the one to return to.
        previousDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        previousReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);

        // The context stays the same; only the draw and read surfaces change.
        EGLContext ctx = EGL14.eglGetCurrentContext();
        if (!EGL14.eglMakeCurrent(eglDisplay, encoderSurface, encoderSurface, ctx)) {
            throw new RuntimeException("VideoEncoderTarget: eglMakeCurrent(encoder) 失败 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /**
     * 还原 context
     */
    public void restorePrevious() {
        if (previousDrawSurface == EGL14.EGL_NO_SURFACE) return; // makeCurrent 未被调用
        EGLContext ctx = EGL14.eglGetCurrentContext();
        if (!EGL14.eglMakeCurrent(eglDisplay, previousDrawSurface, previousReadSurface, ctx)) {
            throw new RuntimeException("VideoEncoderTarget: eglMakeCurrent(display) 还原失败 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        // Cleared so that a later restorePrevious without a new makeCurrent returns early.
        previousDrawSurface = EGL14.EGL_NO_SURFACE;
        previousReadSurface = EGL14.EGL_NO_SURFACE;
    }

}
