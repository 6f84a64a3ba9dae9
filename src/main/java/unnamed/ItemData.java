package unnamed;

/** One row of a ListPanel; type tells the kinds of row apart (a tip points at the first of type 1). */
public final class ItemData {
    public int type;
}
