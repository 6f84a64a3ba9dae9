/*
 * Marker interface extending ResultCallback4 that adds no methods of its own.
 */
package unnamed;

public interface PassiveFocusListener extends ResultCallback4 {
}
