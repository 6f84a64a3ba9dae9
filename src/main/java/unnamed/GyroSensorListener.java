package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Gyroscope listener of a GyroShakeDetector (kind 0): keeps the latest angular rates for the
 * shakiness estimate and rings them, with their timestamps, for the OIS residual.
 */
public final class GyroSensorListener implements SensorEventListener {
    public final int kind;
    public final GyroShakeDetector detector;

    public GyroSensorListener(int kind, GyroShakeDetector detector) {
        this.kind = kind;
        this.detector = detector;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        GyroShakeDetector d = detector;
        d.gyroSamples = event.values;
        int slot = d.historyCount % 256;
        d.gyroXHistory[slot] = event.values[0];
        d.gyroYHistory[slot] = event.values[1];
        d.gyroTimestamps[slot] = event.timestamp;
        d.historyCount++;
        d.lastTimestamp = event.timestamp;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
