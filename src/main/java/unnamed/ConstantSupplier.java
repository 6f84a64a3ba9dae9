/*
 * Wraps one fixed object: get returns it on every call, and equality, hash and text form all come
 * from that object, so two suppliers of equal objects are interchangeable.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class ConstantSupplier implements Serializable, CallbackListener {
    public final Object instance;

    public ConstantSupplier(Object obj) {
        this.instance = obj;
    }

    @Override
    public final Object get() {
        return this.instance;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ConstantSupplier) {
            Object obj2 = ((ConstantSupplier) obj).instance;
            // instance must be non-null, since it is dereferenced here whenever the two references
            // differ, and again in toString.
            return this.instance == obj2 || this.instance.equals(obj2);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array gives 31 plus the instance's hash, e.g. 31 + 5 = 36 for a
        // hash of 5.
        return Arrays.hashCode(new Object[]{this.instance});
    }

    @Override
    public final String toString() {
        return CameraUtils2.concatThree("Suppliers.ofInstance(", this.instance.toString(), ")");
    }
}
