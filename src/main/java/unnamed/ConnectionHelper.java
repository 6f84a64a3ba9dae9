package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;

import com.google.android.libraries.vision.opengl.Texture;

import java.io.IOException;
import java.util.concurrent.Semaphore;

/**
 * Surface video encoder of a panorama recording: an H.264 MediaCodec whose input surface is drawn
 * with the recorder's texture from an EGL context that shares the preview's. The recorder thread
 * reads codec (MediaCodec), eglCore (ActionModeHelper), renderer (TypedHolder) and frameLock
 * (Semaphore, one frame in flight).
 */
public final class ConnectionHelper {
    /** Encoder settings: rotation (addedTracks), shared EGLContext (muxer), texture (startedLatch), bit rate (trackCount). */
    public final MultiTrackMuxer config;
    public final Object codec;
    public Object eglCore;
    public Object renderer;
    public final Object frameLock = new Semaphore(1);
    public boolean running;

    public ConnectionHelper(MultiTrackMuxer config) throws IOException {
        this.config = config;
        Texture texture = (Texture) config.startedLatch;
        // The renderer turns the texture by the rotation, so a quarter turn swaps the frame's sides.
        boolean sideways = config.addedTracks % 180 != 0;
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", sideways ? texture.height : texture.width,
                sideways ? texture.width : texture.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.trackCount);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec mediaCodec = MediaCodec.createEncoderByType("video/avc");
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.codec = mediaCodec;
    }

    /** Starts the codec and its drawing side; false when the codec or EGL refuses. */
    public boolean prepare() {
        MediaCodec mediaCodec = (MediaCodec) codec;
        try {
            eglCore = new ActionModeHelper((EGLContext) config.muxer, mediaCodec.createInputSurface());
            renderer = new TypedHolder((Texture) config.startedLatch, config.addedTracks);
            mediaCodec.start();
        } catch (RuntimeException e) {
            Logger2.log(4, "SurfaceVideoEncoder: prepare failed " + e);
            return false;
        }
        running = true;
        return true;
    }
}
