/*
 * Holds static lookup tables for tunable settings: the classes whose values can be tuned, one
 * ClockSource configuration, and maps from setting keys and category names to string resource ids.
 * Most TUNABLE_TITLES keys join a class name and a field name with a dot, for LocalLaplacian and
 * PostProcessPipeline. One key is a preference key instead. The maps are raw HashMaps, filled once
 * in the static initializer, and their values are autoboxed Integer resource ids.
 */
package unnamed;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.processing.LocalLaplacian;
import com.lanlaren.gcam.processing.gl.PostProcessPipeline;

import java.util.HashMap;

public abstract class TunableDefaults {

    public static final Class[] TUNABLE_CLASSES = {LocalLaplacian.class, PostProcessPipeline.class};

    public static final ClockSource[] TUNABLE_CONFIGS = { new ClockSource(4) };

    public static final HashMap TUNABLE_TITLES = new HashMap();

    public static final HashMap CATEGORY_TITLES = new HashMap();

    static {
        // HashMap.get returns null for any key not put here, so a setting without an entry has no
        // title id.
        TunableDefaults.TUNABLE_TITLES.put("LocalLaplacian.detail", R.string.tunable_llf_detail);
        TunableDefaults.TUNABLE_TITLES.put("LocalLaplacian.highlights", R.string.tunable_llf_highlights);
        TunableDefaults.TUNABLE_TITLES.put("LocalLaplacian.shadows", R.string.tunable_llf_shadows);
        TunableDefaults.TUNABLE_TITLES.put("LocalLaplacian.midtone", R.string.tunable_llf_midtone);
        TunableDefaults.TUNABLE_TITLES.put("PostProcessPipeline.kneeMax", R.string.tunable_ae_knee_max);
        TunableDefaults.TUNABLE_TITLES.put("PostProcessPipeline.kneeMin", R.string.tunable_ae_knee_min);
        TunableDefaults.TUNABLE_TITLES.put("PostProcessPipeline.noiseTarget", R.string.tunable_esd3d2_noise_target);
        TunableDefaults.TUNABLE_TITLES.put("PostProcessPipeline.captureSharpeningS", R.string.tunable_capture_sharp_size);
        TunableDefaults.TUNABLE_TITLES.put("PostProcessPipeline.captureSharpeningIntense", R.string.tunable_capture_sharp_intensity);
        // This key is a preference name rather than a class-and-field pair like the entries above.
        TunableDefaults.TUNABLE_TITLES.put("pref_gcam_merge_strength_key", R.string.tunable_merge_strength);

        TunableDefaults.CATEGORY_TITLES.put("", R.string.tunable_cat_llf);
        // Category keys are display-style names, so a lookup must match their exact spelling,
        // spacing and case.
        TunableDefaults.CATEGORY_TITLES.put("Auto Exposure", R.string.tunable_cat_auto_exposure);
        TunableDefaults.CATEGORY_TITLES.put("Denoise", R.string.tunable_cat_denoise);
        TunableDefaults.CATEGORY_TITLES.put("Sharpening", R.string.tunable_cat_sharpening);
        TunableDefaults.CATEGORY_TITLES.put("Merge", R.string.tunable_cat_merge);
    }


}
