/*
 * Runs the muxer against a file in the app cache under Robolectric and checks its track
 * bookkeeping. The first track gets index 0 and releases the start latch, and a second track is
 * refused with -1. Release sets the count back to 0, and the output file still exists afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MultiTrackMuxerTest {

    /** The capture muxer takes one track, starts on it, refuses later tracks and stops on release. */
    @Test
    public void startsOnItsTrackAndRefusesMore() {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.mp4");
        MultiTrackMuxer muxer = new MultiTrackMuxer(out.getAbsolutePath());
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280, 720);

        assertEquals(0, muxer.addTrack2(format));
        // A count of zero means anything waiting for the start has been released.
        assertEquals(0, ((CountDownLatch) muxer.startedLatch).getCount());
        assertEquals(-1, muxer.addTrack2(format));
        assertEquals(1, muxer.addedTracks);

        muxer.release2();
        assertEquals(0, muxer.addedTracks);
        assertTrue(out.exists());
    }
}
