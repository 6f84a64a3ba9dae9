package unnamed;

/**
 * Takes an integer type code together with the message text.
 */
public interface MessageCallback {
    void onMessage(int type, String message);
}
