/*
 * Closing removes the wrapped sink from the holder's listeners and releases nothing else; both
 * references stay held after closing.
 */
package unnamed;

/**
 * Ends one sink's subscription to a {@link ValueHolder}.
 */
public final class ValueSubscription implements ResourceHandle2 {
    public final ValueHolder holder;
    public final DelegatingValueSink listener;

    public ValueSubscription(ValueHolder holder, DelegatingValueSink listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void close() {
        holder.listeners.remove(listener);
    }
}
