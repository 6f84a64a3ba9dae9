/*
 * Base for item decorations whose subclasses paint through onDraw, while the shared getItemOffsets
 * leaves items without insets.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemDecoration {

    public abstract void onDraw(Canvas canvas, RecyclerView parent);

    /**
     * Always reports empty offsets.
     */
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        ((LayoutParams) view.getLayoutParams()).behavior.getClass();
        // Zeroing all four sides means this decoration never shifts item content.
        outRect.set(0, 0, 0, 0);
    }
}
