/*
 * Running flag whose volatile write on one thread is seen by readers on other threads.
 */
package unnamed;

public final class RunningFlag {
    public volatile boolean running;
}
