package unnamed;

/** State object the camera screen holds from its construction. */
public final class ActivityState {
}
