package unnamed;

import java.util.ArrayList;

/** The rows a ListPanel shows, in list order: position n of its RecyclerView is items[n]. */
public final class ListPanelAdapter {
    public final ArrayList<ItemData> items = new ArrayList<>();
}
