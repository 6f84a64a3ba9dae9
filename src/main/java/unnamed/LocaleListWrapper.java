/*
 * Wraps a LocaleList so that equality, hashing and text all delegate to the wrapped list.
 */
package unnamed;

import android.os.LocaleList;

public final class LocaleListWrapper {
   public final LocaleList list;

   public LocaleListWrapper(LocaleList list) {
      this.list = list;
   }

   @Override
   public final boolean equals(Object other) {
      // other is cast without a type check, so a different type throws ClassCastException and null
      // throws NullPointerException.
      return this.list.equals(((LocaleListWrapper)other).list);
   }

   @Override
   public final int hashCode() {
      return this.list.hashCode();
   }

   @Override
   public final String toString() {
      return this.list.toString();
   }
}
