/*
 * Maps the integer AF state values of a preview result to constants through BY_VALUE, filled once
 * when the class loads.
 */
package unnamed;

import java.util.HashMap;

/**
 * CONTROL_AF_STATE values of a preview result.
 */
public enum AfMode2 {
    INACTIVE(0), PASSIVE_SCAN(1), PASSIVE_FOCUSED(2), ACTIVE_SCAN(3), FOCUSED_LOCKED(4), NOT_FOCUSED_LOCKED(5),
    PASSIVE_UNFOCUSED(6);

    /**
     * A value outside 0 to 6 looks up as null.
     */
    public static final HashMap<Integer, AfMode2> BY_VALUE = new HashMap<>();

    static {
        for (AfMode2 state : values()) {
            BY_VALUE.put(state.value, state);
        }
    }

    public final int value;

    AfMode2(int value) {
        this.value = value;
    }
}
