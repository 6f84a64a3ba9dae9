package stubs.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Media recorder stand-in for Robolectric (not a real recorder): Robolectric's MediaRecorder keeps
 * its settings and writes nothing. When recording stops this shadow writes the output file the app
 * gave it as an MPEG-4 file: one video track of the set size holding a sample (the frame's number,
 * no pixels encoded) per frame swapped into the recorder's input surface while it recorded
 * ({@link CodecStandIn.Egl} tells it of each swap, {@link CodecStandIn.Timestamps} of the time the
 * app stamped on it), or written by the camera into the recorder's own surface ({@link #cameraFrame}). The clip lasts as long as its longest track: with an audio source, the time
 * recorded on the device clock (SystemClock) less the paused time, scaled by the capture rate over the
 * frame rate when one is set (slow motion); the video track, until its last frame. Frames that reach a paused recorder are
 * dropped and the first after resuming follows the last before. {@link Retriever} (a
 * MediaMetadataRetriever shadow) reads such a file back: its duration, and a plain frame of the
 * video's size when it holds one. Use with {@code @Config(shadows = {RecorderStandIn.class,
 * RecorderStandIn.Retriever.class, CodecStandIn.class, CodecStandIn.Egl.class, CodecStandIn.Timestamps.class})}.
 */
@Implements(MediaRecorder.class)
public class RecorderStandIn extends ShadowMediaRecorder {
    /** Recorders' input surfaces, and the EGL window surfaces made on them, with the recorder they feed. */
    static final Map<Object, RecorderStandIn> inputs = new ConcurrentHashMap<>();
    long presentationNs;
    private double captureRate;
    private long startNs;
    private long pausedAtNs;
    private long pausedNs;
    private boolean paused;
    private boolean resumed;
    private long shiftUs;
    private final List<Long> samples = new CopyOnWriteArrayList<>();

    @Implementation
    protected void native_setInputSurface(Surface surface) {
        inputs.put(surface, this);
    }

    @Implementation
    protected void setCaptureRate(double fps) {
        captureRate = fps;
    }

    @Implementation
    protected void start() {
        super.start();
        startNs = SystemClock.elapsedRealtimeNanos();
    }

    @Implementation
    protected void pause() {
        paused = true;
        pausedAtNs = SystemClock.elapsedRealtimeNanos();
    }

    @Implementation
    protected void resume() {
        pausedNs += SystemClock.elapsedRealtimeNanos() - pausedAtNs;
        paused = false;
        resumed = true;
    }

    @Implementation
    protected Surface getSurface() {
        Surface surface = super.getSurface();
        if (surface != null) {
            inputs.put(surface, this);
        }
        return surface;
    }

    /**
     * A camera frame written straight into a recorder's own surface (a high-speed session's target)
     * at its sensor time, which slow motion stretches by the capture rate over the frame rate.
     */
    public static void cameraFrame(Surface surface, long sensorNs) {
        RecorderStandIn recorder = inputs.get(surface);
        if (recorder != null) {
            recorder.presentationNs = recorder.captureRate > 0
                    ? (long) (sensorNs * recorder.captureRate / recorder.getVideoFrameRate()) : sensorNs;
            recorder.frame();
        }
    }

    /** A frame swapped into the input surface: one sample at the time the app stamped on it, or now. */
    void frame() {
        if (getState() != STATE_RECORDING || paused) {
            return;
        }
        long us = (presentationNs != 0 ? presentationNs : SystemClock.elapsedRealtimeNanos()) / 1000;
        if (samples.isEmpty()) {
            shiftUs = us;
        } else if (resumed) {
            shiftUs = us - samples.get(samples.size() - 1) - 1000000 / getVideoFrameRate();
        }
        resumed = false;
        samples.add(us - shiftUs);
    }

