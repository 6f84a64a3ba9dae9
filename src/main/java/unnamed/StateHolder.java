package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * An observable value: update stores a new value and hands it to every listener on the listener's
 * own executor. The orientation manager also keeps its listener, callback and state here.
 */
public class StateHolder {
    public volatile Object value;
    public final CopyOnWriteArraySet<Consumer3> listeners = new CopyOnWriteArraySet<>();
    public int state;
    public Object target;
    public Object callback;

    public StateHolder() {
    }

    public StateHolder(Object initial) {
        this.value = initial;
    }

    /** The value is stored before any listener hears of it, so a listener that reads it sees the new one. */
    public final void update(Object newValue) {
        value = newValue;
        for (Consumer3 listener : listeners) {
            try {
                listener.accept(newValue);
            } catch (RejectedExecutionException ignored) {
                // a listener whose executor is shut down is skipped
            }
        }
    }

    public final void setValue(Object newValue) {
        update(newValue);
    }

    /** The listener runs on the executor for every later update, not for the current value. */
    public final void addListener(Consumer3 listener, Executor executor) {
        listeners.add(value -> executor.execute(() -> listener.accept(value)));
    }
}
