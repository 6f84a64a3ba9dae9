package unnamed;

public final class ErrorDeliveryTask implements Runnable {

    public ErrorDeliveryTask(ResultCallback5 runnableTarget, Exception exception, int i) {
        this.mode = i;
        this.callback = runnableTarget;
        this.error = exception;
    }

    @Override
    public final void run() {
        // Every mode takes the same path. The exception's message goes into a new ErrorResult passed to
        // onError. A null message becomes the text "null".
        switch(this.mode) {
            case 0:
                Exception exception = this.error;
                ErrorResult apiException = new ErrorResult(0, String.valueOf(exception.getMessage()));
                this.callback.onError(apiException);
                break;
            default:
                Exception exception1 = this.error;
                ErrorResult apiException1 = new ErrorResult(0, String.valueOf(exception1.getMessage()));
                this.callback.onError(apiException1);
        }
    }

    public final ResultCallback5 callback;
    public final int mode;
    public final Exception error;
}
