/*
 * Builds a half-resolution fusion map from a Bayer input texture. `exposureFuse` samples two tone
 * curves into lookup textures and renders a neutral base exposure. It derives highlight and shadow
 * gains from that exposure's histogram, then renders a second exposure with those gains. The
 * second exposure is split into a pyramid and merged coarse to fine by the fusion shader. A
 * compute shader compares the merged result with the base exposure to write `fusionMap`. Programs
 * from `initShaders` and the fields `interpolatedCurve`, `shadowCurve` and `fusionGain` must be
 * set before the `run*` helpers use them, which `exposureFuse` does in that order.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Owns the GL programs, the curve textures and `fusionMap` it creates, and frees them in `close`;
 * `fusionMap` outlives `exposureFuse` so callers can read it afterwards.
 */
public final class ExposureFusionBayer implements AutoCloseable {

    public final RawImageReaderHub gpu;
    public final GLPyramidBuilder pyramidBuilder;
    public final GlRenderer shaderUniforms;
    public final Context context;

    public GlTexture2 fusionMap;
    public GlTexture2 interpolatedCurve;
    public GlTexture2 shadowCurve;

    /**
     * Multiplier fed with the histogram gain into `CameraUtils2.lerp` to form the final highlight
     * gain.
     */
    public float overExposeMpy = 1.0f;
    /**
     * Noise ceiling used to cap the highlight gain: with the defaults here, 0.05 / sqrt(1e-4 * 0.5
     * + 1e-5) ≈ 6.45 is the largest gain allowed.
     */
    public float noiseMax = 0.05f;

    public GLFragmentRender shaderPass;
    public int fusionProgram = 0;
    public int fusionMapProgram = 0;
    public int exposeProgram = 0;

    /**
     * Control points for the main curve; each input pairs with the output at the same index, and
     * the largest output becomes `maxCurveGain`.
     */
    public final float[] curveInputs  = {0.0f, 0.07f, 0.25f, 0.95f, 1.0f};
    public final float[] curveOutputs = {1.0f, 1.0f,  1.0f,  1.0f,  1.0f};
    /**
     * Control points for the shadow curve, paired by index like the main curve; outputs fall from
     * 8 at black to 0 from 0.95 up.
     */
    public final float[] shadowInputs = {0.0f, 0.07f, 0.20f, 0.95f, 1.0f};
    public final float[] shadowOutputs= {8.0f, 4.0f,  2.0f,  0.0f,  0.0f};
    /**
     * Recomputed on every `exposureFuse` call as the largest entry of `curveOutputs` (1.0 with the
     * defaults).
     */
    public float maxCurveGain = 1.0f;

    /**
     * Noise model terms: the gain cap evaluates `noiseS * 0.5 + noiseO` as the noise variance at
     * mid signal.
     */
    public float noiseS = 1e-4f;
    public float noiseO = 1e-5f;

    /**
     * Set only after all three programs compile, so a failed compile leaves it false and the next
     * call retries.
     */
    public boolean initialized = false;

    /** Fusion gain passed to the fusion-map shader. */
    public float fusionGain = 1.0f;

    /**
     * Gains chosen by the last `exposureFuse` call, kept for callers after the method returns.
     */
    public float overexpFinal = 1.0f;
    public float underexpFinal = 1.0f;

    /**
     * Only stores the collaborators and creates the pyramid builder; no GL work happens until
     * `initShaders`.
     */
    public ExposureFusionBayer(RawImageReaderHub gpu, GlRenderer shaderUniforms, Context context) {
        this.gpu = gpu;
        this.shaderUniforms = shaderUniforms;
        this.context = context;
        this.pyramidBuilder = new GLPyramidBuilder(gpu, shaderUniforms, context);
    }

    /**
     * Needs a current GL context on the calling thread. Compiles the two fragment programs with
     * the weighted-fusion define and the fusion-map compute program, and throws if any program
     * handle is 0. Repeated calls return at once.
     */
    public final void initShaders() {
        if (initialized) return;
        pyramidBuilder.initShaders();
        shaderPass = new GLFragmentRender();
        shaderPass.init(context);

        final String[] defines = {"FUSEWEIGHTED=1"};
        final String dir = "shaders/ltm";
        exposeProgram = shaderPass.loadProgram(context, dir + "/expose_bayer.glsl", defines);
        fusionProgram = shaderPass.loadProgram(context, dir + "/fusion_bayer.glsl", defines);
        fusionMapProgram = ComputeShaderLoader.loadComputeProgramDefault(context, dir + "/fusionmap.glsl");
        if (exposeProgram == 0 || fusionProgram == 0 || fusionMapProgram == 0) {
            throw new RuntimeException("ExposureFusionBayer: shader compile failed: "
                    + "expose_bayer=" + exposeProgram
                    + " fusion_bayer=" + fusionProgram
                    + " fusionmap=" + fusionMapProgram);
        }
        initialized = true;
        Logger2.log(2, "ExposureFusionBayer: init done");
    }

