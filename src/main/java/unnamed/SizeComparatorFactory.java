/*
 * Turns a value into an int key for ordering. Kinds 0 to 10 treat the value as a Size and return
 * its pixel count. Any other kind treats it as a DetectedFace and returns 100 minus its score. A
 * value of the wrong type throws ClassCastException.
 */
package unnamed;

import android.util.Size;

import com.lanlaren.gcam.ui.face.FaceIndicatorView;

import java.util.function.ToIntFunction;

/**
 * Maps a Size to its pixel count; the default kind maps a detected face to an inverted score.
 */
public final class SizeComparatorFactory implements ToIntFunction<Object> {
   public final int kind;

   public SizeComparatorFactory(int kind) {
      this.kind = kind;
   }

   @Override
   public final int applyAsInt(Object value) {
      switch(this.kind) {
      case 0: {
         Size size = (Size)value;
         // Width times height, for example 4000 x 3000 gives 12,000,000.
         return size.getWidth() * size.getHeight();
      }
      case 1: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 2: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 3: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 4: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 5: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 6: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 7: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 8: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 9: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      case 10: {
         Size size = (Size)value;
         return size.getWidth() * size.getHeight();
      }
      // Score 80 gives 20, so a higher score gives a lower key and ascending order puts the best
      // face first.
      default: {
         DetectedFace face = (DetectedFace)value;
         int noFace = FaceIndicatorView.NO_FACE;
         // A null face gives 100, the same key as a face with score 0.
         return face != null? 100 - face.score: 100;
      }
      }
   }
}
