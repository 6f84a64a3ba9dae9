/*
 * Holds an ImageReader with acquired and released counters, declared volatile so each write is
 * visible across threads.
 */
package unnamed;

import android.media.ImageReader;

public final class ImageReaderHolder {
    public final ImageReader reader;
    public volatile int acquiredCount = 0;
    public volatile int releasedCount = 0;
    public ImageReaderHolder(ImageReader r) { reader = r; }
}
