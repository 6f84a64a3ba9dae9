package unnamed;

import java.util.ArrayList;

/**
 * Closing it ends every upstream subscription a resolved value holds.
 */
public final class Subscription implements ResourceHandle2 {
    public final ArrayList<ResourceHandle2> upstream = new ArrayList<>();

    @Override
    public void close() throws Exception {
        for (ResourceHandle2 handle : upstream) {
            handle.close();
        }
        upstream.clear();
    }
}
