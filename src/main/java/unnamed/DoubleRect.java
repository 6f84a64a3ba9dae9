/*
 * Mutable rectangle of four public double edges; nothing keeps left below right or top below
 * bottom.
 */
package unnamed;

public final class DoubleRect {
    public double left;
    public double top;
    public double right;
    public double bottom;
}
