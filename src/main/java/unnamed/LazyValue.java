/*
 * Computes a value once, on first request, and caches it. It uses double-checked locking on
 * itself, with a sentinel marking the not-yet-computed state.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue implements Serializable {
    public volatile Object _value;
    public AbstractLambda initializer;
    public final Object lock;

    public LazyValue(Arity0Function arity0Function) {
        this.initializer = (AbstractLambda) arity0Function;
        this._value = MultiModeHandler2.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        Object obj;
        Object obj2 = this._value;
        MultiModeHandler2 multiModeHandler2 = MultiModeHandler2.UNINITIALIZED;
        // Fast path: once the value is set, the volatile read returns it without locking.
        if (obj2 != multiModeHandler2) {
            return obj2;
        }
        synchronized (this.lock) {
            obj = this._value;
            if (obj == multiModeHandler2) {
                AbstractLambda abstractLambda = this.initializer;
                DngUtils.checkNotNull(abstractLambda);
                obj = ((Arity0Function) abstractLambda).invoke();
                this._value = obj;
                // Dropping the initializer releases whatever it captured. If invoke throws,
                // neither field changes and the next call retries.
                this.initializer = null;
            }
        }
        return obj;
    }

    public final String toString() {
        // Reports the value only if it is already computed; it never runs the initializer.
        return this._value != MultiModeHandler2.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
