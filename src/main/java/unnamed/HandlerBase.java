package unnamed;

/**
 * Base of BaseHandler, which passes null for both arguments; neither is kept.
 */
public abstract class HandlerBase {

    protected HandlerBase(Object first, Object second) {
    }
}
