package unnamed;

public abstract class ThemeAttrs {
    /**
     * Kept in ascending order. A TypedArray built from this array is read by position, so
     * reordering shifts every index.
     */
    public static final int[] colorStateAttrs = {16842948, 16842987, 16842993, 2130969118, 2130969119, 2130969120,
            2130969121, 2130969122, 2130969312, 2130969652, 2130969730, 2130969745};
}
