/*
 * Signals an unsupported operation caused by an absent Feature, building its message from that
 * dependency's string form.
 */
package unnamed;

public final class MissingDependencyException extends UnsupportedOperationException {
  public MissingDependencyException(Feature dependency) {
    this.dependency = dependency;
  }

  @Override
  public final String getMessage() {
    return "Missing " + dependency;
  }

  public final Feature dependency;
}
