package unnamed;

/**
 * Callback interface with a single method that receives a result.
 */
public interface ResultListener {
    void onResult(Object result);
}
