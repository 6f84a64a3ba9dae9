package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A panel that lists rows in a RecyclerView (container) from its adapter. It is ready once the
 * list has been laid out, so that its rows can anchor a tip.
 */
public final class ListPanel {
    public RecyclerView container;
    public final ListPanelAdapter adapter = new ListPanelAdapter();

    public final boolean isReady() {
        return container != null && container.isLaidOut();
    }
}
