/*
 * Callback receiving integer state changes and a final completion notice.
 */
package unnamed;

public interface Listener
{

    void onStateChanged(int i);

    void onFinished();
}
