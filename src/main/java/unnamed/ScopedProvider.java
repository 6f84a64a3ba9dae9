/*
 * Wraps a factory so that its first result is computed once and then returned on every later call,
 * using double-checked locking on volatile fields. The UNINITIALIZED sentinel marks "not yet
 * computed", which lets a null result be cached too. After the first success the factory reference
 * is dropped.
 */
package unnamed;

public final class ScopedProvider implements Provider, Lazy {
    public volatile MarkerInterface factory;
    public volatile Object instance;

    public static final Object UNINITIALIZED = new Object();

    public ScopedProvider(MarkerInterface markerInterface) {
        this.instance = UNINITIALIZED;
        this.factory = markerInterface;
    }

    public static Provider wrap(MarkerInterface provider) {
        // An existing ScopedProvider is returned as it is, so wrapping twice never creates a
        // second cache.
        if ((Object) provider instanceof ScopedProvider) {
            return provider;
        }
        return new ScopedProvider(provider);
    }

    @Override // unnamed.Provider
    public final Object get() {
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        // The fast path reads the volatile instance without locking. Only the first callers, while
        // the value is unset, enter the synchronized block.
        if (obj == obj2) {
            synchronized (this) {
                Object obj3 = this.instance;
                if (obj3 == obj2) {
                    obj3 = this.factory.get();
                    Object obj4 = this.instance;
                    // factory.get can call back into get on the same thread, because the lock is
                    // reentrant, and set instance first. The same result is accepted, while a
                    // different one throws.
                    if (obj4 != obj2 && obj4 != obj3) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj4 + " & " + obj3 + ". This is likely due to a circular dependency.");
                    }
                    this.instance = obj3;
                    // The factory is released after the first value is stored. Later calls return
                    // the cached value and never call the factory again.
                    this.factory = null;
                }
            }
            return obj3;
        }
        return obj;
    }
}
