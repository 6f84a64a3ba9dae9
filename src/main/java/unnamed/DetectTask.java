/*
 * Runs one SubjectDetector pass over a captured frame off the calling thread, then clears the
 * detector's busy flag. The constructor stores the frame bytes and geometry. run passes them to
 * detect and resets busy on both the success path and the failure path.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DetectTask implements Runnable {
    public final SubjectDetector detector;
    public final byte[] data;
    public final int width;
    public final int height;
    public final int rotation;
    public final boolean frontFacing;

    public DetectTask(SubjectDetector detector, byte[] data, int width, int height, int rotation, boolean frontFacing) {
        this.detector = detector;
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.frontFacing = frontFacing;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte[] data = this.data;
        int width = this.width;
        int height = this.height;
        int rotation = this.rotation;
        boolean frontFacing = this.frontFacing;
        SubjectDetector detector = this.detector;
        // The flag is cleared whether detection returns or throws, so a failed frame never leaves
        // the detector marked busy.
        AtomicBoolean busy = detector.busy;
        try {
            // Catches every Throwable, including Errors, and logs it at level 3 instead of letting
            // it propagate from the task.
            detector.detect(data, width, height, rotation, frontFacing);
        } catch (Throwable throwable) {
            try {
                Logger2.log(3, "ObjectDetector detect failed " + throwable);
            } finally {
                // In a finally block, so busy is reset even if building or writing the log message
                // throws.
                busy.set(false);
            }
            return;
        }
        busy.set(false);
    }
}
