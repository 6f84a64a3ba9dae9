/*
 * Steps the HDR-E state machine once per completed capture by passing each total result, along
 * with the parent's cc, to CameraController.advanceHdreState.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * HDR-E 锁焦阶段的回调：结果先透给主 captureCallback，再推进 HDR-E 的对焦/测光状态机。
 */
class HdreLockCallback extends PreviewDelegatingCallback {
    public HdreLockCallback(CameraController cameraController) {
        super(cameraController);
    }

    @Override
    public void onPreviewCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // The session and request go unused; only the total result moves the state on.
        CameraController.advanceHdreState(cc, result);
    }
}
