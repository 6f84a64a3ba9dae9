package unnamed;

/**
 * Set on the zoom dial; the dial hands every zoom the user picks to the listener's activity.
 */
public interface ZoomChangeListener {
}
