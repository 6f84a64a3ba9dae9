package unnamed;

import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * What the request graph resolved to: the output targets in order, keyed values and extras.
 */
public final class EvaluationResult {
    public final int mode;
    public final LinkedHashSet values;
    public final HashSet extras;
    public final LinkedHashSet targets;

    public EvaluationResult(int mode, LinkedHashSet values, HashSet extras, LinkedHashSet targets) {
        this.mode = mode;
        this.values = values;
        this.extras = extras;
        this.targets = targets;
    }
}
