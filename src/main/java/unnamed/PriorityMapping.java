/*
 * Two-way lookup between PriorityLevel constants and integer codes. The static block fills the
 * forward HashMap by hand and derives the SparseArray from it, so both tables hold the same pairs.
 * A lookup in either direction throws for a value that has no pair.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    /**
     * HashMap.get returns null for an unmapped level, including a null argument, and that null
     * turns into an IllegalStateException.
     */
    public static int toValue(PriorityLevel priority) {
        Integer value = (Integer) valueByPriority.get(priority);
        if (value != null) {
            return value.intValue();
        }
        StringBuilder sb = new StringBuilder("PriorityMapping is missing known Priority value ");
        sb.append(priority);
        throw new IllegalStateException(sb.toString());
    }

    public static PriorityLevel fromValue(int i) {
        // Example: 1 returns VERY_LOW, while 5 has no entry and throws IllegalArgumentException.
        PriorityLevel priority = (PriorityLevel) priorityByValue.get(i);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException(StringHelper.concat(i, "Unknown Priority for value "));
    }

    static {
        SparseArray byValue = new SparseArray();
        priorityByValue = byValue;
        HashMap byPriority = new HashMap();
        valueByPriority = byPriority;
        byPriority.put(PriorityLevel.DEFAULT, 0);
        valueByPriority.put(PriorityLevel.VERY_LOW, 1);
        valueByPriority.put(PriorityLevel.HIGHEST, 2);
        // SparseArray.append still places keys that arrive out of order, so the HashMap's
        // iteration order does not affect the result.
        for (PriorityLevel priorityLevel : (Set<PriorityLevel>) valueByPriority.keySet()) {
            byValue.append(((Integer) valueByPriority.get(priorityLevel)).intValue(), priorityLevel);
        }
    }
}
