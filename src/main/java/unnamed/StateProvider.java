/*
 * Exposes a current state as an array of int values.
 */
package unnamed;

public interface StateProvider {
  int[] getState();
}
