package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;

/** Contains common methods and properties for indicators drawable logic. */
public abstract class IndicatorDrawable {

  public final IndicatorSpec spec;
  public final Matrix matrix;
  public final Path path;
  public final Path tempPath;
  public final PathMeasure pathMeasure;

  /** Returns the size of the indicator content in the drawing axis. */
  public abstract int getSize();

  /** Recalculates the drawable elements after the track width changed. */
  public abstract void recalculate();

  public IndicatorDrawable(IndicatorSpec spec) {
    path = new Path();
    tempPath = new Path();
    // Bound to this path object, so path must be filled before it is measured.
    pathMeasure = new PathMeasure(path, false);
    this.spec = spec;
    matrix = new Matrix();
  }

  /** Returns the angle in degrees from the given coordinates. */
  public static float getAngleDegrees(float[] coords) {
    // Uses atan2(y, x), with a range of -180 to 180. For example, (0, 1) gives 90.
    return (float) Math.toDegrees(Math.atan2(coords[1], coords[0]));
  }

  /**
   * Leaves the canvas translated, scaled and clipped. The caller must save and restore around this
   * call.
   */
  public final void drawIndicator(
      Canvas canvas,
      Rect indicatorBounds,
      float indicatorSize,
      boolean vertical,
      boolean isStart) {
    spec.validate();
    // Only LinearTrackDrawable subclasses work; any other subclass throws ClassCastException.
    LinearTrackDrawable drawable = (LinearTrackDrawable) this;
    int width = indicatorBounds.width();
    // recalculate runs only when the width changes.
    if (drawable.trackLength != width) {
      drawable.trackLength = width;
      drawable.recalculate();
    }
    // size of indicator in drawing axis
    float contentSize = drawable.getSize();
    // half of the content size
    float vh = contentSize / 2f;
    // Centres the content, then moves it down by half the spare height. With height 20 and content
    // 10, the centre lands 15 from the top.
    canvas.translate(
        indicatorBounds.left + (indicatorBounds.width() / 2f),
        indicatorBounds.top + (indicatorBounds.height() / 2f) + Math.max(0, (indicatorBounds.height() - contentSize) / 2f));
    if (spec.inverse) {
      canvas.scale(-1f, 1f);
    }
    // clip to bounds
    canvas.clipRect(-(drawable.trackLength / 2f), -vh, (drawable.trackLength / 2f), contentSize / 2f);
    drawable.displayedTrackThickness = spec.trackThickness * indicatorSize;
    // The radius is capped at half the thickness.
    drawable.displayedCornerRadius = Math.min(spec.trackThickness / 2, spec.getTrackCornerRadius()) * indicatorSize;
    drawable.displayedAmplitude = spec.amplitude * indicatorSize;
    drawable.displayedInnerCornerRadius = Math.min(spec.trackThickness / 2f, spec.getInnerCornerRadius()) * indicatorSize;
    if (vertical || isStart) {
      if ((vertical && spec.showBehavior == 2) || (isStart && spec.hideBehavior == 1)) {
        canvas.scale(1f, -1f);
      }
      if (vertical || (isStart && spec.hideBehavior != 3)) {
        // For example, size 0.5 and thickness 8 shift the track by 2; at full size there is no
        // shift.
        canvas.translate(0f, (1f - indicatorSize) * spec.trackThickness / 2f);
      }
    }
    drawable.totalTrackLengthFraction = (isStart && spec.hideBehavior == 3) ? indicatorSize : 1f;
  }
}
