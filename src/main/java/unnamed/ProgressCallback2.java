/*
 * Callback that receives progress as two integers, a completion signal and a close request.
 */
package unnamed;

public interface ProgressCallback2 {
    void onDone();

    void onProgress(int p0, int p1);

    void close();
}
