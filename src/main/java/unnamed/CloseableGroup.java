package unnamed;

import java.util.ArrayList;

/**
 * 同时持有多个可关闭资源并将 close() 广播给它们的组合句柄。
 *
 * Composite handle that holds several closeables simultaneously and
 * broadcasts close() to all of them.
 */
public final class CloseableGroup implements Subscription {

    /** 被托管的可关闭资源列表（按列表顺序关闭） */
    public final ArrayList closeables;

    public CloseableGroup(ArrayList arrayList) {
        this.closeables = arrayList;
    }

    /**
     * Closes in list order. If one close() throws, the loop stops and later elements stay open.
     * Every element must be an AutoCloseable, or the cast throws.
     */
    @Override
    public final void close() throws Exception {
        ArrayList arrayList = this.closeables;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ((AutoCloseable) obj).close();
        }
    }
}
