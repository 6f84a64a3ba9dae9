/*
 * Monitors a panorama capture frame by frame and aborts it when the device is moved badly. Each
 * setTransform call made while running is true first pulls tracker stats and capture progress from
 * the native capture, then reads pitch, roll and the rotation matrix from the shared
 * PanoramaState. It checks pitch drift, back-and-forth sweep, smoothed roll speed and tilt against
 * fixed limits. The first breach calls the listener's abort with a reason code and clears running.
 * The FrameRenderer frame, size and release methods do nothing here.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.apps.cyclops.capture.TrackerStats;
import com.google.android.libraries.vision.opengl.Texture;

import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CaptureTracker implements FrameRenderer {
    /**
     * Speed limits per theme. populateThresholds rewrites them to 25 and 35 on every checked
     * frame.
     */
    public final EnumMap<ScreenTheme, Float> thresholds;
    public final PanoramaState panoramaState;
    public final CaptureController session;
    public final TrackerStats trackerStats = new TrackerStats();
    /**
     * baseAngle is the filtered roll at the last reset. peakAngle is the roll farthest from it so
     * far, and angleSpan is how far the current roll has come back from that peak.
     */
    public double baseAngle;
    public double peakAngle;
    public double angleSpan;
    public double previousAngle;
    /**
     * Gates all tracking work. Every abort sets it false, so later frames are ignored.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    public CaptureMonitor listener;
    /**
     * The accepted progress. Within one sign it only moves away from zero.
     */
    public float lastProgress = 0.0f;
    /**
     * When true, the next refreshOrientation re-bases the angles and clears the flag.
     */
    public boolean sensorReset = false;
    /**
     * Zero until the first sample, so the first rate sample spans the whole elapsed-realtime clock
     * and comes out near zero.
     */
    public long lastSampleTime = 0;
    public final Object lock = new Object();
    /**
     * startAngle is the pitch at the last reset, and lastDelta is the current pitch minus it.
     */
    public double pitchDegrees, rollDegrees, tiltDegrees, startAngle, lastDelta;
    /**
     * delta holds the smoothed roll rate in degrees per second, and end is the sample counter used
     * as its divisor.
     */
    public final ScaleFunction rateSmoother = new ScaleFunction(4);
    /**
     * Filled from PanoramaState while holding its own monitor. Element 4 gives the tilt.
     */
    public final float[] rotationMatrix = new float[9];
    public final OrientationFilter angleFilter;
    public CaptureTracker(PanoramaState state, CaptureController controller2) {
        // The filter's fields are set directly to an unprimed, NaN state before first use.
        OrientationFilter filter = new OrientationFilter();
        filter.filtered = Double.NaN;
        filter.previous = Double.NaN;
        filter.primed = false;
        angleFilter = filter;
        thresholds = new EnumMap<>(ScreenTheme.class);
        thresholds.put(ScreenTheme.WHITE, 25.0f);
        thresholds.put(ScreenTheme.RED, 35.0f);
        panoramaState = state;
        session = controller2;
    }

    @Override
    public final void setTransform(float[] matrix, long timestamp) {
        if (running.get()) {
            CaptureController controller2 = session;
            controller2.nativeCapture.getTrackerStats(trackerStats);
            refreshOrientation(sensorReset);
            float captureProgress = controller2.nativeCapture.getCaptureProgress();
            float lastProgress2 = lastProgress;
            // A reading replaces the stored progress when it is farther from zero in the same
            // sign, or has the opposite sign. Otherwise the stored value stays. Example: stored
            // 0.4 and reading 0.3 keeps 0.4; stored -0.2 and reading -0.5 gives -0.5; stored 0.4
            // and reading -0.1 gives -0.1.
            float newProgress = (captureProgress < 0.0f || captureProgress <= lastProgress2) ?
                    (captureProgress < 0.0f && captureProgress < lastProgress2) ? captureProgress : lastProgress2 :
                    captureProgress;
            // A sign flip marks a change of sweep direction. It resets the peak to the base so the
            // reversal check starts over.
            if ((lastProgress2 >= 0.0f && newProgress < 0.0f) || (lastProgress2 < 0.0f && newProgress >= 0.0f)) {
                peakAngle = baseAngle;
            }
            lastProgress = newProgress;
            CaptureMonitor listener2 = listener;
            if (listener2 != null) {
                // Progress at either end means the sweep is complete, and nothing else is checked
                // on that frame.
                if (newProgress >= 1.0f || newProgress <= -1.0f) {
                    listener2.handler.post(new PanoramaStartTask(listener2, 1));
                } else {
                    // Pitch may drift up to 25 degrees from its start and must stay within ±60.
                    // Breaches upward abort with code 6 and downward with code 4.
                    lastDelta = pitchDegrees - startAngle;
                    if (lastDelta > 25.0d || pitchDegrees > 60.0d) {
                        listener2.abort(6);
                        running.set(false);
                    } else if (lastDelta < -25.0d || pitchDegrees < -60.0d) {
                        listener2.abort(4);
                        running.set(false);
                    } else {
                        double currentAngle = angleFilter.filter(rollDegrees);
                        long currentTime = SystemClock.elapsedRealtime();
                        long timeDelta = currentTime - lastSampleTime;
                        // Two samples in the same millisecond are skipped, which avoids an
                        // infinite rate and leaves previousAngle unchanged.
                        if (timeDelta != 0) {
                            double angleDelta = currentAngle - previousAngle;
                            // Degrees per millisecond times 1000 gives degrees per second. For
                            // example, 2 degrees over 20 ms gives 100.
                            float instantVelocity = (float) ((angleDelta / timeDelta) * 1000.0);
                            previousAngle = currentAngle;
                            lastSampleTime = currentTime;
                            ScaleFunction smoother = rateSmoother;
                            // Sample count grows until it reaches the window size.
                            smoother.end = (smoother.end != smoother.start) ? smoother.end + 1.0f : smoother.start;
                            // While end grows, weighting by 1/end gives a running mean. Once end
                            // stops growing, each new sample weighs 1/end in an exponential
                            // average.
                            float alpha = 1.0f / smoother.end;
                            smoother.delta = (alpha * instantVelocity) + ((1.0f - alpha) * smoother.delta);
                        }
                        double baseDistance = Math.abs(currentAngle - baseAngle);
                        double peakDistance = Math.abs(peakAngle - baseAngle);
                        if (baseDistance > peakDistance) {
                            peakAngle = currentAngle;
                            peakDistance = baseDistance;
                        }
                        angleSpan = Math.abs(currentAngle - peakAngle);
                        // Going more than 30 degrees out from the base and then more than 30 back
                        // aborts with code 10. Example: base 0, peak 40 and current 5 give a span
                        // of 35.
                        if (peakDistance > 30.0d && Math.abs(angleSpan) > 30.0d) {
                            listener2.abort(10);
                            running.set(false);
                            return;
                        }
                        // A smoothed speed of 140 degrees per second or more aborts with code 12.
                        // Tilt beyond 18 degrees either way aborts with code 8.
                        if (Math.abs(rateSmoother.delta) >= 140.0f) {
                            listener2.abort(12);
                            running.set(false);
                        } else if (Math.abs(tiltDegrees) > 18.0d) {
                            listener2.abort(8);
                            running.set(false);
                        } else {
                            populateThresholds(thresholds);
                            // The fallbacks apply only if a key were absent. populateThresholds
                            // has just written both keys.
                            float whiteThreshold = thresholds.get(ScreenTheme.WHITE) != null ? thresholds.get(ScreenTheme.WHITE) : 25.0f;
                            float redThreshold = thresholds.get(ScreenTheme.RED) != null ? thresholds.get(ScreenTheme.RED) : 35.0f;
                            // Guidance checks; their results are currently unused.
                            if (!(Math.abs(rateSmoother.delta) >= redThreshold) && !(Math.abs(tiltDegrees) > 10.0d)) {
                                double pitchDelta = pitchDegrees - startAngle;
                                if (!(pitchDelta > 6.0d) && !(pitchDegrees > 50.0d) && !(pitchDelta < -6.0d) && !(pitchDegrees < -50.0d)
                                        && (!(peakDistance > 30.0d) || !(Math.abs(currentAngle - peakAngle) > 10.0d))
                                        && !(Math.abs(rateSmoother.delta) >= whiteThreshold)) {
                                    if (tiltDegrees <= 3.5d && tiltDegrees >= -3.5d) {
                                        double settleDelta = pitchDegrees - startAngle;
                                        if (!(settleDelta > 2.5d) && !(settleDelta < -2.5d)) {
                                            Math.abs(currentAngle - peakAngle);
                                        }
                                    }
                                }
                            }
                            Math.abs(rateSmoother.delta);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes WHITE 25 and RED 35 into dest on every call, because each max returns its second
     * argument.
     */
    public final void populateThresholds(EnumMap<ScreenTheme, Float> dest) {
        synchronized (lock) {

        }
        dest.put(ScreenTheme.WHITE, Math.max(8.0f, 25.0f));
        dest.put(ScreenTheme.RED, Math.max(20.0f, 35.0f));
    }

    @Override
    public final void submitFrame(TypedHolder frame) {
    }

    @Override
    public final void setSize(int width, int height) {
    }

    @Override
    public final void release() {
    }

    /**
     * Copies orientation out of PanoramaState, reading each angle under that object's monitor.
     * Tilt is the arcsine of matrix element 4 in degrees, so 0.5 gives 30. With reset true it also
     * re-bases the base, previous and peak roll to the filtered current roll and startAngle to the
     * current pitch, then clears sensorReset.
     */
    public final void refreshOrientation(boolean reset) {
        synchronized (rotationMatrix) {
            panoramaState.fillRotationMatrix(rotationMatrix);
            double pitch;
            synchronized (panoramaState) {
                pitch = panoramaState.pitch;
            }
            pitchDegrees = pitch;
            double roll;
            synchronized (panoramaState) {
                roll = panoramaState.roll;
            }
            rollDegrees = roll;
            tiltDegrees = Math.toDegrees(Math.asin(rotationMatrix[4]));
            if (reset) {
                sensorReset = false;
                double resetAngle = angleFilter.filter(rollDegrees);
                baseAngle = resetAngle;
                previousAngle = resetAngle;
                peakAngle = resetAngle;
                startAngle = pitchDegrees;
            }
        }
    }

    @Override
    public final void render(Texture frameTexture, IntFloatPair sensorOrientation) {
    }
}