    @Implementation
    protected void stop() {
        long recordedUs = ((paused ? pausedAtNs : SystemClock.elapsedRealtimeNanos()) - startNs - pausedNs) / 1000;
        if (captureRate > 0) {
            recordedUs = (long) (recordedUs * captureRate / getVideoFrameRate());
        }
        long videoUs = samples.isEmpty() ? 0 : samples.get(samples.size() - 1) + 1000000 / getVideoFrameRate();
        long durationUs = Math.max(getAudioSource() != 0 ? recordedUs : 0, videoUs);
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(mp4(getVideoWidth(), getVideoHeight(), samples, durationUs));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ftyp, mdat with the samples, and moov: the movie and its one video track with the samples' table. */
    static byte[] mp4(int width, int height, List<Long> samples, long durationUs) throws IOException {
        int n = samples.size();
        int ms = (int) (durationUs / 1000);
        ByteBuffer frames = ByteBuffer.allocate(n * 4);
        ByteBuffer times = ByteBuffer.allocate(8 + n * 8).putInt(0).putInt(n);
        for (int i = 0; i < n; i++) {
            frames.putInt(i + 1);
            times.putInt(1).putInt((int) ((i + 1 < n ? samples.get(i + 1) : durationUs) - samples.get(i)));
        }
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        ByteBuffer entry = ByteBuffer.allocate(78).putInt(0).putInt(1).putInt(0).putInt(0).putInt(0).putInt(0)
                .putShort((short) width).putShort((short) height).putInt(0x480000).putInt(0x480000).putInt(0).putShort((short) 1);
        entry.position(74);
        entry.putShort((short) 0x18).putShort((short) -1);
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), box("avc1", entry.array())), box("stts", times.array()),
                box("stsc", n > 0 ? ints(0, 1, 1, n, 1) : ints(0, 0)), box("stsz", ints(0, 4, n)),
                box("stco", n > 0 ? ints(0, 1, 40) : ints(0, 0)));
        byte[] minf = box("minf", box("vmhd", ints(1, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000000, (int) durationUs, 0x55c40000)),
                box("hdlr", ints(0, 0), "vide".getBytes("US-ASCII"), ints(0, 0, 0), "VideoHandler\0".getBytes("US-ASCII")), minf);
        byte[] trak = box("trak", box("tkhd", ints(3, 0, 0, 1, 0, ms, 0, 0, 0, 0), ints(matrix), ints(width << 16, height << 16)), mdia);
        byte[] moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000, 0x1000000, 0, 0), ints(matrix), ints(0, 0, 0, 0, 0, 0, 2)), trak);
        // The samples start at byte 40: after the 32-byte ftyp and mdat's own 8-byte header.
        return concat(box("ftyp", "isom".getBytes("US-ASCII"), ints(0x200), "isomiso2avc1mp41".getBytes("US-ASCII")),
                box("mdat", frames.array()), moov);
    }

    static byte[] box(String type, byte[]... content) throws IOException {
        byte[] body = concat(content);
        return concat(ints(8 + body.length), type.getBytes("US-ASCII"), body);
    }

    static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    /** Reads an MPEG-4 file's movie duration, its video size and sample count; a frame exists when it has a sample. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private long durationMs;
        private int width;
        private int height;
        private int samples;

        @Implementation
        protected void setDataSource(Context context, Uri uri) throws IOException {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                ByteBuffer file = ByteBuffer.wrap(in.readAllBytes());
                read(file, file.limit());
            }
        }

        private void read(ByteBuffer file, int end) {
            while (file.position() < end) {
                int start = file.position();
                int size = file.getInt();
                byte[] type = new byte[4];
                file.get(type);
                switch (new String(type)) {
                    case "moov": case "trak": case "mdia": case "minf": case "stbl":
                        read(file, start + size);
                        break;
                    case "mvhd":
                        int timescale = file.getInt(start + 20);
                        durationMs = file.getInt(start + 24) * 1000L / timescale;
                        break;
                    case "tkhd":
                        width = file.getInt(start + 84) >> 16;
                        height = file.getInt(start + 88) >> 16;
                        break;
                    case "stsz":
                        samples = file.getInt(start + 16);
                        break;
                    default:
                        break;
                }
                file.position(start + size);
            }
        }

        @Implementation
        protected String extractMetadata(int key) {
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? String.valueOf(durationMs) : null;
        }

        /** No pixels were encoded: the frame is a plain one of the video's size. */
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return samples > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        }
    }
}
