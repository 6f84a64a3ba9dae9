/*
 * Drives the camera preview on the GL thread, in the order GLSurfaceView calls it.
 * onSurfaceCreated builds the LUT program, the external camera texture and its SurfaceTexture, and
 * two 256×192 offscreen targets, then gives the input Surface to the host view. onSurfaceChanged
 * records the view size. onDrawFrame then latches the frame and draws it to the screen, runs the
 * throttled histogram and saliency passes through renderPassToFbo, and finally draws the frame
 * into the encoder surface that applyEncoderSurface keeps current. A zero id or null field marks a
 * stage that failed or is turned off, and the draw paths check those markers before doing any
 * work.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import com.lanlaren.gcam.app.CameraActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 预览渲染器，运行在 GLSurfaceView 的 GL 线程上。
 *
 * 每帧把相机 SurfaceTexture 的当前帧经 3D LUT 纹理采样后画到屏幕上，并可选地：
 *   - 每 200ms 把当前帧渲染到 256×192 离屏 FBO，计算 256-bin 直方图，在 UI 线程回调 {@link #histogramListener}
 *   - 每 300ms 把当前帧渲染到另一个 256×192 离屏 FBO，计算显著性统计，在 UI 线程回调 {@link #saliencyListener}
 *   - 画到视频编码器的 EGLSurface 上
 *
 * onSurfaceCreated 时创建相机输入用的 SurfaceTexture 和 Surface，并交给宿主视图。
 *
 * GL 线程与 UI 线程之间用 volatile 字段和 runOnUiThread 传递。
 */
public final class PreviewRenderer2 implements GLSurfaceView.Renderer {
    /**
     * Clip-space corners ordered (-1,-1), (1,-1), (-1,1), (1,1), so a four-vertex triangle strip
     * covers the whole viewport; onSurfaceCreated copies them into vertexBuffer.
     */
    public static final float[] VERTEX_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Matches VERTEX_COORDS vertex for vertex: the bottom-left corner samples (0,0) and the
     * top-right samples (1,1), before the shader applies uTexMatrix.
     */
    public static final float[] TEX_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    /**
     * onSurfaceCreated casts its payload to GlPreviewView to hand over the input Surface; when it
     * is null, no handover happens.
     */
    public final DispatchTask2 hostBinding;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    /**
     * Stays 0 until onSurfaceCreated links the program. onDrawFrame returns at once while it is 0,
     * so every draw path depends on a successful build.
     */
    public int program = 0;
    /**
     * These locations are looked up once after linking and are shared by the screen, offscreen and
     * encoder draws.
     */
    public int positionLocation;
    public int texCoordLocation;
    public int texMatrixLocation;
    public int cropLocation;
    public int cameraTexLocation;
    public int lutTexLocation;
    public int lutEnabledLocation;
    public int lutIntensityLocation;
    // 当前 LUT 纹理及无 LUT 时回退用的 identity LUT
    public final LutCache lutCache = new LutCache();
    // true 时即使有 LUT 也不启用
    public volatile boolean lutBypass = false;

