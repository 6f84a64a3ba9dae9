/*
 * Runs on its looper either to dispatch dialog button clicks or to drive a surface video encoder.
 * In encoder mode a producer posts frame messages carrying a float matrix and a split timestamp;
 * the handler draws the frame on the encoder's EGL surface, releases the frame semaphore and swaps
 * buffers. A stop message tears the pipeline down under the drainer's lock in a fixed order: end
 * of input, drainer thread, writer thread, muxer, then codec and EGL. The recorder is held weakly,
 * so messages arriving after it is collected are dropped.
 */
package unnamed;

import android.content.DialogInterface;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

/**
 * Handler whose role is chosen by the constructor.
 * <ul>
 * <li>0: dialog messages. What 1 dismisses the dialog in "obj"; what -1, -2 or -3
 * calls the click listener in "obj" with the referenced dialog and the button.
 * <li>1: video encoder messages. What 1 renders a frame, 2 stops the encoder,
 * 3 quits the looper.
 * </ul>
 */
public final class MultiModeHandler extends Handler {
    /**
     * Fixed at construction: 0 from the no-argument constructor, 1 from the recorder constructor;
     * handleMessage switches on it.
     */
    public final int mode;
    /**
     * Read as a WeakReference in both modes: to the VideoRecorder in mode 1, and to the dialog
     * passed to click listeners in mode 0, which has to be assigned from outside because the
     * no-argument constructor leaves it null.
     */
    public Object ref;

    /**
     * Binds to the calling thread's looper, as the no-argument Handler constructor does.
     */
    public MultiModeHandler() {
        super();
        mode = 0;
    }

    public MultiModeHandler(VideoRecorder videoRecorder, Looper looper) {
        super(looper);
        mode = 1;
        // Held weakly so a pending message does not keep the recorder alive.
        this.ref = new WeakReference<>(videoRecorder);
    }

