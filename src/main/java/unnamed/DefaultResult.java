/*
 * Final result type that adds nothing to its base.
 */
package unnamed;

public final class DefaultResult extends ResultBase {
}
