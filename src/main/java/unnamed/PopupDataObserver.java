package unnamed;

import android.database.DataSetObserver;

/**
 * Refreshes the popup when its data changes and dismisses it when the data is invalidated.
 */
public final class PopupDataObserver extends DataSetObserver {

    public final ListViewHelper popup;

    public PopupDataObserver(ListViewHelper popup) {
        super();
        this.popup = popup;
    }

    /**
     * Refreshes only while the popup is showing; invalidation always dismisses it.
     */
    @Override
    public final void onChanged() {
        if (this.popup.popupWindow.isShowing()) {
            this.popup.refresh();
        }
    }

    @Override
    public final void onInvalidated() {
        this.popup.dismiss();
    }
}
