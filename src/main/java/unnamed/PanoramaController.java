/*
 * Holds the drawing and orientation state of the panorama view. updateTargets reads the native
 * target list under LightCycle.lock and stores each target's 3x3 orientation as a 4x4 matrix keyed
 * by target key. setState turns the capture state into the isActive flag. Two static helpers work
 * on float arrays in place.
 */
package unnamed;

import com.lanlaren.gcam.app.CameraActivity;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;
import com.google.android.apps.lightcycle.panorama.LightCycleNative;
import com.google.android.apps.lightcycle.panorama.NewTarget;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class PanoramaController {
   public float offsetX;
   public float offsetY;
   public Sprite primarySprite;
   public FocusQuadrants focusQuadrants;
   public Counter counter;
   public Sprite secondarySprite;
   public OverlayShader overlayShader;
   /**
    * A synchronized TreeMap, so keys stay sorted and single calls are safe across threads.
    */
   public final Map targetOrientations;
   public final float[] forwardVector;
   public final float[] projectedVector;
   public final float[] targetMatrix;
   public float[] currentRotation;
   public boolean isActive;
   public OrientationTracker orientationTracker;
   public final ColorWeights colorWeights;
   public boolean drawTargets;
   public boolean drawOverlay;
   public float alpha;
   public long lastUpdateTime;
   public final float[] viewMatrix;
   public final CameraActivity activity;

   public PanoramaController(CameraActivity activity) {
      this.targetOrientations = Collections.synchronizedMap(new TreeMap<>());
      // A homogeneous point on the negative z axis with w set to 1.
      this.forwardVector = new float[]{0.0F, 0.0F, -1.0F, 1.0F};
      this.projectedVector = new float[4];
      this.targetMatrix = new float[16];
      this.currentRotation = null;
      this.isActive = false;
      this.orientationTracker = null;
      this.colorWeights = new ColorWeights(0);
      this.drawTargets = true;
      this.drawOverlay = true;
      this.alpha = 0.1F;
      this.lastUpdateTime = 0L;
      this.viewMatrix = new float[16];
      this.activity = activity;
   }

   // Divides a homogeneous vector by its w component
   public static void normalizeHomogeneous(float[] vector) {
      // Divides x, y and z by w, then sets w to 1: (2, 4, 6, 2) becomes (1, 2, 3, 1); a w of 0
      // gives infinities or NaN.
      float x = vector[0];
      float w = vector[3];
      vector[0] = x / w;
      vector[1] /= w;
      vector[2] /= w;
      vector[3] = 1.0F;
   }

   // Expands a 3x3 matrix into a 4x4 matrix
   public static void toMatrix4x4(float[] source, float[] target) {
      // The nine source values fill slots 0-2, 4-6 and 8-10 in the same order, the remaining slots
      // are 0 and slot 15 is 1, so source[3] lands in target[4].
      target[0] = source[0];
      target[1] = source[1];
      target[2] = source[2];
      target[3] = 0.0F;
      target[4] = source[3];
      target[5] = source[4];
      target[6] = source[5];
      target[7] = 0.0F;
      target[8] = source[6];
      target[9] = source[7];
      target[10] = source[8];
      target[11] = 0.0F;
      target[12] = 0.0F;
      target[13] = 0.0F;
      target[14] = 0.0F;
      target[15] = 1.0F;
   }

   public final void updateTargets() {
      NewTarget[] targets;
      // The lock covers only the readiness check and the native fetch; an unready state throws
      // before any map change.
      synchronized (LightCycle.lock) {
         if (!LightCycle.isReady) {
            throw new IllegalStateException("State is not ready.");
         }

         targets = LightCycleNative.GetTargets();
      }

      // One scratch matrix is reused for every target and cloned on insert, so map entries never
      // share an array.
      float[] matrix = new float[16];
      // Cleared before filling, so a null target list leaves the map empty.
      this.targetOrientations.clear();
      if (targets != null) {
         for (NewTarget target : targets) {
            toMatrix4x4(target.orientation, matrix);
            this.targetOrientations.put(target.key, (float[])matrix.clone());
         }
      }

   }

   public final void setState(int state) {
      boolean active;
      // Only states 3 and 4 count as active; every other value clears the flag.
      if (state == 3 || state == 4) {
         active = true;
      } else {
         active = false;
      }

      this.isActive = active;
   }
}
