/*
 * Maps the integer AF mode values of a preview result to constants through a table filled once
 * when the class loads.
 */
package unnamed;

import java.util.HashMap;

/**
 * CONTROL_AF_MODE values of a preview result.
 */
public enum AfMode {
    OFF(0), AUTO(1), MACRO(2), CONTINUOUS_VIDEO(3), CONTINUOUS_PICTURE(4), EDOF(5);

    /**
     * A value outside 0 to 5 looks up as null.
     */
    public static final HashMap<Integer, AfMode> BY_VALUE = new HashMap<>();

    static {
        for (AfMode mode : values()) {
            BY_VALUE.put(mode.value, mode);
        }
    }

    public final int value;

    AfMode(int value) {
        this.value = value;
    }
}
