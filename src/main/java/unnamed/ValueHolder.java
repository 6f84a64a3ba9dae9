package unnamed;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.RejectedExecutionException;

/** Observable holder for a single value. {@link #accept} publishes a new value to every listener,
 * {@link #subscribe} registers a sink and replays the current value, and {@link #get()} reads it.
 * Publishing and subscribing are guarded by a common lock. */
public final class ValueHolder implements ValueSource, ValueSink {
    public final Object lock;
    public final CopyOnWriteArraySet listeners;
    public volatile Object value;

    public ValueHolder(Object initial) {
        this.listeners = new CopyOnWriteArraySet();
        this.lock = new Object();
        this.value = initial;
    }

    @Override
    public void accept(Object value) {
        synchronized (this.lock) {
            this.value = value;
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                try {
                    ((DelegatingValueSink) it.next()).accept(value);
                } catch (RejectedExecutionException e) {
                }
            }
        }
    }

    @Override
    public ResourceHandle2 subscribe(ValueSink sink) {
        DelegatingValueSink listener = new DelegatingValueSink(sink);
        // The listener is added before the lock is taken, so a concurrent accept can reach it
        // before the replay. It may then see the same value twice.
        this.listeners.add(listener);
        synchronized (this.lock) {
            listener.accept(this.value);
        }
        return new ValueSubscription(this, listener);
    }

    @Override
    public Object get() {
        // A volatile read without the lock; it can return a value before its listeners are
        // notified.
        return value;
    }
}
