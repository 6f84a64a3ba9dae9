package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * The request graph's working state while its settings sets are applied in order.
 */
public final class Pyramid {
    public LinkedHashSet orderedEntries;
    public HashMap entriesByKey;
    public HashSet extraEntries;
    public int mode;
}
