package unnamed;

/**
 * Closing it ends every upstream subscription a resolved value holds.
 */
public interface Subscription extends ResourceHandle2 {
}
