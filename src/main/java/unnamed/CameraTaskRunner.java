/*
 * Runs one CameraController action, chosen by the mode given at construction, as a Runnable that
 * can be posted to any thread or runner. Modes 0 to 11 cover session-configure timeout recovery
 * with a video-resolution fallback, closing the camera, building the preview session, zoom and AE
 * reset, AF cancel, HDR burst start, precapture, tap-AF reset, still capture, flash-state resets,
 * and post-burst cleanup; any other mode does post-capture ZSL ring cleanup. Each case reads and
 * writes the controller's fields directly; the runner keeps no state beyond the mode and the
 * controller.
 */
package unnamed;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import com.lanlaren.gcam.camera.CameraController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

public final class CameraTaskRunner implements Runnable {

    /**
     * Picks the switch case in run; any value outside 0 to 11 falls to the default ZSL ring
     * cleanup.
     */
    public final int mode;
    public final CameraController camera;
    public CameraTaskRunner(CameraController camera, int mode) {
        this.mode = mode;
        this.camera = camera;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Session configure failed and the 5s recovery timer fired.
                CameraController cc = this.camera;
                // Acts only while hdrPrecapture is set; clearing it first means a second firing of
                // this timer does nothing.
                if (!cc.hdrPrecapture) {
                    break;
                }
                Logger2.c(4, "Preview session configure failed: 5s timeout, no recovery — escalating");
                cc.hdrPrecapture = false;
                cc.recoverLostSurface("session configure failed (5s)");
                if (cc.fixedFpsRange) {
                    // Fall back to the next lower video resolution, if there is one.
                    String failed = CameraPrefs.getVideoResolution();
                    ArrayList<String> supported = cc.getSupportedVideoResolutions(CameraController.activeCharacteristics);
                    // The list is read as ordered low to high, so pos - 1 is taken as the next
                    // lower entry; pos 0 (already the lowest) or -1 (saved value not in the list)
                    // skips the fallback and reports the error.
                    int pos = supported.indexOf(failed);
                    if (pos > 0) {
                        String lower = supported.get(pos - 1);
                        // apply() writes the lower resolution asynchronously, before the UI is
                        // told to reopen with it.
                        CameraPrefs.prefs.edit().putString("pref_video_resolution", lower).apply();
                        Logger2.c(2, "视频档 " + failed + " 这台机器配不出（5 秒没恢复）→ 退到 " + lower + "，通知上层重开");
                        Activity act = cc.activity;
                        if (act != null) {
                            // The reopen runs on the UI thread with both the failed and the chosen
                            // resolution; with no activity, the preference still changes but
                            // nobody is notified.
                            act.runOnUiThread(new MultiTaskRunnable(act, failed, lower, 2));
                        }
                        // This path skips reportError.
                        return;
                    }
                    Logger2.c(3, "视频档配流失败，但 " + failed + " 已经是最低可用档（可选 " + supported + "）→ 没有退路，照旧报错");
                }
                cc.reportError("Preview session configuration failed (no recovery within 5s)");
                break;
            }
            case 1: {
                this.camera.closeCamera();
                break;
            }
            case 2: {
                this.camera.createPreviewSession();
                break;
            }
            case 3: {
                CameraController cc = this.camera;
                cc.aeLocked = false;
                cc.applyZoom();
                break;
            }
            case 4: {
                CameraController cc = this.camera;
                try {
                    // Returns AF to continuous mode (video while recording, picture otherwise) and
                    // clears the AF and AE regions, undoing a tap focus.
                    cc.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                            cc.deviceCapabilities.recording
                                    ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                                    : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    cc.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, null);
                    cc.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, null);
                    // Cancel AF
                    cc.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                    // CANCEL is sent once as a single capture, then the builder goes back to IDLE
                    // before it becomes the repeating request, so the cancel is not resent with
                    // every preview frame.
                    cc.captureSafely(cc.requestBuilder.build(), null, "cancelAF:trigger");
                    cc.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                    cc.setRepeatingSafely(cc.requestBuilder.build(), cc.captureCallback, "cancelAF:resume");
                    Logger2.c(2, "AF cancelled, returned to CAF");
                } catch (CameraAccessException e) {
                    Logger2.log(4, "cancelAF failed", e);
                }
                break;
            }
            case 5: {
                this.camera.startHdreBurst();
                break;
            }
            case 6: {
                this.camera.runPrecaptureSequence();
                break;
            }
            case 7: {
                CameraController cc = this.camera;
                // While hdrRunning is set, the reset request is ignored outright.
                if (cc.hdrRunning) {
                    Logger2.c(0, "TapAF: Ignore reset request since ev is in scrolling state.");
                    return;
                }
                // While AE/AF is locked (suspended), AF stays locked and focusFuture stays pending.
                if (cc.suspended) {
                    return;
                }
                CompletableFuture future = cc.focusFuture;
                // Completing focusFuture with null releases whatever waits on the tap focus; with
                // no pending future nothing happens.
                if (future != null) {
                    future.complete(null);
                    break;
                }
                break;
            }
            case 8: {
                CameraController cc = this.camera;
                try {
                    // The still request starts from the still-capture template's defaults plus the
                    // settings set below, not from the preview builder's state.
                    CaptureRequest.Builder captureBuilder = cc.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

                    CameraController.enableLensShadingMap(captureBuilder);
                    cc.applyStatisticsOis(captureBuilder);

                    // Add JPEG output target
                    captureBuilder.addTarget(cc.jpegReader.getSurface());

                    // Add RAW output target
                    boolean rawFoundThisTick = cc.shouldSaveRaw() && cc.rawReader != null;
                    // The shot is in flight until its JPEG, and its RAW frame when it has one, are in.
                    cc.inFlightFrames = rawFoundThisTick ? 2 : 1;
                    if (rawFoundThisTick) {
                        captureBuilder.addTarget(cc.rawReader.getSurface());
                        Logger2.c(2, "F11: RAW target added (JPEG+DNG dual capture)");
                    }

                    captureBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                            cc.deviceCapabilities.recording ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    // The AE mode comes from readFlashMode, so the flash choice travels in the AE
                    // mode value.
                    captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraController.readFlashMode());
                    // JPEG_QUALITY is a Byte key, hence the cast of the int preference.
                    captureBuilder.set(CaptureRequest.JPEG_QUALITY, (byte) CameraPrefs.getJpegQuality());
                    Range<Integer> fpsRange = cc.getSelectedFpsRange();
                    // With no selected range, the template's default FPS range stays in the
                    // request.
                    if (fpsRange != null) {
                        captureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                    }
                    // The cast fails if the exposure compensation setting does not hold an Integer.
                    Integer exposureCompensation = (Integer) ((ExposureSetting) cc.aeControls.sizeProvider).value;
                    captureBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);

                    cc.applyWhiteBalanceRequest(captureBuilder);

                    CameraController.applyNoiseReduction(captureBuilder, true);

                    CameraController.applyEdgeMode(captureBuilder, true);

                    cc.applyTonemapMode(captureBuilder, true);

                    if (CameraPrefs.prefs.getBoolean("pref_ultra_hdr_key", false)) {
                        XiaomiUltraHdrConfigurator.applyUltraHdr(captureBuilder);
                    }
                    cc.applyHotPixelMode(captureBuilder, true);

                    // Set JPEG orientation
                    int jpegOrientation = cc.getJpegOrientation();
                    captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
                    // Kept on the controller as the orientation this shot's request was sent with.
                    cc.jpegOrientation = jpegOrientation;

                    Logger2.c(2, "JPEG orientation: " + jpegOrientation + "°");

                    // Preview repeating is stopped before the still is submitted and is not
                    // restarted in this case.
                    cc.stopRepeatingSession("capturePhoto");

                    // captureSafely returns false when the request could not be submitted.
                    if (cc.captureSafely(captureBuilder.build(), cc.stillCaptureCallback, "capturePhoto")) {
                        Logger2.c(2, "Capture initiated: " + cc.jpegReader.getWidth() + "x" + cc.jpegReader.getHeight() + (rawFoundThisTick ? " +RAW" : ""));
                    } else if (cc.shotCallback != null) {
                        // On a failed submit or a CameraAccessException, the pending shotCallback
                        // gets the error once and is then cleared, so it is not notified again.
                        cc.shotCallback.onBurstFailed("Camera session lost");
                        cc.shotCallback = null;
                    }
                } catch (CameraAccessException e) {
                    Logger2.log(4, "Capture failed", e);
                    if (cc.shotCallback != null) {
                        cc.shotCallback.onBurstFailed("Capture failed: " + e.getMessage());
                        cc.shotCallback = null;
                    }
                }
                break;
            }
            case 9: {
                CameraController cc = this.camera;
                cc.flashFired = false;
                cc.applyAeSettings();
                break;
            }
            case 10: {
                CameraController cc = this.camera;
                // State reset must run before any early-return below.
                IsoExpoSelector.hdr = false;
                // Clears the burst's AE state and drops the HDR callback, so a later burst starts
                // with no stale callback.
                cc.aeState2 = 0;
                cc.hdrCallback = null;

                // Cancel any AF trigger left over from before the burst.
                if (cc.captureSession != null && cc.requestBuilder != null) {
                    try {
                        cc.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                        cc.captureSafely(cc.requestBuilder.build(), null, "cleanupHdre:afCancel");
                        cc.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                                CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                    } catch (Exception e) {
                        Logger2.c(3, "cleanupAfterHdreBurst: AF cancel failed: " + e.getMessage());
                    }
                }
                ZslRing ring = cc.zslCollector;
                // -1 when there is no ring, which never equals the computed size unless that is
                // also -1, so a missing ring takes the rebuild branch.
                int oldSize = ring != null ? ring.capacity : -1;
                int newSize = cc.computeZslBufferSize();

                // Equal sizes keep the ring and restore preview on the current session; different
                // sizes (e.g. 4 to 6 after a preference change) stop repeating, rebuild the ring
                // and recreate the whole session.
                if (oldSize == newSize) {
                    if (ring != null) {
                        // Runs a BufferingTask labelled endCapture on the ring's raw thread, not
                        // on this thread.
                        ring.runOnRawThread("endCapture", new BufferingTask(ring, 3));
                    }
                    RawImageReaderHub rawHub = cc.rawCaptureInfo;
                    if (rawHub != null) rawHub.enterZslMode();

                    if (cc.captureSession != null && cc.requestBuilder != null) {
                        try {
                            if (cc.zslCollector != null && cc.cameraSettings != null) {
                                ValueHolder hempty = cc.emptyRepeatingRequest;
                                // emptyRepeatingRequest gets a set holding cameraSettings only
                                // when isAttachedForDebug is true, and an empty set otherwise; the
                                // log line reports the same choice.
                                hempty.accept(CameraController.isAttachedForDebug()
                                        ? new SettingsSet(Collections.singleton(
                                                cc.cameraSettings))
                                        : new SettingsSet(Collections.emptySet()));
                            }
                            cc.setRepeatingSafely(cc.requestBuilder.build(), cc.captureCallback, "hdre:exitBracketing");
                            String zslStatus = CameraController.isAttachedForDebug()
                                    ? "re-attached)" : "stream 表off，不挂回)";
                            Logger2.c(1, "HDRE: exit bracketing mode (preview restored, ZSL "
                                    + zslStatus);
                        } catch (Exception e) {
                            Logger2.log(4, "HDRE: exit bracketing mode failed", e);
                        }
                    }
                    cc.applyPreviewParams();
                } else {
                    Logger2.c(2, "Post-HDRE: ring size change " + oldSize + " → " + newSize
                            + " (Pref changed, rebuilding session ~150ms)");
                    cc.stopRepeatingSession("cleanupHdre:ringRebuild");
                    try {
                        // If the ring cannot be rebuilt, run returns with repeating already
                        // stopped and no new session built.
                        cc.initZslRingBuffer();
                    } catch (Exception e) {
                        Logger2.log(4, "cleanupAfterHdreBurst: init failed", e);
                        return;
                    }
                    cc.buildPreviewSession(true);
                }
                break;
            }
            case 11: {
                CameraController cc = this.camera;
                cc.flashRequired = false;
                cc.applyWhiteBalance();
                break;
            }
            default: {
                CameraController cc = this.camera;
                ZslRing ring = cc.zslCollector;
                int oldSize = ring != null ? ring.capacity : -1;
                int newSize = cc.computeZslBufferSize();

                // Unlike mode 10, an unchanged ring only gets preview params reapplied; the ring's
                // capture is not ended and the repeating request is not re-set here.
                if (oldSize == newSize) {
                    cc.applyPreviewParams();
                    Logger2.c(1, "Post-capture cleanup: ring kept (size " + oldSize + " unchanged)");
                } else {
                    Logger2.c(2, "Post-capture: ring size change " + oldSize + " → " + newSize
                            + " (Pref changed, rebuilding session ~150ms)");
                    cc.stopRepeatingSession("rebuildZslSessionAfterCapture");
                    try {
                        cc.initZslRingBuffer();
                    } catch (Exception e2) {
                        Logger2.log(4, "rebuildZslSessionAfterCapture: initZslFrameCollector failed", e2);
                        return;
                    }
                    cc.buildPreviewSession(true);
                }
                break;
            }
        }
    }
}
