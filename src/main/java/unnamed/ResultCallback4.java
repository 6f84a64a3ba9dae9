/*
 * Callback with separate entry points for a result, for completion, and for an error carrying a
 * message.
 */
package unnamed;

public interface ResultCallback4 {
    void onResult(Object obj);

    void onDone();

    void onError(Object obj, String str);
}
