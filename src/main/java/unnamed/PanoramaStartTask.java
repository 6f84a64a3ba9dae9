/*
 * Runnable that starts or stops a panorama capture session, depending on mode: mode 0 starts, and
 * any other mode calls stopCapture(1, true). A start proceeds only when the session state moves
 * from 1 to 2 atomically. It then clears queued tasks, notifies the controller through the
 * callback executor, and sets up video recording when a sensor source exists. Next it rebuilds the
 * preview render state around the native preview texture, starts native capture and resets the
 * tracker, and it sets state 3 last.
 */
package unnamed;

import android.opengl.Matrix;
import android.os.SystemClock;

import com.google.android.libraries.vision.opengl.Texture;

public final class PanoramaStartTask implements Runnable {
   public final int mode;
   public final CaptureMonitor session;

   public PanoramaStartTask(CaptureMonitor panoSession, int modeType) {
      this.mode = modeType;
      this.session = panoSession;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            // Only a run that finds state 1 proceeds. A repeated or late start sees another state
            // and skips the whole block.
            if (this.session.state.compareAndSet(1, 2)) {
               Logger2.log(2, "ImaxPanoramaSession: Saving panorama frames to: " + this.session.captureSettings.getCaptureVideoPath());
               this.session.tracker.getClass();
               PanoramaState panoramaState = this.session.panoramaState;
               synchronized (panoramaState) {
                  synchronized (panoramaState) {
                     panoramaState.taskAdapter.clear();
                  }
               }

               CaptureController controller = this.session.controller;
               // The controller notification is posted to the session's callback executor rather
               // than run on this thread.
               this.session.callbackExecutor.execute(new TaggedRunnable(19, controller));
               // Recording is set up only when a sensor source exists and the capture state has an
               // encoder. Otherwise frameSource keeps its previous value.
               if (controller.sensorSource == null) {
                  "".concat("CaptureModule");
               } else {
                  CameraRecorder captureState = controller.captureState;
                  MultiTrackMuxer muxer = new MultiTrackMuxer(this.session.captureSettings.getCaptureVideoPath());
                  captureState.getClass();
                  ConnectionHelper encoder = captureState.encoder;
                  if (encoder != null) {
                     EncoderDrainer chan = new EncoderDrainer(encoder, muxer);
                     if (chan.encoder != encoder) {
                        throw new IllegalArgumentException("The drainer does not use the same encoder as the recorder");
                     }

                     boolean started;
                     synchronized (chan) {
                        // A drainer whose threads already exist counts as started. Otherwise its
                        // counters and flags are reset, and both EncoderDrainThread threads start
                        // only after encoder.prepare succeeds.
                        if (chan.writerThread == null && chan.drainerThread == null) {
                           chan.trackIndex = -1;
                           chan.endOfStream = false;
                           chan.stopRequested = false;
                           chan.draining = true;
                           chan.writerRunning = true;
                           chan.sampleCount = 0;
                           chan.droppedCount = 0;
                           if (!chan.encoder.prepare()) {
                              "".concat("EncoderDrainer");
                              started = false;
                           } else {
                              (chan.writerThread = new EncoderDrainThread(chan, 0)).start();
                              (chan.drainerThread = new EncoderDrainThread(chan, 1)).start();
                              started = true;
                           }
                        } else {
                           "".concat("EncoderDrainer");
                           started = true;
                        }
                     }

                     // If the encoder fails to prepare, frameSource becomes null, so later steps
                     // find no recorder.
                     VideoRecorder recorder = started ? new VideoRecorder(encoder, chan) : null;
                     captureState.frameSource = recorder;
                  }
               }

               Texture previewTexture = controller.nativeCapture.getPreviewAsTexture();
               PreviewRenderer previewRenderer = this.session.renderer.previewRenderer;
               PreviewRenderState previewState = (PreviewRenderState) previewRenderer.state;
               if (previewState != null) {
                  // The previous state's shader resource is released before a new state replaces
                  // it, instead of simply being dropped.
                  ShaderProgram disposable = previewState.resource;
                  if (disposable != null) {
                     disposable.release();
                     previewState.resource = null;
                  }

                  previewRenderer.state = null;
               }

               PreviewRenderState newState = new PreviewRenderState();
               previewRenderer.state = newState;
               float[] src = previewRenderer.settings.transform;
               float[] dest = newState.transform;
               // This copies dest.length values, so the settings transform must be at least as
               // long as the new state's transform array.
               System.arraycopy(src, 0, dest, 0, dest.length);
               PreviewRenderState currentState = (PreviewRenderState) previewRenderer.state;
               RenderSettings settings = previewRenderer.settings;
               int width = settings.width;
               int height = settings.height;
               currentState.texture = previewTexture;
               currentState.wrapMode = 10497;
               // Width is cast before dividing, so the ratio keeps its fraction. For 1920x1080 the
               // aspect is about 1.78, so x spans -1.78 to 1.78 while y spans -1 to 1, keeping the
               // preview's proportions.
               float aspect = (float) width / height;
               Matrix.orthoM(currentState.projection, 0, -aspect, aspect, -1.0F, 1.0F, -1.0F, 1.0F);
               currentState.vertices = CameraUtils.toFloatBuffer(Checks.QUAD_COORDS);

               this.session.renderer.previewLayer.texture = previewTexture;
               FrameState motionStats = controller.motionStats;
               synchronized (motionStats) {
                  motionStats.frameCount = 0;
               }

               VideoRecorder frameSource = controller.captureState.frameSource;
               if (frameSource != null) {
                  frameSource.stopped = true;
               }

               IntFloatPair sensorState = controller.sensorState;
               // Native capture gets the sensor state's weight and count before startCapture is
               // called.
               controller.nativeCapture.setMetaData(sensorState.weight, sensorState.count, false, 0, false);
               controller.nativeCapture.startCapture();
               // These controller fields are reset under the controller's own lock. lastValue
               // starts at the largest finite float value.
               synchronized (controller) {
                  controller.recording = true;
                  controller.skippedFrames = 0;
                  controller.lastValue = 3.4028234663852886E38;
               }

               CaptureTracker cap = this.session.tracker;
               cap.listener = this.session;
               // The tracker is reset field by field: the angle filter is unprimed with NaN
               // values, progress goes to 0, the sample time to now, the previous angle to the
               // base angle and the rate smoother to zero. Only then is running set.
               OrientationFilter filter = cap.angleFilter;
               filter.primed = false;
               filter.previous = Double.NaN;
               filter.filtered = Double.NaN;
               cap.sensorReset = true;
               cap.refreshOrientation(false);
               cap.lastProgress = 0.0F;
               cap.lastSampleTime = SystemClock.elapsedRealtime();
               cap.previousAngle = cap.baseAngle;
               ScaleFunction scaleFunction = cap.rateSmoother;
               scaleFunction.end = 0.0F;
               scaleFunction.delta = 0.0F;
               cap.running.set(true);
               // State 3 is written only after every earlier step has run.
               this.session.state.set(3);
               Logger2.log(2, "ImaxPanoramaSession: Panorama tracker started, CAPTURING");
            }
            return;
         default:
            this.session.stopCapture(1, true);
            return;
      }
   }
}