    // 显著性离屏渲染时传给 uCrop 的缩放
    public volatile float cropX = 1.0f;
    public volatile float cropY = 1.0f;
    /**
     * Holds the last seen value of the LUT path preference; it is cleared on every context
     * rebuild.
     */
    public String currentLutPath = null;
    // 编码器开始喂帧时采用的最小帧间隔（ns）；0 = 不限速
    public long encoderStartTime = 0L;
    // ─── 视频编码器离屏输出 ───────────────────────────────────────
    // encoderPending  — true 时下一帧 onDrawFrame 里重建编码器 EGLSurface
    // encoderSurface  — 重建时交给 VideoEncoderTarget 的目标 Surface（null 表示停止）
    // encoderTarget   — 编码器 EGLSurface 包装，由 GL 线程持有
    // encoderWidth/Height — 编码器目标分辨率
    // encoderMinInterval  — 0 = 不限速，>0 = 最小帧间隔 ns
    public boolean encoderPending = false;
    public Surface encoderSurface;
    public VideoEncoderTarget encoderTarget;
    public int encoderWidth;
    public int encoderHeight;
    /**
     * Set true only when a new encoder target is built, and false when the old one is released;
     * the encoder draw needs this flag and a non-null encoderTarget.
     */
    public volatile boolean encoderActive = false;
    public volatile long encoderMinInterval = 0L;
    // 限速模式下为 true 时跳过编码器输出
    public volatile boolean encoderSkip = false;
    // 限速模式下下一帧允许编码的 System.nanoTime()
    public volatile long nextEncodeTime = 0L;
    // 限速模式下已输出的帧数与首帧时间戳，用于按 30fps 生成呈现时间
    public long ptsCounter = 0L;
    public long ptsBaseNanos = 0L;
    public final GlPreviewView previewHost;
    public final Context context;
    /**
     * Holds the one external texture name behind cameraSurfaceTexture; on rebuild it is zeroed
     * before a new name is generated.
     */
    public final int[] textureIds = new int[1];
    /**
     * Refilled each frame from the SurfaceTexture and passed as uTexMatrix to every pass, so the
     * screen, the analysis passes and the encoder share one orientation.
     */
    public final float[] texMatrix = new float[16];
    public volatile HistogramListener histogramListener;
    /**
     * 0 means the live histogram is off. The name is stored only after the completeness check
     * passes, and it is reset to 0 if any later init step throws.
     */
    public int histogramFbo = 0;
    public int histogramProgram = 0;
    public GlHistogram histogramPass;
    public GlTexture2 histogramTexture;
    /**
     * uptimeMillis of the last histogram pass, compared against a 200 ms gap.
     */
    public long lastHistogramTime = 0L;
    /**
     * When true, both analysis passes are skipped, but the screen and encoder draws continue.
     */
    public volatile boolean stopped = false;
    /**
     * 0 disables the saliency pass, following the same rules as histogramFbo.
     */
    public int saliencyFbo = 0;
    public int saliencyProgram = 0;
    public GlTexture2 saliencyTexture;
    public GlRenderer saliencyShader;
    /**
     * Holds the five ints the saliency compute shader writes. While it is null, the saliency pass
     * is skipped.
     */
    public GlBuffer saliencyReader;
    public volatile SaliencyListener saliencyListener;
    /**
     * uptimeMillis of the last saliency pass, compared against a 300 ms gap.
     */
    public long lastSaliencyTime = 0L;
    /**
     * If this is non-null on entry to onSurfaceCreated, the EGL context was rebuilt and the old
     * Surface must be released.
     */
    public Surface inputSurface;
    public SurfaceTexture cameraSurfaceTexture;
    /**
     * Both are 0 until onSurfaceChanged runs. While either is 0, the offscreen passes leave the
     * viewport as they set it instead of restoring the view size.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Created once and kept across context rebuilds; frame-available callbacks run on its looper,
     * not on the GL thread.
     */
    public HandlerThread frameThread;
    public Handler frameHandler;
    // Released with the passes above when the view goes (TaggedRunnable kind 18).
    public FloatBuffer primaryMesh;
    public GlTexture2 secondaryInput;
    public BufferPair buffers;

    /**
     * Only stores references. All GL work waits for onSurfaceCreated, because no context exists
     * yet.
     */
    public PreviewRenderer2(Context context, GlPreviewView previewHost, DispatchTask2 hostListener) {
        this.context = context;
        this.previewHost = previewHost;
        this.hostBinding = hostListener;
    }

