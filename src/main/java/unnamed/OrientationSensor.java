package unnamed;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.HandlerThread;

/** Device orientation for the photo sphere: a sensor listener running on its own thread. */
public final class OrientationSensor {
    public HandlerThread thread;
    public SensorManager sensorManager;
    public SensorEventListener listener;
}
