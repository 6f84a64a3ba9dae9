package unnamed;

import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageReader;

import com.lanlaren.gcam.camera.CameraController;

import java.nio.ByteBuffer;

/**
 * An image listener of the camera controller's readers, chosen by kind: 0 the still JPEG, 2 the
 * RAW frame of a still kept as a DNG, 4 the full-resolution RAW probe.
 */
public final class ReaderListener implements ImageReader.OnImageAvailableListener {
    public final int kind;
    public final CameraController camera;

    public ReaderListener(int kind, CameraController camera) {
        this.kind = kind;
        this.camera = camera;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        CameraController cc = this.camera;
        Image image;
        try {
            image = reader.acquireNextImage();
        } catch (IllegalStateException e) {
            Logger2.log(3, "ReaderListener(" + kind + "): acquire failed: " + e.getMessage());
            return;
        }
        if (image == null) return;
        switch (kind) {
            case 0: {
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                CaptureResult result = resultFor(cc, image);
                image.close();
                HdrCallback callback = cc.shotCallback;
                if (callback == null) {
                    Logger2.log(3, "JPEG arrived with no capture waiting, dropped");
                    return;
                }
                bytes = ExifWriter.embedExif(bytes, ExifWriter.buildExifData(result, cc.jpegOrientation,
                        CameraPrefs.getJpegQuality()), cc.activity.getCacheDir());
                Logger2.log(2, "JPEG ready: " + bytes.length / 1024 + " KB");
                callback.onBurstMerged(bytes);
                return;
            }
            case 2: {
                // The RAW frame waits for its capture result when that comes later.
                CaptureResult result = resultFor(cc, image);
                if (result == null) {
                    Image old = cc.lastImage;
                    cc.lastImage = image;
                    if (old != null) old.close();
                    return;
                }
                saveRaw(cc, image, result);
                return;
            }
            case 4:
                cc.maxResImage = image;
                cc.processMaxResShot();
                return;
            default:
                image.close();
        }
    }

    /** The still's capture result when it belongs to this image, else null. */
    public static CaptureResult resultFor(CameraController cc, Image image) {
        CaptureResult result = cc.lastCaptureResult;
        if (result == null) return null;
        Long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        return timestamp != null && timestamp == image.getTimestamp() ? result : null;
    }

    public static void saveRaw(CameraController cc, Image image, CaptureResult result) {
        HdrCallback callback = cc.shotCallback;
        try {
            if (callback != null) callback.saveRawDng(image, result);
        } finally {
            image.close();
        }
    }
}
