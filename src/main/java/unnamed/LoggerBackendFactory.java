/*
 * Holds a shared INSTANCE whose only behavior is a fixed description from toString.
 */
package unnamed;

/**
 * Default logger backend factory.
 */
public final class LoggerBackendFactory {

    public static final LoggerBackendFactory INSTANCE = new LoggerBackendFactory();

    @Override
    public final String toString() {
        return "Default logger backend factory";
    }
}
