/*
 * Returns a new set of int arrays created by AssetNameFilter.newIntArraySet.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySets {
   public static Set<int[]> newSet() {
      return AssetNameFilter.newIntArraySet();
   }
}
