/*
 * Serves as the off entry of the composition selector and binds each composition option to a
 * square thumbnail of its guide. bindHolder looks the guide id up in an LRU cache. On a miss it
 * draws one of two designs and then caches and shows the bitmap. Guides needing detection get
 * corner brackets around two markers. Other guides get a thirds grid with dashed point circles and
 * dashed links.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.composition.CompositionGuideView;
import com.lanlaren.gcam.ui.composition.CompositionSelectorView;

/**
 * 构图选择器的"关闭"项（ic_grid_off 图标），并为每个构图模板绘制并缓存缩略图。
 */
public final class CompositionIconItem extends SelectorOptionBinder {
    /**
     * Uses the default per-entry sizing, so at most 16 thumbnails stay cached and the least
     * recently used one is evicted first.
     */
    public final LruCache<Object, Bitmap> thumbnailCache = new LruCache<>(16);
    public final int backgroundColor;
    /**
     * Edge length in pixels; every stroke width, dash length and guide coordinate below scales
     * from it.
     */
    public final int size;

    public CompositionIconItem(
            Context context, int size, int backgroundColor, CompositionSelectorView item
    ) {
        super(context, item, R.string.ui_off, R.drawable.ic_grid_off);
        this.size = size;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final void bindHolder(SelectorViewHolder holder, SettingItem option) {
        // Options bound here must be CompositionOptionItem; any other SettingItem throws
        // ClassCastException.
        CompositionOptionItem optionItem = (CompositionOptionItem) option;
        holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final String key = optionItem.guide.id;
        holder.boundKey = key;
        final LruCache<Object, Bitmap> lruCache = this.thumbnailCache;
        Bitmap bitmap = lruCache.get(key);
        if (bitmap == null) {
            CompositionPreset guide = optionItem.guide;
            final int size = this.size;
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            int backgroundColor = this.backgroundColor;
            canvas.drawColor(backgroundColor);
            final float sizeF = (float) size;
            // Thirds grid lines
            final Paint paint = new Paint(1);
            paint.setStyle(Paint.Style.STROKE);
            // Alpha 0x55 makes the grid roughly one third opaque, fainter than the opaque white
            // (-1) circle outlines.
            paint.setColor(0x55FFFFFF);
            // One eightieth of the edge with a one-pixel floor: size 96 gives 1.2, size 40 gives
            // 1.0.
            paint.setStrokeWidth(Math.max(1.0f, sizeF / 80.0f));
            // Dashed circle outlines
            final Paint paint2 = new Paint(1);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setColor(-1);
            paint2.setStrokeWidth(Math.max(1.5f, sizeF / 48.0f));
            // The dash unit is one twentieth of the edge, and circles dash 1 unit on and 0.7 off.
            // Size 96 gives 4.8 px dashes with 3.36 px gaps.
            final float intervals = sizeF / 20.0f;
            float[] dashes = new float[2];
            dashes[0] = intervals;
            dashes[1] = intervals * 0.7f;
            paint2.setPathEffect(new DashPathEffect(dashes, 0.0f));
            final CompositionPoint[] detected = guide.points;
            final CompositionLink[] connections = guide.links;
            // Guides that need detection draw brackets and two markers, and ignore points and links.
            if (guide.needsDetection) {
                // Rounded corner brackets around two filled markers
                Paint framePaint = new Paint(1);
                framePaint.setStyle(Paint.Style.STROKE);
                framePaint.setColor(-1);
                framePaint.setStrokeWidth(Math.max(1.5f, sizeF / 26.0f));
                framePaint.setStrokeCap(Paint.Cap.ROUND);
                framePaint.setStrokeJoin(Paint.Join.ROUND);
                // For size 96 the values are near 21.12, arm 12.48, corner 4.8 and far 74.88, so
                // each bracket sits 22% in from two edges.
                float near = 0.22f * sizeF;
                float arm = 0.13f * sizeF;
                float corner = 0.05f * sizeF;
                float far = sizeF - near;
                Path path = new Path();
                // Each bracket opens with moveTo so the four shapes stay unjoined; this one rises
                // along the left arm, rounds the corner with quadTo and runs along the top arm.
                path.moveTo(near, near + arm);
                path.lineTo(near, near + corner);
                path.quadTo(near, near, near + corner, near);
                path.lineTo(near + arm, near);
                // The other three brackets repeat the same arm, curve, arm sequence at the
                // top-right, bottom-right and bottom-left corners.
                path.moveTo(far - arm, near);
                path.lineTo(far - corner, near);
                path.quadTo(far, near, far, near + corner);
                path.lineTo(far, near + arm);
                path.moveTo(far, far - arm);
                path.lineTo(far, far - corner);
                path.quadTo(far, far, far - corner, far);
                path.lineTo(far - arm, far);
                path.moveTo(near + arm, far);
                path.lineTo(near + corner, far);
                path.quadTo(near, far, near, far - corner);
                path.lineTo(near, far - arm);
                canvas.drawPath(path, framePaint);
                Paint fillPaint = new Paint(1);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(-1);
                // The larger marker is centred at 46% on both axes and the smaller at (63.5%,
                // 60%), with size arguments of 15.5% and 7.5% of the edge.
                float center = 0.46f * sizeF;
                canvas.drawPath(CompositionGuideView.markerPath(center, center, 0.155f * sizeF), fillPaint);
                canvas.drawPath(CompositionGuideView.markerPath(0.635f * sizeF, 0.6f * sizeF, sizeF * 0.075f), fillPaint);
            } else {
                for (int line = 1; line <= 2; line++) {
                    // The integer product comes before the division, so size 96 puts the lines at
                    // 32 and 64.
                    float position = ((float) (size * line)) / 3.0f;
                    canvas.drawLine(position, 0.0f, position, sizeF, paint);
                    canvas.drawLine(0.0f, position, sizeF, position, paint);
                }
                // Links are drawn before circles, fainter (alpha 0x99) and with 0.8-on, 0.5-off
                // dashes; a null or empty links array skips them.
                if (connections != null && connections.length > 0) {
                    Paint paint3 = new Paint(1);
                    paint3.setStyle(Paint.Style.STROKE);
                    paint3.setColor(0x99FFFFFF);
                    paint3.setStrokeWidth(Math.max(1.0f, sizeF / 64.0f));
                    float[] linkDashes = new float[2];
                    linkDashes[0] = intervals * 0.8f;
                    linkDashes[1] = intervals * 0.5f;
                    paint3.setPathEffect(new DashPathEffect(linkDashes, 0.0f));
                    for (CompositionLink link : connections) {
                        int from = link.from;
                        int to;
                        // Links naming an index outside the points array are skipped rather than
                        // throwing.
                        if (from >= 0 && from < detected.length && (to = link.to) >= 0 && to < detected.length) {
                            CompositionPoint start = detected[from];
                            CompositionPoint end = detected[to];
                            float startX = start.x * sizeF;
                            float startY = start.y * sizeF;
                            float startRadius = start.radius * sizeF;
                            float endX = end.x * sizeF;
                            float endY = end.y * sizeF;
                            float endRadius = end.radius * sizeF;
                            float dx = endX - startX;
                            float dy = endY - startY;
                            // Example at size 96: points (0.25, 0.25) and (0.75, 0.25) with radius
                            // 0.1 give centres 48 px apart and 9.6 px radii.
                            float distance = (float) Math.hypot((double) dx, (double) dy);
                            // Only draw the segment between the two circle outlines
                            if (distance > startRadius + endRadius) {
                                // Each end moves inward by its radius: 9.6 / 48 = 0.2, so the
                                // segment spans x 33.6 to 62.4 and meets both outlines. Touching
                                // or overlapping circles get no link, which also rules out
                                // dividing by zero.
                                float startFraction = startRadius / distance;
                                float endFraction = endRadius / distance;
                                canvas.drawLine((dx * startFraction) + startX, (startFraction * dy) + startY,
                                        endX - (dx * endFraction), endY - (endFraction * dy), paint3);
                            }
                        }
                    }
                }
                for (CompositionPoint circle : detected) {
                    canvas.drawCircle(circle.x * sizeF, circle.y * sizeF, circle.radius * sizeF, paint2);
                }
            }
            lruCache.put(key, bitmap);
        }
        holder.icon.setImageBitmap(bitmap);
    }
}
