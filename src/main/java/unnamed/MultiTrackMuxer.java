/*
 * Wraps a MediaMuxer that may start only after trackCount tracks are added, with a one-count latch
 * recording that start. addTrack2 adds formats until the count reaches trackCount, then starts the
 * muxer and opens the latch. release2 later counts tracks back down and stops and releases the
 * muxer at zero. Both synchronized methods share addedTracks and cast muxer and startedLatch to
 * the types the path constructor creates.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.libraries.vision.opengl.Texture;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class MultiTrackMuxer {

    public MultiTrackMuxer(int addedTracks, EGLContext eglContext, Texture texture, int trackCount) {
        this.addedTracks = addedTracks;
        this.muxer = eglContext;
        this.startedLatch = texture;
        this.trackCount = trackCount;
    }

    public MultiTrackMuxer(String path) {
        startedLatch = new CountDownLatch(1);
        addedTracks = 0;
        this.trackCount = 1;

        try {
            // Output format 0 is MPEG-4; an IOException is rethrown unchecked with its cause kept.
            muxer = new MediaMuxer(path, 0);
        } catch (IOException e) {
            throw new RuntimeException("MediaMuxer creation failed", e);
        }
    }

    public MultiTrackMuxer(LinearLayout target, TintTypedArray attributes) {
        muxer = new SparseArray<>();
        this.startedLatch = target;
        TypedArray typedArray = attributes.getWrappedTypeArray();
        trackCount = typedArray.getResourceId(28, 0);
        this.addedTracks = typedArray.getResourceId(53, 0);
    }

    public synchronized int addTrack2(MediaFormat mediaFormat) {
        int addTrack;

        // An open latch means the muxer has already started, so a late track is refused with -1.
        if (((CountDownLatch) startedLatch).getCount() == 0) {
            logger.toString();
            addTrack = -1;
        } else {
            addTrack = ((MediaMuxer) muxer).addTrack(mediaFormat);
            // With the path constructor trackCount is 1: the first format takes addedTracks from 0
            // to 1 and starts the muxer at once.
            if (++addedTracks == this.trackCount) {
                ((MediaMuxer) muxer).start();
                ((CountDownLatch) startedLatch).countDown();
            }
        }
        return addTrack;
    }

    public synchronized void release2() {
        if (addedTracks > 0) {
            if (((CountDownLatch) startedLatch).getCount() == 0) {
                // Example: with two tracks, the first call drops the count to 1 and does nothing
                // more; the second reaches 0 and shuts the muxer down.
                if (--addedTracks <= 0) {
                    try {
                        ((MediaMuxer) muxer).stop();
                    } catch (IllegalStateException e) {
                        e.getMessage();
                        logger.toString();
                    }
                    // Separate try blocks let release run even when stop throws.
                    try {
                        ((MediaMuxer) muxer).release();
                    } catch (IllegalStateException e) {
                        e.getMessage();
                        logger.toString();
                    }
                }
            } else {
                logger.toString();
            }
        } else {
            logger.toString();
        }
    }

    public final Object muxer;
    public final Object startedLatch;
    public int addedTracks;
    public final int trackCount;
    public static final TagLogger logger = new TagLogger(1, "MultiTrackMuxer");
}
