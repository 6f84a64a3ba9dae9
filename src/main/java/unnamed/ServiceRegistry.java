package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's process-wide service lookup: an implementation is registered once under the type
 * that its users ask for, and get hands it back, or null while none is registered.
 */
public final class ServiceRegistry {
    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceRegistry() {}

    public static void register(Class<?> type, Object service) {
        services.put(type, service);
    }

    public static Object get(Class<?> type) {
        return services.get(type);
    }
}
