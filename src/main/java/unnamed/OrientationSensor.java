package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

/** Device orientation for the photo sphere: a sensor listener running on its own thread. */
public final class OrientationSensor {
    public HandlerThread thread;
    public SensorManager sensorManager;
    public SensorEventListener listener;

    /** Delivers the accelerometer, the magnetometer and the gyroscope to listener on the sensor thread. */
    public final void start(Context context, SensorEventListener listener) {
        thread = new HandlerThread("SphereSensors");
        thread.start();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
        Handler handler = new Handler(thread.getLooper());
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME, handler);
            }
        }
    }

    public final void stop() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
