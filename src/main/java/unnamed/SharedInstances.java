/*
 * Two shared static instances created once when the class loads: a BoundedExecutor, and a
 * WorkQueue built with the argument 2.
 */
package unnamed;

public abstract class SharedInstances {

    public static final BoundedExecutor primaryPool;
    public static final WorkQueue secondaryPool;

    static {
        primaryPool = new BoundedExecutor();
        secondaryPool = new WorkQueue(2);
    }

}
