/*
 * Runs one of many activity jobs picked by an integer action code: opening or retrying the camera,
 * settling state once it opens, loading the latest gallery thumbnail, driving the processing
 * spinner, showing hints and toasts, and putting the viewfinder to sleep. Jobs chain by queueing
 * further CameraTask instances. For example, 3 queues 18 on the UI thread, 1 runs 7 when its fade
 * ends, 11 posts 21 and 15 queues 9. The activity flags captureSettled and cameraOpening are
 * shared between jobs: 8 sets captureSettled, 12 and 13 clear the flags, and 0 and 6 reopen only
 * while both are false.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Range;
import android.util.Rational;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.ModeStripView;
import com.lanlaren.gcam.ui.ProcessingIndicatorView;
import com.lanlaren.gcam.ui.face.FaceIndicatorView;
import com.lanlaren.gcam.ui.focus.FocusRingView;

import java.util.ArrayList;

public final class CameraTask implements Runnable {
    public final int action;
    public final CameraActivity activity;

    public CameraTask(CameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // i holds the action for the switch, and case 18 later reuses it as a padding size in
        // pixels.
        int i = this.action;
        float defaultStep = 0.0f;
        Range<Integer> range;
        switch (i) {
            // Callbacks are unregistered before the checks, so they are dropped even when no
            // reopen follows.
            case 0:
                int i2 = CameraActivity.DEFAULT_FLAGS;
                activity.unregisterCameraCallbacks();
                // Reopens only for a live activity with camera permission, while case 8 has not
                // yet marked the capture settled and no open is in flight. Any showing error
                // dialog is dismissed first.
                if (!activity.isFinishing() && !activity.isDestroyed() && !activity.captureSettled && !activity.cameraOpening && Utils.hasCameraPermission(activity)) {
                    Logger2.log(2, "");
                    Dialog dialog = activity.errorDialog;
                    if (dialog != null && dialog.isShowing()) {
                        activity.errorDialog.dismiss();
                    }
                    activity.tryOpenCamera();
                    return;
                }
                return;
            // Fades the hint out over 150 ms. Case 7 runs as the end action and sets it GONE,
            // since a view at alpha 0 still takes its place in layout.
            case 1:
                View hintView = activity.viewfinderHintView;
                if (hintView != null) {
                    hintView.animate().alpha(0.0f).setDuration(150).withEndAction(new CameraTask(activity, 7)).start();
                    return;
                }
                return;
            // Opens the camera without any of the state checks that cases 0 and 6 make.
            case 2:
                int i3 = CameraActivity.DEFAULT_FLAGS;
                activity.tryOpenCamera();
                return;
            // Finds the newest image and the newest video in the save folder and shows whichever
            // wins. Falls back to the placeholder of case 18 when neither exists or decoding
            // fails.
            case 3:
                int i4 = CameraActivity.DEFAULT_FLAGS;
                boolean isVideo = true;
                ChainedBitSet latest;
                try {
                    String[] selectionArgs;
                    String selection;
                    // Before Android 10, rows are matched on the absolute _data path under DCIM.
                    // Later versions match relative_path against the save folder as a prefix.
                    if (AppUtils.isPreAndroid10()) {
                        selection = "_data LIKE ?";
                        selectionArgs = new String[]{"%/DCIM/" + CameraPrefs.getSaveFolder() + "/%"};
                    } else {
                        selectionArgs = new String[]{"" + CameraPrefs.getSaveFolder() + "%"};
                        selection = "relative_path LIKE ?";
                    }
                    latest = activity.queryLatestMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                    ChainedBitSet latestVideo = activity.queryLatestMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                    // The video wins only when it exists and either no image exists or its bits
                    // value is strictly larger. Image 100 against video 120 keeps the video, while
                    // a tie at 100 picks the image.
                    if (latestVideo == null || (latest != null && latestVideo.bits <= latest.bits)) {
                        isVideo = false;
                    }
                    if (isVideo) {
                        latest = latestVideo;
                    }
                    if (latest == null) {
                        activity.runOnUiThread(new CameraTask(activity, 18));
                        return;
                    }
                } catch (Exception e) {
                    Logger2.log(4, "Failed to load last thumbnail", e);
                    return;
                }
                // The winning entry carries its content Uri in next.
                Uri uri = (Uri) latest.next;
                try {
                    Bitmap bitmap;
                    if (isVideo) {
                        bitmap = activity.loadVideoThumbnailBitmap(uri);
                    } else {
                        bitmap = activity.loadThumbnailBitmap(uri);
                    }
                    // A null bitmap switches the button to the placeholder instead of keeping the
                    // previous image.
                    if (bitmap == null) {
                        Logger2.log(3, "loadLastThumbnail: thumbnail decode failed for " + uri);
                        activity.runOnUiThread(new CameraTask(activity, 18));
                        return;
                    }
                    // The Uri and video flag are stored before the bitmap goes to ThumbnailTask on
                    // the UI thread. thumbnailStale ends up true exactly when a video won.
                    activity.lastCaptureUri = uri;
                    activity.thumbnailStale = isVideo;
                    activity.runOnUiThread(new ThumbnailTask(activity, bitmap, 0));
                    return;
                } catch (Exception e) {
                    Logger2.log(4, "Failed to load last thumbnail", e);
                    return;
                }
            case 4:
                activity.modeStrip.setSelectedMode(CameraMode.VIDEO, false);
                activity.applyMode(CameraMode.VIDEO);
                return;
            // Reached when a timer countdown ends, and starts the capture directly.
            case 5:
                int i5 = CameraActivity.DEFAULT_FLAGS;
                activity.getClass();
                Logger2.log(2, "Timer countdown finished, capturing...");
                activity.startCapture();
                return;
            // Retries after a cold open with the same gate as case 0, but it neither unregisters
            // callbacks nor touches the error dialog.
            case 6:
                int i6 = CameraActivity.DEFAULT_FLAGS;
                if (!activity.isFinishing() && !activity.isDestroyed() && !activity.captureSettled && !activity.cameraOpening && Utils.hasCameraPermission(activity)) {
                    Logger2.log(3, "ColdOpen safety net: camera still not open 500ms after onResume, retry");
                    activity.tryOpenCamera();
                    return;
                }
                return;
            // Fade end action queued by case 1, which only starts the fade when the hint view
            // exists.
            case 7:
                this.activity.viewfinderHintView.setVisibility(View.GONE);
                return;
            // Runs once the camera is open. It marks the capture settled, resets face and focus
            // UI, and empties the frameThrottle list. Then it applies any pending zoom, slow
            // motion and the EV range from the opened controller.
            case 8:
                activity.captureSettled = true;
                FaceIndicatorView faceIndicatorView = activity.faceIndicator;
                if (faceIndicatorView != null) {
                    faceIndicatorView.enabled = true;
                    faceIndicatorView.reset();
                }
                Pool pool = activity.frameThrottle;
                // The list is cleared while holding the pool's monitor, so any code that also
                // locks pool never sees it half cleared.
                synchronized (pool) {
                    ((ArrayList) pool.data).clear();
                }
                ViewfinderTapController tapController = activity.focusController;
                if (tapController != null) {
                    tapController.focusTarget = null;
                    tapController.lockedTarget = null;
                    tapController.lockState.setValue(Boolean.FALSE);
                    tapController.indicator.animateVisibility(false);
                }
                FocusRingView focusRingView = activity.focusRing;
                if (focusRingView != null) {
                    FocusController secondaryRing = focusRingView.secondaryRing;
                    // Both rings finish at one elapsed time read from the renderer, and only if
                    // running, so they end on the same timestamp and idle rings are left alone.
                    long elapsedTime = focusRingView.renderer.getElapsedTime();
                    FocusController primaryRing = focusRingView.primaryRing;
                    if (primaryRing.isRunning()) {
                        primaryRing.finish(elapsedTime);
                    }
                    if (secondaryRing.isRunning()) {
                        secondaryRing.finish(elapsedTime);
                    }
                }
                Breadcrumbs.cameraOpen = true;
                if (!(activity.zoomControl == null || activity.currentLens == null)) {
                    // A pendingDigitalZoom of zero or more is a waiting request. It is clamped to
                    // the range 1 to maxZoomRatio, so 12 with a max of 10 becomes 10 and 0.5
                    // becomes 1. It is then reset to -1 so it applies once.
                    float zoom = activity.pendingDigitalZoom;
                    if (zoom >= 0.0f) {
                        zoom = Math.max(1.0f, Math.min(zoom, activity.camera.maxZoomRatio));
                        activity.camera.setZoomRatio(zoom);
                        activity.pendingDigitalZoom = -1.0f;
                    }
                    // The zoom control range is set from the current lens ratio to the
                    // controller's max whether or not a request was pending.
                    activity.zoomControl.setZoomRange(activity.currentLens.zoomRatio, activity.camera.maxZoomRatio, activity.camera.zoomRatio2);
                }
                if (activity.currentMode == CameraMode.SLO_MO) {
                    activity.applyMode(CameraMode.SLO_MO);
                }
                CameraCharacteristics cameraCharacteristics = activity.camera.characteristics;
                if (cameraCharacteristics != null) {
                    range = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                } else {
                    range = null;
                }
                // The EV control is configured only when upper exceeds lower. A range of -12 to 12
                // with a step of 1/6 gives setRange(-12, 12, about 0.167). A missing step falls
                // back to defaultStep, which is 0.
                if (activity.evCompController != null && range != null && range.getUpper().intValue() > range.getLower().intValue()) {
                    EvCompController evComp = activity.evCompController;
                    int minCompensation = range.getLower().intValue();
                    int maxCompensation = range.getUpper().intValue();
                    CameraCharacteristics characteristics = activity.camera.characteristics;
                    Rational rational = null;
                    if (characteristics != null) {
                        rational = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
                    }
                    float step = rational != null ? rational.floatValue() : defaultStep;
                    evComp.setRange(minCompensation, maxCompensation, step);
                    return;
                }
                return;
            case 9:
                int i7 = CameraActivity.DEFAULT_FLAGS;
                activity.getClass();
                Toast.makeText(activity, "Sphere complete \u2014 press shutter to finish", Toast.LENGTH_SHORT).show();
                return;
            case 10:
                int i8 = CameraActivity.DEFAULT_FLAGS;
                activity.showLutToolkitGuide();
                return;
            // Hides the viewfinder cover, queues the LUT guide of case 21 on the LUT button's
            // queue, and may show a one-time hidden-lens dialog.
            case 11:
                int i9 = CameraActivity.DEFAULT_FLAGS;
                View viewfinderCover = activity.findViewById(R.id.viewfinder_cover);
                if (viewfinderCover != null) {
                    viewfinderCover.setVisibility(View.GONE);
                }
                if (activity.lutButton != null) {
                    activity.lutButton.post(new CameraTask(activity, 21));
                }
                SheetController updatePrompt = activity.updateListener;
                // While an update prompt dialog is showing, the hidden-lens hint is skipped so the
                // two dialogs do not stack. Because its pref stays unset, the hint can still show
                // on a later run.
                if (updatePrompt != null) {
                    if (updatePrompt.dialog != null && updatePrompt.dialog.isShowing()) {
                        return;
                    }
                }
                // The shown flag is saved before the dialog appears, so the hint is offered at
                // most once even if the dialog is dismissed without a choice.
                if (!CameraPrefs.prefs.getBoolean("pref_hidden_lens_hint_shown", false) && CameraDiagnostics.isHiddenLensHintEnabled()) {
                    CameraPrefs.prefs.edit().putBoolean("pref_hidden_lens_hint_shown", true).apply();
                    // Logs the lens probe counters kept in preferences, each defaulting to 0.
                    Logger2.log(2, ""
                            + CameraPrefs.prefs.getInt("pref_lens_probe_null_chars", 0) + " accessError="
                            + CameraPrefs.prefs.getInt("pref_lens_probe_access_errors", 0)
                            + "");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.hidden_lens_title);
                    builder.setMessage(R.string.hidden_lens_message);
                    builder.setPositiveButton(R.string.hidden_lens_open, new DialogClickListener(1, activity));
                    builder.setNegativeButton(R.string.hidden_lens_dismiss, null);
                    builder.show();
                    return;
                }
                return;
            // Clears the opening and settled flags and the Breadcrumbs marker, undoing what case 8
            // set.
            case 12:
                activity.cameraOpening = false;
                activity.captureSettled = false;
                Breadcrumbs.cameraOpen = false;
                return;
            // Falls back when slow motion is unsupported. It tells the user, clears the slow
            // motion flags, hides its surface, and turns slow motion off in the controller. It
            // then restores the normal preview buffer and layout, switches to VIDEO, and closes
            // and reopens the camera if a controller exists.
            case 13:
                int i10 = CameraActivity.DEFAULT_FLAGS;
                activity.getClass();
                Toast.makeText(activity, R.string.slomo_unsupported, Toast.LENGTH_SHORT).show();
                Logger2.log(2, "");
                activity.slowMotionActive = false;
                activity.slomoReopenPending = false;
                SurfaceView slomoSurfaceView = activity.slomoSurfaceView;
                if (slomoSurfaceView != null) {
                    slomoSurfaceView.setVisibility(View.GONE);
                }
                CameraController cameraController = activity.camera;
                if (cameraController != null) {
                    cameraController.setSlowMotionMode(CameraPrefs.getSlomoFps(), false);
                }
                GlPreviewView glPreviewView = activity.previewSurfaceView;
                if (!(glPreviewView == null || activity.previewSize == null)) {
                    glPreviewView.setPreviewBufferSize(activity.previewSize.getWidth(), activity.previewSize.getHeight());
                    activity.layoutPreview(activity.previewSize);
                }
                ModeStripView modeStripView = activity.modeStrip;
                if (modeStripView != null) {
                    modeStripView.setSelectedMode(CameraMode.VIDEO, false);
                }
                activity.applyMode(CameraMode.VIDEO);
                // cameraOpening is cleared just before the close and reopen. With no controller,
                // the task ends after the mode switch.
                activity.cameraOpening = false;
                CameraController camera = activity.camera;
                if (camera != null) {
                    camera.closeCamera();
                    activity.tryOpenCamera();
                    return;
                }
                return;
            case 14:
                int i11 = CameraActivity.DEFAULT_FLAGS;
                activity.updateWatermark();
                return;
            // Logs that every target is captured and queues the toast of case 9 on the UI thread.
            case 15:
                int i12 = CameraActivity.DEFAULT_FLAGS;
                Logger2.log(2, "PhotoSphere: all targets captured \u2014 finish/stitch lands in D4");
                activity.runOnUiThread(new CameraTask(activity, 9));
                return;
            case 16:
                activity.showTipOverlay(activity.presetButton, R.drawable.ic_profile_24, R.string.preset_button_hint, new MarkShownTask(6));
                return;
            case 17:
                ProcessingIndicatorView processingIndicatorView = this.activity.processingIndicator;
                if (processingIndicatorView != null) {
                    // The spinner stays up for at least 800 ms after startTime, which case 19
                    // sets. At 300 ms after the start, 500 ms remain and TaggedRunnable(25) is
                    // posted for then. At 900 ms the result clamps to 0, so the animators are
                    // cancelled and the view is hidden at once.
                    long max = Math.max(0, 800 - (System.currentTimeMillis() - processingIndicatorView.startTime));
                    if (max > 0) {
                        processingIndicatorView.postDelayed(new TaggedRunnable(25, processingIndicatorView), max);
                    } else {
                        ValueAnimator spinAnimator = processingIndicatorView.spinAnimator;
                        if (spinAnimator != null) {
                            spinAnimator.cancel();
                            processingIndicatorView.spinAnimator = null;
                        }
                        ValueAnimator fadeAnimator = processingIndicatorView.fadeAnimator;
                        if (fadeAnimator != null) {
                            fadeAnimator.cancel();
                            processingIndicatorView.fadeAnimator = null;
                        }
                        processingIndicatorView.setVisibility(View.GONE);
                    }
                    // The stop is logged in both branches, including when the hide is only
                    // deferred.
                    Logger2.log(0, "Processing indicator: stopped");
                    return;
                }
                return;
            // Resets the gallery button to its placeholder: no last capture, a gallery icon tinted
            // with the theme's colorOnSurface, and alpha 153 of 255, which is 60%.
            case 18:
                if (activity.galleryThumbnail != null) {
                    activity.lastCaptureUri = null;
                    activity.thumbnailStale = false;
                    // The 9 dp padding is scaled by density and rounded, so a density of 2.75
                    // gives 24.75 and then 25 pixels.
                    i = Math.round(9.0f * activity.getResources().getDisplayMetrics().density);
                    activity.galleryThumbnail.setPadding(i, i, i, i);
                    activity.galleryThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    activity.galleryThumbnail.setImageResource(R.drawable.ic_collections_24);
                    activity.galleryThumbnail.setImageTintList(ColorStateList.valueOf(Breadcrumbs.resolveThemeAttrData(activity.galleryThumbnail.getContext(), R.attr.colorOnSurface)));
                    activity.galleryThumbnail.setImageAlpha(153);
                    return;
                }
                return;
            // Records startTime for the 800 ms floor in case 17 and starts two endlessly repeating
            // linear animators. One runs from 0 to 360 over 1200 ms. The other runs from 30 to 270
            // and back over 1500 ms. Each gets an IndicatorAnimatorListener with index 0 or 1.
            case 19:
                ProcessingIndicatorView indicator = this.activity.processingIndicator;
                if (indicator != null) {
                    indicator.startTime = System.currentTimeMillis();
                    indicator.setVisibility(View.VISIBLE);
                    indicator.spinAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 360.0f});
                    indicator.spinAnimator.setDuration(1200);
                    indicator.spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    indicator.spinAnimator.setInterpolator(new LinearInterpolator());
                    indicator.spinAnimator.addUpdateListener(new IndicatorAnimatorListener(indicator, 0));
                    indicator.fadeAnimator = ValueAnimator.ofFloat(new float[]{30.0f, 270.0f, 30.0f});
                    indicator.fadeAnimator.setDuration(1500);
                    indicator.fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    indicator.fadeAnimator.setInterpolator(new LinearInterpolator());
                    indicator.fadeAnimator.addUpdateListener(new IndicatorAnimatorListener(indicator, 1));
                    indicator.spinAnimator.start();
                    indicator.fadeAnimator.start();
                    Logger2.log(0, "Processing indicator: started");
                    return;
                }
                return;
            case 20:
                int i13 = CameraActivity.DEFAULT_FLAGS;
                activity.rotateControls(0);
                return;
            case 21:
                int i14 = CameraActivity.DEFAULT_FLAGS;
                // Shows the LUT guide, and is posted by case 11 through the LUT button.
                activity.showLutGuide();
                return;
            case 22:
                int i15 = CameraActivity.DEFAULT_FLAGS;
                activity.getClass();
                Toast.makeText(activity, R.string.err_save_photo_failed, Toast.LENGTH_SHORT).show();
                return;
            // Shows the same failed-save toast as case 22.
            case 23:
                int i16 = CameraActivity.DEFAULT_FLAGS;
                activity.getClass();
                Toast.makeText(activity, R.string.err_save_photo_failed, Toast.LENGTH_SHORT).show();
                return;
            // Any other action, negative ones included, puts the viewfinder to sleep. The
            // keep-screen-on flag is always cleared. The rest runs only when no overlay is active
            // and screen timeout is not disabled.
            default:
                int i17 = CameraActivity.DEFAULT_FLAGS;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!activity.overlayActive && !activity.screenTimeoutDisabled) {
                    Logger2.log(2, "Viewfinder: 120s \u65e0\u64cd\u4f5c \u2192 \u4f11\u7720\uff08\u5173\u76f8\u673a + \u505c GL\uff09");
                    // overlayActive is set first, so a repeat run only clears the window flag
                    // again.
                    activity.overlayActive = true;
                    // Open selectors and the overlay view are hidden before the camera is
                    // released.
                    activity.hideLutSelector();
                    activity.hidePresetSelector();
                    activity.hideCompositionSelector();
                    View overlayView = activity.overlayView;
                    if (overlayView != null) {
                        overlayView.setVisibility(View.GONE);
                    }
                    activity.releaseCamera("sleepViewfinder");
                    View sleepOverlay = activity.blockingOverlay;
                    // The sleep overlay is inflated once, through a cached theme wrapper, and
                    // reused on later runs. Inflating without attaching and adding it afterwards
                    // gives it layout params from the content view. Tapping it goes to
                    // CameraClickListener with action 11.
                    if (sleepOverlay == null) {
                        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                        if (activity.themeWrapper == null) {
                            activity.themeWrapper = new ContextThemeWrapper(activity, R.style.ThemeOverlay_GCamAGC_Viewfinder);
                        }
                        activity.blockingOverlay = LayoutInflater.from(activity.themeWrapper).inflate(R.layout.overlay_viewfinder_sleep, viewGroup, false);
                        activity.blockingOverlay.setOnClickListener(new CameraClickListener(activity, 11));
                        viewGroup.addView(activity.blockingOverlay);
                        sleepOverlay = activity.blockingOverlay;
                    }
                    sleepOverlay.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
