package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.HistogramView;
import com.lanlaren.gcam.ui.ProcessingIndicatorView;
import com.google.android.apps.camera.imax.cyclops.image.CyclopsPhotoWriter;
import com.google.android.apps.camera.imax.cyclops.image.StereoPanorama;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One Runnable whose work is picked by kind. first and second carry that kind's two arguments, and
 * each branch casts them to its own types, so passing the wrong objects for a kind throws
 * ClassCastException. Any kind other than 0 to 14, 16 to 25, 27 and 28 falls through to the LUT-category load at the
 * end.
 */
public final class ImaxPanoramaTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ImaxPanoramaTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * This constructor swaps the order: the String goes into first and the object into second.
     * Kinds 3, 8, 12 and 13 read their arguments in that layout.
     */
    public ImaxPanoramaTask(Object obj, String str, int i) {
        this.kind = i;
        this.second = obj;
        this.first = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            String str = (String) this.first;
            String str2 = (String) this.second;
            // The EV is tagged "(own)" when the resolved key is stored, "(inherited)" when it is
            // overridden, and "(default)" otherwise.
            Logger2.log(2, "Adjustments: " + str + " layer=" + str2 + " ev=" + CameraPrefs.getExposureEv() + (CameraPrefs.prefs.contains(CameraPrefs.resolveKey("pref_exposure_ev_key")) ? "(own)" : CameraPrefs.isOverridden("pref_exposure_ev_key") ? "(inherited)" : "(default)"));
            return;
        } else if (i == 1) {
            SerialExecutor serialExecutor = (SerialExecutor) this.first;
            Runnable runnable = (Runnable) this.second;
            try {
                runnable.run();
            } finally {
                serialExecutor.scheduleNext();
            }
            return;
        } else if (i == 2) {
            ApiCallable apiCallable = (ApiCallable) this.first;
            ResultCallback5 resultCallback5 = (ResultCallback5) this.second;
            Handler handler = JsonRequests.handler;
            try {
                handler.post(new DelegatingRunnable(resultCallback5, apiCallable.call(), 0));
                return;
            } catch (ErrorResult e) {
                handler.post(new DispatchRunnable(resultCallback5, e, 0));
                return;
            } catch (Exception e2) {
                Logger2.log(3, CameraUtils2.concatException("AgcAuth: request failed: ", e2));
                handler.post(new ErrorDeliveryTask(resultCallback5, e2, 0));
                return;
            }
        } else if (i == 3) {
            ((CameraController) this.second).openLens((String) this.first);
            return;
        } else if (i == 4) {
            CameraController cameraController = (CameraController) this.first;
            TaggedHolder taggedHolder = (TaggedHolder) this.second;
            try {
                if (cameraController.cameraDevice == null || cameraController.captureSession == null || cameraController.jpegReader == null) {
                    taggedHolder.onTileCaptureFailed(new StringBuilder(64).append("session not ready (jpegReader=").append(cameraController.jpegReader != null).append(")").toString());
                    return;
                }
                // Template 2 is TEMPLATE_STILL_CAPTURE.
                CaptureRequest.Builder createCaptureRequest = cameraController.cameraDevice.createCaptureRequest(2);
                createCaptureRequest.addTarget(cameraController.jpegReader.getSurface());
                // This uses AF mode 4 (CONTINUOUS_PICTURE) normally and 3 (CONTINUOUS_VIDEO) while
                // the recorder is recording.
                createCaptureRequest.set(CaptureRequest.CONTROL_AF_MODE, true != cameraController.deviceCapabilities.recording ? 4 : 3);
                // JPEG_QUALITY is a Byte key, and camera2 accepts 1..100, so the preference value
                // must stay in that range to survive the cast.
                createCaptureRequest.set(CaptureRequest.JPEG_QUALITY, (byte) CameraPrefs.getJpegQuality());
                // Tiles are requested with no JPEG rotation.
                createCaptureRequest.set(CaptureRequest.JPEG_ORIENTATION, 0);
                // The holder is attached before submitting so that the capture's result can find
                // it. Every failure path below detaches it again.
                cameraController.exposureController = taggedHolder;
                if (!cameraController.captureSafely(createCaptureRequest.build(), null, "panoTile")) {
                    cameraController.exposureController = null;
                    taggedHolder.onTileCaptureFailed("sessionCapture rejected (session closed?)");
                    return;
                }
                return;
            } catch (Throwable th) {
                cameraController.exposureController = null;
                Logger2.log(4, "Pano tile capture failed", th);
                taggedHolder.onTileCaptureFailed(String.valueOf(th));
                return;
            }
        } else if (i == 5) {
            CameraController cameraController2 = (CameraController) this.first;
            MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.second;
            // burstActive is raised before the repeating request starts and is dropped again if
            // that step is refused or throws.
            cameraController2.burstActive = true;
            try {
                if (!cameraController2.startSloMoRepeating("sloMo:recordStart")) {
                    cameraController2.burstActive = false;
                    multiRoleHolder.postMessage("SloMo session not ready");
                    return;
                }
            } catch (CameraAccessException e4) {
                cameraController2.burstActive = false;
                multiRoleHolder.postMessage("SloMo repeating failed: " + e4.getMessage());
                return;
            }
            VideoRecorder2 videoRecorder2 = cameraController2.deviceCapabilities;
            MediaRecorder recorder = videoRecorder2.recorder;
            // A captureRate of 0 means the recorder was never prepared for slo-mo.
            if (recorder == null || videoRecorder2.captureRate == 0) {
                multiRoleHolder.postMessage("SloMo recorder not prepared");
                return;
            }
            if (videoRecorder2.recording) {
                multiRoleHolder.postMessage("Already recording");
                return;
            }
            // The holder is attached before start() and detached again if start fails.
            videoRecorder2.cameraSettings = multiRoleHolder;
            try {
                recorder.start();
                videoRecorder2.recording = true;
                videoRecorder2.paused = false;
                // The slow-down factor uses integer division. For example, 240 fps gives "1/8x"
                // and 120 fps gives "1/4x".
                Logger2.log(2, "SloMo recording started (camera-direct, " + videoRecorder2.captureRate + "fps→30fps = 1/" + videoRecorder2.captureRate / 30 + "x): " + videoRecorder2.outputPath);
                CameraActivity cameraActivity = (CameraActivity) multiRoleHolder.second;
                View shutterView = (View) multiRoleHolder.first;
                // The shutter and activity UI changes run as kind 14 on the UI thread.
                cameraActivity.runOnUiThread(new ImaxPanoramaTask(14, multiRoleHolder, shutterView));
            } catch (Exception e3) {
                Logger2.log(4, "SloMo start failed", e3);
                videoRecorder2.cameraHost.stopRecording();
                videoRecorder2.reset();
                videoRecorder2.cameraSettings = null;
                multiRoleHolder.postMessage("SloMo start failed: " + e3.getMessage());
            }
            return;
        } else if (i == 6) {
            CameraController cameraController4 = (CameraController) this.first;
            PointF pointF = (PointF) this.second;
            // 1 is used here both as AF mode AUTO and as AF trigger START.
            Integer one = 1;
            try {
                CameraCharacteristics cameraCharacteristics = cameraController4.cameraManager.getCameraCharacteristics(cameraController4.defaultCameraId);
                Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (rect == null) {
                    Logger2.log(3, "TapAF: 读不到 SENSOR_INFO_ACTIVE_ARRAY_SIZE(" + cameraController4.defaultCameraId + ")，放弃本次对焦");
                    return;
                }
                Integer num = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                if (num == null) {
                    // If the sensor does not report an orientation, 90 is assumed.
                    num = 90;
                }
                Rect rect2 = new Rect(rect);
                // Unless flashEnabled is set, the current SCALER_CROP_REGION replaces the full
                // active array as the reference, so the tap maps into the cropped (zoomed) area.
                if (!cameraController4.flashEnabled) {
                    Rect rect3 = cameraController4.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
                    if (rect3 != null) {
                        rect2 = new Rect(rect3);
                    }
                }
                int orientation = num;
                // Only non-negative multiples of 90 are accepted, and they are reduced modulo 360.
                // For example, 450 becomes 90.
                if (orientation % 90 != 0) {
                    throw new IllegalArgumentException("sensorOrientation must be a multiple of 90");
                }
                if (orientation < 0) {
                    throw new IllegalArgumentException("sensorOrientation must not be negative");
                }
                TypedHolder mapper = new TypedHolder(pointF, pointF, new FrameState(orientation % 360, 3));
                MeteringRectangle[] afRegions = {mapper.createMeteringRectangle(pointF, rect2)};
                MeteringRectangle[] aeRegions = {mapper.createMeteringRectangle(pointF, rect2)};
                Logger2.log(1, "TapAF: norm(" + String.format("%.2f,%.2f", Float.valueOf(pointF.x), Float.valueOf(pointF.y)) + ") → region " + afRegions[0].getRect() + " w=" + afRegions[0].getMeteringWeight() + " ref=" + rect2 + " sensorOrientation=" + num);
                cameraController4.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, one);
                cameraController4.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
                cameraController4.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
                cameraController4.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, one);
                // The START trigger goes out once as a single capture. Only if that capture was
                // accepted is the trigger reset to 0 (IDLE) and the repeating request reissued, so
                // the trigger is not repeated every frame.
                if (cameraController4.captureSafely(cameraController4.requestBuilder.build(), cameraController4.tapAfCaptureCallback, "tapAF:trigger")) {
                    cameraController4.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);
                    cameraController4.setRepeatingSafely(cameraController4.requestBuilder.build(), cameraController4.captureCallback, "tapAF:resume");
                    // This drops every pending message and runnable on mainHandler, not just ones
                    // posted for tap focus.
                    cameraController4.mainHandler.removeCallbacksAndMessages(null);
                    // The trigger waits to converge; the hold after it completes focusFuture, and AF
                    // goes back to continuous.
                    cameraController4.tapAfPendingSince = SystemClock.uptimeMillis();
                    CompletableFuture focus = cameraController4.focusFuture = new CompletableFuture();
                    focus.thenRun(cameraController4::clearPendingShot);
                    Logger2.log(1, "TapAF: triggered afSupported=" + cameraController4.isAutoFocusSupported() + " hold=" + cameraController4.getFrameTimeoutMs() + "ms(收敛后起算) 到点回 " + (cameraController4.deviceCapabilities.recording ? "CONTINUOUS_VIDEO" : "CONTINUOUS_PICTURE"));
                }
            } catch (CameraAccessException e14) {
                Logger2.log(4, "TapAF failed", e14);
            }
            return;
        } else if (i == 7) {
            CameraController cameraController5 = (CameraController) this.first;
            Runnable runnable3 = (Runnable) this.second;
            // Pre-flash metering runs only when flash_mode is above 0 and a session and builder
            // exist. On every path the continuation runs exactly once.
            if (CameraPrefs.prefs.getInt("flash_mode", 0) > 0 && cameraController5.captureSession != null && cameraController5.requestBuilder != null) {
                Logger2.log(2, "Flash: triggering AE precapture (pre-flash metering)");
                try {
                    // AE_PRECAPTURE_TRIGGER 1 is START.
                    cameraController5.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1);
                    if (!cameraController5.captureSafely(cameraController5.requestBuilder.build(), null, "flashPrecapture")) {
                        runnable3.run();
                        return;
                    }
                    // Resetting to 0 (IDLE) keeps later requests built from the shared builder
                    // from re-triggering precapture.
                    cameraController5.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 0);
                    // The continuation waits a fixed 300 ms rather than watching the AE state.
                    cameraController5.callbackHandler.postDelayed(new TaggedRunnable(3, runnable3), 300L);
                    return;
                } catch (CameraAccessException e15) {
                    Logger2.log(4, "Flash precapture trigger failed", e15);
                    runnable3.run();
                    return;
                }
            }
            runnable3.run();
            return;
        } else if (i == 8) {
            CameraActivity cameraActivity = (CameraActivity) this.second;
            String str3 = (String) this.first;
            cameraActivity.cameraOpening = false;
            cameraActivity.captureSettled = false;
            // The error handler clears the opening, zoom and capture flags before showing the
            // dialog.
            Breadcrumbs.captureInFlight = false;
            // If captureInProgress is still set here, it is reset along with the histogram pause and
            // the processing indicator's counters.
            if (cameraActivity.captureInProgress) {
                Logger2.log(3, "onError 时 captureInProgress 仍为 true —— 说明有拍照路径没被 abortInFlightCapture 解开，这里兜底复位");
                cameraActivity.captureInProgress = false;
                Breadcrumbs.captureInFlight = false;
                GlPreviewView glPreviewView = cameraActivity.previewSurfaceView;
                if (glPreviewView != null) {
                    glPreviewView.setHistogramPaused(false);
                }
                ProcessingIndicatorView processingIndicatorView = cameraActivity.processingIndicator;
                if (processingIndicatorView != null) {
                    processingIndicatorView.countMode = false;
                    processingIndicatorView.currentCount = 0;
                    processingIndicatorView.totalCount = 0;
                    processingIndicatorView.countSweep = 0.0f;
                    processingIndicatorView.percentMode = false;
                    processingIndicatorView.percent = 0;
                }
                cameraActivity.runOnUiThread(new CameraTask(cameraActivity, 17));
            }
            // The availability callback is registered at most once, and only when the service
            // lists no cameras. A failing getCameraIdList counts as an empty list.
            if (cameraActivity.availabilityCallback == null) {
                CameraManager cameraManager = (CameraManager) cameraActivity.getSystemService("camera");
                if (cameraManager != null) {
                    boolean hasCameras = false;
                    try {
                        hasCameras = cameraManager.getCameraIdList().length != 0;
                    } catch (CameraAccessException e5) {
                        Logger2.log(3, "CameraAvailability: getCameraIdList failed (" + e5 + ") → 按空窗处理");
                    }
                    // Only wait for cameras to come back when none are listed
                    if (!hasCameras) {
                        AvailabilityCallback availabilityCallback = new AvailabilityCallback(cameraActivity);
                        cameraActivity.availabilityCallback = availabilityCallback;
                        cameraManager.registerAvailabilityCallback(availabilityCallback, null);
                        Logger2.log(2, "CameraAvailability: armed（服务当前 0 台设备，等设备重新注册）");
                    }
                }
            }
            // The crash dialog is shown in every case.
            cameraActivity.showCrashDialog("Camera error: " + str3, "CameraActivity.onError");
            return;
        } else if (i == 9) {
            CameraActivity cameraActivity2 = (CameraActivity) this.first;
            SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
            // This does nothing unless a panorama session exists.
            if (cameraActivity2.panoSession != null) {
                cameraActivity2.camera.replacePreviewSurfaceAndRebuild(new Surface(surfaceTexture));
                cameraActivity2.panoSession.frameServer.ready = true;
                Logger2.log(2, "ImaxPano: preview 流已切到 imax SurfaceTexture");
            }
            return;
        } else if (i == 10) {
            CameraActivity cameraActivity3 = (CameraActivity) this.first;
            int[][] iArr = (int[][]) this.second;
            HistogramView histogramView = cameraActivity3.histogramView;
            // At least 4 channels are needed, and each channel array must hold at least 254 bins.
            if (iArr == null || iArr.length < 4) {
                return;
            }
            histogramView.channelHistograms = iArr;
            // The peak starts at 1, so it is never below 1. Only bins 2..253 count, so the extreme
            // end bins do not set the scale.
            int i3 = 1;
            for (int i4 = 0; i4 < 4; i4++) {
                for (int i5 = 2; i5 < 254; i5++) {
                    int i6 = iArr[i4][i5];
                    if (i6 > i3) {
                        i3 = i6;
                    }
                }
            }
            histogramView.maxCount = i3;
            histogramView.postInvalidate();
            return;
        } else if (i == 11) {
            CameraActivity cameraActivity4 = (CameraActivity) this.first;
            Uri uri = (Uri) this.second;
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                Bitmap frameAtTime;
                try {
                    mediaMetadataRetriever.setDataSource(cameraActivity4, uri);
                    // Option 2 is OPTION_CLOSEST_SYNC, meaning the sync frame nearest to time 0.
                    frameAtTime = mediaMetadataRetriever.getFrameAtTime(0L, 2);
                } finally {
                    mediaMetadataRetriever.release();
                }
                if (frameAtTime != null) {
                    float size = 128;
                    // The frame is scaled to fit a 128 box while keeping its aspect ratio. For
                    // example, 1920x1080 becomes 128x72. Smaller frames are scaled up: 64x48
                    // becomes 128x96.
                    float min = Math.min(size / frameAtTime.getWidth(), size / frameAtTime.getHeight());
                    int width2 = (int) (frameAtTime.getWidth() * min);
                    int height2 = (int) (frameAtTime.getHeight() * min);
                    Bitmap createScaledBitmap = Bitmap.createScaledBitmap(frameAtTime, width2, height2, true);
                    // createScaledBitmap can return the same bitmap, so the source is recycled
                    // only when a new one was made.
                    if (createScaledBitmap != frameAtTime) {
                        frameAtTime.recycle();
                    }
                    cameraActivity4.runOnUiThread(new ThumbnailTask(cameraActivity4, createScaledBitmap, 2));
                    Logger2.log(2, "Video thumbnail updated: " + width2 + "x" + height2);
                    return;
                }
                return;
            } catch (Exception e6) {
                Logger2.log(4, "Failed to extract video thumbnail", e6);
                return;
            }
        } else if (i == 12) {
            ContentInfoWrapper contentInfoWrapper = (ContentInfoWrapper) this.second;
            String str4 = (String) this.first;
            CameraActivity cameraActivity5 = (CameraActivity) contentInfoWrapper.owner;
            cameraActivity5.showCrashDialog(CameraUtils2.concatPair("Capture failed: ", str4), "CameraActivity.onCaptureFailed");
            return;
        } else if (i == 13) {
            CaptureCallback burstCallback = (CaptureCallback) this.second;
            String str8 = (String) this.first;
            CameraActivity cameraActivity7 = (CameraActivity) burstCallback.target;
            cameraActivity7.showCrashDialog(CameraUtils2.concatPair("Capture failed: ", str8), "CameraActivity.onBurstFailed");
            return;
        } else if (i == 14) {
            MultiRoleHolder multiRoleHolder2 = (MultiRoleHolder) this.first;
            View view = (View) this.second;
            CameraActivity cameraActivity6 = (CameraActivity) multiRoleHolder2.second;
            cameraActivity6.busy = true;
            cameraActivity6.lensLockHintShown = false;
            cameraActivity6.screenTimeoutDisabled = true;
            cameraActivity6.keepScreenAwake();
            CameraActivity.setLutButtonHidden(cameraActivity6, true);
            SoundPlayer connectionHelper = cameraActivity6.soundPlayer;
            if (connectionHelper != null) {
                connectionHelper.play(R.raw.video_start, 0.6f);
            }
            if (view != null) {
                view.setBackgroundResource(R.drawable.shutter_recording_bg);
            }
            // The pause button is shown only when slomoFrameDivisor is 0.
            CameraActivity.setRecordingControls(cameraActivity6, cameraActivity6.slomoFactor == 0);
            View view2 = cameraActivity6.speedSlider;
            if (view2 != null) {
                // 8 is View.GONE.
                view2.setVisibility(8);
            }
            // Zoom and camera switching are hidden for time-lapse and slo-mo recordings.
            if (cameraActivity6.timeLapseSpeed > 0 || cameraActivity6.slomoFactor > 0) {
                View view3 = cameraActivity6.zoomControl;
                if (view3 != null) {
                    view3.setVisibility(8);
                }
                View view4 = cameraActivity6.switchCameraButton;
                if (view4 != null) {
                    view4.setVisibility(8);
                }
            }
            cameraActivity6.lastEventTime = System.currentTimeMillis();
            // mainHandler is created lazily on the main looper.
            if (cameraActivity6.uiHandler == null) {
                cameraActivity6.uiHandler = new Handler(cameraActivity6.getMainLooper());
            }
            FrameLayout frameLayout = (FrameLayout) cameraActivity6.findViewById(R.id.viewfinder_frame);
            // The timer label is created only once and reused by later recordings.
            if (frameLayout != null && cameraActivity6.statusText == null) {
                cameraActivity6.statusText = new TextView(cameraActivity6);
                cameraActivity6.statusText.setText("● 00:00");
                // The text is white (-1 is ARGB 0xFFFFFFFF). Size unit 2 is SP.
                cameraActivity6.statusText.setTextColor(-1);
                cameraActivity6.statusText.setTextSize(2, 16.0f);
                // The background is ARGB 0xAACC0000.
                cameraActivity6.statusText.setBackgroundColor(-1429471232);
                // Padding is 8 dp, doubled horizontally. At density 3.0 that is 24 px vertically
                // and 48 px horizontally.
                int i7 = (int) (cameraActivity6.getResources().getDisplayMetrics().density * 8.0f);
                cameraActivity6.statusText.setPadding(i7 * 2, i7, i7 * 2, i7);
                // -2 is WRAP_CONTENT. Gravity 49 is TOP | CENTER_HORIZONTAL, placed 48 dp below
                // the top.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = 49;
                layoutParams.topMargin = (int) (cameraActivity6.getResources().getDisplayMetrics().density * 48.0f);
                frameLayout.addView(cameraActivity6.statusText, layoutParams);
            }
            cameraActivity6.uiHandler.post(new PostedTask(3, cameraActivity6));
            return;
        } else if (i == 16) {
            StateHolder stateHolder = (StateHolder) this.first;
            ((ResultListener) this.second).onResult(stateHolder.value);
            return;
        } else if (i == 17) {
            StateHolder stateHolder2 = (StateHolder) this.first;
            Object obj = this.second;
            stateHolder2.value = obj;
            // The listener set is a CopyOnWriteArraySet, so the loop walks a snapshot and
            // listeners may add or remove themselves during delivery. value is stored before
            // anyone is notified, so a listener that reads it sees the new value.
            for (Consumer3 consumer : (CopyOnWriteArraySet<Consumer3>) stateHolder2.listeners) {
                try {
                    consumer.accept(obj);
                } catch (RejectedExecutionException unused) {
                    // a listener that rejects the value is skipped
                }
            }
            return;
        } else if (i == 18) {
            Context context = (Context) this.first;
            ApiRequest apiRequest = (ApiRequest) this.second;
            Object response = null;
            String error;
            try {
                response = DeviceReporter.sendReport(DeviceReporter.buildDeviceReport(context).toString());
                error = null;
            } catch (Exception e16) {
                Logger2.log(4, CameraUtils2.concatException("DeviceReporter: send failed: ", e16), e16);
                // If the exception has no message, its toString is used instead. The response
                // stays null on failure.
                error = String.valueOf(e16.getMessage() != null ? e16.getMessage() : e16);
            }
            // Success and failure both reach the request on DeviceReporter.mainHandler.
            DeviceReporter.mainHandler.post(new MultiTaskRunnable(apiRequest, error, response, 7));
            return;
        } else if (i == 19) {
            PresenterHolder presenterHolder = (PresenterHolder) this.first;
            StateListener stateListener = (StateListener) presenterHolder.presenter;
            stateListener.onStateChanged(ScreenOrientation.PORTRAIT);
            return;
        } else if (i == 20) {
            ListenerEntry resultListener = (ListenerEntry) this.first;
            Object obj2 = this.second;
            resultListener.target.accept(obj2);
            return;
        } else if (i == 21) {
            SignInController signInController = (SignInController) this.first;
            GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) this.second;
            String token;
            try {
                Context applicationContext = signInController.fragment.requireContext().getApplicationContext();
                Account account = null;
                String str5 = googleSignInAccount.getEmail();
                // An Account is built only when this field is non-null. Otherwise null is passed
                // to getToken.
                if (str5 != null) {
                    account = new Account(str5, "com.google");
                }
                token = GoogleAuthUtil.getToken(applicationContext, account, "oauth2:profile email");
            } catch (UserRecoverableAuthException e7) {
                Logger2.log(3, "GoogleSignIn: consent required: " + e7.getMessage());
                SignInController.handler.post(new SignInTokenResult(signInController, "Google access was revoked, please grant it again", 1));
                return;
            } catch (Exception e8) {
                Logger2.log(3, CameraUtils2.concatException("GoogleSignIn: getToken failed: ", e8));
                // A null message becomes the text "null", so the message is never empty here.
                String valueOf = String.valueOf(e8.getMessage());
                SignInController.handler.post(new SignInTokenResult(signInController, valueOf.length() != 0 ? "Could not get a Google token: ".concat(valueOf) : new String("Could not get a Google token: "), 1));
                return;
            }
            // A null or empty token is reported as a failure with code 1. A real token is sent
            // with code 0.
            if (token == null || token.isEmpty()) {
                SignInController.handler.post(new SignInTokenResult(signInController, "Google returned an empty token", 1));
            } else {
                SignInController.handler.post(new SignInTokenResult(signInController, token, 0));
            }
            return;
        } else if (i == 22) {
            MultiRoleHolder multiRoleHolder3 = (MultiRoleHolder) this.first;
            PanoramaProcessor panoramaProcessor = (PanoramaProcessor) this.second;
            // uptimeMillis measures durations without being affected by wall-clock changes.
            long uptimeMillis = SystemClock.uptimeMillis();
            PhotoStreamConfigModule photoStreamConfigModule = new PhotoStreamConfigModule(11);
            try {
                if (!((PoseComputer) ServiceRegistry.get(PoseComputer.class)).computePose(multiRoleHolder3.getFullPath(), photoStreamConfigModule)) {
                    PanoramaProcessor.logProcessingFailure("computePose failed", multiRoleHolder3);
                    return;
                }
                Logger2.log(2, "ImaxPanoramaProcessor: computePose done in " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                StitchRequest stitchRequest = new StitchRequest(multiRoleHolder3);
                AtomicReference atomicReference = new AtomicReference();
                // Stitching runs on its own named thread and is joined immediately, so this thread
                // blocks until it ends. The result comes back through the AtomicReference, and
                // null means the stitch failed.
                Thread thread = new Thread(new MultiTaskRunnable(atomicReference, stitchRequest, photoStreamConfigModule, 10), "OmnistereoStitch");
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e9) {
                    e9.getMessage();
                    "CYC_".concat("OfflineOmnistereoStitcher");
                }
                StereoPanorama stereoPanorama = (StereoPanorama) atomicReference.get();
                if (stereoPanorama == null) {
                    PanoramaProcessor.logProcessingFailure("stitch returned null", multiRoleHolder3);
                    return;
                }
                StringBuilder sb = new StringBuilder("ImaxPanoramaProcessor: stitch done, left=");
                byte[] bArr = stereoPanorama.leftData;
                sb.append(bArr != null ? bArr.length : 0);
                sb.append("B right=");
                byte[] bArr2 = stereoPanorama.rightData;
                sb.append(bArr2 != null ? bArr2.length : 0);
                sb.append("B pano=");
                sb.append(stereoPanorama.panoMeta.croppedAreaImageWidthPixels);
                sb.append("x");
                sb.append(stereoPanorama.panoMeta.croppedAreaImageHeightPixels);
                Logger2.log(2, sb.toString());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only the JPEG dimensions are read, for the
                // diagnostic log. No pixels are allocated.
                options.inJustDecodeBounds = true;
                byte[] bArr3 = stereoPanorama.leftData;
                BitmapFactory.decodeByteArray(bArr3, 0, bArr3.length, options);
                Logger2.log(2, "ImaxPanoramaProcessor: PanoDiag meta full=" + stereoPanorama.panoMeta.fullPanoWidthPixels + "x" + stereoPanorama.panoMeta.fullPanoHeightPixels + " cropped=" + stereoPanorama.panoMeta.croppedAreaImageWidthPixels + "x" + stereoPanorama.panoMeta.croppedAreaImageHeightPixels + " croppedLeft=" + stereoPanorama.panoMeta.croppedAreaLeftPixels + " croppedTop=" + stereoPanorama.panoMeta.croppedAreaTopPixels + " leftJpegDims=" + options.outWidth + "x" + options.outHeight);
                ImaxResources panoramaSettings = (ImaxResources) ServiceRegistry.get(ImaxResources.class);
                String vrFilePath = multiRoleHolder3.getVrFilePath();
                photoStreamConfigModule.setProgress(0.2f);
                if (!CyclopsPhotoWriter.writeToFile(stereoPanorama.leftData, stereoPanorama.rightData, stereoPanorama.panoMeta, stereoPanorama.audio, vrFilePath)) {
                    PanoramaProcessor.logProcessingFailure("writeToFile failed", multiRoleHolder3);
                    return;
                }
                // An EXIF failure is only logged. The VR file has already been written and
                // processing still counts as finished.
                try {
                    ExifInterface exifInterface = new ExifInterface(multiRoleHolder3.getVrFilePath());
                    exifInterface.setAttribute("Make", AppConfig2.brandName(Build.MANUFACTURER));
                    exifInterface.setAttribute("Model", AppConfig2.getModelName());
                    // Locale.US keeps the digits ASCII in EXIF's "yyyy:MM:dd HH:mm:ss" format
                    // regardless of the device locale.
                    exifInterface.setAttribute("DateTime", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()));
                    exifInterface.saveAttributes();
                } catch (Throwable th2) {
                    Logger2.log(4, "ImaxPanoramaProcessor: Could not write exif data " + th2);
                }
                Logger2.log(2, "ImaxPanoramaProcessor: Finished processing panorama in " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms → " + multiRoleHolder3.getVrFilePath());
                File file = new File(multiRoleHolder3.getVrFilePath());
                // Completion is delivered on the UI thread.
                panoramaProcessor.activity.runOnUiThread(new MultiTaskRunnable(panoramaProcessor, file, multiRoleHolder3, 3));
                return;
            } catch (Throwable th3) {
                Logger2.log(4, "ImaxPanoramaProcessor: Failed to compute panorama: " + th3, th3);
                PanoramaProcessor.logProcessingFailure(String.valueOf(th3), multiRoleHolder3);
                return;
            }
        } else if (i == 23) {
            CaptureMonitor captureMonitor = (CaptureMonitor) this.first;
            CountDownLatch countDownLatch = (CountDownLatch) this.second;
            try {
                captureMonitor.renderer.close();
            } catch (Throwable th4) {
                Logger2.log(4, "ImaxPanoramaSession: renderer close failed " + th4, th4);
            } finally {
                // The latch is counted down in finally, so the waiter is released even if close
                // throws.
                countDownLatch.countDown();
            }
            return;
        } else if (i == 24) {
            CaptureMonitor captureMonitor2 = (CaptureMonitor) this.first;
            CameraCallbackConsumer textureConsumer = (CameraCallbackConsumer) this.second;
            try {
                // get() blocks until the camera surface is ready. If it fails, the consumer is
                // never called.
                textureConsumer.accept((SurfaceTexture) captureMonitor2.renderer.surfaceRef.get());
            } catch (Exception e18) {
                Logger2.log(4, CameraUtils2.concatException("ImaxPanoramaSession: cameraSurfaceFuture failed ", e18), e18);
            }
            return;
        } else if (i == 25) {
            Runnable runnable2 = (Runnable) this.first;
            CountDownLatch countDownLatch2 = (CountDownLatch) this.second;
            try {
                runnable2.run();
            } finally {
                // The latch is released even when the runnable throws.
                countDownLatch2.countDown();
            }
            return;
        } else if (i == 27) {
            PhotoSphereController photoSphereController = (PhotoSphereController) this.first;
            byte[] bArr4 = (byte[]) this.second;
            try {
                // Paths and frame records are consumed FIFO, one head entry per written tile. An
                // empty queue ends in a caught IndexOutOfBoundsException.
                String str6 = (String) photoSphereController.targetQueue.remove(0);
                FileOutputStream fileOutputStream = new FileOutputStream(str6);
                File file2 = new File(str6);
                try {
                    fileOutputStream.write(bArr4);
                } finally {
                    fileOutputStream.close();
                }
                if (photoSphereController.photoIndex < photoSphereController.tiles.size()) {
                    TimestampedIndex timestampedIndex = (TimestampedIndex) photoSphereController.tiles.get(photoSphereController.photoIndex);
                    file2.getAbsolutePath();
                    timestampedIndex.getClass();
                }
                photoSphereController.frameRecords.remove(0);
                try {
                    // put may block. An interruption restores the flag and then fails loudly.
                    photoSphereController.listener.pathQueue.put(file2.getAbsolutePath());
                    photoSphereController.photoIndex++;
                    // The tile is done: the renderer takes frames again and its finish pass shows
                    // the tile's slot, and the next target hit captures the next tile.
                    photoSphereController.tilePending = false;
                    photoSphereController.state.photoPending = false;
                    photoSphereController.state.finishPending = true;
                    // Sentinel values: -1 means no ExposureTime tag, -2 means the tag was
                    // unparsable, and -3 means the file could not be read. All three keep the
                    // default 0.16.
                    double d = -1.0d;
                    try {
                        String attribute = new ExifInterface(file2.getAbsolutePath()).getAttribute("ExposureTime");
                        if (attribute != null) {
                            try {
                                d = Double.parseDouble(attribute);
                            } catch (NumberFormatException unused2) {
                                d = -2.0d;
                            }
                        }
                    } catch (IOException unused3) {
                        d = -3.0d;
                    }
                    // For example, an exposure of 1/30 s (0.033) gives 0.0025, 1/200 s (0.005)
                    // gives 1.0, and 1/60 s (0.0167) keeps 0.16.
                    float f = 0.16000001f;
                    if (d > 0.0d) {
                        if (d > 0.025d) {
                            f = 0.0025000002f;
                        } else if (d < 0.01d) {
                            f = 1.0f;
                        }
                    }
                    LightCycle.setSensorMovementTooFast(0.0f > f);
                    Logger2.log(2, "PhotoSphere: tile " + photoSphereController.photoIndex + " saved (" + bArr4.length + "B) → " + file2.getName());
                } catch (InterruptedException unused4) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException("Unexpected interruption");
                }
            } catch (IOException e12) {
                e12.printStackTrace();
                photoSphereController.tilePending = false;
                photoSphereController.state.photoPending = false;
            } catch (IndexOutOfBoundsException e13) {
                e13.printStackTrace();
            }
            return;
        } else if (i == 28) {
            MultiRoleHolder multiRoleHolder4 = (MultiRoleHolder) this.first;
            multiRoleHolder4.applyLutFile((File) this.second);
            return;
        }
        SettingsChangeListener3 settingsChangeListener3 = (SettingsChangeListener3) this.first;
        ResultCallback5 resultCallback52 = (ResultCallback5) this.second;
        // Results, ErrorResult and other failures are all posted to BackgroundExecutor.handler.
        Handler handler2 = BackgroundExecutor.handler;
        try {
            ArrayList loadLutCategories = settingsChangeListener3.loadLutCategories();
            handler2.post(new DelegatingRunnable(resultCallback52, loadLutCategories, 1));
        } catch (ErrorResult e10) {
            handler2.post(new DispatchRunnable(resultCallback52, e10, 1));
        } catch (Exception e11) {
            Logger2.log(3, CameraUtils2.concatException("LutStore: request failed: ", e11));
            handler2.post(new ErrorDeliveryTask(resultCallback52, e11, 1));
        }
    }
}
