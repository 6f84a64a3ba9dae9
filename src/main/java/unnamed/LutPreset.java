/*
 * Immutable LUT preset entry, plus a parser that turns a JSON array of preset objects into a list
 * of them. parse keeps the input order, skips entries it cannot use and never returns null.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LutPreset {
    public final int id;
    public final String name;
    public final String imageLink;
    public final String lutLink;

    /**
     * Holds the values as given. After parse, name and imageLink may be empty strings, but lutLink
     * is always non-empty.
     */
    public LutPreset(int id, String name, String imageLink, String lutLink) {
        this.id = id;
        this.name = name;
        this.imageLink = imageLink;
        this.lutLink = lutLink;
    }

    // Entries without a positive id or a LUT file link are skipped.
    public static ArrayList parse(JSONArray jsonArray) {
        ArrayList list = new ArrayList<>();
        // A null array yields an empty list rather than null.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not objects come back null here and are skipped.
                JSONObject item = jsonArray.optJSONObject(i);
                LutPreset lutPreset = null;
                if (item != null) {
                    int id = item.optInt("id", 0);
                    if (id > 0) {
                        JSONArray lutFiles = item.optJSONArray("lutfiles");
                        String imageLink = "";
                        JSONObject firstLutFile;
                        String lutLink;
                        // Only the first element of "lutfiles" is examined. If it is missing or is
                        // not an object, the entry gets no link and is dropped, even when later
                        // elements have one.
                        if (lutFiles != null && lutFiles.length() != 0
                                && (firstLutFile = lutFiles.optJSONObject(0)) != null) {
                            lutLink = firstLutFile.optString("filelink", "");
                        } else {
                            lutLink = "";
                        }
                        // Example: {"id":7,"lutfiles":[{"filelink":"a.cube"}]} becomes id 7, name
                        // "", image link "" and LUT link "a.cube". The same object with id 0, or
                        // with no lutfiles, is skipped.
                        if (!lutLink.isEmpty()) {
                            JSONObject image = item.optJSONObject("image");
                            String name = item.optString("name", "");
                            imageLink = image != null ? image.optString("filelink", "") : imageLink;
                            item.optBoolean("favorited", false);
                            item.optInt("favorite_count", 0);
                            item.optInt("download_count", 0);
                            lutPreset = new LutPreset(id, name, imageLink, lutLink);
                        }
                    }
                }
                if (lutPreset != null) {
                    list.add(lutPreset);
                }
            }
        }
        return list;
    }
}
