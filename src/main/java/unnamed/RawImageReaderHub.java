/*
 * Serves one of two roles, chosen by constructor, and reuses its Object-typed fields for both,
 * casting them to the role's type where they are used. In the reader role, the constructor sizes a
 * ZSL ring from available memory and creates the ImageReader, a dedicated handler thread and the
 * ZslRing. enterZslMode then starts buffering on that thread, and release tears everything down
 * once. In the GL role, readImage and toBitmap copy a texture into a CPU buffer through the
 * framebuffer held in fbo, running a lazily compiled compute pass first for half-float textures.
 * The static helpers create, upload and check textures on the current GL context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.media.ImageReader;
import android.opengl.EGL14;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanlaren.gcam.processing.RawNative;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RawImageReaderHub {
    // The no-argument constructor sets up the GL readback role (EGL state, framebuffer ids, shader program);
    // the other constructor sets up the raw image reader role (reader, reader holder, handler thread, ZSL ring).
    public final Object imageReader;
    public final Object fbo;
    public boolean released;
    /**
     * Reader role: 1 after construction and 2 after enterZslMode. GL role: holds the copy compute
     * program id, where 0 means not loaded yet.
     */
    public int mode;
    public final Object handler;
    public Object thread;
    public Object processor;

    public RawImageReaderHub() {
        EglState eglState = new EglState();
        eglState.display = EGL14.EGL_NO_DISPLAY;
        eglState.context = EGL14.EGL_NO_CONTEXT;
        eglState.surface = EGL14.EGL_NO_SURFACE;
        eglState.initialized = false;
        imageReader = eglState;
        fbo = new int[1];
        released = false;
        mode = 0;
        handler = new GlRenderer();
    }

    public RawImageReaderHub(int width, int height, int format, int desiredRing,
                             long maxAllocatableBytes, int[] cfaPattern, int whiteLevel,
                             int orientation, float[] colorMatrix, float[] linearRgb) {
        mode = 1;
        released = false;

        // Example: 4000x3000 format 37 with 8 GiB maxAllocatableBytes and desiredRing 20 gives
        // ring 20, and maxImages is then min(43, 40) = 40.
        int ringSize = computeRingSize(width, height, format, desiredRing, maxAllocatableBytes);
        // Two images per ring slot plus three spare, never more than 40 in total.
        int maxImages = Math.min(ringSize * 2 + 3, 40);
        ImageReader reader = ImageReader.newInstance(width, height, format, maxImages);
        imageReader = reader;

        // Record the reader configuration for later diagnostics
        Breadcrumbs.zslRing = ringSize;
        Breadcrumbs.zslMaxImages = maxImages;
        Breadcrumbs.zslRingDesired = desiredRing;
        long frameBytes = frameBytes(width, height, format);
        // Worst-case buffer memory in MB; in the example above, 15,000,000 bytes × 40 / 1,048,576
        // ≈ 572.
        Breadcrumbs.zslGrallocMb = (int) (frameBytes * maxImages / (1024L * 1024L));
        Breadcrumbs.rawSize = width + "x" + height;
        Breadcrumbs.rawFmt = format == 37 ? "RAW10" : "RAW16";

        Logger2.log(2, "RawImageReaderHub: " + width + "x" + height
            + " fmt=" + (format == 37 ? "RAW10" : "RAW16")
            + " ring=" + ringSize
            + " maxImages=" + maxImages
            + " (≈" + (frameBytes * maxImages / (1024L * 1024L))
            + "MB gralloc worst case)");

        // Reader callbacks and ring work run on this thread's looper, not on the caller's thread.
        HandlerThread thread = new HandlerThread("IR-Raw");
        this.thread = thread;
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        this.handler = handler;

        ZslRing ring = new ZslRing(reader, handler, ringSize, cfaPattern, whiteLevel, orientation, colorMatrix, linearRgb);
        this.processor = ring;

        fbo = new ImageReaderHolder(reader);
    }

    /**
     * Logs at most one pending GL error per call and never throws; 0 means no error.
     */
    public static void checkGlError(String label) {
        int error = GLES30.glGetError();
        if (error == 0) return;
        Logger2.log(4, "GL error in " + label + ": 0x" + Integer.toHexString(error));
    }

    /**
     * Creates a 1024-by-1 texture with no initial data and unbinds it before returning. Callers
     * fill it later with uploadFloat1D.
     */
    public static GlTexture2 createTexture() {
        int[] ids = new int[1];
        GLES30.glGenTextures(1, ids, 0);
        int texId = ids[0];

        GlTexture2.activateUnit();
        GLES30.glBindTexture(3553, texId);

        GLES30.glTexParameteri(3553, 10241, 9728);
        GLES30.glTexParameteri(3553, 10240, 9728);
        GLES30.glTexParameteri(3553, 10242, 33071);
        GLES30.glTexParameteri(3553, 10243, 33071);

        GLES30.glTexImage2D(3553, 0, 33326, 1024, 1, 0, 6403, 5126, null);

        GLES30.glBindTexture(3553, 0);
        return new GlTexture2(texId, 1024, 1, 33326, 3553);
    }

    public static void closeTexture(GlTexture2 texture) {
        if (texture != null) {
            texture.close();
        }
    }

    /**
     * Format 37, which the code labels RAW10, counts 1.25 bytes per pixel and every other format
     * 2. So 4000x3000 gives 15,000,000 bytes for RAW10 and 24,000,000 for RAW16.
     */
    public static long frameBytes(int width, int height, int format) {
        double bpp = format == 37 ? 1.25 : 2.0;
        return (long) ((long) width * height * bpp);
    }

    public static int computeRingSize(int width, int height, int format, int desired, long maxBytes) {
        // Only a fifth of maxBytes is allowed for the ring. The multiply is done in float, so very
        // large values lose some precision.
        long ringBytesLimit = (long) (maxBytes * 0.2f);
        long bpf = frameBytes(width, height, format);
        int ringLimit = (int) (ringBytesLimit / bpf);

        // The ring limit is reduced by the 3 spare images, then halved because each slot takes two
        // images. The result is clamped to 3 to 30. Example: 1 GiB and 15 MB frames give limit 14,
        // then 11, then 5. When the limit is below 3, the result still floors at 3.
        int maxRing = ringLimit - 3;
        int limited = Math.min(desired, maxRing / 2);
        int ring = Math.max(3, Math.min(limited, 30));

        // Only a cut below the desired size is logged; asking for more than 30 and getting 30 also
        // logs.
        if (ring < desired) {
            long maxMem = maxBytes / (1024 * 1024);
            long frameMb = bpf / (1024 * 1024);
            Logger2.log(3, "ZSL ring capped by memory: desired=" + desired + " → " + ring
                + " (totalMem=" + maxMem + "MB, frame=" + frameMb + "MB)");
        }
        return ring;
    }

    /**
     * The upload writes data.length texels into row 0 from the origin, so data.length must not
     * exceed the texture's width, which is 1024 for createTexture. The floats are packed into a
     * direct buffer in native byte order, as GL reads raw memory.
     */
    public static void uploadFloat1D(GlTexture2 tex, float[] data) {
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocateDirect(data.length * 4);
        bb.order(java.nio.ByteOrder.nativeOrder());
        java.nio.FloatBuffer buf = bb.asFloatBuffer();
        buf.put(data);
        buf.rewind();
        GLES30.glActiveTexture(0x84DF);
        GLES30.glBindTexture(3553, tex.id);
        GLES30.glTexSubImage2D(3553, 0, 0, 0, data.length, 1,
            6403, 5126, buf);
        GLES30.glBindTexture(3553, 0);
        checkGlError("uploadFloat1D");
    }

    public static GlTexture2 createFloat2D(float[] data, int width, int height) {
        // Needs four floats per texel; a null array, a non-positive size or a short array falls
        // back to a 1x1 texture of four 1s instead of failing.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 4) {
            return GlTexture2.uploadFloats2D(new float[] { 1, 1, 1, 1 }, 1, 1);
        }
        return GlTexture2.uploadFloats2D(data, width, height);
    }

    public static GlTexture2 uploadU16Texture(ByteBuffer data, int width, int height) {
        int[] ids = new int[1];
        GLES30.glGenTextures(1, ids, 0);
        int id = ids[0];
        GlTexture2.activateUnit();
        GLES30.glBindTexture(3553, id);
        GLES30.glTexParameteri(3553, 10241, 9728);
        GLES30.glTexParameteri(3553, 10240, 9728);
        GLES30.glTexParameteri(3553, 10242, 33071);
        GLES30.glTexParameteri(3553, 10243, 33071);
        // Storage is allocated once at full size, then filled by glTexSubImage2D.
        GLES30.glTexStorage2D(3553, 1, 33332, width, height);
        // Rewinds so the upload reads from the buffer's start whatever its position was.
        data.rewind();
        GLES30.glTexSubImage2D(3553, 0, 0, 0, width, height, 36244, 5123, data);
        GLES30.glBindTexture(3553, 0);
        return new GlTexture2(id, width, height, 33332, 3553);
    }

    public GlTexture2 allocateTexture(int width, int height) {
        OutputConfig config = (OutputConfig) thread;
        // Half-float storage is chosen only when the output config reports format 34842.
        boolean fp16 = config != null && config.getFormat() == 34842;
        return GlTexture2.createWithFormat(width, height, fp16);
    }

    public int getFormat() { return ((ImageReader) imageReader).getImageFormat(); }

    /**
     * The readback is closed by try-with-resources after copying, so the bitmap owns its own pixel
     * copy. Both use 4 bytes per pixel.
     */
    public Bitmap toBitmap(GlTexture2 texture, ColorSpace colorSpace) {
        try (PixelReadback readback = readImage(texture)) {
            int height = readback.height;
            int width = readback.width;
            readback.buffer.rewind();

            Bitmap bitmap;
            if (colorSpace != null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, true, colorSpace);
            } else {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            bitmap.copyPixelsFromBuffer(readback.buffer);
            return bitmap;
        }
    }

    /**
     * The result is width × height × 4 bytes, bottom row first as glReadPixels returns it. The
     * caller must close the returned PixelReadback, as toBitmap does.
     */
    public PixelReadback readImage(GlTexture2 texture) {
        int width = texture.width;
        int height = texture.height;
        int texId = texture.id;
        OutputConfig config = (OutputConfig) thread;
        GlTexture2 intermediate;

        if (config != null && config.getFormat() == 34842) {
            // RGBA16F textures are converted to RGBA8 by a compute pass before readback
            intermediate = GlTexture2.createWithFormat(width, height, false);
            int intermediateWidth = intermediate.width;
            int programId = mode;
            if (programId == 0) {
                // Compiled on first use and cached in mode; a failed compile returns 0 and throws
                // so that mode is never left looking loaded.
                mode = ComputeShaderLoader.loadComputeProgram((Context) processor, "shaders/copy.glsl", null);
                if (mode == 0) {
                    throw new RuntimeException("GLProcessor: copy.glsl compilation failed");
                }
                Logger2.log(2, "GLProcessor: copy compute shader loaded from assets for RGBA16F→RGBA8 readback");
                programId = mode;
            }
            GlRenderer shader = (GlRenderer) handler;
            shader.useProgram(programId);
            shader.setTexture("uTexture", texture);
            int[] size = new int[] { intermediateWidth, intermediate.height };
            shader.setInt("uSize", size);

            // The intermediate is bound as the compute shader's output image at unit 0; the
            // dispatch then covers its full size.
            GLES31.glBindImageTexture(0, intermediate.id, 0, false, 0, 35001, 32856);
            shader.dispatch(intermediateWidth, intermediate.height);

            texId = intermediate.id;
        } else {
            intermediate = null;
        }

        // Makes all prior shader writes visible and flushes them before the framebuffer read
        // below.
        GLES31.glMemoryBarrier(-1);
        GLES30.glFlush();

        GLES30.glBindFramebuffer(36160, ((int[]) fbo)[0]);
        GLES30.glFramebufferTexture2D(36160, 36064, 3553, texId, 0);
        int fboStatus = GLES30.glCheckFramebufferStatus(36160);
        // An incomplete framebuffer is only logged, and the read still runs.
        if (fboStatus != 36053) {
            Logger2.log(4, "FBO incomplete in readImage: 0x" + Integer.toHexString(fboStatus));
        }

        long bufSize = (long) width * height * 4;
        // Native allocation is tried first; isNative records which allocator produced the buffer
        // so the PixelReadback can be released the matching way.
        ByteBuffer pixels = RawNative.allocateBuffer(bufSize);
        boolean isNative = pixels != null;
        if (!isNative) {
            Logger2.log(3, "readImage: native 分配 " + bufSize + "B 失败，回退 allocateDirect（Java 堆）");
            pixels = ByteBuffer.allocateDirect((int) bufSize);
        }
        pixels.order(ByteOrder.nativeOrder());
        GLES30.glReadPixels(0, 0, width, height, 6408, 5121, pixels);
        pixels.rewind();

        GLES30.glBindFramebuffer(36160, 0);

        // The temporary half-to-8-bit copy is closed once its pixels are in the buffer.
        if (intermediate != null) {
            intermediate.close();
        }

        checkGlError("readImage");
        pixels.rewind();
        pixels.rewind();
        return new PixelReadback(width, height, pixels, isNative);
    }

    public void release() {
        // Guarded so that repeated calls do nothing after the first.
        if (released) return;
        released = true;
        ZslRing ring = (ZslRing) processor;
        ring.runOnRawThread("release", new ZslFrameReleaser(ring));
        ((ImageReader) imageReader).close();
        ((Handler) handler).postDelayed(new TaggedRunnable(2, (HandlerThread) thread), 5000L);
        // The reader is closed at once, while the HandlerThread is handed to a task posted 5000 ms
        // later on its own handler.
        Logger2.log(1, "RawImageReaderHub: released");
    }

    public void enterZslMode() {
        ZslRing ring = (ZslRing) processor;
        // The buffering task is posted on every call, but the mode change is logged only when the
        // mode actually changes.
        ring.runOnRawThread("startBuffering", new BufferingTask(ring, 1));
        int prev = mode;
        mode = 2;
        if (prev != 2) {
            Logger2.log(1, "RawImageReaderHub: mode " + CameraUtils2.describeShotMode(prev) + " → ZSL");
        }
    }
}
