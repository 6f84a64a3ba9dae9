package unnamed;

import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.media.ImageReader;

import com.lanlaren.gcam.camera.CameraController;

import java.nio.ByteBuffer;

/**
 * An image listener of the camera controller's readers, chosen by kind: 0 the still JPEG, 2 the
 * RAW frame of a still kept as a DNG, 3 the analysis frames, 4 the full-resolution RAW probe.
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
                // A photo sphere tile's holder (kind 7 over kind 15 over the sphere's controller)
                // waits here for its JPEG, which is saved as the tile.
                TaggedHolder tile = cc.exposureController;
                if (tile != null) {
                    cc.exposureController = null;
                    new ImaxPanoramaTask(27, ((TaggedHolder) tile.payload).payload, bytes).run();
                    return;
                }
                HdrCallback callback = cc.shotCallback;
                if (callback == null) {
                    Logger2.log(3, "JPEG arrived with no capture waiting, dropped");
                    return;
                }
                frameDone(cc);
                bytes = ExifWriter.embedExif(bytes, ExifWriter.buildExifData(result, cc.jpegOrientation,
                        CameraPrefs.getJpegQuality()), cc.activity.getCacheDir());
                Logger2.log(2, "JPEG ready: " + bytes.length / 1024 + " KB");
                // Aspect crop, beauty and the selfie mirror run off the camera thread, and the
                // chain then hands the JPEG to the shot's callback.
                BackgroundExecutor.executor.execute(new MultiTaskRunnable(cc, callback, bytes, 1));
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
            case 3: {
                // An analysis frame goes to subject detection while a composition guide needs it,
                // turned upright by the sensor orientation, as the faces are.
                MultiRoleHolder detection = cc.detectionListener;
                if (detection != null) {
                    detection.onFrameAvailable(toNv21(image), image.getWidth(), image.getHeight(), CameraController.sensorOrientation(),
                            cc.cameraType != 0);
                }
                // and to the photo sphere session while one runs.
                DispatchTask2 sphere = cc.dispatchTask;
                if (sphere != null) {
                    sphere.onFrameAvailable(toNv21(image), image.getWidth(), image.getHeight());
                }
                image.close();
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

    /** A YUV_420_888 image as NV21: the luma rows, then V and U interleaved at half size. */
    public static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer luma = planes[0].getBuffer();
        int rowStride = planes[0].getRowStride();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                nv21[y * width + x] = luma.get(y * rowStride + x * planes[0].getPixelStride());
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int chromaRow = planes[1].getRowStride();
        int chromaPixel = planes[1].getPixelStride();
        int out = width * height;
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                int at = y * chromaRow + x * chromaPixel;
                nv21[out++] = v.get(at);
                nv21[out++] = u.get(at);
            }
        }
        return nv21;
    }

    public static void saveRaw(CameraController cc, Image image, CaptureResult result) {
        HdrCallback callback = cc.shotCallback;
        try {
            if (callback != null) callback.saveRawDng(image, result);
        } finally {
            image.close();
        }
        frameDone(cc);
    }

    /** One frame of the shot is in: with none left in flight, no shot waits on the camera any more. */
    public static void frameDone(CameraController cc) {
        synchronized (cc) {
            if (--cc.inFlightFrames <= 0) cc.shotCallback = null;
        }
    }
}
