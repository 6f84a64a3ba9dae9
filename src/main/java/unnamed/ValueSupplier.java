/*
 * An eager Lazy: get always returns the object given to the constructor, with no deferred work.
 */
package unnamed;

public final class ValueSupplier implements MarkerInterface, Lazy {
    public final Object _value;

    public ValueSupplier(Object obj) {
        this._value = obj;
    }

    @Override
    public final Object get() {
        return this._value;
    }
}
