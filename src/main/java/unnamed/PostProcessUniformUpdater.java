package unnamed;

import com.lanlaren.gcam.processing.gl.PostProcessPipeline;

/**
 * Uploads the shader uniforms of one post-processing stage, selected by type.
 */
public final class PostProcessUniformUpdater implements Runnable {
    
    public final int type;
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
                pipeline.shader.setUniform("uTextureAmt", pipeline.textureAmount);
                pipeline.shader.setUniform("uClarity", pipeline.clarity);
                break;
            }
            case 1: {
                // Stages 1, 3 and 5 reuse the names uStrength, uDetail and uContrast for different
                // fields, so each case must only run while its own stage's shader is the target.
                pipeline.shader.setUniform("uStrength", pipeline.strength);
                pipeline.shader.setUniform("uDetail", pipeline.detail);
                pipeline.shader.setUniform("uContrast", pipeline.contrast);
                
                pipeline.shader.setUniform("uColorStrength", pipeline.colorStrength);
                pipeline.shader.setUniform("uSmoothness", pipeline.smoothness);
                break;
            }
            case 2: {
                // Vignette and grain
                pipeline.shader.setUniform("uVignette", pipeline.vignette);
                pipeline.shader.setUniform("uVigMidpoint", pipeline.vignetteMidpoint);
                pipeline.shader.setUniform("uVigRoundness", pipeline.vignetteRoundness);
                pipeline.shader.setUniform("uVigFeather", pipeline.vignetteFeather);
                
                pipeline.shader.setUniform("uVigStyle", pipeline.vignetteStyle);
                pipeline.shader.setUniform("uVigHighlights", pipeline.vignetteHighlights);
                
                pipeline.shader.setUniform("uGrain", pipeline.grain);
                pipeline.shader.setUniform("uGrainSize", pipeline.grainSize);
                pipeline.shader.setUniform("uGrainRoughness", pipeline.grainRoughness);
                break;
            }
            case 3: {
                // Sharpening
                pipeline.shader.setUniform("uStrength", pipeline.dehazeStrength);
                pipeline.shader.setUniform("uRadius", pipeline.sharpenRadius);
                pipeline.shader.setUniform("uDetail", pipeline.sharpenDetail);
                pipeline.shader.setUniform("uMasking", pipeline.sharpenMasking);
                break;
            }
            case 4: {
                // Dehaze & atmosphere
                pipeline.shader.setUniform("uDehaze", pipeline.dehaze);
                
                // The distance is fixed at 0.5 and does not come from the pipeline.
                float distance = 0.5f;
                pipeline.shader.setUniform("uDehazeDistance", distance);
                
                float[] col = pipeline.atmosphereColor;
                // atmosphereColor needs at least three elements; only the first three are used.
                pipeline.shader.setUniform("uAtmColor", col[0], col[1], col[2]);
                break;
            }
            case 5: {
                // Tone adjustments
                pipeline.shader.setUniform("uContrast", pipeline.toneContrast);
                
                pipeline.shader.setUniform("uExposure", pipeline.exposure);
                pipeline.shader.setUniform("uHighlights", pipeline.highlights);
                pipeline.shader.setUniform("uShadows", pipeline.shadows);
                
                pipeline.shader.setUniform("uWhites", pipeline.whites);
                pipeline.shader.setUniform("uBlacks", pipeline.blacks);
                
                // colorBalance needs at least three elements; only the first three are used.
                float[] balance = pipeline.colorBalance;
                pipeline.shader.setUniform("uColorBalance", balance[0], balance[1], balance[2]);
                
                pipeline.shader.setUniform("uTemp", pipeline.temperature);
                pipeline.shader.setUniform("uTint", pipeline.tint);
                pipeline.shader.setUniform("uVibrance", pipeline.vibrance);
                
                // Saturation is read from Prefs at upload time, not from the pipeline.
                float saturationFromPrefs = Prefs.getSaturation();
                pipeline.shader.setUniform("uSaturation", saturationFromPrefs);
                break;
            }
            case 6: {
                // Curves; in preset mode the base strength, darks and shadows are zeroed
                float basePresetVal = pipeline.presetMode ? 0.0f : pipeline.presetStrength;
                pipeline.shader.setUniform("uBasePresetStrength", basePresetVal);
                
                pipeline.shader.setUniform("uCurvePreset", pipeline.curvePreset);
                pipeline.shader.setUniform("uCurveHighlights", pipeline.curveHighlights);
                pipeline.shader.setUniform("uCurveLights", pipeline.curveLights);
                
                // Highlights, lights and RGB curves pass through unchanged in preset mode.
                float darks = pipeline.presetMode ? 0.0f : pipeline.curveDarksAmount;
                pipeline.shader.setUniform("uCurveDarks", darks);
                
                float shadows = pipeline.presetMode ? 0.0f : pipeline.curveShadowsAmount;
                pipeline.shader.setUniform("uCurveShadows", shadows);
                
                pipeline.shader.setUniform("uCurveRed", pipeline.curveRed);
                pipeline.shader.setUniform("uCurveGreen", pipeline.curveGreen);
                pipeline.shader.setUniform("uCurveBlue", pipeline.curveBlue);
                break;
            }
            case 7: {
                // HSL adjustments per color range
                String[] colors = {"Red", "Orange", "Yellow", "Green", "Aqua", "Blue", "Purple", "Magenta"};
                
                // Names are built as uHsl + color + H/S/L, for example "uHslRedS". All three
                // adjust arrays need eight entries in this color order.
                for (int i = 0; i < 8; i++) {
                    String baseName = colors[i];
                    
                    String uHsl   = "uHsl";
                    String uHslH  = "H";
                    String uHslS  = "S";
                    String uHslL =  "L";
                    
                    String keyHue = uHsl + baseName + uHslH; 
                    String keySat = uHsl + baseName + uHslS;
                    String keyLum = uHsl + baseName + uHslL;

                    pipeline.shader.setUniform(keyHue, pipeline.hueAdjust[i]);
                    pipeline.shader.setUniform(keySat, pipeline.saturationAdjust[i]);
                    pipeline.shader.setUniform(keyLum, pipeline.luminanceAdjust[i]);
                }
                break;
            }
            default: {
                // Color grading
                pipeline.shader.setUniform("uGradeShadowHue", pipeline.shadowHue);
                pipeline.shader.setUniform("uGradeShadowSat", pipeline.shadowSat);
                
                pipeline.shader.setUniform("uGradeMidtoneHue", pipeline.midtoneHue);
                pipeline.shader.setUniform("uGradeMidtoneSat", pipeline.midtoneSat);
                
                pipeline.shader.setUniform("uGradeHighlightHue", pipeline.highlightHue);
                pipeline.shader.setUniform("uGradeHighlightSat", pipeline.highlightSat);
                
                pipeline.shader.setUniform("uGradeBalance", pipeline.balance);
                pipeline.shader.setUniform("uGradeBlending", pipeline.blending);
                break;
            }
        }
    }
}
