package unnamed;

import java.util.concurrent.CompletableFuture;

/**
 * A focus ring animation. Its future completes with true when the ring converges and with false
 * when it is cancelled; actions given to then run once it has settled.
 */
public interface FocusAnimation {
    /**
     * Returned when a focus request is ignored: already settled, not converged.
     */
    FocusAnimation EMPTY = new LruCache2(2);

    /**
     * Returned when the ring is busy elsewhere: already settled, so actions run at once.
     */
    FocusAnimation DONE = new LruCache2(3);

    CompletableFuture getFuture();

    void cancel();

    void then(Action action);
}
