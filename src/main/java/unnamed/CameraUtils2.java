/*
 * Static helpers used across the app. Int codes numbered from 1 are turned into names or class
 * names through switch tables, ids supplies the lists of codes, and small builders assemble log
 * and error messages. Several methods treat 0 as a forbidden code and throw for it.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared helpers for enum-like constants and string building.
 */
public abstract class CameraUtils2 {

    /**
     * Codes 1 through 61 in order; copyIds hands out prefixes of this array.
     */
    public static final int[] ids = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61};

    /**
     * throw null raises NullPointerException, so a code of 0 fails instead of comparing false.
     */
    public static boolean matchesValue(int value, int comparand) {
        if (value == 0)
            throw null;
        return value == comparand;
    }

    /**
     * Only codes 1 and 2 have a launcher class; any other code throws NullPointerException.
     */
    public static String launcherClassName(int iconId) {
        switch (iconId) {
            case 1: return "com.lanlaren.gcam.app.LauncherAgc";
            case 2: return "com.lanlaren.gcam.app.LauncherGcam";
            default: throw null;
        }
    }

    /**
     * Linear remap: (value - base) * scale + offset.
     */
    public static float lerp(float value, float base, float scale, float offset) {
        // For example, lerp(5, 1, 2, 3) = (5 − 1) × 2 + 3 = 11.
        return (value - base) * scale + offset;
    }

    public static String concatTwoInts(int a, int b, String prefix, String separator) {
        return new StringBuilder(prefix).append(a).append(separator).append(b).toString();
    }

    public static String concatWithInt(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * Appends to the caller's builder, so the returned string also contains whatever the builder
     * already held.
     */
    public static String appendViewInfo(RecyclerView view, StringBuilder builder) {
        builder.append(" ").append(view).append(", adapter:").append(view.getAdapter())
                .append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return builder.toString();
    }

    public static String concatException(String prefix, Exception e) {
        return new StringBuilder(prefix).append(e).toString();
    }

    public static String joinStrings(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * Changes the caller's builder and returns its full contents; a builder holding "n=" with 5
     * and ";" returns "n=5;".
     */
    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static StringBuilder startBuilder(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * An int of 0 is treated as the null case: Kotlin's parameter check, whose message names the
     * calling method.
     */
    public static void checkParameterNotNull(int value, String parameterName) {
        if (value == 0) {
            Intrinsics.checkNotNullParameter(null, parameterName);
        }
    }

    /**
     * Appends the stored boolean, or defaultValue when the key is absent, then the suffix; nothing
     * is returned.
     */
    public static void appendBooleanPref(SharedPreferences prefs, String key, boolean defaultValue, StringBuilder builder, String suffix) {
        builder.append(prefs.getBoolean(key, defaultValue));
        builder.append(suffix);
    }

    public static String concatPair(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    /**
     * Turns a 1-based code into a 0-based index, for example 3 into 2; 0 throws
     * NullPointerException.
     */
    public static int minusOne(int value) {
        if (value == 0)
            throw null;
        return value - 1;
    }

    /**
     * Unknown codes, including 0, return the four-letter text "null", not a null reference.
     */
    public static String describeStatus(int status) {
        switch (status) {
            case 1: return "SUCCESS";
            case 2: return "CANCELLED";
            case 3: return "INITIAL_TOO_MUCH_TILT_UP";
            case 4: return "FAILURE_TOO_MUCH_TILT_UP";
            case 5: return "INITIAL_TOO_MUCH_TILT_DOWN";
            case 6: return "FAILURE_TOO_MUCH_TILT_DOWN";
            case 7: return "INITIAL_TOO_MUCH_ROLL";
            case 8: return "FAILURE_TOO_MUCH_ROLL";
            case 9: return "INITIAL_BACKTRACKING";
            case 10: return "FAILURE_BACKTRACKING";
            case 11: return "INITIAL_TOO_FAST";
            case 12: return "FAILURE_TOO_FAST";
            default: return "null";
        }
    }

    /**
     * Codes 1 and 2 correspond to the lower-case values "agc" and "gcam" that SettingsHandler
     * compares against.
     */
    public static String launcherIconName(int iconId) {
        switch (iconId) {
            case 1: return "AGC";
            case 2: return "GCAM";
            default: return "null";
        }
    }

    public static String describeCaptureMode(int mode) {
        switch (mode) {
            case 1: return "PHOTO_SPHERE";
            case 2: return "HORIZONTAL";
            case 3: return "VERTICAL";
            case 4: return "WIDE_ANGLE";
            case 5: return "FISHEYE";
            case 6: return "CALIBRATION";
            default: return "null";
        }
    }

    public static String describeShotMode(int mode) {
        switch (mode) {
            case 1: return "IDLE";
            case 2: return "ZSL";
            case 3: return "BRACKETING";
            default: return "null";
        }
    }

    /**
     * Returns the first count entries of ids, so copyIds(2) is {1, 2}. A count above 61 makes
     * System.arraycopy throw IndexOutOfBoundsException, and a negative count fails when the array
     * is created.
     */
    public static int[] copyIds(int count) {
        int[] result = new int[count];
        System.arraycopy(ids, 0, result, 0, count);
        return result;
    }
}
