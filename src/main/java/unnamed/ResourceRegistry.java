/*
 * Holds CloseableRegistry objects in insertion order and tears them all down at once. For each
 * registry, releaseAll closes every map value and then every member of the closeable set, holding
 * each collection's monitor while it does. It then calls onCleared, and empties the outer map only
 * after every registry is done.
 */
package unnamed;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ResourceRegistry {
   public final LinkedHashMap entries = new LinkedHashMap();

   public final void releaseAll() {
      Iterator registries = this.entries.values().iterator();

      while(registries.hasNext()) {
         CloseableRegistry registry = (CloseableRegistry)registries.next();
         HashMap map = registry.entries;
         if (map != null) {
            synchronized (map) {
               // The loop body is empty; closeQuietly runs in the update clause, once per value.
               for(Iterator values = registry.entries.values().iterator(); values.hasNext(); CloseableRegistry.closeQuietly(values.next())) {
                  ;
               }
            }
         }

         LinkedHashSet set = registry.closeables;
         if (set != null) {
            synchronized (set) {
               for(Iterator closeables = registry.closeables.iterator(); closeables.hasNext(); CloseableRegistry.closeQuietly((Closeable)closeables.next())) {
                  ;
               }
            }
         }

         registry.onCleared();
      }

      // Clearing after the loop keeps the iterator valid; the registries' own collections are left
      // as they are.
      this.entries.clear();
   }
}
