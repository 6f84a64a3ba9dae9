package unnamed;

import android.util.Size;

import java.util.function.ToIntFunction;

/**
 * Ranks output sizes by pixel count (width × height); kind 11 ranks detected faces by id.
 */
public final class SizeMetric implements ToIntFunction<Object> {

    public final int kind;

    public SizeMetric(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object item) {
        // Kind 11 orders detected faces by id.
        if (kind == 11) {
            return ((DetectedFace) item).id;
        }
        Size size = (Size) item;
        return size.getWidth() * size.getHeight();
    }
}
