/*
 * Exposes a fixed table of integer attribute ids as one shared static array.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] ATTR_IDS = {16843071, 16843072, 2130968741, 2130968742, 2130968743, 2130968745, 2130968746,
            2130968747, 2130968937, 2130968938, 2130968940, 2130968941, 2130968943};
}
