package unnamed;

/**
 * Runnable that passes a stored payload to a target when run.
 */
public final class DelegatingRunnable implements Runnable {
    public final RunnableTarget target;
    public final Object payload;
    public final int kind;

    public DelegatingRunnable(RunnableTarget runnableTarget, Object obj, int i) {
        this.kind = i;
        this.target = runnableTarget;
        this.payload = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        RunnableTarget runnableTarget = this.target;
        Object obj = this.payload;
        // Every kind value makes the same call, execute(payload); kind does not change what runs.
        switch (i) {
            case 0:
                runnableTarget.execute(obj);
                return;
            default:
                runnableTarget.execute(obj);
                return;
        }
    }
}
