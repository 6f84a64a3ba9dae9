/*
 * Builds the closed outline of a rectangle whose four corners are shaped by per-corner treatments,
 * writing it into a caller's path. A first pass asks each corner's treatment to build its segment
 * in local coordinates. It then makes one transform placing the segment at a bounds corner,
 * rotated by a multiple of 90 degrees, and another anchored at the segment's end. A second pass
 * walks the corners, appending each corner and the straight edge to the next; an edge that
 * overlaps a corner is clipped by the bounds, collected separately and unioned at the end. Scratch
 * objects are reused fields, so calls must not overlap.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/** Creates paths for shapes, with some objects reused in the process to prevent GC. */
public final class ShapePathBuilder {
  /**
   * Scratch corner segments, one per index (0 top-right, 1 bottom-right, 2 bottom-left, 3
   * top-left), rebuilt on every appendPath call.
   */
  public final SegmentPath[] corners = new SegmentPath[4];
  /**
   * Places each corner segment: a translation to its bounds corner, then a rotation by the
   * corner's edge angle.
   */
  public final Matrix[] edgeTransforms = new Matrix[4];
  /**
   * Anchored at each corner's mapped end point, used to place the straight edge that follows the
   * corner.
   */
  public final Matrix[] cornerTransforms = new Matrix[4];
  public final PointF tmpPoint = new PointF();
  public final Path cornerPath = new Path();
  public final Path edgePath = new Path();
  public final SegmentPath tmpCorner = new SegmentPath();

  public final float[] tmpPoints = new float[2];
  public final float[] tmpEdgePoints = new float[2];
  public final Path tmpEdgePath = new Path();
  public final Path tmpCornerPath = new Path();

  // Whether edges that intersect a corner are clipped against the bounds and drawn separately.
  public final boolean clipInterior = true;

  public ShapePathBuilder() {
    for (int i = 0; i < 4; ++i) {
      corners[i] = new SegmentPath();
      edgeTransforms[i] = new Matrix();
      cornerTransforms[i] = new Matrix();
    }
  }

