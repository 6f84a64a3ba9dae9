package unnamed;

import android.widget.ImageView;

/**
 * The icon view of one selector entry and the key of the entry it shows.
 */
public final class SelectorViewHolder {
    public final ImageView icon;
    public Object boundKey;

    public SelectorViewHolder(ImageView icon) {
        this.icon = icon;
    }
}
