package unnamed;

import java.util.ArrayDeque;

/**
 * Moves a video encoder's output into a muxer track on two threads (EncoderDrainThread): the
 * drainer copies each encoded buffer into sampleQueue, the writer writes the queue into the muxer.
 * endOfStream ends the drainer, stopRequested ends the writer once the queue is empty.
 */
public final class EncoderDrainer {
    public final ConnectionHelper encoder;
    public final MultiTrackMuxer muxer;
    public Thread writerThread;
    public Thread drainerThread;
    public final Object queueLock = new Object();
    public final ArrayDeque sampleQueue = new ArrayDeque();
    public volatile int trackIndex = -1;
    public volatile boolean endOfStream;
    public volatile boolean stopRequested;
    public volatile boolean draining;
    public volatile boolean writerRunning;
    public volatile int sampleCount;
    public volatile int droppedCount;

    public EncoderDrainer(ConnectionHelper encoder, MultiTrackMuxer muxer) {
        this.encoder = encoder;
        this.muxer = muxer;
    }
}
