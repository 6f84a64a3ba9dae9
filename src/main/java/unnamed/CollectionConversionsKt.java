/*
 * Converts collections to a List or Set: empty input returns rq.c or tq.c, a single item gets a
 * one-element collection, and larger input is copied.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class CollectionConversionsKt extends vh {
    public static final List toList(Collection collection) {
        int size = collection.size();
        if (size == 0) {
            return rq.c;
        }
        if (size != 1) {
            return toMutableList(collection);
        }
        // Lists read index 0 directly; other collections take the first element from an iterator.
        Object iterator = collection instanceof List ? ((List) collection).get(0) : collection.iterator().next();
        return AppConfig2.listOf(iterator);
    }

    public static final ArrayList toMutableList(Collection collection) {
        DngUtils.checkNotNullParameter(collection, "<this>");
        return new ArrayList(collection);
    }

    public static final Set toSet(ArrayList arrayList) {

        int size = arrayList.size();
        if (size == 0) {
            return tq.c;
        }
        if (size != 1) {
            // Keeps insertion order and drops duplicates, so [a, b, a] yields {a, b}; the capacity
            // comes from PairMaps.mapCapacity of the input size.
            LinkedHashSet linkedHashSet = new LinkedHashSet(PairMaps.mapCapacity(arrayList.size()));
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                linkedHashSet.add(iterator.next());
            }
            return linkedHashSet;
        }
        // A single element becomes an immutable singleton set.
        Set singleton = Collections.singleton(arrayList.get(0));
        DngUtils.checkNotNullExpression(singleton, "singleton(...)");
        return singleton;
    }
}
