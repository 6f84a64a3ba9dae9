/*
 * Immutable tab record of title, index, icon id and extra flags; the two constructors take their
 * arguments in different orders, and the shorter one sets extraFlags to -1.
 */
package unnamed;

public final class TabDescriptor {
    public final String title;
    public final int index;
    public final int iconId;
    public final int extraFlags;

    public TabDescriptor(int index, int iconId, String title) {
        this.title = title;
        this.index = index;
        this.iconId = iconId;
        this.extraFlags = -1;
    }

    public TabDescriptor(String title, int index, int iconId, int extraFlags) {
        this.title = title;
        this.index = index;
        this.iconId = iconId;
        this.extraFlags = extraFlags;
    }
}
