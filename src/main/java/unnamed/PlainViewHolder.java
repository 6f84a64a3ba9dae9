package unnamed;

import android.view.View;

/**
 * Concrete ViewHolder with no state beyond the item view.
 */
public final class PlainViewHolder extends ViewHolder {

    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
