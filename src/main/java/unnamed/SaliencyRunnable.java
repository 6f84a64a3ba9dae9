package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Takes one saliency measurement of the preview on the UI thread: the weighted centre and spread
 * of the salient pixels (fractions of the frame) and how strong they are. A compact, strong enough
 * region becomes the screen's salient subject; otherwise there is none.
 */
public final class SaliencyRunnable implements Runnable {
    public final CameraActivity activity;
    public final float x;
    public final float y;
    public final float sigmaX;
    public final float sigmaY;
    public final float strength;
    public final long timestamp;

    public SaliencyRunnable(CameraActivity activity, float x, float y, float sigmaX, float sigmaY, float strength, long timestamp) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.sigmaX = sigmaX;
        this.sigmaY = sigmaY;
        this.strength = strength;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        CameraActivity act = activity;
        act.salientX = x;
        act.salientY = y;
        act.salientSigX = sigmaX;
        act.salientSigY = sigmaY;
        act.salientStrength = strength;
        act.salientReady = true;
        FaceRegionTracker tracker = act.subjectTracker;
        // A spread over 0.32 of the frame or a strength under 0.0015 has no single subject.
        float spread = Math.max(sigmaX, sigmaY);
        if (spread <= 0.32F && strength >= 0.0015F) {
            // A uniform blob of half-width w has a spread of w/√3, so the box reaches √3σ out.
            float halfWidth = 1.7320508F * sigmaX;
            float halfHeight = 1.7320508F * sigmaY;
            tracker.salientBox = new float[]{
                    FaceRegionTracker.clamp(x - halfWidth), FaceRegionTracker.clamp(y - halfHeight),
                    FaceRegionTracker.clamp(x + halfWidth), FaceRegionTracker.clamp(y + halfHeight)};
            tracker.salientTime = timestamp;
            tracker.salientConf = 1.0F - spread / 0.32F;
        } else {
            tracker.salientBox = null;
        }
        act.updateCompositionAdvice();
    }
}
