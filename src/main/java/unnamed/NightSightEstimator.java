package unnamed;

/**
 * Night Sight's motion metering: how long each frame may expose before hand shake blurs it, and
 * how many such frames gather the light the preview's ISO says the scene needs.
 */
public final class NightSightEstimator {
    /** Blur allowed within one frame, in pixels. */
    public static final double BLUR_BUDGET_PX = 2.0;
    /** The preview's frame time that its ISO was metered at. */
    public static final double PREVIEW_FRAME_MS = 33.3;
    public static final int MIN_FRAMES = 6;

    private NightSightEstimator() {}

    /**
     * The exposure of one frame in ms: the time the measured motion (px/ms) takes to cross the
     * blur budget, between 20 ms and a cap of 125 ms handheld, 250 ms with OIS and 750 ms on a
     * tripod. With no motion measured the cap is used.
     */
    public static float perFrameMs(double motionPxPerMs, boolean tripod, boolean ois) {
        double cap = tripod ? 750.0 : ois ? 250.0 : 125.0;
        if (tripod || motionPxPerMs <= 0.0) return (float) cap;
        return (float) Math.max(20.0, Math.min(cap, BLUR_BUDGET_PX / motionPxPerMs));
    }

    /**
     * Frames needed so that together they expose as long as the scene needs at the base ISO:
     * the preview frame time scaled by iso / minIso, split into frames of perFrameMs. A scene lit
     * enough for analog gain alone takes the minimum; at most 15 frames handheld, 30 on a tripod.
     * Example: ISO 3200 over a base of 100 needs 1066 ms, which at 125 ms a frame is 9 frames.
     */
    public static int frameCount(int iso, int maxAnalogIso, int minIso, float perFrameMs, boolean tripod) {
        if (iso <= maxAnalogIso || perFrameMs <= 0.0f) return MIN_FRAMES;
        double totalMs = PREVIEW_FRAME_MS * iso / Math.max(1, minIso);
        int frames = (int) Math.ceil(totalMs / perFrameMs);
        return Math.max(MIN_FRAMES, Math.min(tripod ? 30 : 15, frames));
    }
}
