/*
 * Single-method callback that receives one ej frame per call.
 */
package unnamed;

public interface FrameListener {

    void onFrame(ej frame);
}
