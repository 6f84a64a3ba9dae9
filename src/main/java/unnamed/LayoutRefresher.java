package unnamed;

/** Re-lays out the camera screen; TaggedRunnable kind 7 runs it 300 ms after the last request. */
public interface LayoutRefresher extends Runnable {
}
