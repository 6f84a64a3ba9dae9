package unnamed;

/**
 * Told of tap-to-focus and AE/AF lock changes on the viewfinder.
 */
public interface FocusListener {
}
