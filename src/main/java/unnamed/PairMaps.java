/*
 * Helpers for sizing hash maps and turning a list of key-value pairs into a map, choosing the
 * lightest map type for the list size.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PairMaps extends CameraDiagnostics {
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        // Sizes 0 to 2 get one spare slot. Larger sizes are divided by the 0.75 load factor so the
        // map never resizes, for example 6 / 0.75 + 1 = 9. Sizes from 2^30 up are capped at
        // Integer.MAX_VALUE.
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static Map pairsToMap(ArrayList arrayList) {
        int size = arrayList.size();
        if (size == 0) {
            // An empty list returns the shared EMPTY map, and one pair returns an immutable
            // singleton map. Only larger lists produce a new mutable map.
            return EmptyMaps.EMPTY;
        }
        if (size == 1) {
            KeyValuePair pair = (KeyValuePair) arrayList.get(0);
            return Collections.singletonMap(pair.key, pair.value);
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity(arrayList.size()));
        for (Object item : arrayList) {
            KeyValuePair keyValuePair = (KeyValuePair) item;
            // Insertion order is kept. When a key repeats, the later pair's value replaces the
            // earlier one.
            linkedHashMap.put(keyValuePair.key, keyValuePair.value);
        }
        return linkedHashMap;
    }
}
