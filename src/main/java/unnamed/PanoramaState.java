package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * The device orientation that a panorama capture follows, from the rotation vector sensor. The
 * rotation is kept as a 3x3 row-major matrix whose rows are the world's east, up and south axes
 * and whose columns are the camera sensor's axes (the device's y, -x and z). Readers hold this
 * object's monitor.
 */
public final class PanoramaState implements SensorEventListener {
    public final SensorManager sensorManager;
    /** Work queued for the running capture; a new capture starts with it empty. */
    public final ArrayList taskAdapter = new ArrayList();
    private final float[] deviceRotation = new float[9];
    private final float[] rotation = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    /** Elevation of the viewing direction above the horizon, in degrees. */
    public double pitch;
    /** Heading of the viewing direction, the sweep angle, in degrees from -180 to 180. */
    public double roll;
    /** Time of the last sensor reading, in milliseconds. */
    public double stamp;

    public PanoramaState(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public final void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public final void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public final synchronized void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(deviceRotation, event.values);
        float[] r = deviceRotation;
        // World rows (east, up, south) from the sensor's (east, north, up); device columns
        // (y, -x, z).
        float[] eastRow = {r[1], -r[0], r[2]};
        float[] upRow = {r[7], -r[6], r[8]};
        float[] southRow = {-r[4], r[3], -r[5]};
        System.arraycopy(eastRow, 0, rotation, 0, 3);
        System.arraycopy(upRow, 0, rotation, 3, 3);
        System.arraycopy(southRow, 0, rotation, 6, 3);
        // The camera looks along the device's -z axis.
        double viewEast = -r[2];
        double viewNorth = -r[5];
        double viewUp = -r[8];
        pitch = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, viewUp))));
        roll = Math.toDegrees(Math.atan2(viewEast, viewNorth));
        stamp = event.timestamp / 1.0E6;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final synchronized void fillRotationMatrix(float[] out) {
        System.arraycopy(rotation, 0, out, 0, 9);
    }

    public final void readRotation(float[] out) {
        fillRotationMatrix(out);
    }
}
