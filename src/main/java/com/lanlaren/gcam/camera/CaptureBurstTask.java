/*
 * Dispatches one capture to one of three paths: a single full-resolution RAW request, a burst
 * drawn from the ZSL ring buffer, or the HDRE bracket path. All state lives on the shared
 * CameraController, which this task writes (callback, orientation, pending flags) before handing
 * off. The ZSL path must run its steps in order on the collector's RAW thread: stop buffering,
 * begin capture, select frames, end capture, then post the frames for merging.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.util.Log;

import java.util.List;

import unnamed.BufferingTask;
import unnamed.CameraPrefs;
import unnamed.CameraTaskRunner;
import unnamed.CameraUtils2;
import unnamed.HdrCallback;
import unnamed.IsoExpoSelector;
import unnamed.Logger2;
import unnamed.ExposureSetting;
import unnamed.ZslFrameSelector;

/**
 * 连拍分发任务：按当前设置把一次拍摄派到 MaxRes RAW 探针、ZSL 热环或包围曝光回落路径。
 */
public final class CaptureBurstTask implements Runnable {

    public final CameraController controller;
    public final int burstId;
    public final HdrCallback callback;
    public final int mode;

    public CaptureBurstTask(CameraController controller, int burstId, HdrCallback callback, int mode) {
        this.controller = controller;
        this.burstId = burstId;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        CameraController c = controller;
        int burstId = this.burstId;
        HdrCallback callback = this.callback;
        int mode = this.mode;

        // This debug step is recorded on every path, before any branch is chosen.
        if (c.debugDumpWriter != null) c.debugDumpWriter.recordStep("Flash precapture done");

        // MaxRes RAW 探针：开关开着、相机就绪且满分辨率 reader 存在时，发一张满分辨率单发请求。
        // 请求发不出去就中止本次拍摄。
        if (CameraPrefs.isMaxresRawProbeEnabled() && c.sessionReady && c.maxResRawReader != null) {
            // These controller fields are set and the shot is marked pending before any request
            // goes out. Any route that does not reach the return after the capture call ends in
            // abortMaxResRawShot below.
            c.bracketCallback = callback;
            c.jpegOrientation = c.getJpegOrientation();
            c.afState = burstId;
            c.maxResImage = null;
            c.maxResResult = null;
            c.maxResPending = true;
            // Failures from building the request, from the casts, or from capture() are logged,
            // and the shot is then aborted.
            try {
                // If any of these is null, only a debug line is logged. Control then falls through
                // to the abort.
                if (c.cameraDevice == null || c.captureSession == null
                        || c.maxResRawReader == null) {
                    Logger2.log(android.util.Log.DEBUG,
                            "MaxResRaw probe: 相机/会话/reader 没准备好，跳过（reader="
                                    + (c.maxResRawReader != null)
                                    + " —— 会话里没这条流的话，改完开关要 close+reopen 才会有）");
                } else if (Build.VERSION.SDK_INT < 31) {
                    Logger2.log(android.util.Log.DEBUG,
                            "MaxResRaw probe: SENSOR_PIXEL_MODE 需要 API 31+");
                } else {
                    CaptureRequest.Builder builder = c.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                    builder.addTarget(c.maxResRawReader.getSurface());
                    if (Build.VERSION.SDK_INT >= 31) {
                        builder.set(CaptureRequest.SENSOR_PIXEL_MODE,
                                CameraMetadata.SENSOR_PIXEL_MODE_MAXIMUM_RESOLUTION);
                    }
                    // 单发请求带上当前的曝光补偿。
                    builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                            (Integer) ((ExposureSetting) c.aeControls.sizeProvider).value);
                    c.applyWhiteBalanceRequest(builder);
                    CameraController.applyNoiseReduction(builder, true);
                    CameraController.applyEdgeMode(builder, true);
                    c.applyTonemapMode(builder, true);
                    c.applyStabilization(builder, true);
                    // Results arrive on callbackHandler through MaxResRawCaptureCallback, which is
                    // given the controller.
                    c.captureSession.capture(builder.build(),
                            new MaxResRawCaptureCallback(c), c.callbackHandler);
                    Logger2.log(Log.VERBOSE,
                            "MaxResRaw probe: 已发出满分辨率单发请求"
                                    + "（" + c.maxResRawReader.getWidth() + "x" + c.maxResRawReader.getHeight() + "）");
                    // Returning here leaves maxResPending set and skips the abort.
                    return;
                }
            } catch (Exception e) {
                Logger2.log(Log.INFO, "MaxResRaw probe: 发请求失败", e);
            }
            // Reached only when the request was skipped or threw an exception.
            c.abortMaxResRawShot("满分辨率流不在会话里"
                    + " —— 改完档位要重开相机");
            return;
        }

