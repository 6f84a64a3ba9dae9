package unnamed;

/** Work that TaggedRunnable kind 12 runs once its turn comes. */
public abstract class DeferredTask {
    public abstract void run();

    public static void execute(DeferredTask task) {
        task.run();
    }
}
