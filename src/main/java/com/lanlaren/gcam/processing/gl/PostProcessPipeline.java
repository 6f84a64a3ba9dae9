package com.lanlaren.gcam.processing.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.RggbChannelVector;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLExt;
import android.opengl.GLES30;

import com.lanlaren.gcam.processing.LocalLaplacian;
import com.lanlaren.gcam.settings.annotations.Tunable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntSupplier;

import unnamed.ActionModeHelper;
import unnamed.AppUtils;
import unnamed.AwbCalibration;
import unnamed.BurstFrame;
import unnamed.CameraHolder;
import unnamed.CameraPrefs;
import unnamed.CctPatterns;
import unnamed.DebugDumper;
import unnamed.EglState;
import unnamed.ExposureFusionBayer;
import unnamed.GLFragmentRender;
import unnamed.GlRenderer;
import unnamed.GlTexture2;
import unnamed.HdrCallback;
import unnamed.Logger2;
import unnamed.LutCache;
import unnamed.NoiseModel2;
import unnamed.PipelineIntSupplier;
import unnamed.PixelReadback;
import unnamed.PostProcessUniformUpdater;
import unnamed.PyramidMerger;
import unnamed.QuadBayerPhaseProcessor;
import unnamed.RawFrame;
import unnamed.RawImageReaderHub;
import unnamed.SensorCalibrationRegistry;
import unnamed.ZeroCheckCondition;
import unnamed.ZslRing;

/**
 * The still pipeline of a burst: merges the RAW frames on the GPU (PyramidMerger, with the noise
 * model; a quad-Bayer frame as its four phases), fuses exposures for local tone while
 * pref_exposure_fusion_enable_key is on, develops the merged mosaic it reads back (white balance
 * on the AWB calibration's locus, colour matrix or the picked CCT profile's, auto exposure, the
 * fusion gain, highlight knee, gamma, the initial curves, local tone), then runs the GL stages
 * (STAGES) over it into the bitmap that CameraController.processAndDeliver crops, watermarks and
 * encodes. Each stage uploads its settings through PostProcessUniformUpdater into shader.
 */
public final class PostProcessPipeline {
    @Tunable(category = "Auto Exposure", title = "AE knee min", defaultValue = 0.5f)
    public float kneeMin = 0.5f;
    @Tunable(category = "Auto Exposure", title = "AE knee max", defaultValue = 1.0f, max = 4f)
    public float kneeMax = 1.0f;
    @Tunable(category = "Denoise", title = "Noise target", defaultValue = 1.0f, max = 4f)
    public float noiseTarget = 1.0f;
    @Tunable(category = "Sharpening", title = "Capture sharpening size", defaultValue = 1.0f, max = 4f)
    public float captureSharpeningS;
    @Tunable(category = "Sharpening", title = "Capture sharpening intensity", defaultValue = 0.5f)
    public float captureSharpeningIntense;

    public final Context context;
    public final LocalLaplacian localLaplacian = new LocalLaplacian();
    public GlRenderer shader = new GlRenderer();
    public CameraCharacteristics characteristics;
    public NoiseModel2 noiseModel;
    public float noiseS;
    public float noiseO;
    public String noiseSource = "?";
    public DebugDumper debugDumper;
    public ZslRing zslRing;
    public int cfaPattern = -1;
    public float zoomRatio = 1.0f;
    public CameraHolder cameraHolder;
    public CameraHolder dualPassCameraHolder;

    public int inputTextureId;
    public int outputTextureId;
    public int historyTextureId;
    public int lutTextureId;
    public int noiseTextureId;
    public int grainTextureId;
    public int vignetteTextureId;
    public int overlayTextureId;
    public int maskTextureId;

