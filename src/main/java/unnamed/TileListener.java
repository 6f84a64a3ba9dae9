package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/** Receives the file paths of a photo sphere's saved tiles, in capture order. */
public final class TileListener {
    public final LinkedBlockingQueue<String> pathQueue = new LinkedBlockingQueue<>();
}
