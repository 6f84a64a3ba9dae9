package unnamed;

/**
 * Pairs an item with a priority; entries are ordered by ascending priority.
 */
public final class OrderedEntry implements Comparable {
    /**
     * Sorting a list of these orders items by ascending priority.
     */
    public final ProtoSyntax item;
    public final int priority;

    public OrderedEntry(int i, ProtoSyntax protoSyntax) {
        this.priority = i;
        this.item = protoSyntax;
    }

    @Override
    public final int compareTo(Object o) {
        OrderedEntry orderedEntry = (OrderedEntry) o;
        // Priorities 3 and 7 give -4, so the entry with priority 3 sorts first.
        return this.priority - orderedEntry.priority;
    }
}