    public boolean aeEnabled = true;
    public float aeTarget = 128.0f;
    public float lumaDenoise;
    public float chromaDenoise;
    public float denoiseDetail = 0.5f;
    public float denoiseContrast;
    public float smoothness = 0.5f;
    public float sharpness;
    public float sharpenRadius = 1.0f;
    public float sharpenDetail = 0.25f;
    public float sharpenMasking;
    public float exposure;
    public float contrast;
    public float highlights;
    public float shadows;
    public float whites;
    public float blacks;
    public float brightness;
    public float fade;
    public float hueShift;
    public float[] colorBalance = {1.0f, 1.0f, 1.0f};
    public float temperature;
    public float tint;
    public float vibrance;
    public float texture;
    public float clarity;
    public float dehaze;
    public float[] atmosphereColor = {1.0f, 1.0f, 1.0f};
    public float vignette;
    public float vignetteMidpoint = 0.5f;
    public float vignetteRoundness;
    public float vignetteFeather = 0.5f;
    public float vignetteStyle;
    public float vignetteHighlights;
    public float grain;
    public float grainSize = 0.25f;
    public float grainRoughness = 0.5f;
    public float bloom;
    public float curvePreset;
    public float curveHighlights;
    public float curveLights;
    public float curveDarksAmount;
    public float curveShadowsAmount;
    public float curveRed;
    public float curveGreen;
    public float curveBlue;
    public boolean toneCurveBaseEnabled = true;
    public boolean presetMode;
    public float presetStrength;
    public final float[] hslHue = new float[8];
    public final float[] hslSaturation = new float[8];
    public final float[] hslLuminance = new float[8];
    public float shadowHue;
    public float shadowSat;
    public float midtoneHue;
    public float midtoneSat;
    public float highlightHue;
    public float highlightSat;
    public float balance;
    public float blending = 0.5f;
    public boolean monochrome;
    public float gradeSaturation;
    public float gradeShadowsLift;
    public float gradeMidtonesGamma;
    public float gradeHighlightsGain;
    public float gradeShadowsSaturation;
    public float gradeHighlightsSaturation;
    public float gradeShadowsOffset;
    public float gradeMidtonesOffset;
    public float gradeHighlightsOffset;

    // Linear over tone-mapped ratio of each 2x2 block, kept for the Ultra HDR gain map.
    public float[] headroom;
    public int headroomWidth;
    public int headroomHeight;
    public float maxHeadroom = 1.0f;
    // The local tone gain of each 2x2 block from the exposure fusion map; null leaves it at 1.
    public float[] fusionGain;
    // The exposure fusion's high-exposure multiplier.
    public float overExposeMpy = 1.0f;

    // The GL stages after the merge, in order: each a shader under assets/shaders/post/ and the
    // PostProcessUniformUpdater type that uploads its uniforms; -1 is the applied LUT's stage, -2 the
    // ESD3D denoise, 9 the capture sharpening (the sensor table's size and intensity), each while
    // its developer row is on.
    private static final String[] STAGES = {"denoise", "denoise", "sharpen", "dehaze", "tone", "curves", "hsl", "grade",
            "lut", "texture", "sharpen", "vignette"};
    private static final int[] STAGE_UNIFORMS = {1, -2, 9, 4, 5, 6, 7, 8, -1, 0, 3, 2};
    // The ZeroCheckCondition group whose neutral values leave each stage out (-1: none); the tone
    // stage also takes the temperature and tint (group 0) and the vibrance. The grade stage is left
    // out while the three saturations it uploads are 0: its hues, balance and blending then change
    // nothing.
    private static final int[] STAGE_NEUTRAL = {3, -1, -1, 4, 5, -1, 7, -1, -1, 1, 2, 8};

    public PostProcessPipeline(Context context) {
        this.context = context;
        // The sensor table pins the capture sharpening of the open camera.
        SensorCalibrationRegistry registry = SensorCalibrationRegistry.instance;
        captureSharpeningS = registry.current.sharpening.captureSharpenings;
        Float intense = registry.current.sharpening.captureSharpeningIntense;
        captureSharpeningIntense = intense != null ? intense : 0.5f;
        AppUtils.injectTunables(this);
    }

