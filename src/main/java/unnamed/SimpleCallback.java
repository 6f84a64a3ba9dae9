/*
 * Callback with one no-argument run method, so a lambda can implement it.
 */
package unnamed;

public interface SimpleCallback extends Callback {
   void run();
}
