package unnamed;

/** Told when the screen orientation that a control is laid out for changes. */
public interface StateListener {
    void onStateChanged(ScreenOrientation screenOrientation);
}
