/*
 * Marker interface for closable handles that adds nothing to AutoCloseable.
 */
package unnamed;

public interface ResourceHandle2 extends AutoCloseable {
}
