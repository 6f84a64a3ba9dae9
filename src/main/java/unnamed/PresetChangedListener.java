package unnamed;

/**
 * Told by the preset strip when the chosen preset changes.
 */
public interface PresetChangedListener {
}
