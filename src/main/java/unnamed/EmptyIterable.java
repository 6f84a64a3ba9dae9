/*
 * Provides an Iterable that yields nothing, returning Collections.emptyIterator each time.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyIterable implements Iterable {
    @Override
    public final Iterator iterator() {
        return Collections.emptyIterator();
    }
}
