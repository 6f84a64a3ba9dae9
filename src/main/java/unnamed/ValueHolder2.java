/*
 * Abstract base giving subclasses one protected int value, initially zero.
 */
package unnamed;

public abstract class ValueHolder2 {
    protected int value;
}
