/*
 * Allocates two null-filled arrays of equal length scopeCount, one for values and one for
 * SlotNodes.
 */
package unnamed;

public final class SlotTable {
    public final Object[] values;
    public final SlotNode[] nodes;

    public SlotTable(TableOwner owner, int scopeCount) {
        values = new Object[scopeCount];
        nodes = new SlotNode[scopeCount];
    }
}
