package unnamed;

/**
 * A value that can be read and watched.
 */
public interface ValueSource {
    Object get();

    /** The sink gets the current value at once and every later one until the handle is closed. */
    ResourceHandle2 subscribe(ValueSink sink);
}
