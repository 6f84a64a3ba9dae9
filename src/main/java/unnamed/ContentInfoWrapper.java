package unnamed;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.account.AccountSheet;
import com.lanlaren.gcam.ui.account.SignInSheet;

/**
 * Result of an account request: kind 1 is the account sheet's profile refresh, kind 18 a sign-in
 * or sign-up from the sign-in sheet. As a shot's callback, kind 6 is the camera screen's single
 * photo (owner: the CameraActivity) and kind 5 hands a one-frame burst on to such a kind 6.
 */
public final class ContentInfoWrapper implements ResultCallback5, HdrCallback {
    public final int kind;
    public final Object owner;

    /** Panorama role: the camera's horizontal field of view in degrees and its sensor pair (an IntFloatPair). */
    public int fieldOfView;
    public Object pair;

    public ContentInfoWrapper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final int getFieldOfView() {
        return fieldOfView;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 1: {
                AccountSheet sheet = (AccountSheet) owner;
                // The sheet may have been closed while the request ran.
                if (sheet.isAdded()) {
                    sheet.bindAccount((UserProfile) result);
                }
                return;
            }
            default:
                SignInSheet.onSignedIn((SignInSheet) owner, (AuthToken) result);
        }
    }

    @Override
    public void onError(ErrorResult error) {
        switch (kind) {
            case 1:
                Logger2.log(3, "Account: profile refresh failed: " + error.getMessage());
                return;
            default:
                SignInSheet sheet = (SignInSheet) owner;
                sheet.setLoading(false);
                SignInSheet.showError(sheet, error.getMessage());
        }
    }

    @Override
    public void onBurstFailed(String message) {
        if (kind == 5) {
            ((ContentInfoWrapper) owner).onBurstFailed(message);
            return;
        }
        CameraActivity activity = (CameraActivity) owner;
        activity.captureInProgress = false;
        Logger2.log(4, "Capture failed: " + message);
        activity.runOnUiThread(new ImaxPanoramaTask(this, message, 12));
    }

    @Override
    public void onBurstFrame(int index, int total) {
        Logger2.log(0, "Capture frame " + (index + 1) + "/" + total);
    }

    @Override
    public void onBurstMerged(byte[] jpegBytes) {
        if (kind == 5) {
            ((ContentInfoWrapper) owner).onBurstMerged(jpegBytes);
            return;
        }
        CameraActivity activity = (CameraActivity) owner;
        activity.captureInProgress = false;
        activity.savePhoto(jpegBytes);
    }

    @Override
    public void onError(int code, String message) {
        onBurstFailed(message);
    }

    @Override
    public void saveRawDng(Image image, CaptureResult result) {
        if (kind == 5) {
            ((ContentInfoWrapper) owner).saveRawDng(image, result);
            return;
        }
        // The burst callback's DNG writer does the saving; it only reads the activity.
        new CaptureCallback(2, owner, false).saveRawDng(image, result);
    }
}
