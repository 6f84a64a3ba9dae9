package unnamed;

import java.io.File;

/**
 * One cell of the LUT panel. Type 1 is a LUT file or a store LUT (its key is the file's path; a
 * store LUT not downloaded yet has none), 2 the "Original" cell that clears the LUT (key "", the
 * stored path when no LUT is set), 3 the import cell; the toolkit cell has type 3 too.
 */
public final class LutItem extends SettingItem {
    public final int type;
    public final File file;
    public final LutPreset store;
    public final boolean builtin;
    public final boolean toolkit;

    public LutItem(int type) {
        this(type, null, null, "", false, false);
    }

    /** A LUT file of the built-in folder or of the LUT folder. */
    public LutItem(File file, boolean builtin) {
        this(1, file, null, stem(file.getName()), builtin, false);
    }

    /** The toolkit cell. */
    public LutItem() {
        this(3, null, null, "", false, true);
    }

    /** A store LUT; file is its download, null when it has none yet. */
    public LutItem(LutPreset store, File file) {
        this(1, file, store, store.name, false, false);
    }

    private LutItem(int type, File file, LutPreset store, String label, boolean builtin, boolean toolkit) {
        this.type = type;
        this.file = file;
        this.store = store;
        this.builtin = builtin;
        this.toolkit = toolkit;
        this.label = label;
        // Cells that no stored path can match still need a key to be tapped.
        this.key = file != null ? file.getAbsolutePath()
                : store != null ? "store:" + store.id : type == 2 ? "" : toolkit ? "toolkit" : "import";
        this.deletable = file != null && !builtin;
    }

    private static String stem(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
