package unnamed;

/**
 * A measured value; SortComparator kind 5 orders samples by it, smallest first.
 */
public final class Sample {
    public double value;
}
