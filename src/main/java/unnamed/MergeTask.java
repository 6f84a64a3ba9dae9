/*
 * Runs one merge of a captured burst: the frames go to the controller, a post-processing pipeline
 * is configured from the first frame's capture result, the ZSL ring and the zoom ratio, all frames
 * are merged into one bitmap, and the controller processes and delivers it. Whether the merge
 * succeeds or fails, every frame's image is closed afterwards and the completion runnable is
 * posted to the controller's callback handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.Image;

import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.processing.gl.PostProcessPipeline;

import java.util.List;

/**
 * Runnable that merges frames and delivers the result.
 */
public final class MergeTask implements Runnable {
    public final CameraController camera;
    public final List frames;
    public final String outputName;
    public final String baseName;
    public final boolean dualPass;
    public final int jpegQuality;
    public final Runnable onDone;

    public MergeTask(CameraController camera, List frames, String outputName, String baseName, boolean dualPass, int jpegQuality, Runnable onDone) {
        this.camera = camera;
        this.frames = frames;
        this.outputName = outputName;
        this.baseName = baseName;
        this.dualPass = dualPass;
        this.jpegQuality = jpegQuality;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        CameraController ctrl = camera;
        List list = frames;
        String name = outputName;
        String base = baseName;
        boolean dual = dualPass;
        int quality = jpegQuality;
        Runnable callback = onDone;
        try {
            ctrl.onRawFrameForDng(name, list);
            CameraController.swapReferenceWithMetadata(base, list);
            PostProcessPipeline pipeline = new PostProcessPipeline(ctrl.activity2);
            // The first frame supplies the capture result that configures the pipeline; an empty
            // list passes null instead of failing on get(0).
            ctrl.configurePipeline(pipeline, !list.isEmpty() ? ((BurstFrame) list.get(0)).captureResult : null);
            ZslRing zslRing = ctrl.zslCollector;
            pipeline.zslRing = zslRing;
            // The CFA pattern is copied only when a ZSL ring exists; otherwise the pipeline keeps
            // its existing pattern.
            if (zslRing != null) {
                pipeline.cfaPattern = zslRing.cfaPattern;
            }
            pipeline.zoomRatio = ctrl.zoomRatio;
            // Camera holders are attached only while a bracket callback is registered, and a
            // second holder is added only in dual-pass mode.
            if (ctrl.bracketCallback != null) {
                pipeline.cameraHolder = new CameraHolder(ctrl);
                if (dual) {
                    pipeline.dualPassCameraHolder = new CameraHolder(ctrl);
                }
            }
            int frameCount = list.size();
            if (ctrl.debugDumpWriter != null) {
                ctrl.debugDumpWriter.recordStep(base + " GPU merge start (" + frameCount + " frames)");
            }
            Bitmap merged = pipeline.merge(list);
            if (ctrl.debugDumpWriter != null) {
                ctrl.debugDumpWriter.recordStep(base.concat(" all frames merged"));
            }
            String caption = base + " x" + frameCount;
            ctrl.processAndDeliver(merged, quality, pipeline, !list.isEmpty() ? ((BurstFrame) list.get(0)).captureResult : null, frameCount, caption, base);
        } catch (Exception e) {
            // On any exception the failure is logged and reported to the bracket callback, the
            // debug dump is flushed, and the callback is cleared so no later result reaches it.
            Logger2.log(4, base.concat(" merge failed"), e);
            if (ctrl.bracketCallback != null) {
                ctrl.bracketCallback.onBurstFailed(name + " error: " + e.getMessage());
            }
            ctrl.flushDebugDump();
            ctrl.bracketCallback = null;
        } finally {
            // This runs on success and on failure, so image buffers are released either way; null
            // frames or images are skipped, and close errors are swallowed so the completion
            // runnable is still posted.
            for (Object obj : list) {
                BurstFrame frame = (BurstFrame) obj;
                if (frame != null) {
                    Image img = frame.image;
                    if (img != null) {
                        try {
                            img.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            ctrl.callbackHandler.post(callback);
        }
    }
}
