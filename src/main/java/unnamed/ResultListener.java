package unnamed;

/**
 * Callback interface with a single method that receives a ResultCallback.
 */
public interface ResultListener {
    void onResult(ResultCallback callback);
}