    /**
     * Merges the frames into one developed bitmap of the sensor size. The first frame is the
     * reference that PyramidMerger merges the others into. Returns null for an empty burst.
     */
    public final Bitmap merge(List frames) {
        if (frames.isEmpty()) {
            return null;
        }
        // The GPU processor renders off screen: a GL ES 3 context on a 1x1 pbuffer, current on this thread.
        RawImageReaderHub gpu = new RawImageReaderHub();
        EglState egl = (EglState) gpu.imageReader;
        egl.display = ActionModeHelper.getDisplay();
        EGLConfig[] config = new EGLConfig[1];
        EGL14.eglChooseConfig(egl.display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, config, 0, 1, new int[1], 0);
        egl.context = EGL14.eglCreateContext(egl.display, config[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
        egl.surface = EGL14.eglCreatePbufferSurface(egl.display, config[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        egl.initialized = EGL14.eglMakeCurrent(egl.display, egl.surface, egl.surface, egl.context);
        try {
            return mergeOnGpu(frames, gpu);
        } finally {
            EGL14.eglMakeCurrent(egl.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(egl.display, egl.surface);
            EGL14.eglDestroyContext(egl.display, egl.context);
        }
    }

    private Bitmap mergeOnGpu(List frames, RawImageReaderHub gpu) {
        int count = frames.size();
        HdrCallback progress = cameraHolder != null ? cameraHolder.camera.bracketCallback : null;
        // The ring's sensor constants unpack each frame into a 16-bit texture.
        List<RawFrame> alters = new ArrayList<>();
        // -1 follows the ring's detection, 0 forces a standard Bayer, 1 a quad-Bayer sensor.
        int quadMode = CameraPrefs.prefs.getInt("pref_quad_bayer_mode_key", -1);
        QuadBayerPhaseProcessor quad = null;
        for (int f = 0; f < count; f++) {
            BurstFrame frame = (BurstFrame) frames.get(f);
            RawFrame raw = zslRing.unpackFrame(frame.image, frame.captureResult, RawImageReaderHub::uploadU16Texture);
            // A quad-Bayer frame is merged as its four phases, each a standard Bayer mosaic of half the size.
            if (quadMode == 1 || quadMode < 0 && raw.quadBayerResult == 1) {
                if (quad == null) {
                    quad = new QuadBayerPhaseProcessor(shader, context);
                    quad.initialize();
                }
                for (int[] phase : QuadBayerPhaseProcessor.PHASE_OFFSETS) {
                    alters.add(QuadBayerPhaseProcessor.copyWithDescriptor(raw, quad.splitPhases(raw.rawTexU16, phase)));
                }
                raw.rawTexU16.close();
            } else {
                alters.add(raw);
            }
            if (progress != null) {
                progress.onBurstFrame(f, count);
            }
        }
        RawFrame ref = alters.remove(0);
        PyramidMerger merger = new PyramidMerger(gpu, shader, context);
        // No frame is aligned: one zero motion vector serves every tile.
        GlTexture2 motion = RawImageReaderHub.createFloat2D(new float[4], 1, 1);
        GlTexture2 merged;
        if (quad == null) {
            merged = merger.mergeFrames(ref, alters, motion, noiseModel, true);
        } else {
            // Each phase merges over the burst on its own (alters holds every frame's four phases in
            // turn, less the reference's first; the first merge alone records its noise fit), and
            // the interleave puts the four back into one mosaic of the sensor's size.
            GlTexture2[] phases = new GlTexture2[4];
            for (int p = 0; p < phases.length; p++) {
                List<RawFrame> others = new ArrayList<>();
                for (int i = p + 3; i < alters.size(); i += 4) {
                    others.add(alters.get(i));
                }
                phases[p] = merger.mergeFrames(p == 0 ? ref : alters.get(p - 1), others, motion, noiseModel, p == 0);
            }
            merged = quad.interleavePhases(phases);
            for (GlTexture2 phase : phases) {
                phase.close();
            }
            quad.close();
        }
        fusionGain = null;
        if (CameraPrefs.prefs.getBoolean("pref_exposure_fusion_enable_key", true)) {
            ExposureFusionBayer fusion = new ExposureFusionBayer(gpu, shader, context);
            fusion.noiseS = noiseS;
            fusion.noiseO = noiseO;
            fusion.overExposeMpy = overExposeMpy;
            GlTexture2 lensGains = RawImageReaderHub.createFloat2D(ref.gainMap, ref.mapColumns, ref.mapRows);
            fusion.exposureFuse(merged.width, merged, lensGains);
            // The map's a (red) is the fused over the base brightness times the fusion gain and 0.5.
            try (PixelReadback map = gpu.readImage(fusion.fusionMap)) {
                fusionGain = new float[map.width * map.height];
                for (int i = 0; i < fusionGain.length; i++) {
                    fusionGain[i] = (map.buffer.get(i * 4) & 0xff) / 255.0f * 2.0f;
                }
            }
            lensGains.close();
            fusion.close();
        }
        float[] mosaic = new float[merged.width * merged.height];
        try (PixelReadback readback = gpu.readImage(merged)) {
            for (int i = 0; i < mosaic.length; i++) {
                mosaic[i] = (readback.buffer.get(i * 4) & 0xff) / 255.0f;
            }
        }
        motion.close();
        merged.close();
        ref.rawTexU16.close();
        for (RawFrame alter : alters) {
            alter.rawTexU16.close();
        }
        merger.close();
        // The merge hands back an RGGB mosaic, black-subtracted and normalised, in each pixel's red.
        // The developer panel's stop stage (0 runs all) hands back the photo as it stands after that pass.
        int stop = CameraPrefs.prefs.getInt("pref_pipeline_stop_stage_key", 0);
        Bitmap developed = develop(mosaic, merged.width, merged.height, ref.captureResult, ref.whiteLevel, stop);
        return stop > 0 ? developed : runStages(developed, gpu);
    }

    /** Runs the developed photo through STAGES on the GPU, each stage reading the last one's output. */
    private Bitmap runStages(Bitmap developed, RawImageReaderHub gpu) {
        int width = developed.getWidth();
        int height = developed.getHeight();
        GlTexture2 in = GlTexture2.createWithFormat(width, height, false);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        developed.copyPixelsToBuffer(pixels);
        pixels.rewind();
        GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixels);
        GlTexture2 out = GlTexture2.createWithFormat(width, height, false);
        // The applied LUT (pref_lut_path_key), as the preview loads it; without one its stage is left out.
        LutCache luts = new LutCache();
        GlTexture2 lut = luts.currentLut();
        lutTextureId = lut != null ? lut.id : 0;
        IntSupplier input = new PipelineIntSupplier(this, 0);
        IntSupplier lutTexture = new PipelineIntSupplier(this, 3);
        GLFragmentRender pass = new GLFragmentRender();
        pass.init(context);
        for (int s = 0; s < STAGES.length; s++) {
            if (STAGE_UNIFORMS[s] == -1 && lutTextureId == 0
                    || STAGE_UNIFORMS[s] == -2 && !CameraPrefs.prefs.getBoolean("pref_esd3d_enable_key", true)
                    || STAGE_UNIFORMS[s] == 9 && !CameraPrefs.prefs.getBoolean("pref_capture_sharpening_enable_key", true)
                    || STAGE_UNIFORMS[s] == 8 && Math.abs(shadowSat) < 0.001f && Math.abs(midtoneSat) < 0.001f
                    && Math.abs(highlightSat) < 0.001f
                    || STAGE_NEUTRAL[s] >= 0 && new ZeroCheckCondition(STAGE_NEUTRAL[s], this).getAsBoolean()
                    && (STAGE_NEUTRAL[s] != 5 || new ZeroCheckCondition(0, this).getAsBoolean()
                    && Math.abs(vibrance) < 0.001f)) {
                continue;
            }
            inputTextureId = in.id;
            outputTextureId = out.id;
            int program = pass.loadProgram(context, "shaders/post/" + STAGES[s] + ".glsl", null);
            shader.useProgram(program);
            shader.setTexture("uInput", GLES30.GL_TEXTURE_2D, input.getAsInt());
            shader.setInt("uSize", width, height);
            if (STAGE_UNIFORMS[s] >= 0) {
                new PostProcessUniformUpdater(this, STAGE_UNIFORMS[s]).run();
            } else if (STAGE_UNIFORMS[s] == -2) {
                // ESD3D smooths, in full, what differs by less than noiseTarget times the noise
                // model's sigma at mid grey (the shader's range is 0.02 + 0.2 * uSmoothness).
                float sigma = (float) Math.sqrt(Math.max(0.0f, noiseS * 0.18f + noiseO));
                shader.setFloat("uStrength", 1.0f);
                shader.setFloat("uDetail", 0.0f);
                shader.setFloat("uContrast", 0.0f);
                shader.setFloat("uColorStrength", 1.0f);
                shader.setFloat("uSmoothness", Math.max(0.0f, (noiseTarget * sigma - 0.02f) / 0.2f));
            } else {
                shader.setTexture("uLut", GLES30.GL_TEXTURE_3D, lutTexture.getAsInt());
                shader.setFloat("uLutIntensity", CameraPrefs.getFloatPref("pref_lut_intensity_key", 1.0f));
            }
            pass.render(program, width, height, out);
            GlTexture2 done = out;
            out = in;
            in = done;
        }
        Bitmap result = gpu.toBitmap(in, null);
        // Every stage writes alpha 1: the photo is opaque.
        result.setHasAlpha(false);
        pass.release();
        in.close();
        out.close();
        if (lut != null) {
            lut.close();
        }
        return result;
    }

    private Bitmap develop(float[] mosaic, int width, int height, CaptureResult result, float white, int stop) {
        // Stop stages: 1 after the demosaic, 2 after the initial colour (white balance and matrix),
        // 3 after the AE and fusion gains, each gamma-encoded; 4 (and the debug passes 5 and 6,
        // whose dumps this pipeline does not write) the merged mosaic itself.
        if (stop >= 4) {
            int[] grey = new int[width * height];
            for (int i = 0; i < grey.length; i++) {
                grey[i] = 0xff000000 | channel((float) Math.pow(mosaic[i], 1.0 / 2.2)) * 0x010101;
            }
            return Bitmap.createBitmap(grey, width, height, Bitmap.Config.ARGB_8888);
        }
        int bw = width / 2;
        int bh = height / 2;
        // Mosaic offsets of red, the two greens and blue in a 2x2 RGGB block.
        int[] at = {0, 1, width, width + 1};
        float[] gains = {1.0f, 1.0f, 1.0f};
        RggbChannelVector wb = result != null ? result.get(CaptureResult.COLOR_CORRECTION_GAINS) : null;
        if (wb != null && stop != 1) {
            gains = new float[]{wb.getRed(), (wb.getGreenEven() + wb.getGreenOdd()) / 2.0f, wb.getBlue()};
            // The Pro tab's AWB calibration holds the white to the sensor's grey locus.
            AwbCalibration locus = AwbCalibration.fromPreferences();
            if (locus != null) {
                gains = locus.onLocus(gains);
            }
        }
        // The initial pass's colour matrix, Reinhard knee, S-curve, sine contrast, saturation and
        // local tone map are developer rows; the minimal pass leaves only the gamma.
        boolean minimalPass = CameraPrefs.prefs.getBoolean("pref_initial_minimal_mode_key", false);
        boolean minimal = minimalPass || stop > 0;
        boolean reinhard = !minimal && CameraPrefs.prefs.getBoolean("pref_initial_reinhard_enabled_key", true);
        boolean tonemap = !minimal && CameraPrefs.prefs.getBoolean("pref_initial_tonemap_enable_key", true);
        boolean sCurve = !minimal && CameraPrefs.prefs.getBoolean("pref_initial_scurve_enable_key", true);
        boolean contrastSin = !minimal && CameraPrefs.prefs.getBoolean("pref_initial_contrastsin_enable_key", true);
        boolean saturate = !minimal && CameraPrefs.prefs.getBoolean("pref_initial_saturate_enable_key", true);
        ColorSpaceTransform transform = result != null && !minimalPass && stop != 1
                && CameraPrefs.prefs.getBoolean("pref_initial_color_matrix_enabled_key", true)
                ? result.get(CaptureResult.COLOR_CORRECTION_TRANSFORM) : null;
        float[] ccm = null;
        if (transform != null) {
            ccm = new float[9];
            for (int i = 0; i < 9; i++) {
                ccm[i] = transform.getElement(i % 3, i / 3).floatValue();
            }
        }
        // The Pro tab's CCT profile gives the matrix at the colour temperature of the shot's white.
        CctPatterns cct = transform != null ? CctPatterns.fromPreferences() : null;
        float[] profiled = cct != null ? cct.matrixFor(sceneCct(gains, ccm)) : null;
        if (profiled != null) {
            ccm = profiled;
        }
        float[] rgb = new float[bw * bh * 3];
        double lumaSum = 0.0;
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                int base = 2 * y * width + 2 * x;
                int p = (y * bw + x) * 3;
                rgb[p] = mosaic[base + at[0]] * gains[0];
                rgb[p + 1] = (mosaic[base + at[1]] + mosaic[base + at[2]]) * 0.5f * gains[1];
                rgb[p + 2] = mosaic[base + at[3]] * gains[2];
                if (ccm != null) {
                    float r = rgb[p], g = rgb[p + 1], b = rgb[p + 2];
                    for (int c = 0; c < 3; c++) {
                        rgb[p + c] = ccm[c * 3] * r + ccm[c * 3 + 1] * g + ccm[c * 3 + 2] * b;
                    }
                }
                lumaSum += luma(rgb, p);
            }
        }
        float mean = (float) (lumaSum / Math.max(1, bw * bh));
        // The AE and fusion gains apply unless the pipeline stops before them.
        boolean exposed = stop == 0 || stop == 3;
        float gain = 1.0f;
        if (aeEnabled && exposed) {
            // The AE target is an 8-bit gamma-encoded level; the gain is held to [1/8, 16].
            float target = (float) Math.pow(aeTarget / 255.0f, 2.2);
            gain = Math.max(0.125f, Math.min(16.0f, target / Math.max(mean, 1e-4f)));
        }
        DebugDumper dumper = debugDumper;
        if (dumper != null) {
            dumper.aeEnabled = aeEnabled;
            dumper.aeAverage = mean;
            dumper.baseGain = gain;
            dumper.whitePoint = white;
            dumper.shotNoise = noiseS;
            dumper.readNoise = noiseO;
        }
        boolean keepHeadroom = CameraPrefs.prefs.getBoolean("pref_ultra_hdr_key", false);
        float headroomCap = CameraPrefs.prefs.getFloat("pref_ultra_hdr_headroom_key", 4.0f);
        headroom = keepHeadroom ? new float[bw * bh] : null;
        headroomWidth = bw;
        headroomHeight = bh;
        maxHeadroom = 1.0f;
        float[] luma = new float[bw * bh];
        // The Pro tab's AE chroma restore takes the knee that far from each channel's own towards
        // the luma's, which keeps the colour of bright highlights.
        float chromaRestore = CameraPrefs.getAeChromaRestore();
        for (int i = 0; i < luma.length; i++) {
            int p = i * 3;
            float peak = 0.0f;
            float mpy = gain * (fusionGain != null && exposed ? fusionGain[i] : 1.0f);
            float y = luma(rgb, p) * mpy;
            float yKnee = y > 1e-4f ? knee(y) / y : 1.0f;
            for (int c = 0; c < 3; c++) {
                float v = rgb[p + c] * mpy;
                float k = reinhard ? knee(v) + chromaRestore * (v * yKnee - knee(v)) : v;
                if (keepHeadroom && v > 0.0f) {
                    peak = Math.max(peak, v / Math.max(k, 1e-4f));
                }
                float g = (float) Math.pow(Math.max(k, 0.0f), 1.0 / 2.2);
                // The S-curve bends a quarter of the way to smoothstep; the sine contrast steepens
                // the midtones by 0.3 and flattens both ends by as much.
                g = sCurve ? g + 0.25f * (g * g * (3.0f - 2.0f * Math.min(g, 1.0f)) - g) : g;
                rgb[p + c] = contrastSin ? g - 0.3f * (float) (Math.sin(2.0 * Math.PI * g) / (2.0 * Math.PI)) : g;
            }
            if (saturate) {
                // Saturation moves each channel a fifth further from the luma.
                float grey = luma(rgb, p);
                for (int c = 0; c < 3; c++) {
                    rgb[p + c] = grey + 1.2f * (rgb[p + c] - grey);
                }
            }
            if (keepHeadroom) {
                headroom[i] = Math.max(1.0f, Math.min(peak, headroomCap));
                maxHeadroom = Math.max(maxHeadroom, headroom[i]);
            }
            luma[i] = luma(rgb, p);
        }
        float[] toned = tonemap ? localLaplacian.apply(luma, bw, bh) : luma;
        int[] pixels = new int[width * height];
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                int i = y * bw + x;
                float scale = luma[i] > 1e-4f ? toned[i] / luma[i] : 1.0f;
                int p = i * 3;
                int argb = 0xff000000 | channel(rgb[p] * scale) << 16 | channel(rgb[p + 1] * scale) << 8
                        | channel(rgb[p + 2] * scale);
                int base = 2 * y * width + 2 * x;
                pixels[base] = argb;
                pixels[base + 1] = argb;
                pixels[base + width] = argb;
                pixels[base + width + 1] = argb;
            }
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** The Rec. 709 luma of the RGB triple at rgb[p]. */
    private static float luma(float[] rgb, int p) {
        return 0.2126f * rgb[p] + 0.7152f * rgb[p + 1] + 0.0722f * rgb[p + 2];
    }

    /**
     * The colour temperature (K) of the white the gains balance: the neutral camera colour
     * (1 / gains) through the matrix into linear sRGB, then XYZ, and McCamy's formula on its xy.
     */
    private static float sceneCct(float[] gains, float[] ccm) {
        float[] cam = {1.0f / gains[0], 1.0f / gains[1], 1.0f / gains[2]};
        float[] rgb = cam.clone();
        if (ccm != null) {
            for (int c = 0; c < 3; c++) {
                rgb[c] = ccm[c * 3] * cam[0] + ccm[c * 3 + 1] * cam[1] + ccm[c * 3 + 2] * cam[2];
            }
        }
        double x = 0.4124 * rgb[0] + 0.3576 * rgb[1] + 0.1805 * rgb[2];
        double y = 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
        double z = 0.0193 * rgb[0] + 0.1192 * rgb[1] + 0.9505 * rgb[2];
        double n = (x / (x + y + z) - 0.3320) / (0.1858 - y / (x + y + z));
        return (float) (449.0 * n * n * n + 3525.0 * n * n + 6823.3 * n + 5520.33);
    }

    // Values above kneeMin roll off towards 1; kneeMax is where the roll-off is half done.
    private float knee(float v) {
        if (v <= kneeMin) {
            return v;
        }
        float t = (v - kneeMin) / Math.max(kneeMax - kneeMin, 1e-3f);
        return kneeMin + (1.0f - kneeMin) * t / (1.0f + t);
    }

    private int channel(float v) {
        return Math.round(Math.max(0.0f, Math.min(1.0f, v)) * 255.0f);
    }

    /**
     * The gain map of the last merge: each block's linear over tone-mapped ratio, log-encoded
     * between 1 and the largest ratio. Null when the merge kept no headroom or found none.
     */
    public final Bitmap computeUltraHdrGainmap() {
        float[] ratios = headroom;
        if (ratios == null || maxHeadroom <= 1.01f) {
            Logger2.log(2, "computeUltraHdrGainmap: no highlight headroom (max " + maxHeadroom + ")");
            return null;
        }
        float logMax = (float) Math.log(maxHeadroom);
        int[] pixels = new int[ratios.length];
        for (int i = 0; i < ratios.length; i++) {
            int v = Math.round((float) Math.log(ratios[i]) / logMax * 255.0f);
            pixels[i] = 0xff000000 | v << 16 | v << 8 | v;
        }
        Bitmap map = Bitmap.createBitmap(headroomWidth, headroomHeight, Bitmap.Config.ARGB_8888);
        map.setPixels(pixels, 0, headroomWidth, 0, 0, headroomWidth, headroomHeight);
        return map;
    }

    /** Minimum ratio, maximum ratio and gamma of the gain map that computeUltraHdrGainmap made. */
    public final float[] getGainmapMetadata() {
        return new float[]{1.0f, maxHeadroom, 1.0f};
    }

    /** The EXIF image description: how the photo was made. */
    public final String buildDescription(int frameCount, String cameraId, String physicalId, String hdrLabel,
                                         String mfnrTag, String rawLabel, String hdr2Method) {
        StringBuilder sb = new StringBuilder("AGC ").append(hdrLabel).append(' ').append(mfnrTag)
                .append(" frames=").append(frameCount)
                .append(" camera=").append(physicalId != null ? physicalId : cameraId)
                .append(' ').append(rawLabel)
                .append(String.format(Locale.US, " noise S=%.3g O=%.3g (%s)", noiseS, noiseO, noiseSource));
        if (zoomRatio > 1.0f) {
            sb.append(String.format(Locale.US, " zoom=%.2fx", zoomRatio));
        }
        if (hdr2Method != null) {
            sb.append(" UltraHDR=").append(hdr2Method);
        }
        return sb.toString();
    }

    public final void release() {
        headroom = null;
    }
}
