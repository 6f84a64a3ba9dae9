/*
 * Capture callback for the tap-to-focus trigger request. When the HAL starts that request, its
 * frame number is stored in cc.deadlineNs, and PreviewResultCallback compares that number with
 * each preview result's frame number before it accepts a locked AF state.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import unnamed.Logger2;

/** Tap AF 触发完成回调：记录触发帧号。 */
class TapAfCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public TapAfCaptureCallback(CameraController cc) {
        this.cc = cc;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        // 记录 TAP_AF 触发请求的帧号，PreviewResultCallback 里要求 frameNumber >= deadlineNs 才信任 FOCUSED_LOCKED（过滤早帧误判）。
        cc.deadlineNs = frameNumber;
        Logger2.log(1, "TapAF: trigger frame=" + frameNumber);
    }

    /**
     * Nothing is needed on completion, because the frame number is already known when the request
     * starts.
     */
    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // 什么都不做
    }

    private final CameraController cc;
}
