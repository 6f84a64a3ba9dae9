package unnamed;

import android.media.Image;

import java.util.Arrays;

/**
 * Switches the ZSL ring's buffering on the raw thread: 0 stops buffering, 1 starts it and installs
 * the ring's image listener, 2 clears the ring, 3 ends a capture and buffers again, 4 begins a
 * capture.
 */
public final class BufferingTask implements Runnable {
    public final ZslRing ring;
    public final int kind;

    public BufferingTask(ZslRing ring, int kind) {
        this.ring = ring;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ZslRing ring = this.ring;
        if (ring.released) return;
        switch (kind) {
            case 0:
                ring.buffering = false;
                break;
            case 1:
                ring.reader.setOnImageAvailableListener(ring.callback, ring.handler);
                ring.buffering = true;
                break;
            case 2:
                ring.buffering = false;
                for (int i = 0; i < ring.capacity; i++) {
                    Image image = ring.images[i];
                    if (image != null) image.close();
                    ring.images[i] = null;
                    ring.results[i] = null;
                }
                Arrays.fill(ring.timestamps, 0L);
                ring.callbacks.clear();
                ring.frameCount = 0;
                ring.state = 0;
                break;
            case 3:
                ring.buffering = true;
                break;
            default:
                // The selection that follows reads the ring as it stands now.
                ring.buffering = false;
                Logger2.log(1, "ZslRing: beginCapture with " + ring.state + " frames, " + ring.callbacks.size()
                        + " results pending");
                break;
        }
    }
}
