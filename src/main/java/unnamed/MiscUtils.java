package unnamed;

/**
 * Small shared helpers.
 */
public final class MiscUtils {
    private MiscUtils() {}

    /** The 0-based ordinal of a 1-based enum constant number; 0 is no constant. */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
