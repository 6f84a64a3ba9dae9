package unnamed;

/**
 * Implemented by BaseHandler; it has no methods.
 */
public interface ErrorHandler {
}