    @Override
    public void handleMessage(Message message) {
        switch (this.mode) {
            case 0:
                switch (message.what) {
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.ref).get(), message.what);
                        return;
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                    case 0:
                        return;
                }
                return;
            case 1:
                VideoRecorder videoRecorder = (VideoRecorder) ((WeakReference) this.ref).get();
                // Recorder already collected: the message is ignored.
                if (videoRecorder == null)
                    return;
                switch (message.what) {
                    case 2:
                        EncoderDrainer encoderDrainer = videoRecorder.drainer;
                        synchronized (encoderDrainer) {
                            // Teardown runs only when both the writer and drainer threads exist;
                            // otherwise nothing is stopped.
                            if (encoderDrainer.writerThread != null && encoderDrainer.drainerThread != null) {
                                ConnectionHelper runningEncoder = encoderDrainer.encoder;
                                // End of input is signalled only while the encoder is running, so
                                // the codec is not touched after it was stopped.
                                if (runningEncoder.running) {
                                    ((MediaCodec) runningEncoder.codec).signalEndOfInputStream();
                                }
                                encoderDrainer.endOfStream = true;
                                try {
                                    // Waits up to 1000 ms for the drainer after end of stream,
                                    // then clears draining and, if the thread is still alive,
                                    // waits for it without a limit.
                                    encoderDrainer.drainerThread.join(1000L);
                                } catch (InterruptedException interruptedException) {
                                    String reason = String.valueOf(interruptedException.getMessage());
                                    if (reason.length() != 0) {
                                        "Failed to stop drainer ".concat(reason);
                                    }
                                    "".concat("EncoderDrainer");
                                }
                                encoderDrainer.draining = false;
                                if (encoderDrainer.drainerThread.isAlive()) {
                                    "".concat("EncoderDrainer");
                                    try {
                                        encoderDrainer.drainerThread.join();
                                    } catch (InterruptedException interruptedException) {
                                        String reason = String.valueOf(interruptedException.getMessage());
                                        if (reason.length() != 0) {
                                            "Failed to stop drainer ".concat(reason);
                                        }
                                        "".concat("EncoderDrainer");
                                    }
                                }
                                encoderDrainer.drainerThread = null;
                                // Setting stopRequested before notifyAll on queueLock wakes a
                                // writer blocked on that lock so it can see the request; the
                                // writer is then joined the same two-step way.
                                encoderDrainer.stopRequested = true;
                                synchronized (encoderDrainer.queueLock) {
                                    encoderDrainer.queueLock.notifyAll();
                                }
                                try {
                                    encoderDrainer.writerThread.join(1000L);
                                } catch (InterruptedException interruptedException) {
                                    String reason = String.valueOf(interruptedException.getMessage());
                                    if (reason.length() != 0) {
                                        "Failed to stop writer thread ".concat(reason);
                                    }
                                    "".concat("EncoderDrainer");
                                }
                                encoderDrainer.writerRunning = false;
                                if (encoderDrainer.writerThread.isAlive()) {
                                    "".concat("EncoderDrainer");
                                    try {
                                        encoderDrainer.writerThread.join();
                                    } catch (InterruptedException interruptedException) {
                                        String reason = String.valueOf(interruptedException.getMessage());
                                        if (reason.length() != 0) {
                                            "Failed to stop drainer ".concat(reason);
                                        }
                                        "".concat("EncoderDrainer");
                                    }
                                }
                                encoderDrainer.writerThread = null;
                                // The muxer is released only after both threads have been joined
                                // and cleared.
                                encoderDrainer.muxer.release2();
                                ConnectionHelper connectionHelper = encoderDrainer.encoder;
                                // Clearing running first means a repeated stop skips the codec and
                                // EGL release; an IllegalStateException from stop is swallowed so
                                // release still happens.
                                if (connectionHelper.running) {
                                    connectionHelper.running = false;
                                    try {
                                        ((MediaCodec) connectionHelper.codec).stop();
                                    } catch (IllegalStateException illegalStateException) {
                                        "".concat("SurfaceVideoEncoder");
                                    }
                                    ((MediaCodec) connectionHelper.codec).release();
                                    ((ActionModeHelper) connectionHelper.eglCore).release();
                                }
                            } else {
                                "".concat("EncoderDrainer");
                            }
                        }
                        return;
                    case 1:
                        int i = message.arg1;
                        int j = message.arg2;
                        float[] arrayOfFloat = (float[]) message.obj;
                        // arg1 holds the high and arg2 the low 32 bits of the frame timestamp
                        long l = j & 0xFFFFFFFFL | (long) i << 32;
                        ConnectionHelper frameEncoder = videoRecorder.encoder;
                        // When the encoder is not running the frame is skipped but the semaphore
                        // is still released, so a caller acquiring frameLock is not left blocked.
                        if (!frameEncoder.running) {
                            "".concat("SurfaceVideoEncoder");
                            ((Semaphore) frameEncoder.frameLock).release();
                        } else {
                            ActionModeHelper actionModeHelper = (ActionModeHelper) frameEncoder.eglCore;
                            EGLSurface surface = (EGLSurface) actionModeHelper.surface;
                            // Makes the encoder's surface current on this thread before drawing
                            // with the matrix from the message.
                            EGL14.eglMakeCurrent((EGLDisplay) actionModeHelper.display, surface, surface, (EGLContext) actionModeHelper.context);
                            ((TypedHolder) frameEncoder.renderer).drawFrame(arrayOfFloat);
                            ((Semaphore) frameEncoder.frameLock).release();
                            actionModeHelper = (ActionModeHelper) frameEncoder.eglCore;
                            // The presentation time applies to the next swap, so it must be set
                            // before eglSwapBuffers.
                            EGLExt.eglPresentationTimeANDROID((EGLDisplay) actionModeHelper.display, (EGLSurface) actionModeHelper.surface, l);
                            actionModeHelper = (ActionModeHelper) frameEncoder.eglCore;
                            EGL14.eglSwapBuffers((EGLDisplay) actionModeHelper.display, (EGLSurface) actionModeHelper.surface);
                        }
                        return;
                    case 3:
                        // Quits the looper of the thread running this handler.
                        Looper.myLooper().quit();
                        return;
                }
                return;
        }
    }
}
