package unnamed;

import java.util.ArrayList;

/**
 * Keeps the last frame's faces so that faces without a HAL id keep the same id from frame to
 * frame.
 */
public final class FaceTracker {
    public final ArrayList faces = new ArrayList<>();
    public int nextId;
}
