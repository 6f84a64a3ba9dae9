package unnamed;

import java.util.ArrayList;

/**
 * Handles closed together, once. Add and check closed while holding the group's lock; a handle
 * that arrives after close() is closed by its caller at once.
 */
public final class CloseableGroup2 {
    public final ArrayList<AutoCloseable> closeables = new ArrayList<>();
    public boolean closed;

    /** Closes in the order added; an exception stops the rest. */
    public final synchronized void close() throws Exception {
        if (closed) {
            return;
        }
        closed = true;
        for (AutoCloseable handle : closeables) {
            handle.close();
        }
        closeables.clear();
    }
}
