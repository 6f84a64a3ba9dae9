package unnamed;

import android.net.Uri;

/**
 * The newest photo or video in the media store: its content URI and when it was taken.
 */
public final class MediaEntry {
    public final Uri uri;
    public final long dateTaken;

    public MediaEntry(Uri uri, long dateTaken) {
        this.uri = uri;
        this.dateTaken = dateTaken;
    }
}
