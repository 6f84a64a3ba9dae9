/*
 * Plays one of two roles, depending on which interface method is called. As a ProfileWriter, it
 * treats context as the camera activity and the three objects as camera characteristics, capture
 * result and image, then writes them as a DNG using the activity's sensor rotation and crop
 * factor. As an ApiCallable, it treats the same three objects as email, code and password strings,
 * posts them as JSON to /forgot/reset and returns true. Each method casts the fields, so the
 * constructor arguments must match the role used, or a ClassCastException is thrown.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.DngCreator;
import android.media.Image;

import com.lanlaren.gcam.app.CameraActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PasswordResetTask implements ProfileWriter, ApiCallable {
    /**
     * Only writeTo reads mode, and call() ignores it.
     */
    public final int mode;
    public final Context context;
    public final Object email;
    public final Object code;
    public final Object password;

    public PasswordResetTask(final Context context, final Object email, final Object code, final Object password, final int mode) {
        this.mode = mode;
        this.context = context;
        this.email = email;
        this.code = code;
        this.password = password;
    }

    @Override // unnamed.ProfileWriter
    public void writeTo(final FileOutputStream fileOutputStream) throws IOException {
        final int mode = this.mode;
        final Object password = this.password;
        final Object code = this.code;
        final Object email = this.email;
        CameraActivity activity = (CameraActivity) this.context;
        CameraCharacteristics characteristics = (CameraCharacteristics) email;
        CaptureResult result = (CaptureResult) code;
        Image image = (Image) password;
        // Both branches run the same steps, so every mode value yields the same DNG output.
        switch (mode) {
            case 0:
                final int defaultMode = CameraActivity.DEFAULT_FLAGS;
                // The creator needs both characteristics and result from the same capture so the
                // DNG metadata matches the image.
                final DngCreator dngCreator = new DngCreator(characteristics, result);
                try {
                    // Orientation has to be set before the image is written, because it is part of
                    // the file written next.
                    dngCreator.setOrientation(activity.getSensorRotationCode());
                    DngUtils.writeDng(dngCreator, fileOutputStream, image, activity.camera.getDngCropFactor());
                } finally {
                    // The DngCreator is released after the image has been written, or if writing fails.
                    dngCreator.close();
                }
                return;
            default:
                final int defaultMode2 = CameraActivity.DEFAULT_FLAGS;
                final DngCreator dngCreator2 = new DngCreator(characteristics, result);
                try {
                    dngCreator2.setOrientation(activity.getSensorRotationCode());
                    DngUtils.writeDng(dngCreator2, fileOutputStream, image, activity.camera.getDngCropFactor());
                } finally {
                    dngCreator2.close();
                }
                return;
        }
    }

    @Override // unnamed.ApiCallable
    public Object call() throws IOException, JSONException, ErrorResult {
        // Each field is cast to String, so a non-String value throws ClassCastException before any
        // request is sent.
        JSONObject json = JsonRequests.buildObject("email", (String) this.email, "code", (String) this.code, "password", (String) this.password);
        JsonRequests.send(this.context, "POST", "/forgot/reset", json, null);
        // True comes back only when send returns normally; its IOException, JSONException or
        // ErrorResult reach the caller unchanged.
        return true;
    }
}
