/*
 * Insertion-ordered map capped at eight entries. Any put that grows it past eight evicts the
 * oldest entry and advances the owner ring's tailIndex by one.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCacheMap extends LinkedHashMap {
    public final ZslRing owner;

    public LruCacheMap(ZslRing owner) {
        super(16, 0.75f, false);
        this.owner = owner;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        if (this.size() > 8) {
            this.owner.tailIndex += 1;
            return true;
        } else {
            return false;
        }
    }
}
