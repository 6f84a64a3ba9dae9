/*
 * Subtype of Provider that adds no members, so implementers keep Provider's contract.
 */
package unnamed;

public interface MarkerInterface extends Provider {
}
