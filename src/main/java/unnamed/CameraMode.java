/*
 * Fixes the capture modes in declaration order, pairing each with a label string resource and a
 * video flag; the three video modes are declared first, so ordinal order puts them ahead of the
 * five still modes.
 */
package unnamed;

import com.lanlaren.gcam.R;

/**
 * 相机模式枚举：每种模式对应一个 UI 标签 + 是否为视频模式。
 */
public enum CameraMode {
    TIME_LAPSE(R.string.mode_timelapse, true),
    SLO_MO(R.string.mode_video_slomo, true),
    VIDEO(R.string.mode_video, true),
    PHOTO(R.string.mode_camera_autobahn, false),
    NIGHT(R.string.mode_night_sight, false),
    PORTRAIT(R.string.mode_portrait, false),
    PANO(R.string.mode_panorama, false),
    SPHERE(R.string.mode_sphere, false);

    /** UI 标签的字符串资源 id。 */
    public final int labelRes;
    /** true = 视频模式。 */
    public final boolean video;

    CameraMode(int labelRes, boolean video) {
        this.labelRes = labelRes;
        this.video = video;
    }
}
