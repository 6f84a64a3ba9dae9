package unnamed;

/**
 * Told when the camera screen's orientation or lifecycle changes.
 */
public interface LifecycleListener {
}
