package unnamed;

/**
 * Told each time a watched value changes.
 */
public interface ValueListener {
    void onValueChanged(Object newValue);
}
