/*
 * Gathers frames from an ImageReader into a caller-supplied list until maxImages have arrived,
 * then sets the shared one-element triggered flag and posts the completion runnable to the
 * handler. The list, the flag and the owner come from the caller, so that code sees every frame as
 * it lands. After each stored frame the owner's releasedCount is set to the list size. Frames that
 * come in after the flag is set are closed at once.
 */
package unnamed;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import java.util.List;

/** Collects bracketed frames from an ImageReader and posts a completion task once all have arrived. */
public final class BracketingFrameCollector implements ImageReader.OnImageAvailableListener {
    public final List outImages;
    public final Handler handler;
    public final int maxImages;
    /**
     * One-element array so the flag is shared with the caller by reference; once it is true, every
     * later frame is closed.
     */
    public final boolean[] triggered;
    public final HdrBurstRunnable onAllReceived;
    public final ImageReaderHolder owner;

    public BracketingFrameCollector(
            ImageReaderHolder owner,
            List outImages,
            int maxImages,
            boolean[] triggered,
            Handler handler,
            HdrBurstRunnable onAllReceived) {
        this.owner = owner;
        this.outImages = outImages;
        this.maxImages = maxImages;
        this.triggered = triggered;
        this.handler = handler;
        this.onAllReceived = onAllReceived;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        String logTag = "BracketingFrameCollector outImages=" + outImages.size()
            + "/" + maxImages + " triggered=" + triggered[0];
        Image image;
        try {
            // acquireNextImage throws IllegalStateException when the reader already holds
            // maxImages open images; that frame is then skipped with a log.
            image = reader.acquireNextImage();
        } catch (IllegalStateException e) {
            Logger2.c(3, logTag + ": acquire failed (maxImages exhausted): " + e.getMessage());
            return;
        }
        if (image == null) return;

        // Frames arriving after the set is complete are discarded.
        if (triggered[0]) {
            image.close();
            return;
        }

        outImages.add(image);
        owner.releasedCount = outImages.size();
        Logger2.c(1, "BracketingFrameCollector: frame " + outImages.size() + "/" + maxImages + " received");

        // With maxImages 3, the third stored frame sets the flag and posts onAllReceived once; the
        // >= also fires if the list already held frames when passed in.
        if (outImages.size() >= maxImages) {
            triggered[0] = true;
            Logger2.c(2, CameraUtils2.concatWithInt(maxImages, "BracketingFrameCollector: all ", " frames received"));
            handler.post(onAllReceived);
        }
    }
}
