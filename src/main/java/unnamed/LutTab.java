package unnamed;

import java.util.List;

/** A tab of the LUT panel: 0 is the local tab, -1 the browse tab, others a store category. */
public final class LutTab {
    public final String name;
    public final int categoryId;
    public final List<LutPreset> items;

    public LutTab(String name, int categoryId, List<LutPreset> items) {
        this.name = name;
        this.categoryId = categoryId;
        this.items = items;
    }
}