    /**
     * Input is the full-size Bayer texture; all working images are `in_w / 2` by `in_h / 2`, e.g.
     * 4000x3000 gives 2000x1500. `raw_w` is only passed on to the histogram. Leaves a new
     * `fusionMap` and updated gain fields.
     */
    public final void exposureFuse(int raw_w, GlTexture2 texture, GlTexture2 GainMap) {
        if (!initialized) initShaders();

        final int in_w = texture.width;
        final int in_h = texture.height;
        final int out_w = in_w / 2;
        final int out_h = in_h / 2;
        final long t0 = System.currentTimeMillis();

        // Curve textures from a previous call are closed before rebuilding, so repeated calls do
        // not keep old textures.
        if (interpolatedCurve != null) { interpolatedCurve.close(); interpolatedCurve = null; }
        if (shadowCurve != null)      { shadowCurve.close(); shadowCurve = null; }
        // Reset to 0 so the loop below leaves the true maximum of `curveOutputs`; if every output
        // were ≤ 0 it would stay 0.
        maxCurveGain = 0.0f;
        {
            ArrayList<Float> cIn  = new ArrayList<>();
            ArrayList<Float> cOut = new ArrayList<>();
            ArrayList<Float> sIn  = new ArrayList<>();
            ArrayList<Float> sOut = new ArrayList<>();
            for (int i = 0; i < curveInputs.length; i++) {
                cIn.add(curveInputs[i]); cOut.add(curveOutputs[i]);
                if (curveOutputs[i] > maxCurveGain) maxCurveGain = curveOutputs[i];
            }
            for (int i = 0; i < shadowInputs.length; i++) {
                sIn.add(shadowInputs[i]); sOut.add(shadowOutputs[i]);
            }
            // The main table is sampled from the curve points and the shadow table from the shadow points.
            AttributeHolder lc = AttributeHolder.of(cIn, cOut);
            AttributeHolder ls = AttributeHolder.of(sIn, sOut);
            // Each curve is sampled at 1024 evenly spaced points over [0, 1]: i = 0 gives t = 0, i
            // = 1023 gives t = 1.0.
            final int N = 1024;
            float[] lcLut = new float[N];
            float[] lsLut = new float[N];
            for (int i = 0; i < N; i++) {
                float t2 = i / (float) (N - 1);
                lcLut[i] = lc.sample(t2);
                lsLut[i] = ls.sample(t2);
            }
            interpolatedCurve = RawImageReaderHub.createTexture();
            RawImageReaderHub.uploadFloat1D(interpolatedCurve, lcLut);
            shadowCurve = RawImageReaderHub.createTexture();
            RawImageReaderHub.uploadFloat1D(shadowCurve, lsLut);
            Logger2.log(1, "ExposureFusionBayer: curves uploaded (maxC=" + maxCurveGain + ")");
        }

        // The base exposure uses strLow = 1 and strHigh = 1 with the curves bound; its histogram
        // drives the gain choice, and it becomes the reference input of the fusion map.
        final float[] exposure = {1.0f, 1.0f};
        GlTexture2 exposureBase = runExpose(texture, GainMap, exposure[0], 1.0f, out_w, out_h);
        Logger2.log(0, "ExposureFusionBayer: exposureBase " + out_w + "x" + out_h);
        DebugDump.dump("ExposureFusion.exposureBase", gpu, exposureBase);
        DebugDump.dump("ExposureFusion.in",          gpu, texture);

        int[] histR;
        // Colour channel flags are turned off and only row 0 of the result is used as `histR`. The
        // histogram object is closed as soon as the counts are copied out.
        try (GlHistogram histogram = new GlHistogram(shaderUniforms, 256)) {
            histogram.redEnabled = false;
            histogram.greenEnabled = false;
            histogram.blueEnabled = false;
            histogram.downscale = 1;
            histogram.exposure[0] = 4.0f;
            histR = histogram.computeHistograms(out_w, out_h, raw_w, exposureBase)[0];
        }

        // Statistics gathered here only feed the diagnostic log line below; the gain math
        // recomputes what it needs.
        long totalR = 0; int maxR = 0; int maxRIndex = 0; long sumR = 0; long weighted_avg_temp = 0;
        for (int i = 0; i < 256; i++) {
            int cI = histR[i];
            totalR += cI;
            sumR += i * (long) cI;
            if (cI > maxR) {
                maxRIndex = i;
                maxR = cI;
            }
            if (i >= 5 && i < 164) {
                weighted_avg_temp += cI;
            }
        }
        Logger2.log(0, "PCDiag: ExposureFusion.hist totalR=" + totalR
                + " avg=" + String.format("%.2f", totalR > 0 ? (sumR / (double) totalR) : 0.0)
                + " maxBin=" + maxRIndex + " maxBinCnt=" + maxR
                + " weighted_range5_164=" + weighted_avg_temp
                + " bin0=" + histR[0] + " bin5=" + histR[5] + " bin16=" + histR[16]
                + " bin32=" + histR[32] + " bin48=" + histR[48] + " bin64=" + histR[64]
                + " bin96=" + histR[96] + " bin128=" + histR[128] + " bin164=" + histR[164]
                + " bin192=" + histR[192] + " bin224=" + histR[224] + " bin254=" + histR[254]
                + " bin255=" + histR[255]);

        float weighted_avg = 0.0f;
        // `weightSum` starts at 0.01 so an empty histogram cannot divide by zero: the mean is then
        // 0, which gives `overexp` = 128 before the noise cap. `divider` starts at 1 and sums bins
        // 0..254 to normalise the weights.
        float weightSum = 0.01f;
        float divider = 1.0f;
        for (int i = 0; i < 255; i++) divider += histR[i];
        // Weight 1 − 1.6·p fades to 0 at p = 0.625, i.e. from bin 165 on, so only bins 5..164
        // count. Each bin adds 256·p^1.25 times its weight; e.g. bin 69 has p ≈ 0.251 and weight ≈
        // 0.598 per pixel.
        for (int i = 5; i < 255; i++) {
            float p = (i - 5) / 255.0f;
            float w = histR[i] * Math.max(1.0f - 1.6f * p, 0.0f) / divider;
            weighted_avg += 256.0f * (float) Math.pow(p, 1.0 / 0.8f) * w;
            weightSum += w;
        }
        // Gain that would move the weighted dark-to-mid mean to 128, floored at 1; e.g. a mean of
        // 31 gives 128 / 32 = 4.
        float overexp = (float) Math.max(128.0 / ((weighted_avg / weightSum) + 1.0), 1.0);
        Logger2.log(0, "ExposureFusionBayer: Overexp pos:" + (weighted_avg / weightSum));

        float overexpPreNoiseClamp = overexp;
        float gainNoiseMax = (float) Math.max(noiseMax / Math.sqrt(noiseS * 0.5f + noiseO), 1.0);
        Logger2.log(0, "PCDiag: autoExposureHigh raw_avg=" + (weighted_avg / weightSum)
                + " gain_pre_clamp=" + overexpPreNoiseClamp
                + " gainNoiseMax=" + gainNoiseMax
                + " noiseS=" + noiseS + " noiseO=" + noiseO + " noiseMax=" + noiseMax);
        // Brightening is capped so noise amplified at mid signal stays below `noiseMax`.
        if (overexp > gainNoiseMax) {
            Logger2.log(1, "ExposureFusionBayer: clamp gain by noise from " + overexp + " to " + gainNoiseMax);
            overexp = gainNoiseMax;
        }
        // Peak bin over 0..254 for the log only; bin 255 is not considered.
        int maxCount = 0, maxIndex = 0;
        for (int i = 0; i < 255; i++) {
            if (histR[i] > maxCount) {
                maxCount = histR[i];
                maxIndex = i;
            }
        }
        Logger2.log(0, "ExposureFusionBayer: autoExpHigh natural=" + String.format("%.3f", overexpPreNoiseClamp)
                + " clamped=" + String.format("%.3f", overexp)
                + " gainNoiseMax=" + String.format("%.3f", gainNoiseMax)
                + " noiseS=" + String.format("%.4e", noiseS)
                + " full=" + (int) divider
                + " maxBin=" + maxIndex + " maxBinCnt=" + maxCount);

        // Mean of bins 128..239 on a 0–256 scale; the count starts at 1 so an empty bright range
        // gives a mean of 0. That mean maps to a darkening factor of at most 1, e.g. a mean of 223
        // gives 179.2 / 224 = 0.8.
        float weighted_avg_temp2 = 1.0f;
        float undexp = 0.0f;
        for (int i = 128; i < 240; i++) {
            undexp += histR[i] * 256.0f * (float) Math.pow(i / 255.0f, 1.0 / 1.0f);
            weighted_avg_temp2 += histR[i];
        }
        float undexpRaw = undexp / weighted_avg_temp2;
        undexp = (float) Math.min(179.2 / (undexpRaw + 1.0), 1.0);
        Logger2.log(0, "ExposureFusionBayer: auto overexp=" + String.format("%.3f", overexp)
                + " underexp=" + String.format("%.3f", undexp));
        Logger2.log(0, "PCDiag: ExposureFusion.scalars overexp_raw=" + overexp
                + " underexp_raw=" + undexp
                + " noiseS=" + noiseS + " noiseO=" + noiseO + " noiseMax=" + noiseMax
                + " overExposeMpy=" + overExposeMpy + " dehazing=0.2");

        // Bounds both gains before use: highlight gain at most 256, shadow factor at least 1/256.
        overexp = Math.min(256.0f, overexp);
        undexp = Math.max(1.0f / 256.0f, undexp);

        final float highLimit = 64.0f;
        // Combines the histogram gain with `overExposeMpy` through `CameraUtils2.lerp`, then caps
        // the result at 64.
        float overexpHighPath = CameraUtils2.lerp(overexp, 1.0f, overExposeMpy, 1.0f);
        overexpHighPath = Math.min(highLimit, overexpHighPath);

        // Darkening is strengthened by 0.85 and floored at 1/16; e.g. 0.8 becomes 0.68.
        float underexp = undexp;
        underexp *= 0.85f;
        underexp = Math.max(1.0f / 16.0f, underexp);

        overexpFinal = overexpHighPath;
        underexpFinal = underexp;

        // Final gain sent to the fusion-map shader, derived from the highlight gain and
        // `maxCurveGain`.
        float fusionGainCurve = CameraUtils2.lerp(overexpHighPath, 1.0f, maxCurveGain, 1.0f);
        fusionGain = fusionGainCurve;
        Logger2.log(0, "ExposureFusionBayer: final overexp=" + String.format("%.3f", overexpFinal)
                + " underexp=" + String.format("%.3f", underexp)
                + " fusionGain=" + String.format("%.3f", fusionGainCurve));
        Logger2.log(0, "PCDiag: ExposureFusion.fusionGain=" + fusionGainCurve
                + " maxC=" + maxCurveGain
                + " overexp_final=" + overexpHighPath
                + " underexp_final=" + underexp);

        // The second exposure uses the derived gains: strLow = darkening factor, strHigh =
        // highlight gain.
        exposure[0] = underexp;
        exposure[1] = overexpHighPath;
        GlTexture2 normalExpo = runExpose(texture, GainMap, exposure[0], exposure[1], out_w, out_h);
        Logger2.log(0, "ExposureFusionBayer: normalExpo " + out_w + "x" + out_h);

        final float pyramid_minSize = 16.0f;
        final float pyramid_scaleFactor = 2.0f;
        // Levels are counted until the short side falls to about 16 px, clamped to 2..8. E.g. a
        // short side of 1500 gives log2(93.75) ≈ 6.55, so 1 + 6 = 7 levels.
        int pyramid_depth = Math.max(2, Math.min(8, 1 + (int) (Math.log(Math.min(out_w, out_h) / pyramid_minSize) / Math.log(pyramid_scaleFactor))));
        Logger2.log(0, "ExposureFusionBayer: pyramid levels=" + pyramid_depth + " step=" + pyramid_scaleFactor);

        Pyramid pyramid = pyramidBuilder.build(normalExpo, pyramid_depth, true);
        // Index of the coarsest level; the merge starts there and walks down to level 0.
        int c = pyramid.levels - 1;

        GlTexture2 tempTex = gpu.allocateTexture(pyramid.sizes[c][0], pyramid.sizes[c][1]);

        // The coarsest step passes the same Gaussian level as both inputs, with useUpsampled = 0
        // and blend 1, seeding the merge without a coarser result.
        runFusion(pyramid.gaussian[c], pyramid.gaussian[c], 0, c, 1.0f, 1.0f / pyramid.sizes[c][0], 1.0f / pyramid.sizes[c][1], pyramid.sizes[c][0], pyramid.sizes[c][1], tempTex);
        c--;
        GlTexture2 prev = tempTex;
        // Each finer level combines its Laplacian with the previous, coarser result. blendMpy
        // rises from just above 1.0 toward 1.2 at level 0; e.g. with 7 levels, level 5 gets 1.2 −
        // 0.2·5/6 ≈ 1.033. The coarser texture is closed once it has been read.
        for (; c >= 0; c--) {
            GlTexture2 new_prev = gpu.allocateTexture(pyramid.sizes[c][0], pyramid.sizes[c][1]);
            runFusion(pyramid.laplacian[c], prev, 1, c, 1.2f - 0.2f * c / (float) (pyramid.levels - 1), 1.0f / pyramid.sizes[c][0], 1.0f / pyramid.sizes[c][1], pyramid.sizes[c][0], pyramid.sizes[c][1], new_prev);
            prev.close();
            prev = new_prev;
        }
        // After the loop `prev` holds the level-0 result, the same size as the working images.
        GlTexture2 binnedFuse = prev;
        DebugDump.dump("ExposureFusion.binnedFuse", gpu, binnedFuse);

        // Any map from a previous call is closed before the new one is allocated.
        if (fusionMap != null) { fusionMap.close(); fusionMap = null; }
        fusionMap = gpu.allocateTexture(out_w, out_h);
        runFusionMap(binnedFuse, exposureBase, out_w, out_h, fusionMap);
        DebugDump.dump("ExposureFusion.FusionMap_ab", gpu, fusionMap);

        // Diagnostic readback only. Any failure here is caught and logged so the fusion map above
        // is still kept.
        try {
            PixelReadback binnedData = gpu.readImage(binnedFuse);
            PixelReadback baseData = gpu.readImage(exposureBase);
            int width = binnedData.width;
            int height = binnedData.height;
            ((Buffer) binnedData.buffer).rewind();
            ByteBuffer binnedPixels = binnedData.buffer;
            ((Buffer) baseData.buffer).rewind();
            ByteBuffer basePixels = baseData.buffer;

            // Four (x, y) sample centres stored as flat pairs: centre, top-left eighth,
            // bottom-right eighth and a right-middle point.
            int[] samplePoints = {
                width / 2,
                height / 2,
                width / 8,
                height / 8,
                width * 7 / 8,
                height * 7 / 8,
                width * 3 / 4,
                height / 2
            };
            String[] patchNames = {"center", "TL", "BR", "mid-R"};
            StringBuilder patchStats = new StringBuilder();

            for (int patchIdx = 0; patchIdx < 4; patchIdx++) {
                int cx = samplePoints[patchIdx * 2];
                int cy = samplePoints[patchIdx * 2 + 1];
                int patchSize = 10;

                int fRSum = 0, fGSum = 0;
                int pixelCount = 0;

                // Patches span −5..+5 around the centre, up to 11x11 = 121 pixels, skipping any
                // outside the image.
                for (int dy = -patchSize / 2; dy <= patchSize / 2; dy++) {
                    for (int dx = -patchSize / 2; dx <= patchSize / 2; dx++) {
                        int px = cx + dx;
                        int py = cy + dy;
                        if (px >= 0 && py >= 0 && px < width && py < height) {
                            // Readback pixels are 4 bytes each; only byte 0 (red) is read from
                            // both images.
                            int pixIdx = (py * width + px) * 4;
                            fRSum += binnedPixels.get(pixIdx) & 0xFF;
                            fGSum += basePixels.get(pixIdx) & 0xFF;
                            pixelCount++;
                        }
                    }
                }

                double fMean = fRSum / (double) pixelCount;
                double eMean = fGSum / (double) pixelCount;
                double fBar = fMean / 255.0;
                double eGBar = eMean / 255.0;
                // Ratio of merged to base value; the 0.001 offsets keep black base pixels from
                // dividing by zero.
                double yJJ = (fBar + 0.001) / (eGBar + 0.001);

                patchStats.append(String.format("  %s(%dx%d): binnedFuse=%.1f(%.4f) exposureBase=%.1f(%.4f) y=%.3f%n",
                    patchNames[patchIdx], cx, cy,
                    fMean, fBar,
                    eMean, eGBar,
                    yJJ));
            }

            double sumFusionR = 0, sumFusionG = 0, sumYForExposure = 0;
            long fusionSampleCount = 0;
            long fusionRatioCount = 0;

            // Step chosen to give about 5000 samples; e.g. 2000x1500 uses a step of 600.
            int gStep = Math.max(1, (width * height) / 5000);
            for (int i = 0; i < width * height; i += gStep) {
                int px = i % width;
                int py = i / width;
                int pixIdx = (py * width + px) * 4;

                int rBinnedVal = binnedPixels.get(pixIdx) & 0xFF;
                int baseVal = basePixels.get(pixIdx) & 0xFF;

                sumFusionR += rBinnedVal;
                sumFusionG += baseVal;
                fusionSampleCount++;

                double yJJ = (rBinnedVal / 255.0 + 0.001) / (baseVal / 255.0 + 0.001);
                sumYForExposure += yJJ;
                fusionRatioCount++;
            }

            double avgFusionR = sumFusionR / fusionSampleCount;
            double avgFusionG = sumFusionG / fusionSampleCount;
            double avgYForExp = sumYForExposure / fusionRatioCount;
            Logger2.log(0, "ExposureFusionBayer" + ": dumpFusionInputStats (binnedFuse=" + width + "x" + height + ", " + fusionSampleCount + " samples)");
            Logger2.log(0, "ExposureFusionBayer" + String.format(": global: binnedFuse=%.1f(%.4f) exposureBase=%.1f(%.4f) mean(y)=%.3f",
                avgFusionR, avgFusionR / 255.0,
                avgFusionG, avgFusionG / 255.0,
                avgYForExp));
            Logger2.log(0, "ExposureFusionBayer" + ": patches:\n" + patchStats.toString().trim());
            Logger2.log(0, "ExposureFusionBayer" + String.format(": expected raw_b ≈ mean(y) = %.3f, → tonemapGain at luma=0.3 ≈ %.3f",
                avgYForExp, avgYForExp));
            Logger2.log(0, "ExposureFusionBayer" + ": ⚠️ reference mean(y) ≈ 2.6 - compare with ours to locate root cause");

            binnedData.close();
            baseData.close();
        } catch (Throwable t) {
            Logger2.log(3, "ExposureFusionBayer: dumpFusionInputStats failed: " + t.getMessage());
        }

        // The intermediate images and pyramid are freed here; only `fusionMap` is kept.
        binnedFuse.close();
        exposureBase.close();
        normalExpo.close();
        pyramid.release(gpu);

        final long elapsed = System.currentTimeMillis() - t0;
        Logger2.log(2, "ExposureFusionBayer: process done in " + elapsed + "ms (fusionMap "
                + out_w + "x" + out_h + ") overExposeMpy=" + overExposeMpy
                + " (= 1 + compressor " + CameraPrefs.prefs.getFloat("pref_gcam_compressor_key", 0.0f)
                + ") overexp_final=" + overexpFinal + " fusionGain=" + fusionGain + " highLimit=" + highLimit);
        dumpFusionMapStats();
    }

