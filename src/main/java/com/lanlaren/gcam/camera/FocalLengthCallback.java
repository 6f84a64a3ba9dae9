/*
 * Feeds both partial and total preview results to the controller's focalLength35mm. Total results
 * first pass through the main captureCallback in PreviewDelegatingCallback's final
 * onCaptureCompleted, so this class only adds the focal-length step.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

/**
 * 焦距跟踪回调：把预览进度结果与完成结果都交给 {@link CameraController#focalLength35mm}，
 * 完成结果同时经基类转给主 [captureCallback] 处理。
 */
class FocalLengthCallback extends PreviewDelegatingCallback {
    public FocalLengthCallback(CameraController cameraController) {
        super(cameraController);
    }

    @Override
    public void onPreviewCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        cc.focalLength35mm(result);
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        // A frame can report several partial results before its total result, so focalLength35mm
        // may see the same frame more than once.
        cc.focalLength35mm(partialResult);
    }
}
