/*
 * Copies one group of settings from a PostProcessPipeline into its shader as float uniforms, with
 * the group chosen by the type given at construction. Each run reads the pipeline's current field
 * values, so it uploads whatever the pipeline holds at that moment. Types 0–7 each select one
 * group, and 3 and 9 share the sharpening group with different strength and radius sources. Type
 * 8, and any other value not listed, falls into the color-grading branch.
 */
package unnamed;

import com.lanlaren.gcam.processing.gl.PostProcessPipeline;

/**
 * Uploads the shader uniforms of one post-processing stage, selected by type.
 */
public final class PostProcessUniformUpdater implements Runnable {
    
    /**
     * Selects the uniform group; any value without its own case, including negatives, uploads the
     * color-grading uniforms.
     */
    public final int type;
    /**
     * Supplies both the target shader and the setting values; every branch reads pipeline.shader,
     * so it must be set before run is called.
     */
    public final PostProcessPipeline pipeline;

    public PostProcessUniformUpdater(PostProcessPipeline pipeline, int type) {
        this.type = type;
        this.pipeline = pipeline;
    }

    @Override
    public final void run() {
        int type = this.type;
        PostProcessPipeline pipeline = this.pipeline;

        switch (type) {
            case 0: {
                // Texture & clarity
                pipeline.shader.setFloat("uTextureAmt", pipeline.texture);
                pipeline.shader.setFloat("uClarity", pipeline.clarity);
                break;
            }
            case 1: {
                // The names uStrength, uDetail and uContrast are also sent by the sharpening or
                // tone branches, with different pipeline fields as the source.
                pipeline.shader.setFloat("uStrength", pipeline.lumaDenoise);
                pipeline.shader.setFloat("uDetail", pipeline.denoiseDetail);
                pipeline.shader.setFloat("uContrast", pipeline.denoiseContrast);
                
                pipeline.shader.setFloat("uColorStrength", pipeline.chromaDenoise);
                pipeline.shader.setFloat("uSmoothness", pipeline.smoothness);
                break;
            }
            case 2: {
                // Vignette and grain
                pipeline.shader.setFloat("uVignette", pipeline.vignette);
                pipeline.shader.setFloat("uVigMidpoint", pipeline.vignetteMidpoint);
                pipeline.shader.setFloat("uVigRoundness", pipeline.vignetteRoundness);
                pipeline.shader.setFloat("uVigFeather", pipeline.vignetteFeather);
                
                pipeline.shader.setFloat("uVigStyle", pipeline.vignetteStyle);
                pipeline.shader.setFloat("uVigHighlights", pipeline.vignetteHighlights);
                
                pipeline.shader.setFloat("uGrain", pipeline.grain);
                pipeline.shader.setFloat("uGrainSize", pipeline.grainSize);
                pipeline.shader.setFloat("uGrainRoughness", pipeline.grainRoughness);
                break;
            }
            case 3:
            case 9: {
                // Sharpening; type 9 is the capture sharpening, at the sensor table's size and intensity
                pipeline.shader.setFloat("uStrength", type == 9 ? pipeline.captureSharpeningIntense : pipeline.sharpness);
                pipeline.shader.setFloat("uRadius", type == 9 ? pipeline.captureSharpeningS : pipeline.sharpenRadius);
                pipeline.shader.setFloat("uDetail", pipeline.sharpenDetail);
                pipeline.shader.setFloat("uMasking", pipeline.sharpenMasking);
                break;
            }
            case 4: {
                // Dehaze & atmosphere
                pipeline.shader.setFloat("uDehaze", pipeline.dehaze);
                
                // The dehaze distance is a constant 0.5, not a pipeline setting, so it does not
                // follow any field.
                float distance = 0.5f;
                pipeline.shader.setFloat("uDehazeDistance", distance);
                
                // Reads indices 0–2, so atmosphereColor needs at least three elements or this
                // throws ArrayIndexOutOfBoundsException.
                float[] col = pipeline.atmosphereColor;
                pipeline.shader.setFloat("uAtmColor", col[0], col[1], col[2]);
                break;
            }
            case 5: {
                // Tone adjustments
                pipeline.shader.setFloat("uContrast", pipeline.contrast);
                
                pipeline.shader.setFloat("uExposure", pipeline.exposure);
                pipeline.shader.setFloat("uHighlights", pipeline.highlights);
                pipeline.shader.setFloat("uShadows", pipeline.shadows);
                
                pipeline.shader.setFloat("uWhites", pipeline.whites);
                pipeline.shader.setFloat("uBlacks", pipeline.blacks);
                
                // Like atmosphereColor, colorBalance must hold at least three entries for this
                // three-component upload.
                float[] balance = pipeline.colorBalance;
                pipeline.shader.setFloat("uColorBalance", balance[0], balance[1], balance[2]);
                
                pipeline.shader.setFloat("uTemp", pipeline.temperature);
                pipeline.shader.setFloat("uTint", pipeline.tint);
                pipeline.shader.setFloat("uVibrance", pipeline.vibrance);
                
                // Unlike the other tone values, saturation is read from CameraPrefs on each run
                // rather than from the pipeline.
                float saturationFromPrefs = CameraPrefs.getSaturation();
                pipeline.shader.setFloat("uSaturation", saturationFromPrefs);
                break;
            }
            case 6: {
                // Curves; in preset mode the base strength, darks and shadows are zeroed
                float basePresetVal = pipeline.presetMode ? 0.0f : pipeline.presetStrength;
                pipeline.shader.setFloat("uBasePresetStrength", basePresetVal);
                
                pipeline.shader.setFloat("uCurvePreset", pipeline.curvePreset);
                pipeline.shader.setFloat("uCurveHighlights", pipeline.curveHighlights);
                pipeline.shader.setFloat("uCurveLights", pipeline.curveLights);
                
                float darks = pipeline.presetMode ? 0.0f : pipeline.curveDarksAmount;
                pipeline.shader.setFloat("uCurveDarks", darks);
                
                float shadows = pipeline.presetMode ? 0.0f : pipeline.curveShadowsAmount;
                pipeline.shader.setFloat("uCurveShadows", shadows);
                
                pipeline.shader.setFloat("uCurveRed", pipeline.curveRed);
                pipeline.shader.setFloat("uCurveGreen", pipeline.curveGreen);
                pipeline.shader.setFloat("uCurveBlue", pipeline.curveBlue);
                break;
            }
            case 7: {
                // HSL adjustments per color range
                String[] colors = {"Red", "Orange", "Yellow", "Green", "Aqua", "Blue", "Purple", "Magenta"};
                
                // Uses indices 0–7 of hslHue, hslSaturation and hslLuminance, so each needs at
                // least eight entries, in the same order as colors.
                for (int i = 0; i < 8; i++) {
                    String baseName = colors[i];
                    
                    String uHsl   = "uHsl";
                    String uHslH  = "H";
                    String uHslS  = "S";
                    String uHslL =  "L";
                    
                    // Builds names such as "uHslRedH"; for i = 5, the keys are "uHslBlueH",
                    // "uHslBlueS" and "uHslBlueL".
                    String keyHue = uHsl + baseName + uHslH; 
                    String keySat = uHsl + baseName + uHslS;
                    String keyLum = uHsl + baseName + uHslL;

                    pipeline.shader.setFloat(keyHue, pipeline.hslHue[i]);
                    pipeline.shader.setFloat(keySat, pipeline.hslSaturation[i]);
                    pipeline.shader.setFloat(keyLum, pipeline.hslLuminance[i]);
                }
                break;
            }
            // Also reached for type 8 and any value without a case.
            default: {
                // Color grading
                pipeline.shader.setFloat("uGradeShadowHue", pipeline.shadowHue);
                pipeline.shader.setFloat("uGradeShadowSat", pipeline.shadowSat);
                
                pipeline.shader.setFloat("uGradeMidtoneHue", pipeline.midtoneHue);
                pipeline.shader.setFloat("uGradeMidtoneSat", pipeline.midtoneSat);
                
                pipeline.shader.setFloat("uGradeHighlightHue", pipeline.highlightHue);
                pipeline.shader.setFloat("uGradeHighlightSat", pipeline.highlightSat);
                
                pipeline.shader.setFloat("uGradeBalance", pipeline.balance);
                pipeline.shader.setFloat("uGradeBlending", pipeline.blending);
                break;
            }
        }
    }
}
