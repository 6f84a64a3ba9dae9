/*
 * Static helpers that join a prefix with values by plain string concatenation, so a null argument
 * shows as the text null.
 */
package unnamed;

/**
 * String building shared by the log and error messages.
 */
public final class StringConcat {
    public static String of(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String concatException(String prefix, Throwable error) {
        return prefix + error;
    }

    /**
     * The int comes first but is appended after the prefix: concatWithInt(3, "n=") gives n=3.
     */
    public static String concatWithInt(int value, String prefix) {
        return prefix + value;
    }

    public static String concatWithInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
