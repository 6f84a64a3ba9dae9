package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Plays the app's short sounds (raw resources) through one SoundPool. A sound is loaded on first
 * use and played as soon as it has loaded.
 */
public final class SoundPlayer implements SoundPool.OnLoadCompleteListener {
    public final Context context;
    public final SoundPool pool;
    /** Resource id to SoundPool sample id. */
    public final SparseIntArray samples = new SparseIntArray();
    /** Samples asked for before they finished loading, with their volume. */
    public final SparseArray<Float> pending = new SparseArray<>();
    public final SparseArray<Boolean> loaded = new SparseArray<>();

    public SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
        this.pool = new SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                .build();
        pool.setOnLoadCompleteListener(this);
    }

    public void play(int resId, float volume) {
        int sample = samples.get(resId, 0);
        if (sample == 0) {
            sample = pool.load(context, resId, 1);
            samples.put(resId, sample);
        }
        if (loaded.get(sample, false)) {
            pool.play(sample, volume, volume, 1, 0, 1.0F);
        } else {
            pending.put(sample, volume);
        }
    }

    /**
     * The shutter tone chosen in the settings, unless the camera sounds are off, and a short
     * vibration when "Vibrate on shutter" is on.
     */
    public void playShutter() {
        if (CameraPrefs.prefs.getBoolean("pref_vibrate_on_shutter_key", false)) {
            Vibrator vibrator = context.getSystemService(Vibrator.class);
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
        if (!CameraPrefs.prefs.getBoolean("pref_camera_sounds_key", true)) {
            return;
        }
        String key = CameraPrefs.prefs.getString("pref_shutter_tone_key", ShutterTone.DEFAULT.key);
        ShutterTone tone = ShutterTone.DEFAULT;
        for (ShutterTone t : ShutterTone.values()) {
            if (t.key.equals(key)) {
                tone = t;
            }
        }
        play(tone.soundId, 1.0F);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sample, int status) {
        if (status != 0) {
            return;
        }
        loaded.put(sample, true);
        Float volume = pending.get(sample);
        if (volume != null) {
            pending.remove(sample);
            pool.play(sample, volume, volume, 1, 0, 1.0F);
        }
    }

    public void release() {
        pool.release();
    }
}