    /**
     * 编译 shader；失败时打印 InfoLog 和完整源码，删除 shader 并返回 0。
     */
    public static int compileShader(int shaderType, String shaderSrc) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, shaderSrc);
        GLES20.glCompileShader(shader);
        int[] statuses = new int[1];
        // 35713 is GL_COMPILE_STATUS. On failure the shader is deleted and 0 is returned; GL never
        // uses 0 as a shader name, so callers test for 0.
        GLES20.glGetShaderiv(shader, 35713, statuses, 0);
        if (statuses[0] == 0) {
            Logger2.log(4, new StringBuilder().append("PreviewRenderer: shader compile failed (type=").append(shaderType).append("): ").append(GLES20.glGetShaderInfoLog(shader)).append("\n--- src ---\n").append(shaderSrc).toString());
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * 处理挂起的编码器 Surface 切换：释放旧的编码器 EGLSurface，
     * 有新 Surface 时为其创建新的 VideoEncoderTarget 并重置节流状态。
     */
    public final void applyEncoderSurface() {
        // onDrawFrame calls this every frame; unless a switch was requested, it costs one field
        // read.
        if (!encoderPending) {
            return;
        }

        // The flag and the pending Surface are consumed together, so each request is applied once;
        // a null Surface means stop encoding.
        encoderPending = false;
        Surface pending = encoderSurface;
        encoderSurface = null;
        // The old EGL surface is destroyed before a new one is made, so at most one encoder target
        // exists at a time; a null or EGL_NO_SURFACE handle is not destroyed.
        if (this.encoderTarget != null) {
            this.encoderActive = false;
            VideoEncoderTarget target = this.encoderTarget;
            EGLSurface eglSurface = target.encoderSurface;
            if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(target.eglDisplay, eglSurface);
            }
            Logger2.log(2, "VideoEncoderTarget: encoder EGL surface released");
            this.encoderTarget = null;
        }

        if (pending == null) {
            // After a stop, the throttle interval returns to 0 and no target remains, so the
            // encoder draw in onDrawFrame is skipped.
            this.encoderMinInterval = 0L;
        } else {
            // The target takes encoderWidth and encoderHeight as they are at switch time. The
            // throttle and timestamp state restart from zero, so the first frame is sent at once
            // and takes ptsBaseNanos as its time.
            this.encoderTarget = new VideoEncoderTarget(pending, this.encoderWidth, this.encoderHeight);
            this.encoderActive = true;
            this.encoderMinInterval = this.encoderStartTime;
            this.encoderSkip = false;
            this.nextEncodeTime = 0L;
            this.ptsCounter = 0L;
            this.ptsBaseNanos = 0L;
            Logger2.log(1, new StringBuilder().append("PreviewRenderer: encoder feed start, texMatrix=").append(Arrays.toString(this.texMatrix)).toString());
        }
    }

    /**
     * 把当前帧以 256×192 渲染到指定的离屏 FBO（histogram FBO 或 saliency FBO）。
     */
    public final void renderPassToFbo(int targetFbo, float cropXScale, float cropYScale, GlTexture2 activeLut, boolean lutEnabled, float lutIntensity) {
        // 36160 is GL_FRAMEBUFFER. The FBO is still bound on return, so each caller binds 0 and
        // restores the viewport afterwards.
        GLES20.glBindFramebuffer(36160, targetFbo);
        // 256×192 must match the textures attached to both FBOs in onSurfaceCreated and the sizes
        // given to the compute passes.
        GLES20.glViewport(0, 0, 256, 192);
        GLES20.glUseProgram(this.program);
        GLES20.glActiveTexture(33984);
        // The camera frame is an external texture (36197) on unit 0, and the LUT is a 3D texture
        // (32879) on unit 1; the sampler uniforms name those units.
        GLES20.glBindTexture(36197, this.textureIds[0]);
        GLES20.glUniform1i(this.cameraTexLocation, 0);

        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(32879, activeLut.id);
        GLES20.glUniform1i(this.lutTexLocation, 1);

        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, this.texMatrix, 0);
        GLES20.glUniform1i(this.lutEnabledLocation, lutEnabled ? 1 : 0);
        GLES20.glUniform1f(this.lutIntensityLocation, lutIntensity);
        // The caller picks the crop: the histogram passes 1,1 and saliency passes cropX/cropY.
        GLES20.glUniform2f(this.cropLocation, cropXScale, cropYScale);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        this.texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        // Draws a triangle strip (mode 5) of four two-float vertices (type 5126), which covers the
        // whole 256×192 target.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
    }

    /** 以 UTF-8 读取 asset 文件；失败返回 null。 */
    public final String loadAsset(String assetPath) {
        try {
            InputStream in = this.context.getAssets().open(assetPath);
            String str;
            try {
                // The buffer is sized from available() and filled by one read; only the n bytes
                // actually read are decoded.
                byte[] buf = new byte[in.available()];
                int n = in.read(buf);
                str = new String(buf, 0, n, StandardCharsets.UTF_8);
            } catch (Throwable inner) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable ex) {
                        inner.addSuppressed(ex);
                    }
                }
                throw inner;
            }
            in.close();
            return str;
        } catch (IOException e) {
            Logger2.log(4, new StringBuilder().append("PreviewRenderer: loadAsset failed for ").append(assetPath).append(": ").append(e.getMessage()).toString());
            return null;
        }
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 unused) {
        boolean lutEnabled;
        // Drawing starts only when onSurfaceCreated has both linked the program and made the
        // SurfaceTexture; after a failed build, every frame returns here.
        if (this.program == 0 || this.cameraSurfaceTexture == null) {
            return;
        }
        // Latches the newest camera frame into textureIds[0]. This must run on this GL thread. The
        // matrix is read afterwards because it describes the frame just latched.
        this.cameraSurfaceTexture.updateTexImage();
        Breadcrumbs.framesThisGeneration += 1L;
        this.cameraSurfaceTexture.getTransformMatrix(this.texMatrix);

        String newPath = CameraPrefs.getStringPref("pref_lut_path_key");
        String oldPath = this.currentLutPath;
        // The comparison handles null on either side. A change updates only currentLutPath; the
        // LUT actually drawn comes from lutCache.
        if (newPath == null ? oldPath != null : !newPath.equals(oldPath)) {
            this.currentLutPath = newPath;
        }
        GlTexture2 currentLut = this.lutCache.currentLut();
        float intensity = CameraPrefs.getFloatPref("pref_lut_intensity_key", 1.0f);
        // The shader applies the LUT only when one is loaded and lutBypass is off. Intensity is
        // 1.0 when the preference is unset.
        if (currentLut != null && !this.lutBypass) {
            lutEnabled = true;
        } else {
            lutEnabled = false;
        }
        // The 3D sampler always has a texture bound: the identity LUT stands in when none is
        // loaded, and uLutEnabled decides whether it is used.
        GlTexture2 mp = currentLut == null ? this.lutCache.identityLut() : currentLut;

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // 16384 is GL_COLOR_BUFFER_BIT, so the screen is cleared to opaque black before the quad
        // is drawn.
        GLES20.glClear(16384);
        GLES20.glUseProgram(this.program);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(36197, this.textureIds[0]);
        GLES20.glUniform1i(this.cameraTexLocation, 0);

        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(32879, mp.id);
        GLES20.glUniform1i(this.lutTexLocation, 1);

        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, this.texMatrix, 0);
        GLES20.glUniform1i(this.lutEnabledLocation, lutEnabled ? 1 : 0);
        GLES20.glUniform1f(this.lutIntensityLocation, intensity);
        // The screen draw uses the same cropX/cropY as the saliency pass, so both see the same
        // framing; the histogram and encoder draws use 1,1.
        GLES20.glUniform2f(this.cropLocation, this.cropX, this.cropY);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        this.texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        // Unbinds both textures after the draw, leaving texture unit 1 active.
        GLES20.glBindTexture(36197, 0);
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(32879, 0);

        // The listener field can be cleared from elsewhere, so it is read once and the local copy
        // is used for the whole pass.
        HistogramListener listener = this.histogramListener;
        if (listener != null && !this.stopped && this.histogramPass != null && this.histogramFbo != 0) {
            long now = SystemClock.uptimeMillis();
            // Example: after a pass at 1000 ms, a frame at 1150 is skipped and one at 1210 runs
            // and stores 1210. The time is stored before the work, so a slow pass does not repeat
            // on the next frame.
            if (now - this.lastHistogramTime >= 200) {
                this.lastHistogramTime = now;
                try {
                    renderPassToFbo(this.histogramFbo, 1.0f, 1.0f, mp, lutEnabled, intensity);
                    GLES20.glBindFramebuffer(36160, 0);

                    // Reads histogramTexture, which the render just filled; a null result posts
                    // nothing this round.
                    int[][] hist = this.histogramPass.computeHistograms(256, 192, this.histogramProgram, this.histogramTexture);
                    if (hist != null) {
                        // The listener must be a CameraCallbacks, or this cast throws and the
                        // catch turns the pass off. The result is posted to the UI thread and
                        // never handled on the GL thread.
                        final CameraCallbacks h1 = (CameraCallbacks) listener;
                        final CameraActivity a1 = h1.activity;
                        a1.runOnUiThread(new ImaxPanoramaTask(10, a1, hist));
                    }
                } catch (Throwable t) {
                    Logger2.log(3, new StringBuilder().append("PreviewRenderer: histogram pass failed, disabling: ").append(t).toString());
                    this.histogramListener = null;
                } finally {
                    // Runs whether the pass succeeded or failed. It rebinds the default
                    // framebuffer and, once the size is known, the full view viewport, so later
                    // screen draws are not confined to 256×192.
                    GLES20.glBindFramebuffer(36160, 0);
                    if (this.viewWidth > 0 && this.viewHeight > 0) {
                        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                    }
                }
            }
        }

        // Follows the histogram pattern with a 300 ms gap, and renders with the current
        // cropX/cropY.
        SaliencyListener sl = this.saliencyListener;
        if (sl != null && !this.stopped && this.saliencyReader != null && this.saliencyFbo != 0) {
            long now = SystemClock.uptimeMillis();
            if (now - this.lastSaliencyTime >= 300) {
                this.lastSaliencyTime = now;
                try {
                    renderPassToFbo(this.saliencyFbo, cropX, cropY, mp, lutEnabled, intensity);
                    GLES20.glBindFramebuffer(36160, 0);

                    // Order matters: zero the buffer, bind to index 1, select program, bind input, set
                    // size, dispatch, then read back.
                    this.saliencyReader.clear();
                    this.saliencyReader.bindBase(1);
                    this.saliencyShader.useProgram(this.saliencyProgram);
                    this.saliencyShader.setTexture("inTexture", this.saliencyTexture);
                    this.saliencyShader.setInt("uSize", 256, 192);
                    this.saliencyShader.dispatch(256, 192);

                    // As the divisions below show, the ints are a total weight followed by
                    // weighted sums of x, y, x² and y². A result with fewer than five ints is
                    // logged and skipped.
                    int[] stats = this.saliencyReader.readInts();
                    if (stats != null && stats.length >= 5) {
                        // Each int is read as unsigned 32-bit, so -1 becomes 4294967295 and sums
                        // above Integer.MAX_VALUE stay positive. A zero weight skips the callback
                        // and avoids dividing by zero.
                        long totalWeight = stats[0] & 0xFFFFFFFFL;
                        if (totalWeight > 0) {
                            double meanX = (stats[1] & 0xFFFFFFFFL) / (double) totalWeight;
                            double meanY = (stats[2] & 0xFFFFFFFFL) / (double) totalWeight;
                            // Variance is E[x²] − mean². For weight 10, x-sum 50 and x²-sum 300:
                            // mean 5, variance 30 − 25 = 5, std ≈ 2.236. Rounding can push it
                            // slightly below zero, so it is clamped before sqrt.
                            double varX = ((stats[3] & 0xFFFFFFFFL) / (double) totalWeight) - (meanX * meanX);
                            double varY = ((stats[4] & 0xFFFFFFFFL) / (double) totalWeight) - (meanY * meanY);
                            double stdX = Math.sqrt(Math.max(0.0, varX));
                            double stdY = Math.sqrt(Math.max(0.0, varY));
                            // Divides the total weight by 4096 and then by 49152, which is 256 ×
                            // 192, the pixel count of the saliency target.
                            double coverage = (double) totalWeight / 4096.0 / 49152.0;

                            final CameraCallbacks h2 = (CameraCallbacks) sl;
                            final CameraActivity a2 = h2.activity;
                            long timestamp = SystemClock.uptimeMillis();
                            // The timestamp is taken when the result is posted, after readback,
                            // not when the frame was latched.
                            a2.runOnUiThread(new SaliencyRunnable(a2, (float) meanX, (float) meanY, (float) stdX, (float) stdY, (float) coverage, timestamp));
                        }
                    } else {
                        Logger2.log(3, new StringBuilder().append("PreviewRenderer: saliency readInts returned ").append(stats == null ? "null" : stats.length).toString());
                    }
                } catch (Throwable t) {
                    Logger2.log(3, new StringBuilder().append("PreviewRenderer: saliency pass failed, disabling: ").append(t).toString());
                    this.saliencyListener = null;
                } finally {
                    GLES20.glBindFramebuffer(36160, 0);
                    if (this.viewWidth > 0 && this.viewHeight > 0) {
                        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                    }
                }
            }
        }

        // Pending encoder switches are applied here on the GL thread, after the screen and
        // analysis draws, so a new target receives this same frame.
        applyEncoderSurface();
        if (this.encoderTarget != null && this.encoderActive) {
            long interval = this.encoderMinInterval;
            // With a positive interval, frames are throttled. Example with interval 33 ms: the
            // first frame at t=100 is sent and the next time becomes 133; a frame at 120 is
            // dropped; one at 140 is sent and the next time becomes 166.
            if (interval > 0) {
                if (this.encoderSkip) {
                    return;
                }
                long nowNs = System.nanoTime();
                long next = this.nextEncodeTime;
                if (next == 0) {
                    next = nowNs;
                }
                if (nowNs < next) {
                    return;
                }
                // Taking the max with now prevents a burst after a stall: if the next frame comes
                // at 300 instead of 166, the next time becomes max(199, 300) = 300, not a string
                // of catch-up frames.
                this.nextEncodeTime = Math.max(next + interval, nowNs);
            }
            try {
                // Switches rendering to the encoder surface. restorePrevious in the finally
                // switches back before onDrawFrame returns, so GLSurfaceView's own swap still
                // reaches the screen.
                this.encoderTarget.makeCurrent();
                GLES20.glViewport(0, 0, this.encoderTarget.width, this.encoderTarget.height);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(16384);
                GLES20.glUseProgram(this.program);

                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(36197, this.textureIds[0]);
                GLES20.glUniform1i(this.cameraTexLocation, 0);

                GLES20.glActiveTexture(33985);
                GLES20.glBindTexture(32879, mp.id);
                GLES20.glUniform1i(this.lutTexLocation, 1);

                GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, this.texMatrix, 0);
                GLES20.glUniform1i(this.lutEnabledLocation, lutEnabled ? 1 : 0);
                GLES20.glUniform1f(this.lutIntensityLocation, intensity);
                // The encoder always receives the uncropped frame, whatever cropX/cropY are set
                // to.
                GLES20.glUniform2f(this.cropLocation, 1.0f, 1.0f);

                this.vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 0, this.vertexBuffer);
                GLES20.glEnableVertexAttribArray(this.positionLocation);
                this.texCoordBuffer.position(0);
                GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, this.texCoordBuffer);
                GLES20.glEnableVertexAttribArray(this.texCoordLocation);
                GLES20.glDrawArrays(5, 0, 4);
                GLES20.glDisableVertexAttribArray(this.positionLocation);
                GLES20.glDisableVertexAttribArray(this.texCoordLocation);
                GLES20.glBindTexture(36197, 0);
                GLES20.glActiveTexture(33985);
                GLES20.glBindTexture(32879, 0);
                if (interval <= 0) {
                    // When not throttled, each frame's presentation time is the real nanoTime at
                    // submission.
                    EGLExt.eglPresentationTimeANDROID(this.encoderTarget.eglDisplay, this.encoderTarget.encoderSurface, System.nanoTime());
                } else {
                    if (this.ptsBaseNanos == 0) {
                        this.ptsBaseNanos = System.nanoTime();
                    }
                    // 限速模式下按固定 30fps 间隔生成呈现时间
                    EGLExt.eglPresentationTimeANDROID(this.encoderTarget.eglDisplay, this.encoderTarget.encoderSurface, this.ptsBaseNanos + (this.ptsCounter * 33333333L));
                    ptsCounter++;
                }
                // A failed swap is only logged with the EGL error code; later frames still try to
                // encode.
                boolean swapped = EGL14.eglSwapBuffers(this.encoderTarget.eglDisplay, this.encoderTarget.encoderSurface);
                if (!swapped) {
                    Logger2.log(3, new StringBuilder().append("VideoEncoderTarget: eglSwapBuffers 失败 0x").append(Integer.toHexString(EGL14.eglGetError())).toString());
                }
            } finally {
                // Runs even when makeCurrent or a draw throws, so the view surface becomes current
                // again and the viewport is restored.
                this.encoderTarget.restorePrevious();
                if (this.viewWidth > 0 && this.viewHeight > 0) {
                    GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                }
            }
        }
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 unused, int width, int height) {
        // The offscreen passes and the encoder draw read these to restore the viewport after
        // drawing at other sizes.
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 unused, EGLConfig eGLConfig) {
        // 7938 and 7937 request the GL version and renderer strings. They are logged and stored in
        // Breadcrumbs for diagnostics.
        String glVersionString = GLES20.glGetString(7938);
        String glRendererString = GLES20.glGetString(7937);
        Logger2.log(1, new StringBuilder().append("PreviewRenderer: onSurfaceCreated (EGL ").append(glVersionString).append(", renderer=").append(glRendererString).append(")").toString());
        Breadcrumbs.glVersion = glVersionString;
        Breadcrumbs.glRenderer = glRendererString;
        // Each call counts as a new surface generation; the per-generation frame count is zeroed
        // once the new SurfaceTexture exists.
        Breadcrumbs.surfaceGeneration++;
        // wasActive is later passed to SurfaceUpdateTask, so the UI side knows an earlier Surface
        // was replaced.
        boolean wasActive = this.inputSurface != null;
        if (wasActive) {
            Logger2.log(3, "PreviewRenderer: EGL context REBUILD detected (inputSurface != null at entry) — old Surface will be released, listener must rebuild Camera2 session");
        }
        if (this.inputSurface != null) {
            try {
                // A failed release aborts setup with a RuntimeException instead of continuing with
                // stale objects.
                this.inputSurface.release();
            } catch (Throwable err) {
                Logger2.log(4, new StringBuilder().append("PreviewRenderer: stale inputSurface.release() failed: ").append(err).toString());
                throw new RuntimeException("PreviewRenderer: stale inputSurface.release() failed", err);
            }
            this.inputSurface = null;
        }
        if (this.cameraSurfaceTexture != null) {
            try {
                this.cameraSurfaceTexture.release();
            } catch (Throwable err2) {
                Logger2.log(4, new StringBuilder().append("PreviewRenderer: stale inputSurfaceTexture.release() failed: ").append(err2).toString());
                throw new RuntimeException("PreviewRenderer: stale inputSurfaceTexture.release() failed", err2);
            }
            this.cameraSurfaceTexture = null;
        }
        // Names from the old context are no longer valid, so the texture id and the cached LUT
        // texture, model and path are dropped.
        this.textureIds[0] = 0;
        this.lutCache.lutPath = null;
        this.lutCache.lutModel = null;
        this.lutCache.lutTexture = null;
        this.lutCache.lutTextureId = 0;
        this.currentLutPath = null;

        // Both shader assets must load, compile and link. Any failure leaves program at 0, which
        // keeps onDrawFrame idle.
        String vertSrc = loadAsset("shaders/preview_lut.vert");
        String fragSrc = loadAsset("shaders/preview_lut.frag");
        int newProg = 0;
        if (vertSrc != null && fragSrc != null) {
            int vs = compileShader(35633, vertSrc);
            int fs = compileShader(35632, fragSrc);
            if (vs != 0 && fs != 0) {
                int po = GLES20.glCreateProgram();
                GLES20.glAttachShader(po, vs);
                GLES20.glAttachShader(po, fs);
                GLES20.glLinkProgram(po);
                int[] status = new int[1];
                GLES20.glGetProgramiv(po, 35714, status, 0);
                // 35714 is GL_LINK_STATUS. After a successful link the shader objects are deleted,
                // and the linked program keeps working.
                if (status[0] != 0) {
                    GLES20.glDeleteShader(vs);
                    GLES20.glDeleteShader(fs);
                } else {
                    Logger2.log(4, new StringBuilder().append("PreviewRenderer: program link failed: ").append(GLES20.glGetProgramInfoLog(po)).toString());
                    GLES20.glDeleteProgram(po);
                    po = 0;
                }
                newProg = po;
            }
        }
        this.program = newProg;
        // Returning here skips the SurfaceTexture, FBOs and host handover, so the camera gets no
        // Surface from this call.
        if (newProg == 0) {
            Logger2.log(4, "PreviewRenderer: failed to build preview LUT program");
            return;
        }
        // Looked up by name, so these must match the identifiers in the shader assets; a name that
        // is not found gives -1.
        this.positionLocation = GLES20.glGetAttribLocation(newProg, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "aTexCoord");
        this.texMatrixLocation = GLES20.glGetUniformLocation(this.program, "uTexMatrix");
        this.cropLocation = GLES20.glGetUniformLocation(this.program, "uCrop");
        this.cameraTexLocation = GLES20.glGetUniformLocation(this.program, "uCameraTex");
        this.lutTexLocation = GLES20.glGetUniformLocation(this.program, "uLutTex");
        this.lutEnabledLocation = GLES20.glGetUniformLocation(this.program, "uLutEnabled");
        this.lutIntensityLocation = GLES20.glGetUniformLocation(this.program, "uLutIntensity");

        // Eight floats × 4 bytes gives a 32-byte direct buffer in native order, as
        // glVertexAttribPointer needs for client memory. The position is reset after put so reads
        // start at the first vertex.
        this.vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(VERTEX_COORDS).position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(TEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(TEX_COORDS).position(0);

        // The external camera texture uses linear filtering (9729) and clamp-to-edge wrapping
        // (33071) on both axes.
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindTexture(36197, this.textureIds[0]);
        GLES20.glTexParameteri(36197, 10241, 9729);
        GLES20.glTexParameteri(36197, 10240, 9729);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);

        // Created only once and reused across context rebuilds.
        if (this.frameThread == null) {
            this.frameThread = new HandlerThread("PreviewFrameThread");
            this.frameThread.start();
            this.frameHandler = new Handler(this.frameThread.getLooper());
        }

        // The SurfaceTexture streams camera frames into the new external texture name, and
        // PreviewFrameListener receives frame-available callbacks on frameHandler.
        this.cameraSurfaceTexture = new SurfaceTexture(this.textureIds[0]);
        this.cameraSurfaceTexture.setOnFrameAvailableListener(new PreviewFrameListener(this), this.frameHandler);
        this.inputSurface = new Surface(this.cameraSurfaceTexture);

        Breadcrumbs.framesThisGeneration = 0L;
        Breadcrumbs.stCreatedMs = SystemClock.uptimeMillis();

        // Fields are cleared first, so a failure part way through leaves the histogram pass off.
        this.histogramFbo = 0;
        this.histogramTexture = null;
        this.histogramPass = null;
        this.histogramProgram = 0;
        try {
            this.histogramTexture = GlTexture2.createWithFormat(256, 192, false);
            int[] fboTmp = new int[1];
            GLES20.glGenFramebuffers(1, fboTmp, 0);
            GLES20.glBindFramebuffer(36160, fboTmp[0]);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.histogramTexture.id, 0);
            // 36053 is GL_FRAMEBUFFER_COMPLETE. The status is read while the FBO is bound, and the
            // name is stored only after it passes.
            int completeness = GLES20.glCheckFramebufferStatus(36160);
            GLES20.glBindFramebuffer(36160, 0);
            if (completeness != 36053) {
                throw new RuntimeException(new StringBuilder().append("histogram FBO incomplete: 0x").append(Integer.toHexString(completeness)).toString());
            }
            this.histogramFbo = fboTmp[0];

            String histSrc = loadAsset("shaders/preview_histogram.glsl");
            if (histSrc == null) {
                throw new RuntimeException("preview_histogram.glsl 读不到");
            }
            // A program id of 0 is treated as a compile failure and thrown into the catch below.
            this.histogramProgram = ComputeShaderLoader.compileComputeProgram(histSrc, "preview_histogram.glsl");
            if (this.histogramProgram == 0) {
                throw new RuntimeException("preview_histogram.glsl 编译失败");
            }

            GlRenderer tempGpu = new GlRenderer();
            // histogramPass is the last field set, so its non-null check in onDrawFrame also means
            // the FBO and program were ready.
            this.histogramPass = new GlHistogram(tempGpu, 256);
            this.histogramPass.downscale = 1;
        } catch (Throwable t) {
            Logger2.log(4, new StringBuilder().append("PreviewRenderer: histogram init failed, live histogram disabled: ").append(t).toString());
            this.histogramFbo = 0;
            this.histogramTexture = null;
            this.histogramPass = null;
        }

        // Cleared first so a partial failure leaves saliency off; the same FBO and completeness
        // steps as the histogram follow.
        this.saliencyFbo = 0;
        this.saliencyTexture = null;
        this.saliencyShader = null;
        this.saliencyProgram = 0;
        this.saliencyReader = null;

        try {
            this.saliencyTexture = GlTexture2.createWithFormat(256, 192, false);
            int[] fa = new int[1];
            GLES20.glGenFramebuffers(1, fa, 0);
            GLES20.glBindFramebuffer(36160, fa[0]);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.saliencyTexture.id, 0);
            int cs = GLES20.glCheckFramebufferStatus(36160);
            GLES20.glBindFramebuffer(36160, 0);
            if (cs != 36053) {
                throw new RuntimeException(new StringBuilder().append("saliency FBO incomplete: 0x").append(Integer.toHexString(cs)).toString());
            }
            this.saliencyFbo = fa[0];

            String ss = loadAsset("shaders/preview_saliency.glsl");
            if (ss == null) {
                throw new RuntimeException("preview_saliency.glsl 读不到");
            }
            this.saliencyProgram = ComputeShaderLoader.compileComputeProgram(ss, "preview_saliency.glsl");
            if (this.saliencyProgram == 0) {
                throw new RuntimeException("preview_saliency.glsl 编译失败");
            }
            this.saliencyShader = new GlRenderer();
            // Allocates five ints to match the five values onDrawFrame reads back and checks for.
            this.saliencyReader = GlBuffer.allocate(5);
        } catch (Throwable t) {
            Logger2.log(4, new StringBuilder().append("PreviewRenderer: saliency init failed, saliency disabled: ").append(t).toString());
            this.saliencyFbo = 0;
            this.saliencyTexture = null;
            this.saliencyReader = null;
        }

        // Publishes the new Surface and SurfaceTexture on the host view, even when no listener is
        // waiting yet.
        if (this.hostBinding != null) {
            Surface q1 = this.inputSurface;
            SurfaceTexture q2 = this.cameraSurfaceTexture;
            GlPreviewView hostView = (GlPreviewView) this.hostBinding.payload;
            hostView.inputSurface = q1;
            hostView.surfaceTexture = q2;
            InputSurfaceReadyListener listener = hostView.inputSurfaceListener;
            if (listener != null) {
                // Sets the default buffer size only when the host already knows a positive preview
                // size.
                if (hostView.previewWidth > 0 && hostView.previewHeight > 0) {
                    q2.setDefaultBufferSize(hostView.previewWidth, hostView.previewHeight);
                }
                CameraCallbacks c2 = (CameraCallbacks) listener;
                final CameraActivity a2 = c2.activity;
                final Surface fs = q1;
                // The listener must be a CameraCallbacks; the activity is told on its UI thread,
                // with wasActive, that the input Surface is ready.
                a2.runOnUiThread(new SurfaceUpdateTask(a2, fs, wasActive));
            }
        }
    }
}
