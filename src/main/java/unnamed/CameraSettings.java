package unnamed;

import com.lanlaren.gcam.app.CameraActivity;

/**
 * Holds the activity together with the parallel setting arrays passed in alongside it.
 */
public final class CameraSettings {

    public final CameraActivity activity;

    public final String[] titles;
    public final int[] codes;
    public final int[] values;
    public final String[] summaries;
    public final int[] steps;
    public final boolean[] flags;
    public final int[] levels;
    public final boolean[] toggles;
    public final int[] counts;
    public final boolean[] enabledFlags;
    public final String[] labels;
    public final boolean[] checkedFlags;
    public final String[] keys;
    public final int[] stepCounts;

    /**
     * The arrays are stored by reference, not copied, so later changes made by the caller show up
     * here. Lengths are not checked against each other.
     */
    public CameraSettings(
        CameraActivity activity,
        String[] titles, int[] codes, int[] values, String[] summaries,
        int[] steps, boolean[] flags, int[] levels, boolean[] toggles,
        int[] counts, boolean[] enabledFlags, String[] labels,
        boolean[] checkedFlags, String[] keys, int[] stepCounts
    ) {
        this.activity = activity;
        this.titles = titles;
        this.codes = codes;
        this.values = values;
        this.summaries = summaries;
        this.steps = steps;
        this.flags = flags;
        this.levels = levels;
        this.toggles = toggles;
        this.counts = counts;
        this.enabledFlags = enabledFlags;
        this.labels = labels;
        this.checkedFlags = checkedFlags;
        this.keys = keys;
        this.stepCounts = stepCounts;
    }
}
