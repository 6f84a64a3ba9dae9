package unnamed;

/**
 * A task that a TaskNode holds in its queue.
 */
public interface QueuedRunnable extends Runnable {
}
