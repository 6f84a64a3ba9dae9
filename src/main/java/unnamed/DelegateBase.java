package unnamed;

/**
 * Declares nothing of its own beyond AbstractBase.
 */
public abstract class DelegateBase extends AbstractBase {
}
