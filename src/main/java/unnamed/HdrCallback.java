package unnamed;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

/**
 * Hears one shot: each burst frame as it arrives, the finished JPEG, the RAW frame to keep as a
 * DNG, or the failure that ends it.
 */
public interface HdrCallback {
    void onBurstFailed(String message);

    void onBurstFrame(int index, int total);

    void onBurstMerged(byte[] jpegBytes);

    void onError(int code, String message);

    void saveRawDng(Image image, CaptureResult result);
}
