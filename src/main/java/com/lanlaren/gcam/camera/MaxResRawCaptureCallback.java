package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import unnamed.Logger2;

/**
 * RAW_MAX 满分辨率单发的回调：成品到手后交给 processMaxResShot，失败时中止这次单发。
 */
class MaxResRawCaptureCallback extends CameraCaptureSession.CaptureCallback {
    MaxResRawCaptureCallback(CameraController cc) {
        this.cc = cc;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session,
                                   CaptureRequest request,
                                   TotalCaptureResult result) {
        // Results that arrive after the session has been torn down are dropped, so a late frame
        // never reaches processMaxResShot.
        if(!cc.maxResPending)
            return;

        // This is stored before processMaxResShot runs, so that call sees this result.
        cc.maxResResult = result;

        cc.processMaxResShot();
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session,
                                CaptureRequest request,
                                CaptureFailure failure) {
        Logger2.log(4, "MaxResRaw: capture failed reason=" + failure.getReason() + " frame=" + failure.getFrameNumber());

        // The shot is aborted only while the session is live. A failure reported after teardown is
        // only logged.
        if(cc.maxResPending)
            cc.abortMaxResRawShot("HAL 拒了满分辨率单发请求");
    }

    private final CameraController cc;
}
