/*
 * Mutable holder of a pixel width and height plus enabled and visible flags.
 */
package unnamed;

public final class StateFlags {
    public int widthPx;
    public int heightPx;
    public boolean enabled;
    public boolean visible;

    public StateFlags() {}
}
