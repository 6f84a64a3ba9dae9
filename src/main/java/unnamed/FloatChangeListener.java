package unnamed;

/**
 * Receives a slider's new value.
 */
public interface FloatChangeListener {
    void onChanged(float value);
}
