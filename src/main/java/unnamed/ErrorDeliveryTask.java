package unnamed;

public final class ErrorDeliveryTask implements Runnable {

    public ErrorDeliveryTask(RunnableTarget runnableTarget, Exception exception, int i) {
        this.mode = i;
        this.callback = runnableTarget;
        this.error = exception;
    }

    @Override
    public final void run() {
        // Every mode takes the same path. The exception's message goes into a new y8 passed to
        // onFailure. A null message becomes the text "null".
        switch(this.mode) {
            case 0:
                Exception exception = this.error;
                y8 apiException = new y8(0, String.valueOf(exception.getMessage()));
                this.callback.onFailure(apiException);
                break;
            default:
                Exception exception1 = this.error;
                y8 apiException1 = new y8(0, String.valueOf(exception1.getMessage()));
                this.callback.onFailure(apiException1);
        }
    }

    public final RunnableTarget callback;
    public final int mode;
    public final Exception error;
}
