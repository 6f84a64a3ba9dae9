package unnamed;

import java.util.concurrent.ThreadFactory;

/** Creates {@link WorkerThread}s for the worker pool. */
public final class WorkerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        // Each call makes a new WorkerThread; the factory keeps no state.
        return new WorkerThread(r);
    }
}
