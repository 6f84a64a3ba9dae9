/*
 * Holds an untyped item list, a capacity fixed at five by the constructor, and first and last
 * timestamps that start at zero.
 */
package unnamed;

import java.util.ArrayList;

public final class EventBatch {
    public final int capacity;
    public final ArrayList items = new ArrayList();
    public long firstTimestamp = 0;
    public long lastTimestamp = 0;

    public EventBatch() {
        this.capacity = 5;
    }
}
