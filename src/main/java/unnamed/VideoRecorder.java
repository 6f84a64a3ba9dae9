/*
 * Pairs an encoder with its EncoderDrainer and gives them their own handler thread, along with a
 * stopped flag and an atomic pending-frame count that starts at 0.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public final class VideoRecorder {
   public final ConnectionHelper encoder;
   public final EncoderDrainer drainer;
   public final Looper looper;
   public final MultiModeHandler handler;
   public boolean stopped = false;
   public final AtomicInteger pendingFrames = new AtomicInteger(0);

   public VideoRecorder(ConnectionHelper encoder, EncoderDrainer drainer) {
      this.encoder = encoder;
      this.drainer = drainer;
      // Each recorder starts its own HandlerThread. getLooper waits until that thread's looper
      // exists, so the MultiModeHandler is bound to a running loop.
      HandlerThread recordingThread = new HandlerThread("VideoRecorderThread");
      recordingThread.start();
      this.looper = recordingThread.getLooper();
      this.handler = new MultiModeHandler(this, this.looper);
   }
}
