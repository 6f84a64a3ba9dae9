package unnamed;

/**
 * Small conversions and labels shared by the app.
 */
public final class FormatUtils {

    private FormatUtils() {}

    /** The id a watermark style (1 Off … 6 Frame) is stored under: its position from 0. */
    public static int styleId(int style) {
        return style - 1;
    }

    public static String watermarkStyleName(int style) {
        switch (style) {
            case 2: return "Leica";
            case 3: return "Hasselblad";
            case 4: return "Art";
            case 5: return "Date";
            case 6: return "Frame";
            default: return "Off";
        }
    }

    /** For example, wrapInt(3, "Camera error: ", " (") gives "Camera error: 3 (" to append to. */
    public static StringBuilder wrapInt(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** A StringBuilder capacity: length plus the length of the text, "null" counted for null. */
    public static int addLength(int length, String text) {
        return length + String.valueOf(text).length();
    }

    public static String prefixInt(int value, String prefix) {
        return prefix + value;
    }
}
