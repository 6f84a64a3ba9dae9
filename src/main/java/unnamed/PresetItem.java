package unnamed;

import java.io.File;

/**
 * A saved profile in the preset strip; its key is the profile's file name. Kind 2 is the entry
 * that resets the adjustments to their defaults.
 */
public class PresetItem extends SettingItem {

    public File file;
    public int kind;

    public PresetItem() {
    }

    public PresetItem(File file, String name, int color) {
        this.file = file;
        this.key = file.getName();
        this.label = name;
        this.color = color;
        this.deletable = true;
    }
}
