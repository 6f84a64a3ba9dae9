package unnamed;

/**
 * Marks the objects that follow a panorama's capture progress.
 */
public interface ProgressTracker {
}