  public final void appendPath(
      StateDrawable shapeAppearance,
      float[] cornerSizeOverride,
      float interpolation,
      RectF bounds,
      TypedHolder shapePath,
      Path path) {
    // The caller's path is cleared, so anything already in it is lost.
    path.rewind();
    final Path cornerPath = this.cornerPath;
    cornerPath.rewind();
    final Path edgePath = this.edgePath;
    edgePath.rewind();
    // Bounds rectangle, subtracted from edges that are drawn into cornerPath.
    edgePath.addRect(bounds, Path.Direction.CW);

    for (int i = 0; i < 4; ++i) {
      // An override array must hold four sizes in the same corner order, each used as a relative
      // radius.
      CornerSize cornerSize = cornerSizeOverride != null
          ? new RelativeCornerRadius(cornerSizeOverride[i])
          : i == 1 ? shapeAppearance.bottomRightCornerSize
          : i == 2 ? shapeAppearance.bottomLeftCornerSize
          : i == 3 ? shapeAppearance.topLeftCornerSize
          : shapeAppearance.topRightCornerSize;
      DngUtils edgeTreatment = i == 1 ? shapeAppearance.bottomRightCorner
          : i == 2 ? shapeAppearance.bottomLeftCorner
          : i == 3 ? shapeAppearance.topLeftCorner
          : shapeAppearance.topRightCorner;
      edgeTreatment.buildCornerPath(corners[i], interpolation, cornerSize.getCornerSize(bounds));
      // Rotation for corner i: 90, 180, 270, then 0 degrees for i = 0..3.
      float edgeAngle = (i + 1) % 4 * 90;
      edgeTransforms[i].reset();
      final PointF tmpPoint = this.tmpPoint;
      if (i == 1) {
        tmpPoint.set(bounds.right, bounds.bottom);
      } else if (i == 2) {
        tmpPoint.set(bounds.left, bounds.bottom);
      } else if (i == 3) {
        tmpPoint.set(bounds.left, bounds.top);
      } else {
        tmpPoint.set(bounds.right, bounds.top);
      }
      edgeTransforms[i].setTranslate(tmpPoint.x, tmpPoint.y);
      edgeTransforms[i].preRotate(edgeAngle);

      // Calculate the corner positions.
      tmpPoints[0] = corners[i].endX;
      tmpPoints[1] = corners[i].endY;
      // Maps the corner end into bounds space, so the following edge starts where the corner
      // stops.
      edgeTransforms[i].mapPoints(tmpPoints);
      cornerTransforms[i].reset();
      cornerTransforms[i].setTranslate(tmpPoints[0], tmpPoints[1]);
      cornerTransforms[i].preRotate(edgeAngle);
    }

    for (int i = 0; i < 4; ++i) {
      // Start of this corner.
      tmpPoints[0] = 0;
      tmpPoints[1] = corners[i].startY;
      edgeTransforms[i].mapPoints(tmpPoints);
      // Only the first corner starts the contour; each later corner joins it with a straight line.
      if (i == 0) {
        path.moveTo(tmpPoints[0], tmpPoints[1]);
      } else {
        path.lineTo(tmpPoints[0], tmpPoints[1]);
      }
      corners[i].applyToPath(edgeTransforms[i], path);
      if (shapePath != null) {
        SegmentPath corner = corners[i];
        Matrix transform = edgeTransforms[i];
        ShadowShapeDrawable drawable = (ShadowShapeDrawable) shapePath.value;
        // Stored shadow operations get copies of the list and the matrix, because both are reused
        // for the next corner and the next call.
        drawable.incompatibleShadowOps.set(i, false);
        corner.addConnectingShadow(corner.endShadowAngle);
        Matrix transformCopy = new Matrix(transform);
        drawable.cornerShadowOps[i] =
            new TransformedShadowOperation(new ArrayList<>(corner.shadowOperations), transformCopy);
      }
      int nextIndex = (i + 1) % 4;
      // Calculate the corner positions.
      tmpPoints[0] = corners[i].endX;
      tmpPoints[1] = corners[i].endY;
      edgeTransforms[i].mapPoints(tmpPoints);
      // Start of the next corner.
      tmpEdgePoints[0] = 0;
      tmpEdgePoints[1] = corners[nextIndex].startY;
      edgeTransforms[nextIndex].mapPoints(tmpEdgePoints);
      // Gap from this corner's end to the next corner's start, less 0.001 and never below 0; e.g.
      // two points 10 apart give 9.999.
      float interiorEdgeLength = Math.max((float) Math.hypot(tmpPoints[0] - tmpEdgePoints[0], tmpPoints[1] - tmpEdgePoints[1]) - 0.001f, 0);
      tmpPoints[0] = corners[i].endX;
      tmpPoints[1] = corners[i].endY;
      edgeTransforms[i].mapPoints(tmpPoints);
      float innerCornerCurviness = (i == 1 || i == 3) ? Math.abs(bounds.centerX() - tmpPoints[0]) : Math.abs(bounds.centerY() - tmpPoints[1]);
      // Straight edge between this corner and the next one.
      tmpCorner.reset(0, 270, 0);
      tmpCorner.lineTo(interiorEdgeLength, 0);
      final Path tmpEdgePath = this.tmpEdgePath;
      tmpEdgePath.reset();
      tmpCorner.applyToPath(cornerTransforms[i], tmpEdgePath);

      // Each check intersects tmpEdgePath with a corner in place, so the path is already changed
      // before the clip below runs.
      if (clipInterior && (hasVisibleIntersection(tmpEdgePath, i) || hasVisibleIntersection(tmpEdgePath, nextIndex))) {
        // Clip the edge against the bounds and draw it into the separate corner path.
        tmpEdgePath.op(tmpEdgePath, edgePath, Path.Op.DIFFERENCE);
        // Reuses tmpPoints under this name; the clipped edge starts its own contour with moveTo.
        final float[] tmpEdgePoints = this.tmpPoints;
        tmpEdgePoints[0] = 0;
        tmpEdgePoints[1] = tmpCorner.startY;
        cornerTransforms[i].mapPoints(tmpEdgePoints);
        cornerPath.moveTo(tmpEdgePoints[0], tmpEdgePoints[1]);
        tmpCorner.applyToPath(cornerTransforms[i], cornerPath);
      } else {
        // Otherwise the edge continues the main contour.
        tmpCorner.applyToPath(cornerTransforms[i], path);
      }
      if (shapePath != null) {
        Matrix transform = cornerTransforms[i];
        ShadowShapeDrawable drawable = (ShadowShapeDrawable) shapePath.value;
        // Edge slots follow the corner slots, at i + 4.
        drawable.incompatibleShadowOps.set(i + 4, false);
        tmpCorner.addConnectingShadow(tmpCorner.endShadowAngle);
        Matrix transformCopy = new Matrix(transform);
        drawable.edgeShadowOps[i] =
            new TransformedShadowOperation(new ArrayList<>(tmpCorner.shadowOperations), transformCopy);
      }
    }

    path.close();
    cornerPath.close();
    // The union runs only when some edge was drawn into cornerPath.
    if (!cornerPath.isEmpty()) {
      path.op(cornerPath, Path.Op.UNION);
    }
  }

  /**
   * Draws corner currentIndex in bounds space, intersects edgePath with it in place, and returns
   * true when the intersection's bounds have positive width and height.
   */
  public final boolean hasVisibleIntersection(Path edgePath, int currentIndex) {
    final Path tmpCornerPath = this.tmpCornerPath;
    tmpCornerPath.reset();
    corners[currentIndex].applyToPath(edgeTransforms[currentIndex], tmpCornerPath);

    RectF bounds = new RectF();
    edgePath.computeBounds(bounds, true);
    tmpCornerPath.computeBounds(bounds, true);

    // Intersects the edge path with the corner path in place.
    edgePath.op(tmpCornerPath, Path.Op.INTERSECT);
    edgePath.computeBounds(bounds, true);
    return !bounds.isEmpty() || bounds.width() > 1 && bounds.height() > 1;
  }
}
