package unnamed;

/**
 * Adds nothing to AbstractBase; it exists only as a distinct subtype.
 */
public abstract class AbstractBaseExtension extends AbstractBase {
}
