package unnamed;

/** One listener of an observed state; ImaxPanoramaTask kind 20 hands it a value. */
public final class ListenerEntry {
    public final Consumer3 target;

    public ListenerEntry(Consumer3 target) {
        this.target = target;
    }
}
