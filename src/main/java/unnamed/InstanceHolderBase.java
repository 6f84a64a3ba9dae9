package unnamed;

/**
 * Base of SharedInstanceHolder; it declares nothing.
 */
public abstract class InstanceHolderBase {
}
