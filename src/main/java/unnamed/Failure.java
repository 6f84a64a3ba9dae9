/*
 * Serializable wrapper around a Throwable. Equality goes through FP.objectEquals on the wrapped
 * throwables, and hashCode and toString use the throwable's own, so hashCode needs it non-null.
 */
package unnamed;

import java.io.Serializable;

public final class Failure implements Serializable {
    public final Throwable throwable;

    public Failure(Throwable exception) {
        this.throwable = exception;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Failure) && FP.objectEquals(this.throwable, ((Failure) obj).throwable);
    }

    @Override
    public int hashCode() {
        return this.throwable.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + this.throwable + ')';
    }
}
