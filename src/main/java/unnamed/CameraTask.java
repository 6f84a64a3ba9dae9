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

    public CameraTask(CameraActivity cameraActivity, int i) {
        this.action = i;
        this.activity = cameraActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        float f = 0.0f;
        Range<Integer> range;
        switch (i) {
            case 0:
                CameraActivity cameraActivity = this.activity;
                int i2 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity.unregisterCameraCallbacks();
                if (!cameraActivity.isFinishing() && !cameraActivity.isDestroyed() && !cameraActivity.captureSettled && !cameraActivity.cameraOpening && Utils.hasCameraPermission(cameraActivity)) {
                    Logger2.log(2, "");
                    Dialog dialog = cameraActivity.errorDialog;
                    if (dialog != null && dialog.isShowing()) {
                        cameraActivity.errorDialog.dismiss();
                    }
                    cameraActivity.tryOpenCamera();
                    return;
                }
                return;
            case 1:
                CameraActivity cameraActivity2 = this.activity;
                View view = cameraActivity2.viewfinderHintView;
                if (view != null) {
                    view.animate().alpha(0.0f).setDuration(150).withEndAction(new CameraTask(cameraActivity2, 7)).start();
                    return;
                }
                return;
            case 2:
                CameraActivity cameraActivity3 = this.activity;
                int i3 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity3.tryOpenCamera();
                return;
            case 3:
                CameraActivity cameraActivity4 = this.activity;
                int i4 = CameraActivity.DEFAULT_FLAGS;
                boolean isVideo = true;
                ChainedBitSet latest;
                try {
                    String[] selectionArgs;
                    String selection;
                    if (AppUtils.isPreAndroid10()) {
                        selection = "_data LIKE ?";
                        selectionArgs = new String[]{"%/DCIM/" + CameraPrefs.getSaveFolder() + "/%"};
                    } else {
                        selectionArgs = new String[]{"" + CameraPrefs.getSaveFolder() + "%"};
                        selection = "relative_path LIKE ?";
                    }
                    latest = cameraActivity4.queryLatestMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                    ChainedBitSet latestVideo = cameraActivity4.queryLatestMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                    if (latestVideo == null || (latest != null && latestVideo.bits <= latest.bits)) {
                        isVideo = false;
                    }
                    if (isVideo) {
                        latest = latestVideo;
                    }
                    if (latest == null) {
                        cameraActivity4.runOnUiThread(new CameraTask(cameraActivity4, 18));
                        return;
                    }
                } catch (Exception e) {
                    Logger2.log(4, "Failed to load last thumbnail", e);
                    return;
                }
                Uri uri = (Uri) latest.next;
                try {
                    Bitmap bitmap;
                    if (isVideo) {
                        bitmap = cameraActivity4.loadVideoThumbnailBitmap(uri);
                    } else {
                        bitmap = cameraActivity4.loadThumbnailBitmap(uri);
                    }
                    if (bitmap == null) {
                        Logger2.log(3, "loadLastThumbnail: thumbnail decode failed for " + uri);
                        cameraActivity4.runOnUiThread(new CameraTask(cameraActivity4, 18));
                        return;
                    }
                    cameraActivity4.lastCaptureUri = uri;
                    cameraActivity4.thumbnailStale = isVideo;
                    cameraActivity4.runOnUiThread(new ThumbnailTask(cameraActivity4, bitmap, 0));
                    return;
                } catch (Exception e) {
                    Logger2.log(4, "Failed to load last thumbnail", e);
                    return;
                }
            case 4:
                CameraActivity cameraActivity5 = this.activity;
                cameraActivity5.modeStrip.setSelectedMode(CameraMode.VIDEO, false);
                cameraActivity5.applyMode(CameraMode.VIDEO);
                return;
            case 5:
                CameraActivity cameraActivity6 = this.activity;
                int i5 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity6.getClass();
                Logger2.log(2, "Timer countdown finished, capturing...");
                cameraActivity6.startCapture();
                return;
            case 6:
                CameraActivity cameraActivity7 = this.activity;
                int i6 = CameraActivity.DEFAULT_FLAGS;
                if (!cameraActivity7.isFinishing() && !cameraActivity7.isDestroyed() && !cameraActivity7.captureSettled && !cameraActivity7.cameraOpening && Utils.hasCameraPermission(cameraActivity7)) {
                    Logger2.log(3, "ColdOpen safety net: camera still not open 500ms after onResume, retry");
                    cameraActivity7.tryOpenCamera();
                    return;
                }
                return;
            case 7:
                this.activity.viewfinderHintView.setVisibility(8);
                return;
            case 8:
                CameraActivity cameraActivity8 = this.activity;
                cameraActivity8.captureSettled = true;
                FaceIndicatorView faceIndicatorView = cameraActivity8.faceIndicator;
                if (faceIndicatorView != null) {
                    faceIndicatorView.enabled = true;
                    faceIndicatorView.reset();
                }
                Pool pool = cameraActivity8.frameThrottle;
                synchronized (pool) {
                    ((ArrayList) pool.data).clear();
                }
                ViewfinderTapController activeFocusState = cameraActivity8.focusController;
                if (activeFocusState != null) {
                    activeFocusState.focusTarget = null;
                    activeFocusState.lockedTarget = null;
                    ((StateHolder) activeFocusState.lockState).setValue(Boolean.FALSE);
                    ((TaggedHolder) activeFocusState.indicator).animateVisibility(false);
                }
                FocusRingView focusRingView = cameraActivity8.focusRing;
                if (focusRingView != null) {
                    FocusController focusController = focusRingView.secondaryRing;
                    long a = focusRingView.renderer.getElapsedTime();
                    FocusController focusController2 = focusRingView.primaryRing;
                    if (focusController2.isRunning()) {
                        focusController2.finish(a);
                    }
                    if (focusController.isRunning()) {
                        focusController.finish(a);
                    }
                }
                Breadcrumbs.cameraOpen = true;
                if (!(cameraActivity8.zoomControl == null || cameraActivity8.currentLens == null)) {
                    float zoom = cameraActivity8.pendingDigitalZoom;
                    if (zoom >= 0.0f) {
                        zoom = Math.max(1.0f, Math.min(zoom, cameraActivity8.camera.maxZoomRatio));
                        cameraActivity8.camera.setZoomRatio(zoom);
                        cameraActivity8.pendingDigitalZoom = -1.0f;
                    }
                    cameraActivity8.zoomControl.setZoomRange(cameraActivity8.currentLens.zoomRatio, cameraActivity8.camera.maxZoomRatio, cameraActivity8.camera.zoomRatio2);
                }
                if (cameraActivity8.currentMode == CameraMode.SLO_MO) {
                    cameraActivity8.applyMode(CameraMode.SLO_MO);
                }
                CameraCharacteristics cameraCharacteristics = cameraActivity8.camera.characteristics;
                if (cameraCharacteristics != null) {
                    range = (Range) cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                } else {
                    range = null;
                }
                if (cameraActivity8.evCompController != null && range != null && ((Integer) range.getUpper()).intValue() > ((Integer) range.getLower()).intValue()) {
                    EvCompController evComp = cameraActivity8.evCompController;
                    int intValue = ((Integer) range.getLower()).intValue();
                    int intValue2 = ((Integer) range.getUpper()).intValue();
                    CameraCharacteristics cameraCharacteristics2 = cameraActivity8.camera.characteristics;
                    Rational rational = null;
                    if (cameraCharacteristics2 != null) {
                        rational = (Rational) cameraCharacteristics2.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
                    }
                    float step = rational != null ? rational.floatValue() : f;
                    evComp.setRange(intValue, intValue2, step);
                    return;
                }
                return;
            case 9:
                CameraActivity cameraActivity9 = this.activity;
                int i7 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity9.getClass();
                Toast.makeText(cameraActivity9, "Sphere complete \u2014 press shutter to finish", 0).show();
                return;
            case 10:
                CameraActivity cameraActivity10 = this.activity;
                int i8 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity10.showLutToolkitGuide();
                return;
            case 11:
                CameraActivity cameraActivity11 = this.activity;
                int i9 = CameraActivity.DEFAULT_FLAGS;
                View findViewById = cameraActivity11.findViewById(R.id.viewfinder_cover);
                if (findViewById != null) {
                    findViewById.setVisibility(8);
                }
                if (cameraActivity11.lutButton != null) {
                    cameraActivity11.lutButton.post(new CameraTask(cameraActivity11, 21));
                }
                SheetController updatePrompt = cameraActivity11.updateListener;
                if (updatePrompt != null) {
                    if (updatePrompt.dialog != null && updatePrompt.dialog.isShowing()) {
                        return;
                    }
                }
                if (!CameraPrefs.prefs.getBoolean("pref_hidden_lens_hint_shown", false) && CameraDiagnostics.isHiddenLensHintEnabled()) {
                    CameraPrefs.prefs.edit().putBoolean("pref_hidden_lens_hint_shown", true).apply();
                    Logger2.log(2, ""
                            + CameraPrefs.prefs.getInt("pref_lens_probe_null_chars", 0) + " accessError="
                            + CameraPrefs.prefs.getInt("pref_lens_probe_access_errors", 0)
                            + "");
                    AlertDialog.Builder builder = new AlertDialog.Builder(cameraActivity11);
                    builder.setTitle(R.string.hidden_lens_title);
                    builder.setMessage(R.string.hidden_lens_message);
                    builder.setPositiveButton(R.string.hidden_lens_open, new DialogClickListener(1, cameraActivity11));
                    builder.setNegativeButton(R.string.hidden_lens_dismiss, null);
                    builder.show();
                    return;
                }
                return;
            case 12:
                CameraActivity cameraActivity12 = this.activity;
                cameraActivity12.cameraOpening = false;
                cameraActivity12.captureSettled = false;
                Breadcrumbs.cameraOpen = false;
                return;
            case 13:
                CameraActivity cameraActivity13 = this.activity;
                int i10 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity13.getClass();
                Toast.makeText(cameraActivity13, R.string.slomo_unsupported, 0).show();
                Logger2.log(2, "");
                cameraActivity13.slowMotionActive = false;
                cameraActivity13.slomoReopenPending = false;
                SurfaceView view2 = cameraActivity13.slomoSurfaceView;
                if (view2 != null) {
                    view2.setVisibility(8);
                }
                CameraController cameraController = cameraActivity13.camera;
                if (cameraController != null) {
                    cameraController.setSlowMotionMode(CameraPrefs.getSlomoFps(), false);
                }
                GlPreviewView glPreviewView = cameraActivity13.previewSurfaceView;
                if (!(glPreviewView == null || cameraActivity13.previewSize == null)) {
                    glPreviewView.setPreviewBufferSize(cameraActivity13.previewSize.getWidth(), cameraActivity13.previewSize.getHeight());
                    cameraActivity13.layoutPreview(cameraActivity13.previewSize);
                }
                ModeStripView modeStripView = cameraActivity13.modeStrip;
                if (modeStripView != null) {
                    modeStripView.setSelectedMode(CameraMode.VIDEO, false);
                }
                cameraActivity13.applyMode(CameraMode.VIDEO);
                cameraActivity13.cameraOpening = false;
                CameraController cameraController2 = cameraActivity13.camera;
                if (cameraController2 != null) {
                    cameraController2.closeCamera();
                    cameraActivity13.tryOpenCamera();
                    return;
                }
                return;
            case 14:
                CameraActivity cameraActivity14 = this.activity;
                int i11 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity14.updateWatermark();
                return;
            case 15:
                CameraActivity cameraActivity15 = this.activity;
                int i12 = CameraActivity.DEFAULT_FLAGS;
                Logger2.log(2, "PhotoSphere: all targets captured \u2014 finish/stitch lands in D4");
                cameraActivity15.runOnUiThread(new CameraTask(cameraActivity15, 9));
                return;
            case 16:
                CameraActivity cameraActivity16 = this.activity;
                cameraActivity16.showTipOverlay(cameraActivity16.presetButton, R.drawable.ic_profile_24, R.string.preset_button_hint, new MarkShownTask(6));
                return;
            case 17:
                ProcessingIndicatorView processingIndicatorView = this.activity.processingIndicator;
                if (processingIndicatorView != null) {
                    long max = Math.max(0, 800 - (System.currentTimeMillis() - processingIndicatorView.startTime));
                    if (max > 0) {
                        processingIndicatorView.postDelayed(new TaggedRunnable(25, processingIndicatorView), max);
                    } else {
                        ValueAnimator valueAnimator = processingIndicatorView.spinAnimator;
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                            processingIndicatorView.spinAnimator = null;
                        }
                        ValueAnimator valueAnimator2 = processingIndicatorView.fadeAnimator;
                        if (valueAnimator2 != null) {
                            valueAnimator2.cancel();
                            processingIndicatorView.fadeAnimator = null;
                        }
                        processingIndicatorView.setVisibility(8);
                    }
                    Logger2.log(0, "Processing indicator: stopped");
                    return;
                }
                return;
            case 18:
                CameraActivity cameraActivity17 = this.activity;
                if (cameraActivity17.galleryThumbnail != null) {
                    cameraActivity17.lastCaptureUri = null;
                    cameraActivity17.thumbnailStale = false;
                    i = Math.round(9.0f * cameraActivity17.getResources().getDisplayMetrics().density);
                    cameraActivity17.galleryThumbnail.setPadding(i, i, i, i);
                    cameraActivity17.galleryThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    cameraActivity17.galleryThumbnail.setImageResource(R.drawable.ic_collections_24);
                    cameraActivity17.galleryThumbnail.setImageTintList(ColorStateList.valueOf(Breadcrumbs.resolveThemeAttrData(cameraActivity17.galleryThumbnail.getContext(), R.attr.colorOnSurface)));
                    cameraActivity17.galleryThumbnail.setImageAlpha(153);
                    return;
                }
                return;
            case 19:
                ProcessingIndicatorView processingIndicatorView2 = this.activity.processingIndicator;
                if (processingIndicatorView2 != null) {
                    processingIndicatorView2.startTime = System.currentTimeMillis();
                    processingIndicatorView2.setVisibility(0);
                    processingIndicatorView2.spinAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 360.0f});
                    processingIndicatorView2.spinAnimator.setDuration(1200);
                    processingIndicatorView2.spinAnimator.setRepeatCount(-1);
                    processingIndicatorView2.spinAnimator.setInterpolator(new LinearInterpolator());
                    processingIndicatorView2.spinAnimator.addUpdateListener(new IndicatorAnimatorListener(processingIndicatorView2, 0));
                    processingIndicatorView2.fadeAnimator = ValueAnimator.ofFloat(new float[]{30.0f, 270.0f, 30.0f});
                    processingIndicatorView2.fadeAnimator.setDuration(1500);
                    processingIndicatorView2.fadeAnimator.setRepeatCount(-1);
                    processingIndicatorView2.fadeAnimator.setInterpolator(new LinearInterpolator());
                    processingIndicatorView2.fadeAnimator.addUpdateListener(new IndicatorAnimatorListener(processingIndicatorView2, 1));
                    processingIndicatorView2.spinAnimator.start();
                    processingIndicatorView2.fadeAnimator.start();
                    Logger2.log(0, "Processing indicator: started");
                    return;
                }
                return;
            case 20:
                CameraActivity cameraActivity18 = this.activity;
                int i13 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity18.rotateControls(0);
                return;
            case 21:
                CameraActivity cameraActivity19 = this.activity;
                int i14 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity19.showLutGuide();
                return;
            case 22:
                CameraActivity cameraActivity20 = this.activity;
                int i15 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity20.getClass();
                Toast.makeText(cameraActivity20, R.string.err_save_photo_failed, 0).show();
                return;
            case 23:
                CameraActivity cameraActivity21 = this.activity;
                int i16 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity21.getClass();
                Toast.makeText(cameraActivity21, R.string.err_save_photo_failed, 0).show();
                return;
            default:
                CameraActivity cameraActivity22 = this.activity;
                int i17 = CameraActivity.DEFAULT_FLAGS;
                cameraActivity22.getWindow().clearFlags(128);
                if (!cameraActivity22.overlayActive && !cameraActivity22.screenTimeoutDisabled) {
                    Logger2.log(2, "Viewfinder: 120s \u65e0\u64cd\u4f5c \u2192 \u4f11\u7720\uff08\u5173\u76f8\u673a + \u505c GL\uff09");
                    cameraActivity22.overlayActive = true;
                    cameraActivity22.hideLutSelector();
                    cameraActivity22.hidePresetSelector();
                    cameraActivity22.hideCompositionSelector();
                    View view3 = cameraActivity22.overlayView;
                    if (view3 != null) {
                        view3.setVisibility(8);
                    }
                    cameraActivity22.releaseCamera("sleepViewfinder");
                    View sleepOverlay = cameraActivity22.blockingOverlay;
                    if (sleepOverlay == null) {
                        ViewGroup viewGroup = (ViewGroup) cameraActivity22.findViewById(android.R.id.content);
                        if (cameraActivity22.themeWrapper == null) {
                            cameraActivity22.themeWrapper = new ContextThemeWrapper(cameraActivity22, R.style.ThemeOverlay_GCamAGC_Viewfinder);
                        }
                        cameraActivity22.blockingOverlay = LayoutInflater.from(cameraActivity22.themeWrapper).inflate(R.layout.overlay_viewfinder_sleep, viewGroup, false);
                        cameraActivity22.blockingOverlay.setOnClickListener(new CameraClickListener(cameraActivity22, 11));
                        viewGroup.addView(cameraActivity22.blockingOverlay);
                        sleepOverlay = cameraActivity22.blockingOverlay;
                    }
                    sleepOverlay.setVisibility(0);
                    return;
                }
                return;
        }
    }
}
