/*
 * Runs a TaskCallable as a FutureTask and, on completion, reports the outcome to the
 * BackgroundTask it belongs to. A result or a cancellation is posted only while the task's
 * cancelled flag is unset, and failures inside the callable are rethrown wrapped in a
 * RuntimeException.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncTaskFuture extends FutureTask {

    public final BackgroundTask task;

    public AsyncTaskFuture(BackgroundTask task, TaskCallable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    public final void done() {
        BackgroundTask backgroundTask = this.task;
        AtomicBoolean cancelled = backgroundTask.cancelled;
        try {
            // done() runs after the future has completed, so get() returns or throws at once
            // instead of waiting.
            Object object = this.get();
            if (!cancelled.get()) {
                backgroundTask.postResult(object);
                return;
            }
        }
        catch (InterruptedException interruptedException) {
            // interrupted while waiting: no result is posted
        }
        catch (ExecutionException executionException) {
            throw new RuntimeException("An error occurred while executing doInBackground()", executionException.getCause());
        }
        catch (CancellationException cancellationException) {
            // A future cancelled directly, without the task's flag being set, still posts a null
            // result.
            if (!cancelled.get()) {
                backgroundTask.postResult(null);
            }
        }
        catch (Throwable throwable) {
            throw new RuntimeException("An error occurred while executing doInBackground()", throwable);
        }
    }
}
