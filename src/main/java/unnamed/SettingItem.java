package unnamed;

/**
 * One entry of a selector strip: the key stored when it is chosen, its label, and how its chip is
 * drawn (palette colour and icon, 0 for none).
 */
public class SettingItem {

    public String key = "";
    public String label = "";
    public int color;
    public int iconRes;
    /** Long-press offers delete only for deletable entries; the others get the secondary action. */
    public boolean deletable;
}
