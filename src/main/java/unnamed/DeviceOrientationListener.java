package unnamed;

import android.provider.Settings;
import android.view.OrientationEventListener;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Snaps raw sensor degrees to 0, 90, 180 or 270 using a tolerance of 30 degrees, and stores the
 * result in the shared StateHolder. Only when the snapped value changes does it log, copy the
 * value into the activity camera's burstIndex and post a task to the UI thread. Which task is
 * posted depends on whether the system auto-rotate setting is on.
 */
public final class DeviceOrientationListener extends OrientationEventListener {
   public final StateHolder rotationHelper;

   public DeviceOrientationListener(StateHolder rotationHelper, CameraActivity activity) {
      super(activity);
      this.rotationHelper = rotationHelper;
   }

   /** Within 30 degrees of the given right angle. */
   private static boolean isNear(int degrees, int angle) {
      // For example 65 is within 30 of 90 but 55 is not.
      return Math.abs(degrees - angle) <= 30;
   }

   @Override
   public final void onOrientationChanged(int degrees) {
      // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat;
      // such readings are ignored.
      if (degrees != -1) {
         // Snap to the nearest right angle; between them keep the last value.
         int snapped = 0;
         // Readings run 0 to 359, so 340 counts as near 360 and snaps to 0.
         if (!isNear(degrees, 0) && !isNear(degrees, 360)) {
            if (isNear(degrees, 90)) {
               snapped = 90;
            } else if (isNear(degrees, 180)) {
               snapped = 180;
            } else if (isNear(degrees, 270)) {
               snapped = 270;
            } else {
               // Gaps such as 31 to 59 keep the previous angle, which stops jitter at the borders;
               // 45 keeps whatever was stored.
               snapped = this.rotationHelper.state;
            }
         }

         StateHolder helper = this.rotationHelper;
         if (snapped != helper.state) {
            helper.state = snapped;
            Logger2.log(0, CameraUtils2.appendIntAndString(new StringBuilder("Device orientation: "), this.rotationHelper.state, "\u00b0"));
            CameraCallbacks callbacks = (CameraCallbacks)this.rotationHelper.callback;
            if (callbacks != null) {
               int orientation = this.rotationHelper.state;
               CameraActivity activity = callbacks.activity;
               activity.camera.burstIndex = orientation;

               boolean autoRotate;
               checkAutoRotate: {
                  try {
                     // A value of 1 means the user has auto-rotate on; a missing setting or any
                     // exception is treated as off.
                     if (Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation", 0) == 1) {
                        autoRotate = true;
                        break checkAutoRotate;
                     }
                  } catch (Exception e) {
                     autoRotate = false;
                     break checkAutoRotate;
                  }

                  autoRotate = false;
               }

               if (autoRotate) {
                  activity.runOnUiThread(new FrameCountTask(activity, orientation, 1));
               } else {
                  activity.runOnUiThread(new CameraTask(activity, 20));
               }
            }
         }
      }
   }
}
