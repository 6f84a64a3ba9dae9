/*
 * Deferred page write: run hands the stored event and the next page number, index + 1, to the
 * AttributeHolder in holder.value, then returns null.
 */
package unnamed;

public final class PageWriteTask implements Task {
    public final RepositoryHolder holder;
    public final EventContext event;
    public final int index;

    public PageWriteTask(RepositoryHolder holder, EventContext event, int index) {
        this.holder = holder;
        this.event = event;
        this.index = index;
    }

    @Override
    public final Object run() {
        ((AttributeHolder) holder.value).writePage(event, index + 1, false);
        return null;
    }
}
