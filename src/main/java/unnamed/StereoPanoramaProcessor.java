/*
 * Interface for building a StereoPanorama frame by frame, checking initialization and releasing
 * it.
 */
package unnamed;

import com.google.android.apps.camera.imax.cyclops.image.StereoPanorama;

public interface StereoPanoramaProcessor {
  StereoPanorama getResult(boolean trimEdges);

  void applyNextFrame(int offsetX, int coordA, int coordB);

  boolean isInitialized();

  void release();
}
