/*
 * Resumes the viewfinder after a still capture. The result is stored in the controller,
 * onCaptureFinished runs, and then the preview request is rebuilt from the controller's current
 * requestBuilder and reissued as the repeating request on the same session, reporting to
 * captureCallback on callbackHandler. A CameraAccessException during the resume is only logged,
 * which leaves the preview stopped.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import unnamed.Logger2;

/**
 * 拍摄完成后的预览恢复回调：记下拍摄结果，然后在原会话上重新下发预览重复请求以恢复取景。
 */
class CaptureResumeCallback extends CameraCaptureSession.CaptureCallback {
    public CaptureResumeCallback(CameraController cameraController) {
        cc = cameraController;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Logger2.log(2, "Capture completed");

        // The result is stored before onCaptureFinished runs so that call can read it.
        cc.lastCaptureResult = result;
        cc.onCaptureFinished();

        try {
            // Resume preview with the current request builder state
            CaptureRequest req = cc.requestBuilder.build();
            session.setRepeatingRequest(req, cc.captureCallback, cc.callbackHandler);
        } catch ( CameraAccessException e ) {
            Logger2.log(4, "Failed to resume preview after capture", e);
        }
    }

    private final CameraController cc;
}