    /** Diagnostic: readback fusionMap and log stats (min/max/mean(a=r,b=g)). */
    public final void dumpFusionMapStats() {
        // Does nothing but log when `exposureFuse` has not produced a map yet.
        if (fusionMap == null) {
            Logger2.log(3, "ExposureFusionBayer: dumpFusionMapStats skipped, fusionMap is null");
            return;
        }
        try {
            PixelReadback readback = gpu.readImage(fusionMap);
            int w = readback.width;
            int h = readback.height;
            final int N = w * h;

            int minR = 255, maxR = 0;
            int minG = 255, maxG = 0;
            long sumR = 0, sumG = 0;

            ((Buffer) readback.buffer).rewind();
            ByteBuffer pixels = readback.buffer;

            // Stride gives about 10000 samples. Red (a) and green (b) bytes are read per pixel and
            // binned into 8 ranges of 32; e.g. 255·8/256 = 7 is the last bin.
            int stride = Math.max(1, N / 10000);
            final int BINS = 8;
            final int[] histR = new int[BINS];
            final int[] histG = new int[BINS];
            int samples = 0;
            for (int i = 0; i < N; i += stride) {
                int px = i % w;
                int py = i / w;
                int idx = (py * w + px) * 4;
                int rVal = pixels.get(idx) & 0xFF;
                int gVal = pixels.get(idx + 1) & 0xFF;
                if (rVal < minR) minR = rVal;
                if (rVal > maxR) maxR = rVal;
                if (gVal < minG) minG = gVal;
                if (gVal > maxG) maxG = gVal;
                sumR += rVal;
                sumG += gVal;
                int binR = (rVal * BINS) / 256;
                int binG = (gVal * BINS) / 256;
                histR[binR]++;
                histG[binG]++;
                samples++;
            }

            double meanR = sumR / (double) samples;
            double meanG = sumG / (double) samples;

            StringBuilder histRStr = new StringBuilder();
            StringBuilder histGStr = new StringBuilder();
            for (int k = 0; k < BINS; k++) {
                int lo = (k * 256) / BINS;
                int hi = ((k + 1) * 256) / BINS - 1;
                histRStr.append(lo).append("-").append(hi).append("=").append(histR[k]).append(' ');
                histGStr.append(lo).append("-").append(hi).append("=").append(histG[k]).append(' ');
            }

            Logger2.log(0, "ExposureFusionBayer: FusionMap stats"
                    + " (samples=" + samples + "/" + N + ", " + w + "x" + h + " readImage)"
                    + " a[r] min=" + minR + " max=" + maxR + " mean=" + String.format("%.1f", meanR)
                    + " ≈ float " + String.format("%.3f", meanR / 255.0)
                    + "; b[g] min=" + minG + " max=" + maxG + " mean=" + String.format("%.1f", meanG)
                    + " ≈ float " + String.format("%.3f", meanG / 255.0));
            Logger2.log(0, "ExposureFusionBayer: FusionMap a[r] hist 8-bin: " + histRStr);
            Logger2.log(0, "ExposureFusionBayer: FusionMap b[g] hist 8-bin: " + histGStr);
            // Treats the means as a per-pixel a·luma + b gain and prints it at two luma values;
            // e.g. a = 0.5 and b = 1.0 gives 1.15 at luma 0.3.
            Logger2.log(0, "ExposureFusionBayer: tonemapGain estimate at luma=0.3: a×luma+b ≈ "
                    + String.format("%.3f", 0.3 * (meanR / 255.0) + meanG / 255.0)
                    + ", at luma=0.7: " + String.format("%.3f", (meanR / 255.0) * 0.7 + meanG / 255.0));

            readback.close();
        } catch (Throwable t) {
            Logger2.log(3, "ExposureFusionBayer: dumpFusionMapStats failed: " + t.getMessage());
        }
    }

