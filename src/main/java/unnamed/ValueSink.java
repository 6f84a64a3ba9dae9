package unnamed;

/**
 * Receives the values a source publishes.
 */
public interface ValueSink {
    void accept(Object value);
}
