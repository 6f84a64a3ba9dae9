package unnamed;

import com.lanlaren.gcam.R;

/**
 * Shutter sounds offered by pref_shutter_tone_key; key is the stored value.
 */
public enum ShutterTone {
    DEFAULT("default", R.raw.shutter_default),
    SOFT("soft", R.raw.shutter_soft);

    public final String key;
    public final int soundId;

    ShutterTone(String key, int soundId) {
        this.key = key;
        this.soundId = soundId;
    }
}
