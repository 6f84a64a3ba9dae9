package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A store category of the LUT panel ({"id", "name", "list": [LUTs]}). */
public final class ItemCategory {
    public final String name;
    public final int categoryId;
    public final List<LutPreset> items;

    public ItemCategory(String name, int categoryId, List<LutPreset> items) {
        this.name = name;
        this.categoryId = categoryId;
        this.items = items;
    }

    /** Entries that are not objects, or have no positive id, are skipped. */
    public static ArrayList<ItemCategory> parseCategories(JSONArray array) {
        ArrayList<ItemCategory> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject c = array.optJSONObject(i);
            if (c == null || c.optInt("id", 0) <= 0) continue;
            categories.add(new ItemCategory(c.optString("name", ""), c.optInt("id"), LutPreset.parse(c.optJSONArray("list"))));
        }
        return categories;
    }
}
