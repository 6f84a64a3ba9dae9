/*
 * Mutable stream settings plus a map from each StreamUseCase to a Supplier that builds that use
 * case's StreamConfig. registerProvider adds or replaces a supplier. getProvider calls the
 * supplier on every lookup and throws IllegalStateException for a use case with no supplier.
 */
package unnamed;

import java.util.EnumMap;
import java.util.function.Supplier;

public final class StreamContext {
    public String  label;
    public boolean enabled;
    public boolean cached;
    public boolean deferred;
    public boolean secure;
    public int     priority;
    public boolean verbose;
    public boolean closed;

    public final EnumMap providers;

    public StreamContext(StreamContext other) {
        this.label = other.label;
        this.enabled = other.enabled;
        this.cached = other.cached;
        this.deferred = other.deferred;
        this.secure = other.closed;
        this.priority = other.priority;
        this.verbose = other.secure;
        this.closed = other.verbose;
        // The map is shared, not copied, so a provider registered on either context is seen by
        // both.
        this.providers = other.providers;
    }

    public StreamContext() {
        this.providers = new EnumMap<StreamUseCase, Supplier<StreamConfig>>(StreamUseCase.class);
    }

    public StreamConfig getProvider(StreamUseCase useCase) {
        Supplier supplier = (Supplier) this.providers.get(useCase);
        if (supplier == null) {
            throw new IllegalStateException("StreamContext 没给 " + useCase + " 注册 provider（调用方漏了 .provider(...)）");
        }
        return (StreamConfig) supplier.get();
    }

    /**
     * EnumMap throws NullPointerException for a null useCase. A null supplier is stored, but
     * getProvider then treats that use case as unregistered.
     */
    public void registerProvider(StreamUseCase useCase, Supplier supplier) {
        this.providers.put(useCase, supplier);
    }
}
