/*
 * Base for preview capture callbacks that must keep the controller's main captureCallback fed. The
 * final onCaptureCompleted always forwards the result to cc.captureCallback and then to the
 * subclass's onPreviewCompleted, so a subclass can neither skip nor reorder the main handling.
 * Other CaptureCallback methods are left for subclasses to override.
 */
package com.lanlaren.gcam.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * 预览态回调的委派基类：final [onCaptureCompleted] 先把结果透给主 [cc.captureCallback]，
 * 再交给子类的 [onPreviewCompleted]。
 */
abstract class PreviewDelegatingCallback extends CameraCaptureSession.CaptureCallback {
    public PreviewDelegatingCallback(CameraController cameraController) {
        cc = cameraController;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Route the result to the main captureCallback first.
        cc.captureCallback.onCaptureCompleted(session, request, result);
        onPreviewCompleted(session, request, result);
    }

    /**
     * 子类各自的预览 completed 处理；[onCaptureCompleted] 已先把结果透给 [cc.captureCallback]。
     */
    public abstract void onPreviewCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result);

    /**
     * Protected so that subclasses such as FocalLengthCallback can reach the controller.
     */
    protected final CameraController cc;
}
