package unnamed;

import java.util.LinkedHashMap;

public final class OrderedStore extends CloseableRegistry {

    /**
     * LinkedHashMap keeps entries in insertion order.
     */
    public final LinkedHashMap entries = new LinkedHashMap();
}