    @Override
    public final void close() {
        if (fusionMap != null) { fusionMap.close(); fusionMap = null; }
        if (interpolatedCurve != null) { interpolatedCurve.close(); interpolatedCurve = null; }
        if (shadowCurve != null)      { shadowCurve.close(); shadowCurve = null; }
        if (exposeProgram != 0) { GLES20.glDeleteProgram(exposeProgram); exposeProgram = 0; }
        if (fusionProgram != 0) { GLES20.glDeleteProgram(fusionProgram); fusionProgram = 0; }
        if (fusionMapProgram != 0) { GLES20.glDeleteProgram(fusionMapProgram); fusionMapProgram = 0; }
        if (shaderPass != null) {
            shaderPass.release();
            shaderPass = null;
        }
    }

    /**
     * Allocates a new output each call, which the caller must close. Curve textures are bound only
     * when present; `exposureFuse` uploads them before any call.
     */
    public final GlTexture2 runExpose(GlTexture2 InputBuffer, GlTexture2 GainMap, float strLow, float strHigh, int out_w, int out_h) {
        GlTexture2 OutputBuffer = gpu.allocateTexture(out_w, out_h);

        shaderUniforms.useProgram(exposeProgram);
        shaderUniforms.setTexture("InputBuffer", InputBuffer);
        shaderUniforms.setTexture("GainMap", GainMap);
        if (interpolatedCurve != null) shaderUniforms.setTexture("InterpolatedCurve", interpolatedCurve);
        if (shadowCurve != null)       shaderUniforms.setTexture("ShadowMap", shadowCurve);
        shaderUniforms.setInt("inputSize", InputBuffer.width, InputBuffer.height);
        shaderUniforms.setFloat("neutral", 1.0f, 1.0f, 1.0f);
        shaderUniforms.setFloat("strLow", strLow);
        shaderUniforms.setFloat("strHigh", strHigh);
        shaderUniforms.setFloat("upperLim", 1.0f);
        shaderUniforms.setInt("useCurve", 1);
        shaderUniforms.setFloat("target", 0.6f);
        shaderUniforms.setFloat("lapMin", 0.01f);

        shaderPass.render(exposeProgram, out_w, out_h, OutputBuffer);

        return OutputBuffer;
    }

