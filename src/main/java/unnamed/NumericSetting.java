package unnamed;

/**
 * One tunable number of the face retouch sheet: its pref key, label, range, default and whether
 * it is stored as an int.
 */
public final class NumericSetting {

    public final String key;
    public final int labelRes;
    public final float min;
    public final float max;
    public final float defaultValue;
    public final boolean integer;

    public NumericSetting(String key, int labelRes, float min, float max, float defaultValue, boolean integer) {
        this.key = key;
        this.labelRes = labelRes;
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.integer = integer;
    }
}
