/*
 * Runs one of many small camera-app jobs, chosen by kind. The jobs include exposure logging,
 * serial-executor stepping, panorama tile capture, slow-motion start, tap-to-focus, flash
 * precapture, activity error handling, histogram and thumbnail updates, sign-in token fetch,
 * device reporting, stereo panorama stitching and photo-sphere tile saving. Each instance holds a
 * kind and two arguments, and run reads only these three final fields, mutating the objects they
 * point to. Many kinds end by posting a follow-up Runnable to a handler or the UI thread rather
 * than returning a value; kind 5 posts a kind 14 instance itself. Kinds 23 and 25 count down a
 * latch in a finally block, so a waiting thread is released even when the work throws.
 */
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
    /**
     * Selects the branch in run; it is set once in the constructor and compared against fixed
     * values there.
     */
    public final int kind;
    /**
     * Holds the kind's first argument; some kinds, such as 19, read only this one and ignore
     * second.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the arguments in order: obj becomes first and obj2 becomes second.
     */
    public ImaxPanoramaTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Reverses the order of the other constructor: the String goes to first and obj to second.
     * Kinds 8, 12 and 13, for example, read a message String from first.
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
            // Tags the exposure value by its source: "(own)" when the resolved key is stored in
            // prefs, otherwise "(inherited)" when isOverridden reports the base key, otherwise
            // "(default)".
            Logger2.log(2, "Adjustments: " + str + " layer=" + str2 + " ev=" + CameraPrefs.getExposureEv() + (CameraPrefs.prefs.contains(CameraPrefs.resolveKey("pref_exposure_ev_key")) ? "(own)" : CameraPrefs.isOverridden("pref_exposure_ev_key") ? "(inherited)" : "(default)"));
            return;
        } else if (i == 1) {
            SerialExecutor serialExecutor = (SerialExecutor) this.first;
            Runnable runnable = (Runnable) this.second;
            // The finally block makes scheduleNext run even if the task throws, so one failing
            // task does not stall the executor's queue; the exception still propagates out of run.
            try {
                runnable.run();
            } finally {
                serialExecutor.scheduleNext();
            }
            return;
        } else if (i == 2) {
            ApiCallable apiCallable = (ApiCallable) this.first;
            ResultCallback5 callback = (ResultCallback5) this.second;
            // Every outcome is posted to JsonRequests.handler, so the callback runs on that
            // handler's thread: the value on success, an ErrorResult as thrown, or any other
            // exception after logging. The trailing 0 is the variant passed to these wrappers
            // here; the LUT branch at the end passes 1.
            Handler handler = JsonRequests.handler;
            try {
                handler.post(new DelegatingRunnable(callback, apiCallable.call(), 0));
                return;
            } catch (ErrorResult e) {
                handler.post(new DispatchRunnable(callback, e, 0));
                return;
            } catch (Exception e2) {
                Logger2.log(3, CameraUtils2.concatException("AgcAuth: request failed: ", e2));
                handler.post(new ErrorDeliveryTask(callback, e2, 0));
                return;
            }
        } else if (i == 3) {
            ((CameraController) this.second).openLens((String) this.first);
            return;
        } else if (i == 4) {
            CameraController cameraController = (CameraController) this.first;
            TaggedHolder taggedHolder = (TaggedHolder) this.second;
            try {
                // Device, session and JPEG reader must all exist; otherwise the holder is told at
                // once and no request is built. The message reports only whether the reader was
                // present.
                if (cameraController.cameraDevice == null || cameraController.captureSession == null || cameraController.jpegReader == null) {
                    taggedHolder.onTileCaptureFailed(new StringBuilder(64).append("session not ready (jpegReader=").append(cameraController.jpegReader != null).append(")").toString());
                    return;
                }
                // Template 2 is the still-capture template, and the JPEG reader's surface is its
                // only target, so the tile goes to that reader and not to the preview.
                CaptureRequest.Builder createCaptureRequest = cameraController.cameraDevice.createCaptureRequest(2);
                createCaptureRequest.addTarget(cameraController.jpegReader.getSurface());
                // AF mode 4 (continuous picture) is used when not recording, and 3 (continuous
                // video) while recording.
                createCaptureRequest.set(CaptureRequest.CONTROL_AF_MODE, true != cameraController.deviceCapabilities.recording ? 4 : 3);
                createCaptureRequest.set(CaptureRequest.JPEG_QUALITY, (byte) CameraPrefs.getJpegQuality());
                createCaptureRequest.set(CaptureRequest.JPEG_ORIENTATION, 0);
                // The holder is stored before the capture is submitted so whatever handles the
                // JPEG can reach it. It is cleared again on the rejection and exception paths, so
                // a failed tile leaves no holder behind.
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
            CameraController cameraController = (CameraController) this.first;
            MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.second;
            // burstActive is raised before the repeating request starts and lowered again if that
            // step returns false or throws CameraAccessException.
            cameraController.burstActive = true;
            try {
                if (!cameraController.startSloMoRepeating("sloMo:recordStart")) {
                    cameraController.burstActive = false;
                    multiRoleHolder.postMessage("SloMo session not ready");
                    return;
                }
            } catch (CameraAccessException e4) {
                cameraController.burstActive = false;
                multiRoleHolder.postMessage("SloMo repeating failed: " + e4.getMessage());
                return;
            }
            VideoRecorder2 videoRecorder2 = cameraController.deviceCapabilities;
            MediaRecorder recorder = videoRecorder2.recorder;
            // A zero captureRate is treated like a missing recorder, and nothing is started.
            if (recorder == null || videoRecorder2.captureRate == 0) {
                multiRoleHolder.postMessage("SloMo recorder not prepared");
                return;
            }
            // A second start while recording is set is refused, leaving the current recording and
            // its settings untouched.
            if (videoRecorder2.recording) {
                multiRoleHolder.postMessage("Already recording");
                return;
            }
            // The holder is stored as cameraSettings before start, so it is in place once
            // recording begins; the catch clears it again.
            videoRecorder2.cameraSettings = multiRoleHolder;
            try {
                recorder.start();
                videoRecorder2.recording = true;
                videoRecorder2.paused = false;
                // The slow-down factor uses integer division: a captureRate of 240 gives 240 / 30
                // = 8, logged as "1/8x".
                Logger2.log(2, "SloMo recording started (camera-direct, " + videoRecorder2.captureRate + "fps→30fps = 1/" + videoRecorder2.captureRate / 30 + "x): " + videoRecorder2.outputPath);
                CameraActivity cameraActivity = (CameraActivity) multiRoleHolder.second;
                View shutterView = (View) multiRoleHolder.first;
                // UI changes for the recording state go to the UI thread as a kind 14 task
                // carrying the same holder and its view.
                cameraActivity.runOnUiThread(new ImaxPanoramaTask(14, multiRoleHolder, shutterView));
            } catch (Exception e3) {
                Logger2.log(4, "SloMo start failed", e3);
                // On a failed start, stopRecording, reset and clearing cameraSettings undo the
                // partial start before the failure message is posted.
                videoRecorder2.cameraHost.stopRecording();
                videoRecorder2.reset();
                videoRecorder2.cameraSettings = null;
                multiRoleHolder.postMessage("SloMo start failed: " + e3.getMessage());
            }
            return;
        } else if (i == 6) {
            CameraController cameraController = (CameraController) this.first;
            PointF pointF = (PointF) this.second;
            // The same Integer 1 serves below as AF mode AUTO and as AF trigger START.
            Integer one = 1;
            try {
                CameraCharacteristics cameraCharacteristics = cameraController.cameraManager.getCameraCharacteristics(cameraController.defaultCameraId);
                // Without the active array size there is no rectangle to map the tap into, so this
                // tap is dropped.
                Rect activeArray = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (activeArray == null) {
                    Logger2.log(3, "TapAF: 读不到 SENSOR_INFO_ACTIVE_ARRAY_SIZE(" + cameraController.defaultCameraId + ")，放弃本次对焦");
                    return;
                }
                Integer num = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                if (num == null) {
                    // A missing sensor orientation is treated as 90 degrees.
                    num = 90;
                }
                // The tap is mapped into the full active array by default, or into the current
                // crop region when flashEnabled is false and a crop region is set on the builder.
                Rect referenceRect = new Rect(activeArray);
                if (!cameraController.flashEnabled) {
                    Rect cropRegion = cameraController.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
                    if (cropRegion != null) {
                        referenceRect = new Rect(cropRegion);
                    }
                }
                int orientation = num;
                // Orientation must be a non-negative multiple of 90, and orientation % 360 folds,
                // say, 450 to 90. These IllegalArgumentExceptions are not caught by the
                // CameraAccessException handler and leave run.
                if (orientation % 90 != 0) {
                    throw new IllegalArgumentException("sensorOrientation must be a multiple of 90");
                }
                if (orientation < 0) {
                    throw new IllegalArgumentException("sensorOrientation must not be negative");
                }
                TypedHolder mapper = new TypedHolder(pointF, pointF, new FrameState(orientation % 360, 3));
                // AF and AE get separate rectangles, built identically from the same tap point and
                // reference rectangle.
                MeteringRectangle[] afRegions = {mapper.createMeteringRectangle(pointF, referenceRect)};
                MeteringRectangle[] aeRegions = {mapper.createMeteringRectangle(pointF, referenceRect)};
                Logger2.log(1, "TapAF: norm(" + String.format("%.2f,%.2f", Float.valueOf(pointF.x), Float.valueOf(pointF.y)) + ") → region " + afRegions[0].getRect() + " w=" + afRegions[0].getMeteringWeight() + " ref=" + referenceRect + " sensorOrientation=" + num);
                cameraController.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, one);
                cameraController.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
                cameraController.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
                cameraController.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, one);
                // The trigger goes out once as a single capture. Only if it is accepted is the
                // trigger set back to 0 (idle) and the repeating request rebuilt, so the ongoing
                // preview does not restart focus on every frame.
                if (cameraController.captureSafely(cameraController.requestBuilder.build(), cameraController.tapAfCaptureCallback, "tapAF:trigger")) {
                    cameraController.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);
                    cameraController.setRepeatingSafely(cameraController.requestBuilder.build(), cameraController.captureCallback, "tapAF:resume");
                    // Clears every pending callback and message on mainHandler, so nothing queued
                    // there earlier runs after this tap.
                    cameraController.mainHandler.removeCallbacksAndMessages(null);
                    // The trigger waits to converge; the hold after it completes focusFuture, and AF
                    // goes back to continuous.
                    cameraController.tapAfPendingSince = SystemClock.uptimeMillis();
                    CompletableFuture focus = cameraController.focusFuture = new CompletableFuture();
                    // clearPendingShot runs when focusFuture completes; a later tap stores a new
                    // future in focusFuture.
                    focus.thenRun(cameraController::clearPendingShot);
                    Logger2.log(1, "TapAF: triggered afSupported=" + cameraController.isAutoFocusSupported() + " hold=" + cameraController.getFrameTimeoutMs() + "ms(收敛后起算) 到点回 " + (cameraController.deviceCapabilities.recording ? "CONTINUOUS_VIDEO" : "CONTINUOUS_PICTURE"));
                }
            } catch (CameraAccessException e14) {
                Logger2.log(4, "TapAF failed", e14);
            }
            return;
        } else if (i == 7) {
            CameraController cameraController = (CameraController) this.first;
            Runnable continuation = (Runnable) this.second;
            // Precapture runs only when the stored flash_mode is above 0 and both the session and
            // the request builder exist; otherwise the continuation runs at once on the calling
            // thread.
            if (CameraPrefs.prefs.getInt("flash_mode", 0) > 0 && cameraController.captureSession != null && cameraController.requestBuilder != null) {
                Logger2.log(2, "Flash: triggering AE precapture (pre-flash metering)");
                try {
                    cameraController.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1);
                    // If the capture is refused, the continuation still runs immediately, so the
                    // shot is not held up by a failed precapture.
                    if (!cameraController.captureSafely(cameraController.requestBuilder.build(), null, "flashPrecapture")) {
                        continuation.run();
                        return;
                    }
                    // The trigger is reset on the shared builder, so later requests built from it
                    // do not start metering again.
                    cameraController.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 0);
                    // The continuation is posted, wrapped, to callbackHandler 300 ms later, a
                    // fixed delay rather than a wait for a metering result.
                    cameraController.callbackHandler.postDelayed(new TaggedRunnable(3, continuation), 300L);
                    return;
                } catch (CameraAccessException e15) {
                    Logger2.log(4, "Flash precapture trigger failed", e15);
                    continuation.run();
                    return;
                }
            }
            continuation.run();
            return;
        } else if (i == 8) {
            CameraActivity cameraActivity = (CameraActivity) this.second;
            String message = (String) this.first;
            // Opening and settled flags and the global captureInFlight marker are cleared before
            // anything else, so they are reset whatever the rest of this branch does.
            cameraActivity.cameraOpening = false;
            cameraActivity.captureSettled = false;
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
            // An availability callback is registered at most once, while none is stored. A failing
            // getCameraIdList counts the same as an empty list.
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
                        // With a null handler, CameraManager delivers the callbacks on the current
                        // thread's looper.
                        cameraManager.registerAvailabilityCallback(availabilityCallback, null);
                        Logger2.log(2, "CameraAvailability: armed（服务当前 0 台设备，等设备重新注册）");
                    }
                }
            }
            // The crash dialog is shown for every error, after the state reset and the
            // availability check.
            cameraActivity.showCrashDialog("Camera error: " + message, "CameraActivity.onError");
            return;
        } else if (i == 9) {
            CameraActivity cameraActivity = (CameraActivity) this.first;
            SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
            // Acts only while a panorama session exists. frameServer.ready is set only after the
            // preview has been rebuilt onto a Surface for this texture.
            if (cameraActivity.panoSession != null) {
                cameraActivity.camera.replacePreviewSurfaceAndRebuild(new Surface(surfaceTexture));
                cameraActivity.panoSession.frameServer.ready = true;
                Logger2.log(2, "ImaxPano: preview 流已切到 imax SurfaceTexture");
            }
            return;
        } else if (i == 10) {
            CameraActivity cameraActivity = (CameraActivity) this.first;
            int[][] iArr = (int[][]) this.second;
            HistogramView histogramView = cameraActivity.histogramView;
            // Null input, or fewer than four channel arrays, leaves the current histogram as it
            // is; each of the four arrays must hold at least 254 entries.
            if (iArr == null || iArr.length < 4) {
                return;
            }
            histogramView.channelHistograms = iArr;
            // The peak starts at 1, so maxCount is at least 1 even when every counted bin is
            // empty. Bins 0, 1, 254 and 255 are skipped: if bin 255 holds 10000 and the largest
            // counted bin holds 500, maxCount is 500.
            int peak = 1;
            for (int channel = 0; channel < 4; channel++) {
                for (int bin = 2; bin < 254; bin++) {
                    int count = iArr[channel][bin];
                    if (count > peak) {
                        peak = count;
                    }
                }
            }
            histogramView.maxCount = peak;
            // postInvalidate lets this branch request a redraw from a thread other than the UI
            // thread.
            histogramView.postInvalidate();
            return;
        } else if (i == 11) {
            CameraActivity cameraActivity = (CameraActivity) this.first;
            Uri uri = (Uri) this.second;
            try {
                // The retriever is released in finally even when setDataSource or frame extraction
                // throws; the outer catch then logs the exception.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                Bitmap frameAtTime;
                try {
                    mediaMetadataRetriever.setDataSource(cameraActivity, uri);
                    // Time 0 with option 2 (closest sync frame) takes the key frame at the start
                    // of the video.
                    frameAtTime = mediaMetadataRetriever.getFrameAtTime(0L, 2);
                } finally {
                    mediaMetadataRetriever.release();
                }
                if (frameAtTime != null) {
                    // The scale fits the frame inside 128 by 128 and keeps its aspect ratio: a
                    // 1920x1080 frame gives min(0.0667, 0.1185) = 0.0667, so 128x72.
                    float size = 128;
                    float min = Math.min(size / frameAtTime.getWidth(), size / frameAtTime.getHeight());
                    int scaledWidth = (int) (frameAtTime.getWidth() * min);
                    int scaledHeight = (int) (frameAtTime.getHeight() * min);
                    Bitmap thumbnail = Bitmap.createScaledBitmap(frameAtTime, scaledWidth, scaledHeight, true);
                    // thumbnail can return the same bitmap, so the source is recycled
                    // only when a new one was made.
                    if (thumbnail != frameAtTime) {
                        frameAtTime.recycle();
                    }
                    cameraActivity.runOnUiThread(new ThumbnailTask(cameraActivity, thumbnail, 2));
                    Logger2.log(2, "Video thumbnail updated: " + scaledWidth + "x" + scaledHeight);
                    return;
                }
                // A null frame produces no thumbnail and no log.
                return;
            } catch (Exception e6) {
                Logger2.log(4, "Failed to extract video thumbnail", e6);
                return;
            }
        } else if (i == 12) {
            ContentInfoWrapper contentInfoWrapper = (ContentInfoWrapper) this.second;
            String message = (String) this.first;
            // Kinds 12 and 13 both show the crash dialog on the activity held by their wrapper,
            // with the message from first; the source tag tells a single capture from a burst.
            CameraActivity cameraActivity = (CameraActivity) contentInfoWrapper.owner;
            cameraActivity.showCrashDialog(CameraUtils2.concatPair("Capture failed: ", message), "CameraActivity.onCaptureFailed");
            return;
        } else if (i == 13) {
            CaptureCallback burstCallback = (CaptureCallback) this.second;
            String message = (String) this.first;
            CameraActivity cameraActivity = (CameraActivity) burstCallback.target;
            cameraActivity.showCrashDialog(CameraUtils2.concatPair("Capture failed: ", message), "CameraActivity.onBurstFailed");
            return;
        } else if (i == 14) {
            MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.first;
            View view = (View) this.second;
            CameraActivity cameraActivity = (CameraActivity) multiRoleHolder.second;
            // Marks the activity busy, clears the lens-lock hint flag, keeps the screen awake and
            // hides the LUT button for the recording.
            cameraActivity.busy = true;
            cameraActivity.lensLockHintShown = false;
            cameraActivity.screenTimeoutDisabled = true;
            cameraActivity.keepScreenAwake();
            CameraActivity.setLutButtonHidden(cameraActivity, true);
            SoundPlayer connectionHelper = cameraActivity.soundPlayer;
            if (connectionHelper != null) {
                connectionHelper.play(R.raw.video_start, 0.6f);
            }
            if (view != null) {
                view.setBackgroundResource(R.drawable.shutter_recording_bg);
            }
            // setRecordingControls receives true only for normal-speed recording, when slomoFactor
            // is 0.
            CameraActivity.setRecordingControls(cameraActivity, cameraActivity.slomoFactor == 0);
            View speedSlider = cameraActivity.speedSlider;
            if (speedSlider != null) {
                speedSlider.setVisibility(8);
            }
            // Zoom and camera-switch controls are hidden only for time-lapse or slow-motion
            // recording.
            if (cameraActivity.timeLapseSpeed > 0 || cameraActivity.slomoFactor > 0) {
                View zoomControl = cameraActivity.zoomControl;
                if (zoomControl != null) {
                    zoomControl.setVisibility(8);
                }
                View switchCameraButton = cameraActivity.switchCameraButton;
                if (switchCameraButton != null) {
                    switchCameraButton.setVisibility(8);
                }
            }
            cameraActivity.lastEventTime = System.currentTimeMillis();
            if (cameraActivity.uiHandler == null) {
                cameraActivity.uiHandler = new Handler(cameraActivity.getMainLooper());
            }
            FrameLayout frameLayout = (FrameLayout) cameraActivity.findViewById(R.id.viewfinder_frame);
            // The status label is created once and kept in statusText. Its padding is 8 dp
            // vertically and 16 dp horizontally, so density 3 gives 24 px and 48 px. Size is
            // WRAP_CONTENT, gravity 49 is top and horizontally centered, and the top margin is 48
            // dp.
            if (frameLayout != null && cameraActivity.statusText == null) {
                cameraActivity.statusText = new TextView(cameraActivity);
                cameraActivity.statusText.setText("● 00:00");
                cameraActivity.statusText.setTextColor(-1);
                cameraActivity.statusText.setTextSize(2, 16.0f);
                cameraActivity.statusText.setBackgroundColor(-1429471232);
                int paddingPx = (int) (cameraActivity.getResources().getDisplayMetrics().density * 8.0f);
                cameraActivity.statusText.setPadding(paddingPx * 2, paddingPx, paddingPx * 2, paddingPx);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = 49;
                layoutParams.topMargin = (int) (cameraActivity.getResources().getDisplayMetrics().density * 48.0f);
                frameLayout.addView(cameraActivity.statusText, layoutParams);
            }
            // uiHandler is created on the main looper the first time it is needed, then PostedTask
            // 3 is posted to it.
            cameraActivity.uiHandler.post(new PostedTask(3, cameraActivity));
            return;
        } else if (i == 16) {
            StateHolder stateHolder = (StateHolder) this.first;
            ((ResultListener) this.second).onResult(stateHolder.value);
            return;
        } else if (i == 17) {
            StateHolder stateHolder = (StateHolder) this.first;
            Object obj = this.second;
            // The value is stored before any listener runs, so a listener reading the holder sees
            // the new value. Iterating the CopyOnWriteArraySet walks a snapshot, so listeners
            // added or removed during delivery do not change this pass.
            stateHolder.value = obj;
            for (Consumer3 consumer : (CopyOnWriteArraySet<Consumer3>) stateHolder.listeners) {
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
                // Builds a device report from the context and sends it as a string. On failure,
                // response stays null and error holds the exception's message, or its toString
                // when the message is null.
                response = DeviceReporter.sendReport(DeviceReporter.buildDeviceReport(context).toString());
                error = null;
            } catch (Exception e16) {
                Logger2.log(4, CameraUtils2.concatException("DeviceReporter: send failed: ", e16), e16);
                error = String.valueOf(e16.getMessage() != null ? e16.getMessage() : e16);
            }
            // Both outcomes post one result to mainHandler; error is null on success.
            DeviceReporter.mainHandler.post(new MultiTaskRunnable(apiRequest, error, response, 7));
            return;
        } else if (i == 19) {
            PresenterHolder presenterHolder = (PresenterHolder) this.first;
            StateListener stateListener = (StateListener) presenterHolder.presenter;
            // Reports the portrait orientation to the holder's presenter.
            stateListener.onStateChanged(ScreenOrientation.PORTRAIT);
            return;
        } else if (i == 20) {
            ListenerEntry resultListener = (ListenerEntry) this.first;
            Object obj2 = this.second;
            // Passes second straight to the entry's target.
            resultListener.target.accept(obj2);
            return;
        } else if (i == 21) {
            SignInController signInController = (SignInController) this.first;
            GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) this.second;
            String token;
            // UserRecoverableAuthException is caught before the general case, so missing consent
            // gets its own message. Each outcome posts a SignInTokenResult to
            // SignInController.handler: 1 with an error text, 0 with the token.
            try {
                Context applicationContext = signInController.fragment.requireContext().getApplicationContext();
                // With no email the account stays null and is passed to getToken as null.
                Account account = null;
                String str5 = googleSignInAccount.getEmail();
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
                String valueOf = String.valueOf(e8.getMessage());
                // String.valueOf turns a null message into "null", which is then appended like any
                // other non-empty text.
                SignInController.handler.post(new SignInTokenResult(signInController, valueOf.length() != 0 ? "Could not get a Google token: ".concat(valueOf) : new String("Could not get a Google token: "), 1));
                return;
            }
            // A null or empty token is reported as an error, not as success.
            if (token == null || token.isEmpty()) {
                SignInController.handler.post(new SignInTokenResult(signInController, "Google returned an empty token", 1));
            } else {
                SignInController.handler.post(new SignInTokenResult(signInController, token, 0));
            }
            return;
        } else if (i == 22) {
            MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.first;
            PanoramaProcessor panoramaProcessor = (PanoramaProcessor) this.second;
            // Start time for both elapsed-time logs in this branch.
            long uptimeMillis = SystemClock.uptimeMillis();
            PhotoStreamConfigModule photoStreamConfigModule = new PhotoStreamConfigModule(11);
            try {
                // computePose reads the capture at getFullPath and reports through the module;
                // false ends processing with a logged failure.
                if (!((PoseComputer) ServiceRegistry.get(PoseComputer.class)).computePose(multiRoleHolder.getFullPath(), photoStreamConfigModule)) {
                    PanoramaProcessor.logProcessingFailure("computePose failed", multiRoleHolder);
                    return;
                }
                Logger2.log(2, "ImaxPanoramaProcessor: computePose done in " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                StitchRequest stitchRequest = new StitchRequest(multiRoleHolder);
                AtomicReference atomicReference = new AtomicReference();
                // Stitching runs on its own thread named OmnistereoStitch while this thread waits
                // in join. The result comes back through the AtomicReference, which stays null if
                // nothing was stored.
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
                    PanoramaProcessor.logProcessingFailure("stitch returned null", multiRoleHolder);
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
                // inJustDecodeBounds reads only the left JPEG's width and height for the
                // diagnostics log, without decoding its pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                byte[] bArr3 = stereoPanorama.leftData;
                BitmapFactory.decodeByteArray(bArr3, 0, bArr3.length, options);
                Logger2.log(2, "ImaxPanoramaProcessor: PanoDiag meta full=" + stereoPanorama.panoMeta.fullPanoWidthPixels + "x" + stereoPanorama.panoMeta.fullPanoHeightPixels + " cropped=" + stereoPanorama.panoMeta.croppedAreaImageWidthPixels + "x" + stereoPanorama.panoMeta.croppedAreaImageHeightPixels + " croppedLeft=" + stereoPanorama.panoMeta.croppedAreaLeftPixels + " croppedTop=" + stereoPanorama.panoMeta.croppedAreaTopPixels + " leftJpegDims=" + options.outWidth + "x" + options.outHeight);
                ImaxResources panoramaSettings = (ImaxResources) ServiceRegistry.get(ImaxResources.class);
                String vrFilePath = multiRoleHolder.getVrFilePath();
                // Progress is set to 0.2 before the file write.
                photoStreamConfigModule.setProgress(0.2f);
                // Left and right images, metadata and audio are written to the VR path; false
                // stops before EXIF and before the UI callback.
                if (!CyclopsPhotoWriter.writeToFile(stereoPanorama.leftData, stereoPanorama.rightData, stereoPanorama.panoMeta, stereoPanorama.audio, vrFilePath)) {
                    PanoramaProcessor.logProcessingFailure("writeToFile failed", multiRoleHolder);
                    return;
                }
                // EXIF make, model and date are best effort: any failure is logged and processing
                // still reaches the UI callback.
                try {
                    ExifInterface exifInterface = new ExifInterface(multiRoleHolder.getVrFilePath());
                    exifInterface.setAttribute("Make", AppConfig2.brandName(Build.MANUFACTURER));
                    exifInterface.setAttribute("Model", AppConfig2.getModelName());
                    // The US locale keeps the digits in the EXIF date string ASCII.
                    exifInterface.setAttribute("DateTime", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()));
                    exifInterface.saveAttributes();
                } catch (Throwable th2) {
                    Logger2.log(4, "ImaxPanoramaProcessor: Could not write exif data " + th2);
                }
                Logger2.log(2, "ImaxPanoramaProcessor: Finished processing panorama in " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms → " + multiRoleHolder.getVrFilePath());
                File file = new File(multiRoleHolder.getVrFilePath());
                // The written file and the holder go back to the processor's activity on the UI
                // thread.
                panoramaProcessor.activity.runOnUiThread(new MultiTaskRunnable(panoramaProcessor, file, multiRoleHolder, 3));
                return;
            } catch (Throwable th3) {
                Logger2.log(4, "ImaxPanoramaProcessor: Failed to compute panorama: " + th3, th3);
                PanoramaProcessor.logProcessingFailure(String.valueOf(th3), multiRoleHolder);
                return;
            }
        } else if (i == 23) {
            CaptureMonitor captureMonitor = (CaptureMonitor) this.first;
            CountDownLatch countDownLatch = (CountDownLatch) this.second;
            try {
                // countDown in finally releases a thread waiting on the latch even when close
                // throws.
                captureMonitor.renderer.close();
            } catch (Throwable th4) {
                Logger2.log(4, "ImaxPanoramaSession: renderer close failed " + th4, th4);
            } finally {
                countDownLatch.countDown();
            }
            return;
        } else if (i == 24) {
            CaptureMonitor captureMonitor = (CaptureMonitor) this.first;
            CameraCallbackConsumer textureConsumer = (CameraCallbackConsumer) this.second;
            try {
                // Any exception here, including one thrown by the consumer, is only logged, so the
                // consumer may not receive a texture.
                textureConsumer.accept((SurfaceTexture) captureMonitor.renderer.surfaceRef.get());
            } catch (Exception e18) {
                Logger2.log(4, CameraUtils2.concatException("ImaxPanoramaSession: cameraSurfaceFuture failed ", e18), e18);
            }
            return;
        } else if (i == 25) {
            Runnable runnable = (Runnable) this.first;
            CountDownLatch countDownLatch = (CountDownLatch) this.second;
            try {
                // As with the renderer close above, the latch is counted down in finally whether
                // the runnable returns or throws.
                runnable.run();
            } finally {
                countDownLatch.countDown();
            }
            return;
        } else if (i == 27) {
            PhotoSphereController photoSphereController = (PhotoSphereController) this.first;
            byte[] tileData = (byte[]) this.second;
            try {
                // The oldest target path is taken from the front of targetQueue. An empty queue
                // throws IndexOutOfBoundsException, caught at the end of this branch, which leaves
                // the pending flags as they were.
                String tilePath = (String) photoSphereController.targetQueue.remove(0);
                FileOutputStream fileOutputStream = new FileOutputStream(tilePath);
                File tileFile = new File(tilePath);
                try {
                    // The stream is closed in finally; a failed write reaches the IOException
                    // handler below.
                    fileOutputStream.write(tileData);
                } finally {
                    fileOutputStream.close();
                }
                if (photoSphereController.photoIndex < photoSphereController.tiles.size()) {
                    TimestampedIndex timestampedIndex = (TimestampedIndex) photoSphereController.tiles.get(photoSphereController.photoIndex);
                    tileFile.getAbsolutePath();
                    timestampedIndex.getClass();
                }
                // One frame record is dropped from the front for each tile written.
                photoSphereController.frameRecords.remove(0);
                try {
                    // put may block until pathQueue has room; photoIndex and the flags change only
                    // after the path is queued.
                    photoSphereController.listener.pathQueue.put(tileFile.getAbsolutePath());
                    photoSphereController.photoIndex++;
                    // The tile is done: the renderer takes frames again and its finish pass shows
                    // the tile's slot, and the next target hit captures the next tile.
                    photoSphereController.tilePending = false;
                    photoSphereController.state.photoPending = false;
                    photoSphereController.state.finishPending = true;
                    // d stays -1 when ExposureTime is absent, becomes -2 when it cannot be parsed
                    // and -3 when the EXIF cannot be read, so only a real exposure is positive.
                    double d = -1.0d;
                    try {
                        String attribute = new ExifInterface(tileFile.getAbsolutePath()).getAttribute("ExposureTime");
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
                    // Over 0.025 s gives f = 0.0025 and under 0.01 s gives 1.0. Anything in
                    // between, or a sentinel, keeps 0.16; for example, an exposure of 0.02 keeps
                    // 0.16.
                    float f = 0.16000001f;
                    if (d > 0.0d) {
                        if (d > 0.025d) {
                            f = 0.0025000002f;
                        } else if (d < 0.01d) {
                            f = 1.0f;
                        }
                    }
                    LightCycle.setSensorMovementTooFast(0.0f > f);
                    Logger2.log(2, "PhotoSphere: tile " + photoSphereController.photoIndex + " saved (" + tileData.length + "B) → " + tileFile.getName());
                } catch (InterruptedException unused4) {
                    // Restores the interrupt flag before turning the interruption into an
                    // unchecked exception.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException("Unexpected interruption");
                }
            } catch (IOException e12) {
                e12.printStackTrace();
                // A failed write clears both pending flags so capture can go on, but finishPending
                // is not set and photoIndex does not advance.
                photoSphereController.tilePending = false;
                photoSphereController.state.photoPending = false;
            } catch (IndexOutOfBoundsException e13) {
                e13.printStackTrace();
            }
            return;
        } else if (i == 28) {
            ((MultiRoleHolder) this.first).applyLutFile((File) this.second);
            return;
        }
        // Any other kind loads LUT categories and posts the list, an ErrorResult, or any other
        // exception to BackgroundExecutor.handler, like kind 2 but with variant 1.
        SettingsChangeListener3 lutStore = (SettingsChangeListener3) this.first;
        ResultCallback5 callback = (ResultCallback5) this.second;
        Handler handler = BackgroundExecutor.handler;
        try {
            ArrayList loadLutCategories = lutStore.loadLutCategories();
            handler.post(new DelegatingRunnable(callback, loadLutCategories, 1));
        } catch (ErrorResult e10) {
            handler.post(new DispatchRunnable(callback, e10, 1));
        } catch (Exception e11) {
            Logger2.log(3, CameraUtils2.concatException("LutStore: request failed: ", e11));
            handler.post(new ErrorDeliveryTask(callback, e11, 1));
        }
    }
}
