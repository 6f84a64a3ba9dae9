package unnamed;

/**
 * Night Sight's motion metering: how long each frame may expose before hand shake blurs it, and
 * how many such frames gather the light the preview's ISO says the scene needs.
 */
public final class NightSightEstimator {
    /** The preview's frame time that its ISO was metered at. */
    public static final double PREVIEW_FRAME_MS = 33.3;
    public static final int MIN_FRAMES = 6;

    private NightSightEstimator() {}

    /**
     * The exposure of one frame in ms: the time the measured motion (px/ms) takes to cross the
     * blur budget (developer panel, pixels), between 20 ms and a cap of 125 ms handheld, 250 ms
     * with OIS and 750 ms on a tripod, none above the panel's max exposure. With OIS the lens
     * leaves the panel's OIS suppress fraction of the motion. With no motion measured the cap is
     * used.
     */
    public static float perFrameMs(double motionPxPerMs, boolean tripod, boolean ois) {
        double cap = Math.min(tripod ? 750.0 : ois ? 250.0 : 125.0,
                Math.max(0f, CameraPrefs.prefs.getFloat("pref_night_sight_max_exposure_ms_key", 333f)));
        if (tripod || motionPxPerMs <= 0.0) return (float) cap;
        double blurBudgetPx = Math.max(0.5f, CameraPrefs.prefs.getFloat("pref_night_sight_blur_budget_pix_key", 3.0f));
        if (ois) {
            motionPxPerMs *= CameraPrefs.prefs.getFloat("pref_night_sight_ois_suppress_key", 0.3f);
        }
        return (float) Math.max(20.0, Math.min(cap, blurBudgetPx / motionPxPerMs));
    }

    /**
     * Frames needed so that together they expose as long as the scene needs at the base ISO:
     * the preview frame time scaled by iso / minIso, split into frames of perFrameMs. A scene lit
     * enough for analog gain alone takes the minimum; at most 15 frames handheld, 30 on a tripod.
     * The panel's noise tolerance lets the merge keep that fraction more noise, so it needs
     * 1 / (1 + tolerance)^2 of the light. Example: ISO 3200 over a base of 100 needs 1066 ms,
     * with no tolerance 9 frames at 125 ms a frame; the default 0.3 makes it 631 ms, 6 frames.
     * The developer panel's payload (frames) and total capture budget (ms) bound the burst.
     */
    public static int frameCount(int iso, int maxAnalogIso, int minIso, float perFrameMs, boolean tripod) {
        int frames = MIN_FRAMES;
        if (iso > maxAnalogIso && perFrameMs > 0.0f) {
            double tolerance = 1.0 + CameraPrefs.prefs.getFloat("pref_night_sight_noise_tol_key", 0.3f);
            double totalMs = PREVIEW_FRAME_MS * iso / Math.max(1, minIso) / (tolerance * tolerance);
            frames = Math.max(MIN_FRAMES, Math.min(tripod ? 30 : 15, (int) Math.ceil(totalMs / perFrameMs)));
        }
        int payload = Math.max(3, CameraPrefs.prefs.getInt("pref_night_sight_max_payload_frames_key", 16));
        float budgetMs = Math.max(500f, CameraPrefs.prefs.getFloat("pref_night_sight_total_capture_budget_ms_key", 2500f));
        return Math.max(1, Math.min(frames, Math.min(payload, (int) (budgetMs / Math.max(perFrameMs, 1.0f)))));
    }
}
