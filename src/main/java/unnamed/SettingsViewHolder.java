/*
 * Wraps a settings list row view. It remembers the row's original background and title text
 * colors, and caches child views by id so repeated lookups skip findViewById.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.lanlaren.gcam.R;

public final class SettingsViewHolder extends ViewHolder {

    public boolean highlighted;

    public boolean dimmed;

    public final Drawable background;

    public ColorStateList titleTextColors;

    /**
     * Views looked up so far, keyed by view id.
     */
    public final SparseArray viewCache = new SparseArray<>(4);

    public SettingsViewHolder(View view) {
        super(view);

        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        // Preloads five ids. Any that the row lacks are stored as null, and findCachedView then
        // treats them as misses.
        viewCache.put(android.R.id.title, titleView);
        viewCache.put(android.R.id.summary, view.findViewById(android.R.id.summary));
        viewCache.put(android.R.id.icon, view.findViewById(android.R.id.icon));
        viewCache.put(R.id.icon_frame, view.findViewById(R.id.icon_frame));
        viewCache.put(android.R.id.icon_frame, view.findViewById(android.R.id.icon_frame));

        background = view.getBackground();
        if (titleView != null) {
            // titleTextColors stays null when the row has no title view.
            titleTextColors = titleView.getTextColors();
        }
    }

    public final View findCachedView(int id) {
        SparseArray cache = viewCache;

        View view = (View)cache.get(id);
        if (view != null) {
            return view;
        }

        View itemView = this.itemView;
        View obj = itemView.findViewById(id);

        // Only found views are cached, so an id absent from the row is searched again on every
        // call.
        if (obj != null) {
            cache.put(id, obj);
        }

        return obj;
    }
}
