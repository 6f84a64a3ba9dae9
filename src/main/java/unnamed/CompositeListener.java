/*
 * Fans one FrameRenderer out to many. Each of the five callbacks is relayed to the renderers in
 * the list. The list is kept by reference, so later changes the caller makes to it take effect on
 * the next call.
 */
package unnamed;

import com.google.android.libraries.vision.opengl.Texture;

import java.util.List;

// Forwards every call to each renderer in the list, in order.
public final class CompositeListener implements FrameRenderer {
    /**
     * Raw list whose elements must all be FrameRenderer; any other element fails with
     * ClassCastException when the loop reaches it.
     */
    public final List listeners;

    public CompositeListener(List listeners) {
        this.listeners = listeners;
    }

    @Override
    public final void setSize(int width, int height) {
        // The size is reread on each pass. An exception from one renderer stops delivery to the
        // renderers after it.
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).setSize(width, height);
        }
    }

    @Override
    public final void submitFrame(TypedHolder typedHolder) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).submitFrame(typedHolder);
        }
    }

    @Override
    public final void release() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).release();
        }
    }

    @Override
    public final void setTransform(float[] values, long time) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).setTransform(values, time);
        }
    }

    @Override
    public final void render(Texture texture, IntFloatPair intFloatPair) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).render(texture, intFloatPair);
        }
    }
}
