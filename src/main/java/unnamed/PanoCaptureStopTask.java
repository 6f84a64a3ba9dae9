/*
 * Finishes a panorama capture on whatever thread runs it: it clears the session's frame count,
 * tells the lock listener false, and for a valid capture with a preview hands the dataset to a
 * background processing thread. Invalid captures are only logged.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lanlaren.gcam.app.CameraActivity;
import com.google.android.apps.camera.imax.cyclops.processing.NativePoseEstimatorImpl;

import java.io.File;

/** Runs when a panorama capture stops: reports the result and starts processing of a valid capture. */
public final class PanoCaptureStopTask implements Runnable {
  public final CaptureMonitor session;
  public final boolean valid;
  public final Bitmap preview;
  public final MultiRoleHolder dataset;
  public final int status;

  public PanoCaptureStopTask(CaptureMonitor session, boolean valid, Bitmap preview, MultiRoleHolder dataset, int status) {
    this.session = session; this.valid = valid; this.preview = preview; this.dataset = dataset; this.status = status;
  }

  @Override public void run() {
    // The counter is reset and the listener notified before validity is checked, so both happen
    // for every stop.
    session.frameCount.set(0);
    CameraCallbackConsumer listener = session.lockListener;
    if (listener != null) {
      listener.accept(Boolean.FALSE);
    }
    if (valid && preview != null) {
      ActivityCallback holder = session.callback;
      // Without a callback a valid capture returns quietly, with no log and no processing.
      if (holder != null) {
        CameraActivity activity = holder.activity;
        int stateCode = CameraActivity.DEFAULT_FLAGS;
        Logger2.log(2, "ImaxPano: capture stopped status=" + CameraUtils2.describeStatus(status) + " dataset=" + dataset.getFullPath()
            + " video=" + new File(dataset.getCaptureVideoPath()).length() + "B preview=" + preview.getWidth() + "" + preview.getHeight());
        PanoramaProcessor resultHandler = new PanoramaProcessor(activity);
        // Native processing services are registered once per process.
        synchronized (ImaxProcessingSetup.class) {
          // The flag is read and set under the class lock, so concurrent stops register the
          // services at most once.
          if (!ImaxProcessingSetup.initialized) {
            ServiceRegistry.register(PoseComputer.class, new NativePoseEstimatorImpl());
            ServiceRegistry.register(ImaxService.class, new ImaxServiceImpl());
            ServiceRegistry.register(ImaxResources.class, new ImaxResources());
            ImaxProcessingSetup.initialized = true;
          }
        }
        // Processing runs on its own thread, so run() returns without waiting; the
        // PanoramaProcessor built from the activity is passed along to it.
        new Thread(new ImaxPanoramaTask(22, dataset, resultHandler), "ImaxProcessing").start();
        return;
      }
      return;
    }
    Logger2.log(4, "ImaxPanoramaSession: capture invalid (frame mismatch or null preview), dataset kept for debug");
  }
}
