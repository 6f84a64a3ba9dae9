/*
 * Measures gyroscope shake and, when optical stabilization (OIS) samples exist, the motion left
 * uncorrected. updateShakiness smooths the summed magnitude of gyroSamples and records a peak per
 * 600-call window, which isStable compares with 25. Gyro and OIS histories are 256-slot ring
 * buffers indexed by a running count modulo 256; computeOisResidual pairs recent OIS velocities
 * with the nearest gyro reading, falling back to raw gyro magnitude. stop detaches gyroSamples and
 * unregisters sensorListener.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.params.OisSample;

import java.util.ArrayList;
import java.util.Collections;

public final class GyroShakeDetector {
    public final SensorManager sensorManager;
    public final Sensor gyroscope;
    public float[] gyroSamples;
    public ArrayList<Histogram> sampleHistory;
    public int smoothedShake = -1;
    /**
     * Starting at 1000, above the limit of 25, keeps isStable false until the first window is
     * recorded.
     */
    public int windowMax = 1000;
    public int frameCounter = 0;
    public final Histogram sampleBuffer = new Histogram();
    public int pendingSamples = 0;
    public long windowMaxAccum = 0;
    public long lastTimestamp = 0;
    /**
     * Parallel gyro X, Y and timestamp rings; the newest entry is at (historyCount - 1) % 256, and
     * readers walk backward.
     */
    public final float[] gyroXHistory = new float[256];
    public final float[] gyroYHistory = new float[256];
    public final long[] gyroTimestamps = new long[256];
    public int historyCount = 0;
    /**
     * OIS rings filled by addOisSamples; oisSampleCount counts every sample ever added, so past
     * 256 the oldest slots are overwritten.
     */
    public final long[] oisTimestamps = new long[256];
    public final float[] oisXShift = new float[256];
    public final float[] oisYShift = new float[256];
    public int oisSampleCount = 0;
    public volatile boolean noOisWarned = false;
    public volatile double residualMetering = 0.0d;
    public volatile double oisResidual = 0.0d;
    public volatile int matchedSampleCount = 0;
    public volatile double dirX = 1.0d;
    public volatile double dirY = 1.0d;
    public final GyroSensorListener sensorListener = new GyroSensorListener(0, this);

    public GyroShakeDetector(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        // Type 4 is the gyroscope named in the log; without it computeOisResidual returns 0 and
        // stop returns early.
        this.gyroscope = sensorManager != null ? sensorManager.getDefaultSensor(4) : null;
        if (gyroscope == null) {
            Logger2.log(3, "Gyro: TYPE_GYROSCOPE not available on this device, shakiness will be 0");
        }
    }

    /**
     * Returns 0 until gyroSamples exists. Each value is scaled by 1000 and truncated before abs,
     * so 0.0012 and -0.0034 sum to 1 + 3 = 4; the first sum seeds the smoothed value.
     */
    public final int updateShakiness() {
        float[] values = this.gyroSamples;
        if (values == null) {
            return 0;
        }
        int sum = 0;
        for (float f : values) {
            sum += Math.abs((int) (f * 1000.0f));
        }
        if (this.smoothedShake == -1) {
            this.smoothedShake = sum;
        }
        // About 0.2 of the new sum plus 0.8 of the old value, truncated: old 100 and sum 200 give
        // about 120.
        this.smoothedShake = (int) ((sum * 0.19999999f) + (this.smoothedShake * 0.8f));
        // At counter 599 (call 599, then every 600 calls) the window peak is published and the
        // accumulator restarts; that call's value joins neither window.
        int counter = (this.frameCounter + 1) % 600;
        this.frameCounter = counter;
        if (counter == 599) {
            this.windowMax = (int) this.windowMaxAccum;
            this.windowMaxAccum = 0L;
        } else {
            this.windowMaxAccum = Math.max(this.smoothedShake, this.windowMaxAccum);
        }
        return this.smoothedShake;
    }

    public final boolean isStable() {
        return this.windowMax < 25 && IsoExpoSelector.fastMode;
    }

    public final void addOisSamples(OisSample[] samples) {
        for (OisSample oisSample : samples) {
            int i = this.oisSampleCount % 256;
            this.oisTimestamps[i] = oisSample.getTimestamp();
            this.oisXShift[i] = oisSample.getXshift();
            this.oisYShift[i] = oisSample.getYshift();
            this.oisSampleCount++;
        }
    }

    public final double computeOisResidual(double rolling) {
        // Any of these returns 0 and leaves the stored results unchanged.
        if (this.gyroscope == null || this.historyCount == 0 || rolling <= 0.0d) {
            return 0.0d;
        }
        ArrayList gyroMags;
        long now = this.lastTimestamp;
        int gyroCount = Math.min(this.historyCount, 256);
        int oisCount = Math.min(this.oisSampleCount, 256);
        ArrayList pairs = new ArrayList();
        // Each OIS sample pairs with its predecessor, so the loop starts one past the oldest
        // retained entry and never below 1: with 300 samples, pairs run (44,45) to (298,299).
        long first = Math.max(1L, (long) this.oisSampleCount - oisCount + 1L);
        double errSameX = 0.0d;
        double errOppositeX = 0.0d;
        double errSameY = 0.0d;
        double errOppositeY = 0.0d;
        for (long index = first; index < this.oisSampleCount; index++) {
            int cur = (int) (index % 256);
            int prev = (int) ((index - 1) % 256);
            long curTime = this.oisTimestamps[cur];
            long prevTime = this.oisTimestamps[prev];
            // Only samples within 0.5 s of lastTimestamp, with a gap above 0 and at most 50 ms,
            // count.
            if (now - curTime <= 500000000) {
                double dt = (curTime - prevTime) * 1.0E-9d;
                if (dt > 0.0d && dt <= 0.05d) {
                    double oisVelX = (this.oisXShift[cur] - this.oisXShift[prev]) / dt;
                    double oisVelY = (this.oisYShift[cur] - this.oisYShift[prev]) / dt;
                    long midTime = (curTime + prevTime) / 2;
                    long bestDelta = Long.MAX_VALUE;
                    float gyroY = 0.0f;
                    float gyroX = 0.0f;
                    // Nearest gyro sample to the middle of this OIS interval
                    for (int step = 0; step < gyroCount; step++) {
                        int slot = (int) ((this.historyCount - 1 - step) % 256);
                        long delta = Math.abs(this.gyroTimestamps[slot] - midTime);
                        if (delta < bestDelta) {
                            gyroX = this.gyroXHistory[slot];
                            gyroY = this.gyroYHistory[slot];
                            bestDelta = delta;
                        }
                    }
                    // Axes are crossed: OIS X is predicted from gyro Y and OIS Y from gyro X.
                    double predictedX = gyroY * rolling;
                    double predictedY = gyroX * rolling;
                    pairs.add(new double[]{predictedX, oisVelX, predictedY, oisVelY});
                    // Squared errors are summed for both sign conventions per axis; ties later
                    // pick +1.
                    double diffSameX = predictedX - oisVelX;
                    errSameX += diffSameX * diffSameX;
                    double diffOppositeX = predictedX + oisVelX;
                    errOppositeX += diffOppositeX * diffOppositeX;
                    double diffSameY = predictedY - oisVelY;
                    errSameY += diffSameY * diffSameY;
                    double diffOppositeY = predictedY + oisVelY;
                    errOppositeY += diffOppositeY * diffOppositeY;
                }
            }
        }
        if (!pairs.isEmpty()) {
            // Choose per axis the OIS sign that best matches the gyro motion
            double signX = errSameX <= errOppositeX ? 1.0d : -1.0d;
            double signY = errSameY <= errOppositeY ? 1.0d : -1.0d;
            ArrayList residuals = new ArrayList(pairs.size());
            int size = pairs.size();
            for (int index = 0; index < size; index++) {
                double[] pair = (double[]) pairs.get(index);
                residuals.add(Double.valueOf(Math.hypot(pair[0] - (pair[1] * signX), pair[2] - (pair[3] * signY))));
            }
            Collections.sort(residuals);
            // Upper median (index size/2, so sorted [1, 2, 3, 4] picks 3), divided by 1000.
            double residual = ((Double) residuals.get(residuals.size() / 2)).doubleValue() / 1000.0d;
            this.residualMetering = residual;
            // oisResidual gets the raw-gyro estimate (median recent magnitude / 1000 × rolling, 0
            // if none), not the corrected value returned.
            gyroMags = new ArrayList();
            for (int step = 0; step < gyroCount; step++) {
                int slot = (int) ((this.historyCount - 1 - step) % 256);
                if (now - this.gyroTimestamps[slot] <= 500000000) {
                    gyroMags.add(Float.valueOf((float) Math.hypot(this.gyroXHistory[slot], this.gyroYHistory[slot])));
                }
            }
            double rawResidual;
            if (gyroMags.isEmpty()) {
                rawResidual = 0.0d;
            } else {
                Collections.sort(gyroMags);
                rawResidual = (((Float) gyroMags.get(gyroMags.size() / 2)).floatValue() / 1000.0d) * rolling;
            }
            this.oisResidual = rawResidual;
            this.matchedSampleCount = pairs.size();
            this.dirX = signX;
            this.dirY = signY;
            return residual;
        }
        // Warns once, and only when no OIS sample was ever added; samples that all fail the
        // filters fall back silently.
        if (!this.noOisWarned && this.oisSampleCount == 0) {
            this.noOisWarned = true;
            Logger2.log(2, "Gyro.motion: no OIS samples in window, residual metering falls back to raw gyro (device/mode has no OIS data \u2014 exposure will be more conservative)");
        }
        // Fallback: median gyro magnitude 50 with rolling 2 gives 0.1, stored in both results with
        // zero matches; dirX and dirY keep their old values, and no recent gyro returns 0
        // unstored.
        gyroMags = new ArrayList();
        for (int step = 0; step < gyroCount; step++) {
            int slot = (int) ((this.historyCount - 1 - step) % 256);
            if (now - this.gyroTimestamps[slot] <= 500000000) {
                gyroMags.add(Float.valueOf((float) Math.hypot(this.gyroXHistory[slot], this.gyroYHistory[slot])));
            }
        }
        if (gyroMags.isEmpty()) {
            return 0.0d;
        }
        Collections.sort(gyroMags);
        double median = ((Float) gyroMags.get(gyroMags.size() / 2)).floatValue();
        double residual = (median / 1000.0d) * rolling;
        this.residualMetering = residual;
        this.oisResidual = residual;
        this.matchedSampleCount = 0;
        return residual;
    }

    /**
     * Replacing gyroSamples with a copy makes later updateShakiness calls read a snapshot rather
     * than the earlier array.
     */
    public final void stop() {
        if (this.gyroscope == null) {
            return;
        }
        if (this.gyroSamples != null) {
            this.gyroSamples = (float[]) this.gyroSamples.clone();
        }
        this.sensorManager.unregisterListener(this.sensorListener, this.gyroscope);
    }
}
