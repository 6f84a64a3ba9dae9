package unnamed;

/**
 * Receives each new value of an observed state.
 */
public interface Consumer3 {
    void accept(Object value);
}
