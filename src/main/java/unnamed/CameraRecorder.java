/*
 * Records camera frames as video by acting as a frame renderer. render stores the texture and
 * config and builds an encoder (a MultiTrackMuxer wrapped in a ConnectionHelper) on the EGL
 * context that is current on the calling thread. setTransform forwards each frame's transform and
 * timestamp to the VideoRecorder's handler, but only while that recorder's stopped flag is true.
 * release waits on the same frame semaphore that setTransform takes, so it does not return while
 * that semaphore has no permit. submitFrame only stores the listener.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;

import com.google.android.libraries.vision.opengl.Texture;

import java.io.IOException;
import java.util.concurrent.Semaphore;

public final class CameraRecorder implements FrameRenderer {
   public static final TagLogger LOG = new TagLogger(1, "CameraRecorder");
   public IntFloatPair config;
   public ConnectionHelper encoder;
   public int bitRate;
   public Texture texture;
   public TypedHolder listener;
   public VideoRecorder frameSource;

   @Override
   public final void setSize(int width, int height) {
   }

   @Override
   public final void submitFrame(TypedHolder listener) {
      this.listener = listener;
   }

   @Override
   public final void release() {
      VideoRecorder recorder = this.frameSource;
      if(recorder != null) {
         ConnectionHelper recorderEncoder = recorder.encoder;
         recorderEncoder.getClass();
         Semaphore frameLock = (Semaphore)recorderEncoder.frameLock;

         try {
            // The permit is taken and given back at once, so the only effect is to block until a
            // permit is free.
            frameLock.acquire();
         } catch (InterruptedException e) {
            throw new RuntimeException("Unable to lock frame data", e);
         }

         frameLock.release();
      }
   }

   @Override
   public final void setTransform(float[] transform, long timestamp) {
      VideoRecorder recorder = this.frameSource;
      if(recorder != null) {
         boolean recording = recorder.stopped;
         if(recording) {
            // Counts one more frame that has been handed to the handler.
            recorder.pendingFrames.incrementAndGet();
            ConnectionHelper recorderEncoder = recorder.encoder;
            recorderEncoder.getClass();

            // The permit is not released in this method, so the next frame blocks here until it is
            // released again.
            try {
               ((Semaphore)recorderEncoder.frameLock).acquire();
            } catch (InterruptedException e) {
               throw new RuntimeException("Unable to lock frame data", e);
            }

            // The timestamp is split into its high and low 32 bits.
            Handler handler = recorder.handler;
            // Message what 1 carries the high half in arg1 and the low half in arg2; the receiver
            // gets the timestamp back as ((long) arg1 << 32) | (arg2 & 0xFFFFFFFFL).
            handler.sendMessage(handler.obtainMessage(1, (int)(timestamp >> 32), (int)timestamp, transform));
         }
      }
   }

   @Override
   public final void render(Texture texture, IntFloatPair config) {
      this.texture = texture;
      this.config = config;
      // The encoder is rebuilt on every render call, and eglGetCurrentContext means this must run
      // on the thread that holds the GL context.
      this.createEncoder();
   }

   public final void createEncoder() {
      try {
         int targetBitRate;
         // A positive bitRate overrides the computed default.
         if(this.bitRate > 0) {
            targetBitRate = this.bitRate;
         } else {
            IntFloatPair currentConfig = this.config;
            // Throws NullPointerException if config is null.
            currentConfig.getClass();
            // Default bit rate derived from a 1080p base.
            float scale = 1080 / 1080.0F;
            // With scale 1.0 this is (1 + 1) * 0.5 * 12,000,000 = 12,000,000.
            targetBitRate = (int)((scale * scale + scale) * 0.5F * 1.2E7F);
         }

         IntFloatPair currentConfig = this.config;
         currentConfig.getClass();
         int count = currentConfig.count;
         EGLContext context = EGL14.eglGetCurrentContext();
         Texture currentTexture = this.texture;
         MultiTrackMuxer muxer = new MultiTrackMuxer(count, context, currentTexture, targetBitRate);
         ConnectionHelper newEncoder = new ConnectionHelper(muxer);
         this.encoder = newEncoder;
      } catch (IOException e) {
         Logger2.log(4, "CameraRecorder: Unable to create encoder", e);
         // If creation fails the encoder is left null, so users of encoder must check for null.
         this.encoder = null;
      }
   }
}
