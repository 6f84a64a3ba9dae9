/*
 * Coroutine Job that also exposes whether it was cancelled and the cancellation exception.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public abstract class CancelState implements Job {
    public abstract boolean isCancelled();
    public abstract CancellationException getCancellationException();
}
