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

    /**
     * State machine role (EvCompViewController): value holds the first node, target the current
     * one; state 2 while running, 3 once stopped.
     */
    public final void enterState() {
        if (state != 2) {
            state = 2;
            target = value;
            ((AnimationBounds) target).enter();
        }
    }

    /** The current node, null unless the machine is running. */
    public final AnimationBounds getCurrent() {
        return state == 2 ? (AnimationBounds) target : null;
    }

    public final void exitState() {
        if (state == 2) {
            ((AnimationBounds) target).exit();
        }
    }

    /** Makes next the current node and enters it; the caller has left the old one. */
    public final void setState(AnimationBounds next) {
        if (state == 2) {
            target = next;
            next.enter();
        }
    }

    /** The listener runs on the executor for every later update, not for the current value. */
    public final void addListener(Consumer3 listener, Executor executor) {
        listeners.add(value -> executor.execute(() -> listener.accept(value)));
    }
}
