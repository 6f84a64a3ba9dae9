/*
 * Starts the preview once a capture session is configured and handles configuration failure. On
 * success it stores the session, applies the controller's zoom, issues the repeating preview
 * request, marks sessionReady, schedules captureSink 2 s later and posts a UI task. A device
 * closed during configuration means the session is discarded. On failure, a session whose surface
 * was replaced less than 3 s ago is ignored. Otherwise the max-res RAW probe preference is turned
 * off if it was on, hdrPrecapture is set, and startPreviewTask is scheduled 5 s later.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;

import com.lanlaren.gcam.app.CameraActivity;

import unnamed.CameraPrefs;
import unnamed.CameraTask;
import unnamed.Logger2;

/**
 * 预览会话状态回调：把预览请求作为重复请求下发（session 配置完成时）；配置失败时
 * 置 hdrPrecapture 并 5 秒后重试。
 */
class PreviewSessionStateCallback extends CameraCaptureSession.StateCallback {
    public PreviewSessionStateCallback(CameraController cc) {
        this.cc = cc;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        Logger2.log(2, "Session configured: " + cc.errorMessage);
        cc.captureSession = session;

        // cameraDevice == null：会话配置期间设备已被关闭（竞态），静默关 session 丢弃。
        if (cc.cameraDevice == null) {
            Logger2.log(3, "Preview session onConfigured: cameraDevice already closed (race), skip");
            cc.captureSession = null;
            try { session.close(); } catch (Exception ignored) { /* best effort */ }
            return;
        }

        // Clearing hdrPrecapture and removing the pending retry keeps a 5 s retry left from an
        // earlier failure from restarting a working session.
        cc.hdrPrecapture = false;
        cc.callbackHandler.removeCallbacks(cc.startPreviewTask);

        try{
            // The zoom held by the controller reaches the new session, also when it was set while
            // the session did not exist yet and applyZoom returned.
            cc.applyZoomToRequest(cc.requestBuilder, false);
            CaptureRequest previewReq = cc.requestBuilder.build();
            session.setRepeatingRequest(previewReq, cc.captureCallback, cc.callbackHandler);
            // sessionReady is set only after setRepeatingRequest succeeds; the exception path
            // leaves it unchanged.
            cc.sessionReady = true;

            if(cc.rawCaptureInfo!=null)
                cc.rawCaptureInfo.enterZslMode();

            // captureSink is removed before being posted again, so only one is pending. frameCount
            // and sessionTimestamp record the frame count and time at session start.
            cc.callbackHandler.removeCallbacks(cc.captureSink);
            cc.frameCount = cc.captureState2;
            cc.sessionTimestamp = SystemClock.uptimeMillis();
            cc.hdrEnabled=false;
            cc.callbackHandler.postDelayed(cc.captureSink, 2000L);

            // 录像中切镜头：记录新会话配好前的帧空洞
            if(cc.switchingLensWhileRecording){
                cc.switchingLensWhileRecording=false;
                // The gap is measured from lastFrameTimestamp; anything over 2000 ms adds a
                // warning.
                long gap = SystemClock.uptimeMillis()-cc.lastFrameTimestamp;
                Logger2.log(2, "录像中切镜头：新会话已配好（legacy GL 喂帧，无需 re-attach），帧空洞 "
                        +gap+"ms");
                if(gap>2000L)
                    Logger2.log(3, "录像中切镜头：帧空洞 "+gap+"ms 已逼近 EncoderWatcher 的 3s 停滞判死线 —— 这台机器再慢一点这条片子就会被判 BUFFER_DELAY");
            }

            // Update UI
            CameraActivity activity = cc.activity;
            if(activity!=null)
                activity.runOnUiThread(new CameraTask(activity, 11));
        } catch (CameraAccessException | IllegalStateException e) {
            Logger2.log(3, "setRepeatingRequest skipped (device transient close during session start): " + e.getMessage());
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        // Surface 刚被替换过：这是旧 session 的失败，忽略
        long surfaceSwapAgeMs = SystemClock.uptimeMillis() - cc.previewSurfaceSetAt;
        // Example: a surface set 1200 ms ago makes the failure count as stale; it is closed and no
        // retry is scheduled.
        if(surfaceSwapAgeMs < 3000L) {
            Logger2.log(1, "Preview session onConfigureFailed: STALE session ignored (surface replaced " + surfaceSwapAgeMs + "ms ago)");

            try{ session.close(); }
            catch(Exception ignored){}

            return;
        }

        // maxres 探测 fail-safe：这个流集合配不上，自动把探测开关关掉。
        if(CameraPrefs.isMaxresRawProbeEnabled()){
            CameraPrefs.prefs.edit().putBoolean("pref_maxres_raw_probe_key", false).apply();
            Logger2.log(4, "Max-res RAW probe: 这个流集合配不上 → **已自动关掉探测开关**，下次重开会话恢复正常（要再试就改会话形状再打开）");
        }

        // hdrPrecapture stays true until a later onConfigured clears it.
        Logger2.log(3,"Preview session onConfigureFailed: probably EGL rebuild race (BufferQueue abandoned). Waiting for next Surface ready to retry.");
        cc.hdrPrecapture=true;

        // 5s 兜底重试；先 removeCallbacks 防多次失败堆叠。
        cc.callbackHandler.removeCallbacks(cc.startPreviewTask);
        cc.callbackHandler.postDelayed(cc.startPreviewTask, 5000L);
    }

    private final CameraController cc;
}
