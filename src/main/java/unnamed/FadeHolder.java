package unnamed;

/**
 * Target of a touch listener that tells a tap from a double tap: lastTapTime is the uptime of the
 * last tap, and withinDoubleTap says whether it followed the one before within 300 ms.
 */
public abstract class FadeHolder {
    public long lastTapTime;
    public boolean withinDoubleTap;

    public abstract void onTap();
}
