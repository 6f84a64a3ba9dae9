package unnamed;

/**
 * Implemented by PlaceholderImpl; it has no methods.
 */
public interface PlaceholderContract {
}
