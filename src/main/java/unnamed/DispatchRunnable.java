/*
 * When run, reports the stored ErrorResult to the callback's onError. Both values of kind
 * currently take the same path.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {

    public final int kind;

    public final ErrorResult result;

    public final ResultCallback5 callback;

    /**
     * The argument order differs from the field order: callback first, then result, then kind.
     */
    public DispatchRunnable(ResultCallback5 resultCallback5, ErrorResult errorResult, int i) {
        this.kind = i;
        this.callback = resultCallback5;
        this.result = errorResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.onError(this.result);
                break;
            default:
                this.callback.onError(this.result);
                break;
        }
    }
}
