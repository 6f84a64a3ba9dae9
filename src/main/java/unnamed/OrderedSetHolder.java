/*
 * Holds one insertion-ordered set, created with initial capacity 4.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class OrderedSetHolder {
    public final LinkedHashSet items = new LinkedHashSet(4);
    
    public OrderedSetHolder() {
    }
}
