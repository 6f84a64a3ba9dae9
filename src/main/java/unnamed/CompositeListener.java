package unnamed;

import com.google.android.libraries.vision.opengl.Texture;

import java.util.List;

// Forwards every call to each renderer in the list, in order.
public final class CompositeListener implements FrameRenderer {
    /**
     * The list is read by index on every call, so changes show on the next call. An exception from
     * one renderer stops the rest from getting that call.
     */
    public final List listeners;

    public CompositeListener(List listeners) {
        this.listeners = listeners;
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).onSizeChanged(width, height);
        }
    }

    @Override
    public final void bind(TypedHolder typedHolder) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).bind(typedHolder);
        }
    }

    @Override
    public final void destroy() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).destroy();
        }
    }

    @Override
    public final void update(float[] values, long time) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).update(values, time);
        }
    }

    @Override
    public final void draw(Texture texture, IntFloatPair intFloatPair) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((FrameRenderer) this.listeners.get(i)).draw(texture, intFloatPair);
        }
    }
}
