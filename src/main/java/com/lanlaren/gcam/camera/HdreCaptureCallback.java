/*
 * Collects the results of an HDR-E burst into a list owned by the caller and logs, for each frame,
 * the ISO and exposure the HAL used next to the requested values. When the debug dumper is
 * enabled, frames are also copied into it. Each frame is reported to bracketCallback as progress,
 * and maybeFinish is posted to callbackHandler, leaving the caller to decide when all targetFrames
 * have arrived.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import java.util.List;

import unnamed.CaptureResultHolder;
import unnamed.DebugDumper;
import unnamed.Logger2;

/**
 * HDR-E 联拍的累积回调：每收到一帧曝光结果，就把它记进共享的 [hdreResults] 数组，并逐帧打印这一帧
 * HAL 实际使用的 ISO + 曝光时间与请求值的对照，供判断 HAL 是否真的执行了曝光序列。
 * 每帧都把 [maybeFinish] 投递到回调线程，由它判断是否已收齐 [targetFrames] 帧。
 */
class HdreCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public HdreCaptureCallback(CameraController cameraController,
                               List hdreResults,
                               int targetFrames,
                               Runnable maybeFinish) {
        cc = cameraController;
        // The list is kept as given, so frames added here are visible to whoever holds the same
        // list, including maybeFinish.
        this.hdreResults=hdreResults;
        this.targetFrames=targetFrames;
        this.maybeFinish=maybeFinish;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // The frame is added before idx is computed, so idx is this frame's zero-based position in
        // arrival order.
        hdreResults.add(result);

        if(cc.debugDumpWriter!=null) {
            DebugDumper debugDumper = cc.debugDumpWriter;

            if(debugDumper.isDebugEnabled() && result!=null)
                debugDumper.burstFrames.add(new CaptureResultHolder(result, debugDumper.burstFrames.size()));
        }

        int idx = hdreResults.size()-1;
        Integer actualIso = result.get(CaptureResult.SENSOR_SENSITIVITY);
        Long actualExp = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        Integer reqIso = request.get(CaptureRequest.SENSOR_SENSITIVITY);
        Long reqExp = request.get(CaptureRequest.SENSOR_EXPOSURE_TIME);

        // Converts nanoseconds to milliseconds, for example 33_333_333 ns gives 33.333333 ms; the
        // text is empty when the HAL left exposure out.
        String expMs = actualExp!=null ? "(="+actualExp/1_000_000.0+"ms)" : "";

        // A mismatch flag appears only when both the requested and the actual value are present
        // and differ; a missing key produces neither flag.
        Logger2.log(1, "PCDiag: HDRE.frameReturned["+idx+"] HAL_iso="+actualIso+" HAL_exp="+actualExp+"ns"+expMs
                +" REQ_iso="+reqIso+" REQ_exp="+reqExp
                +(reqIso!=null&&actualIso!=null&&!reqIso.equals(actualIso)?" ⚠️ ISO MISMATCH":"")
                +(reqExp!=null&&actualExp!=null&&!reqExp.equals(actualExp)?" ⚠️ EXP MISMATCH":""));

        // Progress is reported as (index, total), for example the third of five frames gives (2,
        // 5).
        if(cc.bracketCallback!=null)
            cc.bracketCallback.onBurstFrame(idx, targetFrames);

        // maybeFinish is posted rather than run inline, so the completion check runs on the
        // handler thread after this callback returns, once per frame.
        cc.callbackHandler.post(maybeFinish);
    }

    private final CameraController cc;
    private final List hdreResults;
    private final int targetFrames;
    private final Runnable maybeFinish;
}
