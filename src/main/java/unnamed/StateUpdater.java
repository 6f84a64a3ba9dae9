package unnamed;

/** Something whose shown state TaggedRunnable kind 10 brings up to date. */
public interface StateUpdater {
    void update(boolean force);
}
