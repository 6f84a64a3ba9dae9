package stubs.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.camera.DeviceStandIn;

/**
 * Media codec stand-in for Robolectric (not a real encoder): Robolectric's MediaCodec hands out no
 * persistent input surface, so MediaRecorder.setInputSurface refuses the recorder's GL feed. This
 * shadow returns a real MediaCodec.PersistentSurface, which the recorder accepts; what is drawn
 * into it is not encoded. Use with {@code @Config(shadows = CodecStandIn.class)}.
 * <p>
 * For a surface encoder and a video file it stands in for the hardware and the MPEG-4 container:
 * each frame swapped into the encoder's input surface ({@link Egl}, at the time {@link Timestamps}
 * was given) becomes one sample holding the frame's number, which Robolectric's codec passes to
 * the encoder's output; {@link Muxer} writes the track's format and the samples with their times to
 * the file, and {@link Extractor} reads them back; a decoder that renders an output buffer to its
 * surface signals the SurfaceTexture behind it. No pixels are encoded. Register {@link Egl},
 * {@link Timestamps}, {@link Muxer} and {@link Extractor} beside this shadow for that.
 */
@Implements(MediaCodec.class)
public class CodecStandIn extends ShadowMediaCodec {
    /** Encoder input surfaces, and the EGL window surfaces made on them, with the codec they feed. */
    static final Map<Object, CodecStandIn> inputs = new ConcurrentHashMap<>();
    static long nextSurfaceHandle = 1000;
    private Surface output;
    private long presentationNs;
    private int frames;

    @Implementation
    protected static Surface createPersistentInputSurface() {
        try {
            Constructor<?> ctor = Class.forName("android.media.MediaCodec$PersistentSurface").getDeclaredConstructor();
            ctor.setAccessible(true);
            return (Surface) ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(false));
        inputs.put(surface, this);
        return surface;
    }

    @Implementation(minSdk = 27)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
            @ClassName("android.os.IHwBinder") Object descrambler, int flags) {
        output = surface;
        super.native_configure(keys, values, surface, crypto, descrambler, flags);
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        if (render && output != null) {
            DeviceStandIn.Textures.frameAvailable(output, presentationNs);
        }
    }

    /** A frame swapped into the input surface: its number goes in as one input buffer. */
    void encodeFrame() {
        int index = native_dequeueInputBuffer(0);
        if (index >= 0) {
            getBuffer(true, index).putInt(++frames);
            native_queueInputBuffer(index, 0, 4, presentationNs / 1000, 0);
        }
    }

    /** The input surface's stream ends: an empty buffer flagged end of stream follows the last frame. */
    @Implementation
    protected void signalEndOfInputStream() {
        int index = native_dequeueInputBuffer(0);
        if (index >= 0) {
            native_queueInputBuffer(index, 0, 0, presentationNs / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /**
     * EGL with window surfaces on encoder and recorder inputs: a swap there hands the frame to the
     * encoder or recorder. The GL thread has its display current, as a GLSurfaceView's thread does.
     */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLDisplay eglGetCurrentDisplay() {
            return ShadowEGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        }

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
            CodecStandIn codec = inputs.get(window);
            RecorderStandIn recorder = RecorderStandIn.inputs.get(window);
            if (codec == null && recorder == null) {
                return ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
            }
            EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, nextSurfaceHandle++));
            if (codec != null) {
                inputs.put(surface, codec);
            } else {
                RecorderStandIn.inputs.put(surface, recorder);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            CodecStandIn codec = inputs.get(surface);
            if (codec != null) {
                codec.encodeFrame();
            }
            RecorderStandIn recorder = RecorderStandIn.inputs.get(surface);
            if (recorder != null) {
                recorder.frame();
            }
            return true;
        }
    }

    /** The presentation time of the next frame swapped into an encoder's surface. */
    @Implements(EGLExt.class)
    public static class Timestamps {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nsecs) {
            CodecStandIn codec = inputs.get(surface);
            if (codec != null) {
                codec.presentationNs = nsecs;
            }
            RecorderStandIn recorder = RecorderStandIn.inputs.get(surface);
            if (recorder != null) {
                recorder.presentationNs = nsecs;
            }
            return true;
        }
    }

    /** Writes the video track's MIME type and size, then each sample's time, length and bytes. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private DataOutputStream out;

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            out = new DataOutputStream(new FileOutputStream(path));
        }

        @Implementation
        protected int addTrack(MediaFormat format) throws IOException {
            out.writeUTF(format.getString(MediaFormat.KEY_MIME));
            out.writeInt(format.getInteger(MediaFormat.KEY_WIDTH));
            out.writeInt(format.getInteger(MediaFormat.KEY_HEIGHT));
            return 0;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
            byte[] sample = new byte[info.size];
            data.position(info.offset);
            data.get(sample);
            out.writeLong(info.presentationTimeUs);
            out.writeInt(sample.length);
            out.write(sample);
        }

        @Implementation
        protected void stop() throws IOException {
            out.close();
        }

        @Implementation
        protected void release() {
        }
    }

    /** Reads back what {@link Muxer} wrote: one video track, lasting until its last sample's time. */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private MediaFormat format;
        private final List<Long> times = new ArrayList<>();
        private final List<byte[]> samples = new ArrayList<>();
        private int next;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
                format = MediaFormat.createVideoFormat(in.readUTF(), in.readInt(), in.readInt());
                while (in.available() > 0) {
                    times.add(in.readLong());
                    byte[] sample = new byte[in.readInt()];
                    in.readFully(sample);
                    samples.add(sample);
                }
            }
            format.setLong(MediaFormat.KEY_DURATION, times.isEmpty() ? 0 : times.get(times.size() - 1));
        }

        @Implementation
        protected int getTrackCount() {
            return 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return format;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (next >= samples.size()) {
                return -1;
            }
            buffer.position(offset);
            buffer.put(samples.get(next));
            return samples.get(next).length;
        }

        @Implementation
        protected long getSampleTime() {
            return next < times.size() ? times.get(next) : -1;
        }

        @Implementation
        protected boolean advance() {
            return ++next < samples.size();
        }
    }
}
