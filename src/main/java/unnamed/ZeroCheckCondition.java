/*
 * Answers whether one adjustment group is at its neutral setting, with mode picking the group.
 * Modes 0 to 8 read fields of a PostProcessPipeline target, and most of their checks need the
 * absolute value below 0.001. Any other mode checks a CameraActivity target's camera type instead.
 * Modes 2 and 3 also read CameraPrefs, and the target must be the type its mode casts to.
 */
package unnamed;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.processing.gl.PostProcessPipeline;

import java.util.function.BooleanSupplier;

/**
 * 实现了 BooleanSupplier 接口判断参数是否在 0 附近
 */
public final class ZeroCheckCondition implements BooleanSupplier {
    public final int mode;
    public final Object target;

    public ZeroCheckCondition(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean getAsBoolean() {
        boolean neutral;
        switch (this.mode) {
            case 0:
                PostProcessPipeline postProcessPipeline = (PostProcessPipeline) this.target;
                // E.g. temperature −0.0005 with tint 0 passes, while temperature 0.002 alone makes
                // the result false.
                return Math.abs(postProcessPipeline.temperature) < 0.001f && Math.abs(postProcessPipeline.tint) < 0.001f;
            case 1:
                PostProcessPipeline postProcessPipeline2 = (PostProcessPipeline) this.target;
                return Math.abs(postProcessPipeline2.clarity) < 0.001f && Math.abs(postProcessPipeline2.texture) < 0.001f;
            case 2:
                // With the post sharpening preference off (it defaults to on), this group counts
                // as neutral whatever the strength is.
                return !CameraPrefs.prefs.getBoolean("pref_sharpen_post_enable_key", true) || ((PostProcessPipeline) this.target).sharpness < 0.001f;
            case 3:
                PostProcessPipeline postProcessPipeline3 = (PostProcessPipeline) this.target;
                // Denoise switched off (it defaults to on) counts as neutral; otherwise both luma
                // and chroma strengths must be under 0.001.
                return !CameraPrefs.prefs.getBoolean("pref_denoise_enable_key", true) || (postProcessPipeline3.lumaDenoise < 0.001f && postProcessPipeline3.chromaDenoise < 0.001f);
            case 4:
                return Math.abs(((PostProcessPipeline) this.target).dehaze) < 0.001f;
            case 5:
                PostProcessPipeline postProcessPipeline4 = (PostProcessPipeline) this.target;
                // All nine tone fields and the saturation preference must be within 0.001 of 0,
                // and each colorBalance channel within 0.001 of 1.0: {1.0005, 1, 1} passes, {1.01,
                // 1, 1} fails.
                return Math.abs(postProcessPipeline4.exposure) < 0.001f && Math.abs(postProcessPipeline4.contrast) < 0.001f && Math.abs(postProcessPipeline4.highlights) < 0.001f && Math.abs(postProcessPipeline4.shadows) < 0.001f && Math.abs(postProcessPipeline4.whites) < 0.001f && Math.abs(postProcessPipeline4.blacks) < 0.001f && Math.abs(postProcessPipeline4.brightness) < 0.001f && Math.abs(postProcessPipeline4.fade) < 0.001f && Math.abs(postProcessPipeline4.hueShift) < 0.001f && Math.abs(CameraPrefs.getSaturation()) < 0.001f && Math.abs(postProcessPipeline4.colorBalance[0] - 1.0f) < 0.001f && Math.abs(postProcessPipeline4.colorBalance[1] - 1.0f) < 0.001f && Math.abs(postProcessPipeline4.colorBalance[2] - 1.0f) < 0.001f;
            case 6:
                PostProcessPipeline postProcessPipeline5 = (PostProcessPipeline) this.target;
                // In monochrome the three saturation values are treated as 0 and cannot make the
                // result false; lift, gamma, gain and the three offsets must still be within 0.001
                // of 0.
                return Math.abs(postProcessPipeline5.monochrome ? 0.0f : postProcessPipeline5.gradeSaturation) < 0.001f && Math.abs(postProcessPipeline5.gradeShadowsLift) < 0.001f && Math.abs(postProcessPipeline5.gradeMidtonesGamma) < 0.001f && Math.abs(postProcessPipeline5.gradeHighlightsGain) < 0.001f && Math.abs(postProcessPipeline5.monochrome ? 0.0f : postProcessPipeline5.gradeShadowsSaturation) < 0.001f && Math.abs(!postProcessPipeline5.monochrome ? postProcessPipeline5.gradeHighlightsSaturation : 0.0f) < 0.001f && Math.abs(postProcessPipeline5.gradeShadowsOffset) < 0.001f && Math.abs(postProcessPipeline5.gradeMidtonesOffset) < 0.001f && Math.abs(postProcessPipeline5.gradeHighlightsOffset) < 0.001f;
            case 7:
                PostProcessPipeline postProcessPipeline6 = (PostProcessPipeline) this.target;
                neutral = false;
                // Scans bands 0 to 7 and returns false at the first band whose hue, saturation or
                // luminance reaches 0.001 in magnitude; each array needs at least 8 entries.
                for (int i = 0; i < 8; i++) {
                    if (Math.abs(postProcessPipeline6.hslHue[i]) >= 0.001f || Math.abs(postProcessPipeline6.hslSaturation[i]) >= 0.001f || Math.abs(postProcessPipeline6.hslLuminance[i]) >= 0.001f) {
                        return neutral;
                    }
                }
                postProcessPipeline6.getClass();
                neutral = true;
                return neutral;
            case 8:
                PostProcessPipeline postProcessPipeline7 = (PostProcessPipeline) this.target;
                // Vignette, grain and bloom must all be within 0.001 of 0.
                return Math.abs(postProcessPipeline7.vignette) < 0.001f && Math.abs(postProcessPipeline7.grain) < 0.001f && Math.abs(postProcessPipeline7.bloom) < 0.001f;
            default:
                // Mode 9 and any other value outside 0 to 8 land here, and the result is true only
                // when the camera type is 1.
                return ((CameraActivity) this.target).camera.cameraType == 1;
        }
    }
}
