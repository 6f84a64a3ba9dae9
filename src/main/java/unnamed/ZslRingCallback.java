package unnamed;

import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageReader;

/**
 * The ZSL ring's image listener, on the raw thread: while buffering, each RAW image takes the next
 * slot, closing the one it replaces, and picks up its capture result if that came first.
 */
public final class ZslRingCallback implements ImageReader.OnImageAvailableListener {
    public final ZslRing ring;

    public ZslRingCallback(ZslRing ring) {
        this.ring = ring;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        ZslRing ring = this.ring;
        Image image;
        try {
            image = reader.acquireNextImage();
        } catch (IllegalStateException e) {
            Logger2.log(3, "ZslRing: acquire failed: " + e.getMessage());
            return;
        }
        if (image == null) return;
        if (ring.released || !ring.buffering) {
            ring.pendingCount++;
            image.close();
            return;
        }
        int slot = ring.frameCount % ring.capacity;
        Image old = ring.images[slot];
        if (old != null) old.close();
        long timestamp = image.getTimestamp();
        ring.images[slot] = image;
        ring.timestamps[slot] = timestamp;
        CaptureResult result = (CaptureResult) ring.callbacks.remove(timestamp);
        ring.results[slot] = result;
        if (result != null) ring.headIndex++;
        ring.frameCount++;
        ring.state = Math.min(ring.frameCount, ring.capacity);
    }
}
