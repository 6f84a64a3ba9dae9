/*
 * Holds one shared, untyped ThreadLocal whose value each thread sees separately.
 */
package unnamed;

public abstract class ThreadLocalStore {
   public static final ThreadLocal LOCAL = new ThreadLocal();
}
