/*
 * Reusable holder of a slot and two ViewPosition references, handed out through a shared Pool.
 */
package unnamed;

public final class ObjectPoolItem {

    public int slot;
    public ViewPosition first, second;

    public static final Pool POOL = new Pool(20);

    /**
     * Pooled instances keep their old field values; a null from the pool means a fresh allocation.
     */
    public static ObjectPoolItem obtain() {
        ObjectPoolItem o = (ObjectPoolItem) POOL.acquire();
        return o != null ? o : new ObjectPoolItem();
    }

}
