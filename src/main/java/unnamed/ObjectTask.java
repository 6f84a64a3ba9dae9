package unnamed;

import android.os.HandlerThread;

/**
 * A task over one object, chosen by kind: 2 lets a worker thread finish what it has queued and
 * end, 22 closes the subject detector on its own thread.
 */
public final class ObjectTask implements Runnable {
    public final int kind;
    public final Object target;

    public ObjectTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                ((HandlerThread) target).quitSafely();
                return;
            case 22:
                ((SubjectDetector) target).release();
                return;
            default:
        }
    }
}
