/*
 * Abstract base that implements ProgressTracker but adds no members of its own.
 */
package unnamed;

public abstract class AbstractSignalHandler implements ProgressTracker {
}
