/*
 * Runs one of two jobs chosen by kind, reusing the two integer fields for different meanings. With
 * kind 0 it pushes a frame-count progress value into the activity's processing indicator, treating
 * the integers as a zero-based current frame and a total. With any other kind it starts a panorama
 * stitching session for a SphereSession on the thread that runs it, treating the integers as frame
 * width and height. It sets up the native engine under the library's lock, then sizes and
 * initializes the renderer, resets the controller, starts the worker thread, and marks the session
 * as recording.
 */
package unnamed;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.ui.ProcessingIndicatorView;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;
import com.google.android.apps.lightcycle.panorama.LightCycleNative;

/**
 * 两用 Runnable，按 {@code kind} 区分：
 *  - 0：把处理进度（当前帧 / 总帧数）推到 {@link ProcessingIndicatorView}。
 *  - 其余：在 GL 线程上为 {@link SphereSession} 启动全景拼接引擎。
 */
public final class CameraGlTask implements Runnable {

    /**
     * 0 selects the progress update, and every other value selects the engine start.
     */
    public final int kind;
    public final Object target;
    /**
     * With kind 0 these two fields carry the current frame index and the total frame count, not
     * dimensions.
     */
    public final int frameWidth;
    public final int frameHeight;

    public CameraGlTask(Object target, int frameWidth, int frameHeight, int kind) {
        this.kind = kind;
        this.target = target;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final CaptureCallback act = (CaptureCallback) target;
                final int currentFrame = this.frameWidth;
                final int totalFrames = this.frameHeight;
                ProcessingIndicatorView indicator = ((CameraActivity) act.target).processingIndicator;
                // The index is zero-based, so one is added before display. Example: frame 4 of 10
                // shows a count of 5 and a sweep of 5/10*360 = 180 degrees.
                int effFrame = currentFrame + 1;
                // 仅在进度环可见时更新计数与扫过角度
                if (indicator.countMode) {
                    indicator.currentCount = effFrame;
                    indicator.totalCount = totalFrames;
                    // Float division: a total of 0 gives an infinite sweep instead of throwing.
                    indicator.countSweep = (float) effFrame / totalFrames * 360.0F;
                    indicator.invalidate();
                }
                return;
            }
            default: {
                final SphereSession session = (SphereSession) target;
                final int width = this.frameWidth;
                final int height = this.frameHeight;
                try {
                    float fov = session.controller.getFieldOfView();

                    // 初始化拼接引擎并新建拼接会话
                    synchronized (LightCycle.lock) {
                        LightCycleNative.Init(width, height, fov,
                                LightCycle.lightCycleProgressCallback);
                        LightCycle.isReady = false;
                        LightCycleNative.CreateNewStitchingSession();
                        LightCycleNative.SetOutputResolutionLarge();
                    }

                    // 渲染器输出尺寸对齐输入帧
                    session.renderer.outputWidth = width;
                    session.renderer.outputHeight = height;
                    session.renderer.initialize();

                    // Capture state and tile geometry are rebuilt before capturing is switched on.
                    session.controller.resetCapture();
                    session.controller.buildTileGeometry();
                    session.controller.capturing = true;

                    // Thread.start on an already started thread throws
                    // IllegalThreadStateException, so a repeated start keeps the running worker.
                    try {
                        session.worker.start();
                    } catch (IllegalThreadStateException ignored) {
                        // already running
                    }
                    // Both flags are set only after every earlier step has succeeded.
                    session.recording = true;
                    session.engineStarted = true;
                    Logger2.log(2, "PanoramaSession: engine begun on GL thread"
                            + " (mode=" + CameraUtils2.describeCaptureMode(1) + ", frame " + width + "x" + height
                            + ", fov=" + fov + ")");
                } catch (Throwable t) {
                    // Any failure, including errors, is only logged, leaving the recording and
                    // engineStarted flags unchanged.
                    Logger2.log(4, "PanoramaSession: beginOnGl failed " + t, t);
                }
            }
        }
    }
}
