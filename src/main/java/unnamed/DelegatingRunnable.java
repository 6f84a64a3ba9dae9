/*
 * Lets a ResultCallback5's onSuccess(payload) call be handed to any executor or handler as a plain
 * Runnable, by capturing the target and value when it is built so they can be used later when run.
 */
package unnamed;

public final class DelegatingRunnable implements Runnable {
    public final ResultCallback5 target;
    public final Object payload;
    public final int kind;

    public DelegatingRunnable(ResultCallback5 runnableTarget, Object obj, int i) {
        this.kind = i;
        this.target = runnableTarget;
        this.payload = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ResultCallback5 runnableTarget = this.target;
        Object obj = this.payload;
        // every kind value makes the same call, onSuccess(payload); kind does not change what runs.
        switch (i) {
            case 0:
                runnableTarget.onSuccess(obj);
                return;
            default:
                runnableTarget.onSuccess(obj);
                return;
        }
    }
}
