package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of the camera screen. Request code 100 is answered in
 * CameraActivity.onRequestPermissionsResult.
 */
public final class Utils {

    /** Camera and microphone; before Android 10 also shared storage, where captures are written. */
    public static void requestPermissions(Activity activity) {
        String[] permissions = Build.VERSION.SDK_INT < 29
                ? new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}
                : new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        ActivityCompat.requestPermissions(activity, permissions, 100);
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0;
    }
}
