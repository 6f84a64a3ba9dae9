package unnamed;

/** Receives the outcome of a background request on the main thread. */
public interface ResultCallback5 {
    void onSuccess(Object result);

    void onError(ErrorResult error);
}
