package unnamed;

/**
 * One tunable slider of the adjustments sheet, read from a field's @Tunable annotation.
 */
public final class TunableEntry {
    public String prefKey;
    public String qualifiedName;
    public String title;
    public String category;
    public float min;
    public float max;
    public float step;
    public float defaultValue;
    public boolean fractional;
}