    /**
     * Renders one pyramid level into `out`, which the caller allocates at that level's size.
     * `upscaleIn` is one texel of the output level in texture coordinates.
     */
    public final void runFusion(GlTexture2 normalExpoDiff, GlTexture2 upsampled, int useUpsampled, int level, float blendMpy, float scale_u, float scale_v, int out_w, int out_h, GlTexture2 out) {
        shaderUniforms.useProgram(fusionProgram);
        shaderUniforms.setTexture("normalExpoDiff", normalExpoDiff);
        shaderUniforms.setTexture("upsampled", upsampled);
        shaderUniforms.setInt("useUpsampled", useUpsampled);
        shaderUniforms.setInt("level", level);
        shaderUniforms.setFloat("blendMpy", blendMpy);
        shaderUniforms.setFloat("gauss", 4.0f);
        shaderUniforms.setFloat("target", 0.60f);
        shaderUniforms.setFloat("upscaleIn", scale_u, scale_v);

        shaderPass.render(fusionProgram, out_w, out_h, out);
    }

    /**
     * Needs a GL ES 3.1 context because it dispatches a compute shader and uses storage buffers.
     * `fusionGain` must be set first; `exposureFuse` computes it before calling this.
     */
    public final void runFusionMap(GlTexture2 inputBuffer, GlTexture2 brBuffer, int w, int h, GlTexture2 out) {
        shaderUniforms.useProgram(fusionMapProgram);
        shaderUniforms.setTexture("InputBuffer", inputBuffer);
        shaderUniforms.setTexture("BrBuffer", brBuffer);
        shaderUniforms.setFloat("uFusionGain", fusionGain);
        shaderUniforms.setFloat("factor", 0.5f);

        // Two storage buffers are cleared so the shader's counts start from zero. Bindings 1 and 2
        // are unbound first, then bound to these buffers.
        GlBuffer zeroBuffer = GlBuffer.allocate(12);
        GlBuffer underOverUse = GlBuffer.allocate(6);
        zeroBuffer.clear();
        underOverUse.clear();
        GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, 0);
        GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 2, 0);
        zeroBuffer.bindBase(1);
        underOverUse.bindBase(2);

        shaderUniforms.setInt("outputSize", w, h);
        GlRenderer.bindOutput(out);
        shaderUniforms.dispatch(w, h);
        // The barrier makes the shader's writes to the buffers and output image visible before the
        // counts are read back and the map is used.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT | GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT
                | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);

        // Diagnostic histograms of the fusion map's b and a terms, filled by the shader
        try {
            int[] valsB = zeroBuffer.readInts();
            int[] valsA = underOverUse.readInts();
            if (valsB != null && valsB.length >= 12) {
                long total = 0;
                for (int v : valsB) total += v;
                // Lines are logged only when the shader counted at least one value, so an all-zero
                // buffer stays silent.
                if (total > 0) {
                    Logger2.log(0, "PCDiag: FusionMap.rawBHist total=" + total
                            + " b<-0.5=" + valsB[0] + "(" + String.format("%.2f%%", valsB[0]*100.0/total) + ")"
                            + " b[-0.5,-0.1)=" + valsB[1] + "(" + String.format("%.2f%%", valsB[1]*100.0/total) + ")"
                            + " b[-0.1,0)=" + valsB[2] + "(" + String.format("%.2f%%", valsB[2]*100.0/total) + ")"
                            + " b[0,0.1)=" + valsB[3] + "(" + String.format("%.2f%%", valsB[3]*100.0/total) + ")"
                            + " b[0.1,0.5)=" + valsB[4] + "(" + String.format("%.2f%%", valsB[4]*100.0/total) + ")"
                            + " b[0.5,0.75)=" + valsB[5] + "(" + String.format("%.2f%%", valsB[5]*100.0/total) + ")"
                            + " b[0.75,1.0)=" + valsB[6] + "(" + String.format("%.2f%%", valsB[6]*100.0/total) + ")"
                            + " b[1.0,1.5)=" + valsB[7] + "(" + String.format("%.2f%%", valsB[7]*100.0/total) + ")"
                            + " b[1.5,2.0)=" + valsB[8] + "(" + String.format("%.2f%%", valsB[8]*100.0/total) + ")"
                            + " b[2.0,3.0)=" + valsB[9] + "(" + String.format("%.2f%%", valsB[9]*100.0/total) + ")"
                            + " b[3.0,5.0)=" + valsB[10] + "(" + String.format("%.2f%%", valsB[10]*100.0/total) + ")"
                            + " b>=5.0=" + valsB[11] + "(" + String.format("%.2f%%", valsB[11]*100.0/total) + ")");
                }
            }
            if (valsA != null && valsA.length >= 6) {
                long total = 0;
                for (int v : valsA) total += v;
                if (total > 0) {
                    Logger2.log(0, "PCDiag: FusionMap.rawAHist total=" + total
                            + " a<-0.5=" + valsA[0] + "(" + String.format("%.2f%%", valsA[0]*100.0/total) + ")"
                            + " a[-0.5,-0.1)=" + valsA[1] + "(" + String.format("%.2f%%", valsA[1]*100.0/total) + ")"
                            + " a[-0.1,0)=" + valsA[2] + "(" + String.format("%.2f%%", valsA[2]*100.0/total) + ")"
                            + " a[0,0.1)=" + valsA[3] + "(" + String.format("%.2f%%", valsA[3]*100.0/total) + ")"
                            + " a[0.1,0.5)=" + valsA[4] + "(" + String.format("%.2f%%", valsA[4]*100.0/total) + ")"
                            + " a>=0.5=" + valsA[5] + "(" + String.format("%.2f%%", valsA[5]*100.0/total) + ")");
                }
            }
        } finally {
            GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, 0);
            GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 2, 0);
            zeroBuffer.close();
            underOverUse.close();
        }
    }
}
