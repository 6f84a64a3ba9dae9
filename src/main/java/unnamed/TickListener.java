package unnamed;

/** Hears each second of the countdown overlay. */
public interface TickListener {
    void onTick(int secondsLeft);
}
