/*
 * Holds one immutable int slot set at construction; its private process method does nothing.
 */
package unnamed;

import java.util.Iterator;

public final class ColorSpaceCache {
    public ColorSpaceCache(int slot) {
        this.slot = slot;
    }

    private final void process(Result result, Iterator iterator, NodeSink nodeSink) {
    }

    public final int slot;
}