        // HDR mode 2 or fastMode always take the HDRE path, even when a ZSL collector exists.
        if (CameraPrefs.getHdrMode() == 2 || IsoExpoSelector.fastMode) {
            c.hdrePrepareAndCapture(mode, burstId, callback);
        } else if (c.zslCollector != null) {
            // ZSL 热环还没有帧时回落到 HDRE 路径。
            if (c.zslCollector == null || c.zslCollector.state <= 0) {
                Logger2.log(android.util.Log.DEBUG, "captureBurst: ZSL ring not ready, falling back to HDRE path");
                c.hdrePrepareAndCapture(mode, burstId, callback);
                return;
            }
            // 从环形缓冲里筛帧，再交给 postBurstTask 融合。
            c.bracketCallback = callback;
            c.jpegOrientation = c.getJpegOrientation();
            Logger2.log(Log.VERBOSE, CameraUtils2.appendIntAndString(
                    new StringBuilder("ZSL ring burst: ring has ").append(c.zslCollector.state)
                            .append(" frames (sensor native + EXIF "),
                    c.jpegOrientation, "°)"));
            if (c.debugDumpWriter != null) c.debugDumpWriter.recordStep("ZSL ring burst init");
            // Codes 0 and 4 stop the ring filling and start the capture before selection, so the
            // frames do not change while they are being chosen.
            c.zslCollector.runOnRawThread("stopBuffering", new BufferingTask(c.zslCollector, 0));
            c.zslCollector.runOnRawThread("beginCapture", new BufferingTask(c.zslCollector, 4));
            if (c.debugDumpWriter != null) c.debugDumpWriter.recordStep("Frame selection start");
            // The selected frames come back as this call's return value. If the debug writer is
            // set, their count is logged.
            List list = (List) c.zslCollector.callOnRawThread("selectFrames", new ZslFrameSelector(c.zslCollector, mode));
            if (c.debugDumpWriter != null) {
                c.debugDumpWriter.recordStep("Frame selection done (" + list.size() + " frames)");
            }
            // With no frames, the capture is still ended before failing, so the collector is not
            // left mid-capture.
            if (list.isEmpty()) {
                Logger2.log(Log.INFO, "ZSL: 没有可用帧（ring 里没有带 metadata 的帧），放弃本次拍摄");
                c.zslCollector.runOnRawThread("endCapture", new BufferingTask(c.zslCollector, 3));
                // The callback is read and then cleared before it is notified, so the failure
                // reaches it only once.
                HdrCallback pending = c.bracketCallback;
                c.bracketCallback = null;
                if (pending != null) {
                    pending.onBurstFailed("相机还没准备好，请重试");
                }
                return;
            }
            c.processBurstShakiness("ZSL", list);
            int size = list.size();
            if (c.bracketCallback != null) {
                // Reports frame 0 of size, for example 0 of 8 when eight frames were selected.
                c.bracketCallback.onBurstFrame(0, size);
            }
            // The capture is ended once the frames are in hand, before merging is queued.
            c.zslCollector.runOnRawThread("endCapture", new BufferingTask(c.zslCollector, 3));
            c.postBurstTask(list, burstId, "ZSL ring", "ZSL", true, new CameraTaskRunner(c, 12));
        } else {
            c.hdrePrepareAndCapture(mode, burstId, callback);
        }
    }
}
