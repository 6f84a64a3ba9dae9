/*
 * Runs submitted tasks one at a time, in submission order, on a backing executor. Each runnable is
 * wrapped together with this executor and queued. A queued task starts only when nothing is
 * active, and later ones wait until scheduleNext runs again.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    /**
     * The task currently handed to the backing executor, or null when idle. It is guarded by lock.
     */
    public Runnable active;
    public final Object lock = new Object();
    public final BackgroundExecutor executor;
    public final ArrayDeque tasks;

    public SerialExecutor(BackgroundExecutor executor) {
        this.tasks = new ArrayDeque();
        this.executor = executor;
    }

    @Override
    public final void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.tasks.add(new ImaxPanoramaTask(1, this, runnable));
            if (this.active == null) {
                this.scheduleNext();
            }
        }
    }

    /**
     * Takes the head of the queue as the active task. An empty queue leaves active null, so the
     * next execute call starts work directly.
     */
    public final void scheduleNext() {
        synchronized (this.lock) {
            Runnable next = (Runnable) this.tasks.poll();
            this.active = next;
            if (next != null) {
                this.executor.execute(next);
            }
        }
    }
}
