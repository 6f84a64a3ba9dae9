/*
 * Abstract KeyedElement subclass whose only constructor passes null to the superclass.
 */
package unnamed;

public abstract class PlaceholderBase extends KeyedElement {
    protected PlaceholderBase() {
        super(null);
    }
}
