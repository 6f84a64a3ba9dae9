/*
 * Keeps EventBatch objects in a SparseArray keyed by int index. getOrCreate makes and stores a
 * batch on first request, so callers always get a non-null one, provided entries is set before the
 * first call.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class IndexedStateHolder
{
    public Set dirtyKeys;
    
    public int size;
    
    public  SparseArray entries;
    
    public final EventBatch getOrCreate(int index)
    {
        SparseArray entries = this.entries;
        EventBatch ctx = (EventBatch) entries.get(index);
        
        if (ctx == null)
        {
            ctx = new EventBatch();
            entries.put(index, ctx);
        }
        return ctx;
    }
}
