/*
 * Wrapper around a ValueList whose equality and toString delegate to the list. It provides a
 * shared EMPTY wrapper and a static BoundedCache built with 4.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ValueWrapper {
   public static final BoundedCache cache;
   public static final ValueWrapper EMPTY;
   public final ValueList value;

   static {
      cache = new BoundedCache(4);
      List list = Collections.EMPTY_LIST;
      EMPTY = new ValueWrapper(new ValueList());
   }

   public ValueWrapper(ValueList value) {
      this.value = value;
   }

   @Override
   public final boolean equals(Object obj) {
      // Only another ValueWrapper can be equal, so a bare ValueList or null gives false.
      return obj instanceof ValueWrapper ? ((ValueWrapper)obj).value.equals(this.value) : false;
   }

   @Override
   public final int hashCode() {
      // Bitwise complement of the list's hash: wrappers with equal lists hash equally, yet differ
      // from the raw list's hash.
      return ~this.value.hashCode();
   }

   @Override
   public final String toString() {
      return this.value.toString();
   }
}
