package unnamed;

import android.media.Image;

/**
 * Releases the ZSL ring on the raw thread: stops buffering and closes every buffered image.
 */
public final class ZslReleaseTask implements Runnable {
    public final ZslRing ring;

    public ZslReleaseTask(ZslRing ring) {
        this.ring = ring;
    }

    @Override
    public final void run() {
        ZslRing ring = this.ring;
        ring.released = true;
        ring.buffering = false;
        for (int i = 0; i < ring.capacity; i++) {
            Image image = ring.images[i];
            if (image != null) image.close();
            ring.images[i] = null;
            ring.results[i] = null;
        }
        ring.callbacks.clear();
        ring.state = 0;
    }
}
