package unnamed;

/**
 * A dashed line of a composition guide between two of its points, by index.
 */
public final class CompositionLink {
    public final int from;
    public final int to;

    public CompositionLink(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
