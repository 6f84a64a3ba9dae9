package unnamed;

/**
 * A thread of the worker pool, made by WorkerThreadFactory; it runs the task it is given.
 */
public final class WorkerThread extends Thread {

    public WorkerThread(Runnable task) {
        super(task);
    }
}
