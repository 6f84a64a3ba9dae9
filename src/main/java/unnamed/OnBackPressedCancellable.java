package unnamed;

/**
 * Undoes a back-press callback registration: cancel detaches the callback from the dispatcher,
 * notifies it if it was the current one, then runs and clears its cancel action.
 */
public final class OnBackPressedCancellable implements Cancellable {
    @Override
    public final void cancel() {
        dispatcher.b.remove(callback);
        // The callback is told its back gesture was cancelled, and c is cleared, only when c holds
        // this callback.
        if (DngUtils.objectEquals(dispatcher.c, callback)) {
            callback.handleOnBackCancelled();
            dispatcher.c = null;
        }

        callback.cancellables.remove(this);
        Arity0Function cancelAction = callback.cancelAction;
        if (cancelAction != null) {
            cancelAction.invoke();
        }

        callback.cancelAction = null;
    }

    public final androidx.activity.a dispatcher;
    public final OnBackPressedCallback callback;

    public OnBackPressedCancellable(androidx.activity.a dispatcher, OnBackPressedCallback onBackPressedCallback) {
        DngUtils.checkParameterNotNull(onBackPressedCallback, "onBackPressedCallback");
        this.dispatcher = dispatcher;
        this.callback = onBackPressedCallback;
    }

}
