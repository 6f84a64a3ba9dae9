package unnamed;

/** Feeds camera frames to a panorama session; ready once its surface can take them. */
public final class FrameServer {
    public volatile boolean ready;
}
