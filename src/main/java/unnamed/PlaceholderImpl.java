/*
 * Empty final implementation of PlaceholderContract, adding no members or behavior.
 */
package unnamed;

public final class PlaceholderImpl implements PlaceholderContract {}
