package unnamed;

import java.util.concurrent.CancellationException;

public abstract class CancelState implements JobHandle {
    public abstract boolean isCancelled();
    public abstract CancellationException getCancellationException();
}
