package unnamed;

/**
 * Base of DefaultResult; it carries no state of its own.
 */
public abstract class ResultBase {
}
