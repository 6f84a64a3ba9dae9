/*
 * Serves as one callback object for several jobs, and the chosen constructor and methods decide
 * what target and enabled mean. The burst callbacks and raw DNG saving cast target to a
 * CameraActivity, clear its capture flags and post UI work through runOnUiThread. The panel result
 * callbacks cast target to a LutSelectorView and refresh it, and applyBeauty casts it to the
 * FaceLandmarker built by the activity constructor. A caller must use only the methods that match
 * the object passed as target, since each cast is unchecked. Within this class kind only affects
 * toString.
 */
package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.DngCreator;
import android.media.Image;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.processing.FaceRetouch;
import com.lanlaren.gcam.ui.lut.LutSelectorView;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CaptureCallback implements HdrCallback, ResultCallback5 {
    /**
     * For toString, 3 hands off to the target and any other value uses Object.toString; the Uri
     * constructor sets 6.
     */
    public int kind;
    /**
     * Holds a CameraActivity, LutSelectorView, FaceLandmarker, TaggedHolder or Uri, and each
     * method casts it without checking.
     */
    public final Object target;
    /**
     * With the landmarker constructor this is true only if the model loaded. For the burst and
     * panel callbacks it gates the progress updates and the clearing of the busy state, and it is
     * passed on to the stop and error tasks.
     */
    public boolean enabled;

    public CaptureCallback(int kind, Object target, boolean enabled) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    /**
     * The third argument is ignored, kind is fixed at 6 and target holds the Uri.
     */
    public CaptureCallback(Uri uri, boolean enabled, boolean flag) {
        this.kind = 6;
        this.target = uri;
        this.enabled = enabled;
    }

    /**
     * Loads the face landmark model from app assets in single-image mode with at most one face,
     * and records in enabled whether loading worked.
     */
    public CaptureCallback(CameraActivity activity) {
        // stays null when the landmarker cannot be created
        Object landmarker = null;
        this.kind = 0;
        try {
            FaceLandmarker.FaceLandmarkerOptions.Builder optionsBuilder = FaceLandmarker.FaceLandmarkerOptions.builder();
            optionsBuilder.setBaseOptions(BaseOptions.builder().setModelAssetPath("models/face_landmarker.task").build());
            optionsBuilder.setRunningMode(RunningMode.IMAGE);
            optionsBuilder.setNumFaces(1);
            landmarker = FaceLandmarker.createFromOptions(activity, optionsBuilder.build());
            this.enabled = true;
            Logger2.log(2, "Beauty: FaceLandmarker ready (IMAGE mode)");
        }
        catch(Throwable throwable) {
            Logger2.log(4, "Beauty: FaceLandmarker init failed", throwable);
            this.enabled = false;
        }
        this.target = landmarker;
    }

    /**
     * Returns a retouched copy of the bitmap when the landmarker finds a face (strength 1 light,
     * 2 strong). Otherwise it returns the bitmap it was given: when disabled, when there is no
     * landmarker, when the bitmap is null, when strength is zero or less, or when no face is found.
     */
    public Bitmap applyBeauty(Bitmap bitmap, int rotation, int strength) {
        FaceLandmarker task = (FaceLandmarker)this.target;
        if(this.enabled && task != null && bitmap != null && strength > 0) {
            try {
                MPImage image = new BitmapImageBuilder(bitmap).build();
                ImageProcessingOptions options = ImageProcessingOptions.builder().setRotationDegrees(rotation).build();
                // Detection runs only without a region of interest. With one present, the throw
                // below is caught and the bitmap comes back unchanged.
                if(!options.regionOfInterest().isPresent()) {
                    List faces = task.detect(image, options).faceLandmarks();
                    // Only the first face's landmarks are used, which matches the one-face limit
                    // set in the constructor.
                    return faces.isEmpty() ? bitmap : FaceRetouch.apply(bitmap, (List)faces.get(0), strength);
                }
                throw new IllegalArgumentException("FaceLandmarker doesn\'t support region-of-interest.");
            }
            catch(Throwable throwable) {
                Logger2.log(3, "Beauty: apply failed " + throwable);
            }
        }
        return bitmap;
    }

    /**
     * Ends the capture as onBurstMerged does: it clears the activity's and Breadcrumbs' in-flight
     * flags and resumes the histogram, then posts the stop task with mode 0 and an error task
     * carrying the message.
     */
    @Override
    public void onBurstFailed(String message) {
        ((CameraActivity)this.target).captureInProgress = false;
        Breadcrumbs.captureInFlight = false;
        GlPreviewView previewView = ((CameraActivity)this.target).previewSurfaceView;
        // The preview view can be null, and then resuming the histogram is skipped.
        if(previewView != null) {
            previewView.setHistogramPaused(false);
        }
        ((CameraActivity)this.target).runOnUiThread(new ProcessingStopTask(this, this.enabled, 0));
        Logger2.log(4, "Burst failed: " + message);
        ((CameraActivity)this.target).runOnUiThread(new ImaxPanoramaTask(this, message, 13));
    }

    /**
     * Logs frames 1-based, so index 0 of 5 logs "1/5", and when enabled it posts a progress update
     * with the raw zero-based index.
     */
    @Override
    public void onBurstFrame(int index, int total) {
        Logger2.log(0, "Burst frame " + (index + 1) + "/" + total);
        if(this.enabled) {
            ((CameraActivity)this.target).runOnUiThread(new CameraGlTask(this, index, total, 0));
        }
    }

    /**
     * Clears the same capture state as the failure path, posts the stop task with mode 1, then
     * calls savePhoto on the calling thread without posting it.
     */
    @Override
    public void onBurstMerged(byte[] jpegBytes) {
        ((CameraActivity)this.target).captureInProgress = false;
        Breadcrumbs.captureInFlight = false;
        GlPreviewView previewView = ((CameraActivity)this.target).previewSurfaceView;
        if(previewView != null) {
            previewView.setHistogramPaused(false);
        }
        ((CameraActivity)this.target).runOnUiThread(new ProcessingStopTask(this, this.enabled, 1));
        // Integer division gives whole kilobytes, so 1500 bytes log as 1 KB.
        Logger2.log(2, "Burst merge complete: " + jpegBytes.length / 1024 + " KB");
        ((CameraActivity)this.target).savePhoto(jpegBytes);
    }

    /**
     * Hands the code, message and enabled flag to a task on the UI thread; target must be a
     * CameraActivity.
     */
    @Override
    public void onError(int code, String message) {
        ((CameraActivity)this.target).runOnUiThread(new ErrorNotifyTask(this, code, this.enabled, message));
    }

    /**
     * Receives the panel list for a LutSelectorView target. It clears the busy state when enabled,
     * fills the panels and refreshes.
     */
    @Override
    public void onSuccess(Object result) {
        List luts = (List)result;
        if(this.enabled) {
            LutSelectorView.clearBusy(((LutSelectorView)this.target));
        }
        int defaultValue = LutSelectorView.DEFAULT_VALUE;
        ((LutSelectorView)this.target).populatePanels(luts);
        ((LutSelectorView)this.target).refresh();
    }

    /**
     * Keeps the panels already shown: it clears the busy state when enabled, refreshes and logs
     * the error message.
     */
    @Override
    public void onError(ErrorResult error) {
        if(this.enabled) {
            LutSelectorView.clearBusy(((LutSelectorView)this.target));
        }
        ((LutSelectorView)this.target).refresh();
        Logger2.log(3, "LutSelectorView: panel data unavailable, keeping what we have: " + error.getMessage());
    }

    @Override
    public void saveRawDng(Image image, CaptureResult result) {
        // This only runs when both image and result are present and the raw-save preference (or
        // the developer's burst RAW frames) is on. Otherwise nothing is written or logged.
        if(image != null && result != null && (CameraPrefs.prefs.getBoolean("pref_save_raw_key", false)
                || CameraPrefs.prefs.getBoolean("pref_gcam_debug_save_raw_frames_key", false))) {
            CameraActivity activity = (CameraActivity)this.target;
            CameraCharacteristics characteristics = activity.camera.characteristics;
            // A DngCreator needs the camera characteristics, so without them only an error is
            // logged.
            if(characteristics != null) {
                Uri uri = null;
                try {
                    StringBuilder nameBuilder = new StringBuilder("AGC_");
                    // Locale.US keeps the timestamp digits ASCII whatever the device language,
                    // giving names shaped AGC_yyyyMMdd_HHmmss.dng.
                    nameBuilder.append(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
                    nameBuilder.append(".dng");
                    String fileName = nameBuilder.toString();
                    // Android 10 and later write through MediaStore under DCIM plus the save
                    // folder. Older versions use the DCIM helper with a task that writes the DNG.
                    if(!AppUtils.isPreAndroid10()) {
                        ContentValues values = new ContentValues();
                        values.put("_display_name", fileName);
                        values.put("mime_type", "image/x-adobe-dng");
                        values.put("relative_path", Environment.DIRECTORY_DCIM + "/" + CameraPrefs.getSaveFolder());
                        values.put("datetaken", System.currentTimeMillis());
                        // A pending entry stays hidden from other apps until is_pending is set
                        // back to 0 after writing.
                        values.put("is_pending", 1);
                        uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // A null uri skips writing and reaches the return below without logging.
                        if(uri != null) {
                            try(OutputStream outputStream = activity.getContentResolver().openOutputStream(uri)) {
                                if(outputStream != null) {
                                    // try-with-resources closes the DngCreator before the stream
                                    // is flushed and then closed.
                                    try(DngCreator dngCreator = new DngCreator(characteristics, result)) {
                                        dngCreator.setOrientation(activity.getSensorRotationCode());
                                        DngUtils.writeDng(dngCreator, outputStream, image, activity.camera.getDngCropFactor());
                                    }
                                    outputStream.flush();
                                }
                            }
                            // This runs only after the stream block finished without throwing, so
                            // the entry is published only when writing succeeded.
                            ContentValues pendingValues = new ContentValues();
                            pendingValues.put("is_pending", 0);
                            activity.getContentResolver().update(uri, pendingValues, null, null);
                            Logger2.log(2, "HDR DNG saved (keep-open): " + fileName + " (" + image.getWidth() + "x" + image.getHeight() + ") orientation=" + activity.camera.jpegOrientation + "\u00B0 (EXIF const " + activity.getSensorRotationCode() + ")");
                            return;
                        }
                    }
                    else {
                        AppUtils.saveMediaToDcim(activity, fileName, "image/x-adobe-dng", new PasswordResetTask(activity, characteristics, result, image, 1), null);
                        Logger2.log(2, "HDR DNG saved (keep-open, legacy): " + fileName + " (" + image.getWidth() + "x" + image.getHeight() + ") orientation=" + activity.camera.jpegOrientation + "\u00B0 (EXIF const " + activity.getSensorRotationCode() + ")");
                    }
                    return;
                }
                catch(Exception exception) {
                    Logger2.log(4, "saveDngKeepOpen failed", exception);
                    if(uri != null) {
                        try {
                            activity.getContentResolver().delete(uri, null, null);
                        }
                        catch(Exception ignored) {
                        }
                    }
                }
            }
            else {
                Logger2.log(4, "saveDngKeepOpen — missing characteristics or image");
            }
        }
    }

    @Override
    public String toString() {
        switch(this.kind) {
            case 3: {
                return ((TaggedHolder)this.target).toString();
            }
            default: {
                return super.toString();
            }
        }
    }
}
