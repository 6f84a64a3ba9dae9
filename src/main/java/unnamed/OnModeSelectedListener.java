package unnamed;

/**
 * Set on the mode strip; the strip hands each mode the user picks to the listener's activity.
 */
public interface OnModeSelectedListener {
}
