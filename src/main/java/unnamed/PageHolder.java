package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one settings page of the sheet's pager.
 */
public final class PageHolder extends RecyclerView.ViewHolder {

    public PageHolder(View itemView) {
        super(itemView);
    }
}
