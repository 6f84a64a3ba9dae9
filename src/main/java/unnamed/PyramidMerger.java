/*
 * Merges a burst of raw Bayer frames on the GPU into one full-size mosaic texture, after
 * estimating the noise model the merge uses. mergeFrames drives the whole path. It packs the
 * reference with preprocess and can blend up to nine frames. adaptiveFit fits that blend's GPU
 * histogram by weighted least squares, fallbackFit takes over when the fit fails, and a
 * DynamicNoiseStore model may replace the result. Each alter is then packed, diffed against the
 * running base, split into a pyramid, Wiener-filtered level by level and merged in, with two
 * textures swapping roles as base and output. Shader programs and the pyramid cache are instance
 * state: initShaders loads them once, close deletes them, and mergeFrames reloads them after
 * close; every method issues GL calls and needs a current GL context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CaptureResult;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.opengl.GLES32;
import android.util.Pair;
import android.util.Rational;

import com.lanlaren.gcam.camera.CameraController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class PyramidMerger implements AutoCloseable {

    /**
     * Scales brightness onto 64 histogram rows. adaptiveFit maps row b back to ((b + 0.5) /
     * brightnessScale)^2, and with brightnessScale about 110.85 the top row 63 stands for about
     * 0.328, a row left out of every fit.
     */
    public static final float brightnessScale = (float) Math.sqrt(3.0) * 64.0F;

    /**
     * Pixel offsets for the noise blend. Frame k of a blend uses entry k with weight exp(-(dx^2 +
     * dy^2) / 2), so the centre entry comes first and a blend of n frames uses only the first n.
     * All nine entries also form the 3x3 spatial kernel.
     */
    public static final int[][] NEIGHBOR_OFFSETS = {
            {0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}
    };
    /**
     * Indexed by blendFrameCount - 1, so it needs one entry for each of the nine possible blend
     * sizes; the chosen value reaches adaptiveFit and fallbackFit as varStat.
     */
    public static final float[] VAR_STAT_TABLE = {
            0.23862f, 0.17435f, 0.14193f, 0.12277f, 0.10907f,
            0.10082f, 0.09468f, 0.08916f, 0.08433f
    };

    public final RawImageReaderHub textures;
    public final GlRenderer renderer;
    public final Context appContext;

    /**
     * Created by initShaders; close releases it and sets it to null.
     */
    public GLFragmentRender quadRenderer;
    /**
     * Built once in initShaders and not cleared by close, so later initShaders calls reuse the
     * same builder.
     */
    public GLPyramidBuilder pyramidBuilder;

    /**
     * Program ids, where 0 means not loaded; initShaders fills them and close deletes and zeroes
     * them.
     */
    public int refPackShader = 0;
    public int brightMapShader = 0;
    public int alterDiffShader = 0;
    public int wienerLevelShader = 0;
    public int incrementalMergeShader = 0;
    public int quadUnpackProgram = 0;
    public int copyShader = 0;
    public int avermixShader = 0;
    public int noiseHistogramShader = 0;
    public int noiseBlendShader = 0;

    /**
     * Number of frames in the last noise blend. adaptiveFit only logs it, while mergeFrames uses
     * it to pick the VAR_STAT_TABLE entry.
     */
    public int blendFrameCount = 1;

    /**
     * Shared by every alter of every merge: pyramidBuilder.buildInto refills it, and close
     * releases its textures if levels exist.
     */
    public final Pyramid pyramidCache = new Pyramid();

    /**
     * Set only after every checked program has loaded; mergeFrames calls initShaders while it is
     * false.
     */
    public boolean initialized = false;

    /**
     * Results of the last mergeFrames call. They are reset to null at its start and filled only on
     * the adaptive path, with a stored model replacing the raw fit when one is found.
     */
    public Float noiseOverrideS = null;
    public Float noiseOverrideO = null;
    public Boolean adaptiveFitOk = null;
    public Float adaptiveMpy = null;

    /**
     * Stores the collaborators only; no GL work happens until initShaders.
     */
    public PyramidMerger(RawImageReaderHub textures, GlRenderer renderer, Context appContext) {
        this.textures = textures;
        this.renderer = renderer;
        this.appContext = appContext;
    }

    // Keeps the base model and only derives a multiplier from the histogram's mean sigma.
    public static NoiseModel fallbackFit(int[] histogram,
                                         float varianceScale,
                                         float varStat,
                                         float baseNoiseS,
                                         float baseNoiseO) {
        // Model sigma at brightness 0.5; e.g. S = 0.001 and O = 0.0001 give sqrt(0.0006) ≈ 0.0245.
        double modelSigmaMid = Math.sqrt(baseNoiseS * 0.5 + baseNoiseO);
        double adaptiveMpy;
        if (modelSigmaMid > 1e-10) {
            double sumW = 0.0;
            double sumSigma = 0.0;
            // Index idx holds brightness row idx / 64 and variance bin idx % 64. Only the variance
            // bin matters here, so the loop yields the count-weighted mean sigma over the whole
            // histogram.
            for (int idx = 0; idx < 4096; idx++) {
                int count = histogram[idx];
                if (count > 0) {
                    // With varianceScale built as in adaptiveFit, this reduces to (bin + 0.5) *
                    // 0.12 / 63, so bin 63 reads about 0.121 whatever varStat is.
                    double sigma = (idx % 64 + 0.5) / varianceScale / varStat;
                    double weight = count;
                    sumSigma += sigma * weight;
                    sumW += weight;
                }
            }
            if (sumW > 0.0) {
                // The ratio is clamped to [1/3, 3], on a Night Sight capture to [1/3, the developer
                // panel's denoise scale cap]. With no counts, or a model sigma of about zero, the
                // multiplier stays 1.
                double cap = IsoExpoSelector.fastMode && CameraPrefs.isNsModeNotOne()
                        ? CameraPrefs.prefs.getFloat("pref_night_sight_denoise_scale_cap_key", 3.0f) : 3.0;
                adaptiveMpy = Math.max(1.0 / 3.0, Math.min(cap, sumSigma / sumW / modelSigmaMid));
            } else {
                adaptiveMpy = 1.0;
            }
        } else {
            adaptiveMpy = 1.0;
        }
        Logger2.log(0,
                "PCDiag DynamicNoise: Adaptive Mpy (fallback): " + adaptiveMpy
                        + " (modelSigmaMid=" + modelSigmaMid
                        + " fallbackS=" + baseNoiseS
                        + " fallbackO=" + baseNoiseO + ")");
        // The base S and O are returned unchanged, with zero points and fitted false. mergeFrames
        // squares the multiplier into its noise scale, so a ratio of 2 quadruples both terms.
        return new NoiseModel(baseNoiseS, baseNoiseO, 0, false, (float) adaptiveMpy);
    }

    // Builds a 64x64 brightness/variance histogram on the GPU and fits variance = S * brightness + O.
    public final NoiseModel adaptiveFit(GlTexture2 scratchMerged,
                                        float varStat,
                                        float[] spatialKernel,
                                        float baseNoiseS,
                                        float baseNoiseO) {
        int width = scratchMerged.width;
        float brightnessScale = PyramidMerger.brightnessScale;
        // Chosen so that sigmaStat = 0.12 * varStat lands in bin 63; e.g. varStat 0.23862 gives a
        // varianceScale of about 2200.
        float varianceScale = 63.0F / (varStat * 0.12F);
        long startMs = System.currentTimeMillis();
        // 4096 ints, one count per cell at index row * 64 + variance bin.
        GlBuffer histogramBuffer = GlBuffer.allocate(4096);
        try {
            histogramBuffer.clear();
            // Binding point 1 is emptied before this buffer is bound there, and again in finally,
            // so no other buffer stays attached around the pass.
            GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, 0);
            histogramBuffer.bindBase(1);
            renderer.useProgram(noiseHistogramShader);
            renderer.setTexture("inTexture", scratchMerged);
            int height = scratchMerged.height;
            renderer.setInt("uSize", width, height);
            renderer.setFloat("uBrightnessScale", brightnessScale);
            renderer.setFloat("uVarianceScale", varianceScale);
            renderer.setInt("uScale", 3);
            // The kernel is uploaded only when it is non-empty and the program exposes the
            // uniform, since glGetUniformLocation returns -1 for an absent or unused name.
            if (spatialKernel.length != 0) {
                int kernelLoc = GLES20.glGetUniformLocation(renderer.programId, "spatialKernel");
                if (kernelLoc >= 0) {
                    GLES20.glUniform1fv(kernelLoc, spatialKernel.length, spatialKernel, 0);
                }
            }
            // With uScale 3 the shader samples every third pixel, so the dispatch covers width / 3
            // by height / 3; integer division drops leftover edge pixels, e.g. 2016 wide gives 672
            // columns.
            renderer.dispatch(width / 3, height / 3);
            // Makes the shader's storage writes visible before the readback.
            GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);
            int[] histogram = histogramBuffer.readInts();
            // A missing or short readback returns null instead of a model; mergeFrames then keeps
            // its base noise with multiplier 1.
            if (histogram == null || histogram.length < 4096) {
                Logger2.log(3, "PyramidMerging: adaptive noise readback failed");
                return null;
            }

            long total = 0L;
            long brBin63 = 0L;
            long varBin63 = 0L;
            int nonzeroCells = 0;
            // Feeds only the logs: totals, non-empty cells and the share of counts in row 63 and
            // column 63 do not change the fit.
            for (int idx = 0; idx < 4096; idx++) {
                int count = histogram[idx];
                if (count <= 0) {
                    continue;
                }
                int brightnessBin = idx / 64;
                int varianceBin = idx % 64;
                long cellCount = count;
                total += cellCount;
                nonzeroCells++;
                if (brightnessBin == 63) {
                    brBin63 += cellCount;
                }
                if (varianceBin == 63) {
                    varBin63 += cellCount;
                }
                double brightnessNorm = (brightnessBin + 0.5) / brightnessScale;
                double brightness = brightnessNorm * brightnessNorm;
                double sigmaStat = (varianceBin + 0.5) / varianceScale;
                double varStatD = varStat;
                double variance = sigmaStat * sigmaStat / (varStatD * varStatD);
                Logger2.log(0, "PCDiag DynamicNoise: vin:" + varianceBin + " bin: " + brightnessBin
                        + " sigmaStat: " + sigmaStat + " variance: " + variance
                        + " brightness: " + brightness + " count: " + count);
            }

            double brPercent = total > 0L ? brBin63 * 100.0 / total : 0.0;
            double varPercent = total > 0L ? varBin63 * 100.0 / total : 0.0;
            Logger2.log(0, "PCDiag DynamicNoise: hist setup brScale=" + brightnessScale + " varScale=" + varianceScale
                    + " frames=" + blendFrameCount + " varStat=" + varStat + " sigmaRef=" + 0.12F
                    + " stride=3 mode=luma_fmatched_absdiff_on_temporal_blend");
            String brPercentText = String.format("%.4f%%", brPercent);
            Logger2.log(0, "PCDiag DynamicNoise: hist summary total=" + total + " nonzeroCells=" + nonzeroCells
                    + " brBin63=" + brBin63 + "(" + brPercentText + ") varBin63=" + varBin63
                    + "(" + String.format("%.4f%%", varPercent) + ")");

            // first pass: weighted least squares over all usable bins
            double sumWbv = 0.0;
            double sumW = 0.0;
            int points = 0;
            double sumWb = 0.0;
            double sumWv = 0.0;
            int rowCount = 0;
            double sumWb2 = 0.0;
            for (int idx = 0; idx < 4096; idx++) {
                int count = histogram[idx];
                int brightnessBin = idx / 64;
                int varianceBin = idx % 64;
                // rowCount restarts at the first bin of each brightness row and counts the bins
                // taken from that row.
                if (varianceBin == 0) {
                    rowCount = 0;
                }
                // A bin counts only if it is non-empty and outside brightness row 63. Each row
                // accepts at most 46 bins (rowCount 0 to 45 before the increment), and accepts its
                // variance bin 63 only while fewer than 30 bins of the row have been taken.
                if (count > 0 && brightnessBin != 63 && (rowCount < 30 || varianceBin != 63) && rowCount <= 45) {
                    rowCount++;
                    // Bin centre values: row 31 gives (31.5 / 110.85)^2 ≈ 0.081. Variance bin v
                    // gives ((v + 0.5) * 0.12 / 63)^2 whatever varStat is, e.g. bin 63 ≈ 0.0146.
                    double brightness = Math.pow((brightnessBin + 0.5) / brightnessScale, 2.0);
                    double sigmaStat = (varianceBin + 0.5) / varianceScale;
                    double varStatD = varStat;
                    double variance = sigmaStat * sigmaStat / (varStatD * varStatD);
                    // Weights are raw cell counts, so crowded bins dominate every sum.
                    double weight = count;
                    sumW += weight;
                    double weightedBrightness = weight * brightness;
                    sumWb += weightedBrightness;
                    sumWv = weight * variance + sumWv;
                    sumWb2 = brightness * weightedBrightness + sumWb2;
                    sumWbv = weightedBrightness * variance + sumWbv;
                    points++;
                }
            }
            Logger2.log(0, "PCDiag DynamicNoise: Fit input: points=" + points + " sumW=" + sumW + " sumWb=" + sumWb
                    + " sumWv=" + sumWv + " sumWb2=" + sumWb2 + " sumWbv=" + sumWbv);

            // Zero accepted bins, like a singular system below, falls back to the base model with
            // a sigma multiplier.
            if (points < 1) {
                Logger2.log(3, "PCDiag DynamicNoise: fit fail: 0 valid points (image too uniform?)");
                return fallbackFit(histogram, varianceScale, varStat, baseNoiseS, baseNoiseO);
            }
            // Determinant of the weighted normal equations. It is zero when all weight sits in one
            // brightness row, because no line can be fitted through a single brightness value.
            double denom = sumWb2 * sumW - sumWb * sumWb;
            Logger2.log(0, "PCDiag DynamicNoise: Fit denom=" + denom);
            if (denom <= 1e-20) {
                Logger2.log(3, "PCDiag DynamicNoise: fit fail: regression singular denom=" + denom);
                return fallbackFit(histogram, varianceScale, varStat, baseNoiseS, baseNoiseO);
            }
            // Closed-form weighted line fit: slope = (Σwbv·Σw − Σwb·Σwv) / denom, and offset then
            // puts the line through the weighted mean point (Σwb/Σw, Σwv/Σw).
            double slope = (sumWbv * sumW - sumWb * sumWv) / denom;
            double offset = (sumWv - sumWb * slope) / sumW;

            // second pass: drop bins whose variance exceeds twice the first-pass model
            int gatePoints = 0;
            int gateRowCount = 0;
            double gateSumW = 0.0;
            double gateSumWb2 = 0.0;
            double gateSumWb = 0.0;
            double gateSumWbv = 0.0;
            double gateSumWv = 0.0;
            for (int idx = 0; idx < 4096; idx++) {
                int count = histogram[idx];
                int brightnessBin = idx / 64;
                int varianceBin = idx % 64;
                if (varianceBin == 0) {
                    gateRowCount = 0;
                }
                // Same row filter as the first pass. The row counter advances before the gate
                // test, so a rejected bin still uses up one of the row's 46 places.
                if (count > 0 && (brightnessBin != 63 && (gateRowCount < 30 || varianceBin != 63) && gateRowCount <= 45)) {
                    gateRowCount++;
                    double brightness = Math.pow((brightnessBin + 0.5) / brightnessScale, 2.0);
                    double sigmaStat = (varianceBin + 0.5) / varianceScale;
                    double varStatD = varStat;
                    double variance = sigmaStat * sigmaStat / (varStatD * varStatD);
                    // Keeps a bin whose variance is at most twice the first-pass model, with slope
                    // floored at 1e-12 and offset at 0 so a negative fit cannot reject everything.
                    // E.g. slope 0.01 and offset 0.0001 at brightness 0.081 keep variances up to 2
                    // * 0.00091 = 0.00182.
                    if (!(variance > (Math.max(slope, 1e-12) * brightness + Math.max(offset, 0.0)) * 2.0)) {
                        double weight = count;
                        double weightedBrightness = weight * brightness;
                        gateSumWb += weightedBrightness;
                        gateSumWv = weight * variance + gateSumWv;
                        gateSumWb2 = brightness * weightedBrightness + gateSumWb2;
                        gateSumWbv = weightedBrightness * variance + gateSumWbv;
                        gatePoints++;
                        gateSumW += weight;
                    }
                }
            }
            double gateDenom = gateSumW * gateSumWb2 - gateSumWb * gateSumWb;
            double fitS;
            double fitO;
            // The gated line is used only if at least one bin survived and its system is not
            // singular; otherwise the first-pass line stands.
            if (gatePoints >= 1 && gateDenom > 1e-20) {
                fitS = (gateSumW * gateSumWbv - gateSumWb * gateSumWv) / gateDenom;
                fitO = (gateSumWv - gateSumWb * fitS) / gateSumW;
                Logger2.log(0, "PCDiag DynamicNoise: Gate pass: " + gatePoints + " bins kept of " + points);
            } else {
                Logger2.log(0, "PCDiag DynamicNoise: Gate pass: skipped (gPoints=" + gatePoints + " gDenom="
                        + gateDenom + ") \u2192 \u7528\u7b2c\u4e00\u904d\u7ed3\u679c");
                fitO = offset;
                fitS = slope;
            }

            Logger2.log(0, "PCDiag DynamicNoise: Fit S:" + fitS + " O:" + fitO + " (pass1 S=" + slope + " O="
                    + offset + ")");
            // S is floored at 1e-10 and O at 5% of the base offset; e.g. a baseNoiseO of 1e-4 puts
            // a floor of 5e-6 under a small or negative fitted offset.
            double clampedS = Math.max(fitS, 1e-10);
            double minO = baseNoiseO * 0.05;
            double clampedO = Math.max(fitO, minO);
            long elapsedMs = System.currentTimeMillis() - startMs;
            // Logged only: model sigma at brightness 0.5, comparable with modelSigmaMid in
            // fallbackFit.
            double half = Math.sqrt(0.5 * clampedS + clampedO);
            float fittedS = (float) clampedS;
            float fittedO = (float) clampedO;
            Logger2.log(0, "PCDiag DynamicNoise: Fitted noise model: NoiseS=" + fittedS + " NoiseO=" + fittedO
                    + " Half=" + half + " (points=" + points + ") [rawS=" + fitS + " rawO=" + fitO
                    + " minO=" + minO + "]");
            Logger2.log(0, "PCDiag DynamicNoise: adaptive fit elapsed " + elapsedMs + "ms");
            // A successful fit reports its first-pass point count and multiplier 1, so mergeFrames
            // adds no scaling beyond its preferences.
            return new NoiseModel(fittedS, fittedO, points, true, 1.0F);
        } finally {
            // Runs on every exit, including the null return and both fallback returns, so the
            // buffer is freed and binding 1 left empty each time.
            GLES30.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, 0);
            histogramBuffer.close();
        }
    }

    public final void initShaders() {
        // Returns at once after a successful run. A run that throws leaves initialized false, so
        // the next mergeFrames calls it again.
        if (initialized) return;

        refPackShader = ComputeShaderLoader.loadComputeProgramDefault(appContext, "shaders/merge/ref_pack.glsl");
        brightMapShader = ComputeShaderLoader.loadComputeProgramDefault(appContext, "shaders/merge/bright_map.glsl");
        alterDiffShader = ComputeShaderLoader.loadComputeProgramDefault(appContext, "shaders/merge/alter_diff.glsl");
        wienerLevelShader = ComputeShaderLoader.loadComputeProgramDefault(appContext, "shaders/merge/wiener_level.glsl");
        incrementalMergeShader = ComputeShaderLoader.loadComputeProgramDefault(appContext, "shaders/merge/incremental_merge.glsl");

        quadRenderer = new GLFragmentRender();
        quadRenderer.init(appContext);

        // This program takes its white and black levels as compile-time defines fixed at 65535 and
        // 0, not as uniforms.
        quadUnpackProgram = quadRenderer.loadProgram(appContext, "shaders/merge/quad_unpack.glsl",
                new String[]{"WHITE_LEVEL=65535.0", "BLACK_LEVEL=0.0"});

        avermixShader = ComputeShaderLoader.loadComputeProgramDefault(appContext, "shaders/merge/avermix.glsl");

        // The builder is created only once; close does not null it, so after close its existing
        // instance is kept.
        if (pyramidBuilder == null) {
            pyramidBuilder = new GLPyramidBuilder(textures, renderer, appContext);
            pyramidBuilder.initShaders();
        }

        noiseHistogramShader = ComputeShaderLoader.loadComputeProgram(appContext, "shaders/merge/noise_histogram.glsl", null);
        noiseBlendShader = ComputeShaderLoader.loadComputeProgram(appContext, "shaders/merge/noise_blend.glsl", null);

        copyShader = ComputeShaderLoader.loadComputeProgramDefault(appContext, "shaders/copy_r16ui.glsl");

        // Every program except copyShader is checked; any zero id aborts with a message listing
        // each id.
        if (refPackShader == 0 || brightMapShader == 0 || alterDiffShader == 0 ||
                wienerLevelShader == 0 || incrementalMergeShader == 0 || quadUnpackProgram == 0 ||
                avermixShader == 0 || noiseHistogramShader == 0 || noiseBlendShader == 0) {
            throw new RuntimeException(CameraUtils2.appendIntAndString(
                    new StringBuilder("PyramidMerging: shader compile failed (ref_pack=").append(refPackShader)
                            .append(" bright_map=").append(brightMapShader)
                            .append(" alter_diff=").append(alterDiffShader)
                            .append(" wiener_level=").append(wienerLevelShader)
                            .append(" incremental_merge=").append(incrementalMergeShader)
                            .append(" quad_unpack=").append(quadUnpackProgram)
                            .append(" avermix=").append(avermixShader)
                            .append(" noiseHist=").append(noiseHistogramShader)
                            .append(" noiseBlend="), noiseBlendShader, ")"));
        }

        initialized = true;
        Logger2.log(2, "PyramidMerging: initialized (10 shaders incl. adaptive noise + GLPyramid 3-shader)");
    }

    @Override
    public final void close() {
        if (quadRenderer != null) {
            quadRenderer.release();
            quadRenderer = null;
        }
        // The unpack program is deleted here rather than in the loop below, so it is deleted once.
        if (quadUnpackProgram != 0) { GLES20.glDeleteProgram(quadUnpackProgram); quadUnpackProgram = 0; }
        for (int program : new int[]{refPackShader, brightMapShader, alterDiffShader, wienerLevelShader,
                incrementalMergeShader, copyShader, avermixShader, noiseHistogramShader, noiseBlendShader}) {
            if (program != 0) GLES20.glDeleteProgram(program);
        }
        // Zeroed after deletion, so a second close deletes nothing again and initShaders starts
        // from empty ids.
        refPackShader = brightMapShader = alterDiffShader = wienerLevelShader = incrementalMergeShader = 0;
        copyShader = avermixShader = noiseHistogramShader = noiseBlendShader = 0;
        // Pyramid levels are released only if a merge has built them.
        if (pyramidCache.gaussian != null) pyramidCache.release(textures);
        initialized = false;
    }

    /**
     * Returns a new full-size texture that the caller owns; every other texture allocated here is
     * closed before returning. alters may hold nulls or frames without a U16 texture, which are
     * skipped. refFrame needs a U16 texture and at least four black levels, since
     * blackLevels[0..3] are read unconditionally.
     */
    public final GlTexture2 mergeFrames(RawFrame refFrame,
                                        List<RawFrame> alters,
                                        GlTexture2 alignedAltTex,
                                        NoiseModel2 noiseModelInput,
                                        boolean commitStore) {
        if (!initialized) {
            initShaders();
        }

        // The reference's U16 texture feeds the packing, diff and merge passes, so it is checked
        // before any allocation.
        if (refFrame.rawTexU16 == null) {
            throw new IllegalArgumentException("PyramidMerging: refFrame.rawTexU16 is null \u2014 Phase 3 \u9700\u8981 RawUnpacker \u540c\u65f6\u4e0a\u4f20 U16 raw texture");
        }

        long phaseStartMs = System.currentTimeMillis();
        int sensorW = refFrame.width;
        int sensorH = refFrame.height;
        // Working textures are half the sensor size on each axis, and the alignment grid is a
        // sixteenth plus one; e.g. 4032x3024 gives 2016x1512 textures and a 253x190 grid.
        int alignmentTexW = sensorW / 2;
        int alignmentTexH = sensorH / 2;

        Point alignmentSize = new Point(
                (sensorW / 16) + 1,
                (sensorH / 16) + 1
        );
        int alignmentW = alignmentSize.x;
        int alignmentH = alignmentSize.y;

        float[] awbGains = new float[]{1f, 1f, 1f};
        CaptureResult captureResult = refFrame.captureResult;
        int cfaLocal = refFrame.cfaPattern;
        if (captureResult != null) {
            // SENSOR_NEUTRAL_COLOR_POINT gives the neutral point per channel, and its reciprocals
            // become the gains, so 0.5, 1, 0.6 become 2, 1 and about 1.667.
            Rational[] awbRatios = captureResult.get(CaptureResult.SENSOR_NEUTRAL_COLOR_POINT);
            if (awbRatios != null && awbRatios.length >= 3) {
                awbGains[0] = awbRatios[0].floatValue();
                awbGains[1] = awbRatios[1].floatValue();
                awbGains[2] = awbRatios[2].floatValue();
            }
        }
        // Components at or below 0.001 are clamped before inverting, which caps a gain at 1000 and
        // avoids division by zero.
        float safeEps = 0.001f;
        float awbR = 1.0f / Math.max(awbGains[0], safeEps);
        float awbG = 1.0f / Math.max(awbGains[1], safeEps);
        float awbB = 1.0f / Math.max(awbGains[2], safeEps);
        float[] analogBalance;
        // Orders the gains as the CFA's 2x2 quad, following Android's arrangement codes 0 RGGB, 1
        // GRBG, 2 GBRG and 3 BGGR; any other code is treated as RGGB.
        switch (cfaLocal) {
            case 0 -> analogBalance = new float[]{awbR, awbG, awbG, awbB};
            case 1 -> analogBalance = new float[]{awbG, awbR, awbB, awbG};
            case 2 -> analogBalance = new float[]{awbG, awbB, awbR, awbG};
            case 3 -> analogBalance = new float[]{awbB, awbG, awbG, awbR};
            default -> {
                Logger2.log(3, CameraUtils2.concatWithInt(cfaLocal, "PyramidMerging: unknown cfaPattern=", " \u2192 fallback RGGB analogBalance"));
                analogBalance = new float[]{awbR, awbG, awbG, awbB};
            }
        }

        float noiseS = noiseModelInput.shotNoise;
        float noiseO = noiseModelInput.readNoise;
        Pair[] channelModels = noiseModelInput.channelModels;
        // With at least three per-channel models, S and O become the mean of the first three
        // pairs, replacing the frame-level values; each pair element must be a Double or the cast
        // throws.
        if (channelModels != null && channelModels.length >= 3) {
            double avgS = ((Double) channelModels[0].first + (Double) channelModels[1].first
                        + (Double) channelModels[2].first) / 3.0;
            double avgO = ((Double) channelModels[0].second + (Double) channelModels[1].second
                        + (Double) channelModels[2].second) / 3.0;
            noiseS = (float) avgS;
            noiseO = (float) avgO;
        }

        int blackLevel = 0;
        // blackLevel is the largest of exactly four levels; any other count, or all zeros, falls
        // back to 64.
        if (refFrame.blackLevels.length == 4) {
            for (int blackLevelCandidate : refFrame.blackLevels) {
                if (blackLevelCandidate > blackLevel) blackLevel = blackLevelCandidate;
            }
        }
        if (blackLevel <= 0) {
            blackLevel = 64;
        }

        final int whiteLevel = refFrame.whiteLevel;
        // The range is floored at 256; e.g. white 1023 and black 64 give 959 and a minLevel of
        // about 0.00104.
        final float effectiveRange = Math.max(whiteLevel - blackLevel, 256);
        final float minLevel = 1.0f / effectiveRange;

        // Every pass uses the sensor black levels times this preference factor; a factor of 1
        // keeps them as reported.
        final float mergeBlFactor = CameraPrefs.getMergeBlFactor();
        final float[] mergeBlacks = new float[]{
                refFrame.blackLevels[0] * mergeBlFactor,
                refFrame.blackLevels[1] * mergeBlFactor,
                refFrame.blackLevels[2] * mergeBlFactor,
                refFrame.blackLevels[3] * mergeBlFactor};
        Logger2.log(0, CameraUtils2.appendIntAndString(new StringBuilder("PCDiag: Parameters.mergeBl f=").append(mergeBlFactor)
                .append(" srcBL=").append(Arrays.toString(refFrame.blackLevels))
                .append(" mergeBL=").append(Arrays.toString(mergeBlacks))
                .append(" WL="), refFrame.whiteLevel, " (f=1.0 -> awb_normalize compensation is identity)"));

        // baseTex holds the packed reference, otherTex each packed alter, workTex0 the alter diff
        // and workTex1 its untouched copy.
        GlTexture2 baseTex = textures.allocateTexture(alignmentTexW, alignmentTexH);
        GlTexture2 otherTex = textures.allocateTexture(alignmentTexW, alignmentTexH);
        GlTexture2 workTex0 = textures.allocateTexture(alignmentTexW, alignmentTexH);
        GlTexture2 workTex1 = textures.allocateTexture(alignmentTexW, alignmentTexH);
        final int wienerTileW = (alignmentTexW / 4);
        final int wienerTileH = (alignmentTexH / 4);
        // Quarter-size brightness map, written once by bright_map and read by every Wiener level.
        GlTexture2 wienerDenoisedTex = textures.allocateTexture(wienerTileW, wienerTileH);

        // mergedRawTex is created directly rather than through the texture hub and is closed after
        // the copy pass; uiComposedTex is the returned result.
        GlTexture2 mergedRawTex = GlTexture2.createNearest(sensorW, sensorH);
        GlTexture2 uiComposedTex = textures.allocateTexture(sensorW, sensorH);
        GlTexture2 scratchMergedTex = textures.allocateTexture(alignmentTexW, alignmentTexH);

        float referenceExposure = refFrame.exposure;
        // The reference is packed with its own exposure; blend frames and alters are later packed
        // with this same value rather than with their own.
        preprocess(refFrame.rawTexU16, baseTex,
                referenceExposure, refFrame.whiteLevel, mergeBlacks, refFrame.cfaPattern);
        DebugDump.dump("PyramidMerging.preWiener_base_(ref_frame_ref_pack_only)", textures, baseTex);

        // Cleared on each call, so values from an earlier merge cannot outlive a disabled or
        // failed adaptive path.
        noiseOverrideS = null;
        noiseOverrideO = null;
        adaptiveFitOk = null;
        adaptiveMpy = null;

        double adaptiveNMpy;
        float fittedS;
        float fittedO;

        // Preference, on by default, that enables the blend, the fit and the store lookup; when it
        // is off, the base model is used with multiplier 1.
        boolean adaptiveEnable = CameraPrefs.prefs.getBoolean("pref_adaptive_noise_enable_key", true);
        if (adaptiveEnable) {
            float[] spatialKernel = new float[9];
            int[][] offsets = NEIGHBOR_OFFSETS;
            ArrayList<RawFrame> blendFrames = new ArrayList<>();
            blendFrames.add(refFrame);
            for (RawFrame alter : alters) {
                if (alter != null && alter.rawTexU16 != null) {
                    blendFrames.add(alter);
                }
            }
            // At most nine frames, one per neighbour offset. The reference is always first, so
            // frameCount is at least 1 and the VAR_STAT_TABLE index below is valid.
            int frameCount = Math.min(Math.min(9, offsets.length), blendFrames.size());
            this.blendFrameCount = frameCount;

            // temporal blend weights: Gaussian of each frame's neighbor offset, normalized to 1
            double[] blendWeights = new double[frameCount];
            double sumWeightSq = 0.0;
            double blendWeightSum = 0.0;
            for (int k = 0; k < frameCount; k++) {
                int[] offset = offsets[k];
                int dx = offset[0];
                int dy = offset[1];
                // Centre weight 1, axial about 0.6065, diagonal about 0.3679; for three frames
                // these normalise to about 0.452, 0.274 and 0.274, giving sum(w^2) ≈ 0.354.
                blendWeightSum += blendWeights[k] = Math.exp(-(dy * dy + dx * dx) / 2.0);
            }
            for (int k = 0; k < frameCount; k++) {
                blendWeights[k] /= blendWeightSum;
            }

            // 3x3 spatial kernel built from all neighbor offsets
            Arrays.fill(spatialKernel, 0.0F);
            double[] kernelWeights = new double[offsets.length];
            double kernelWeightSum = 0.0;
            for (int k = 0; k < offsets.length; k++) {
                int[] offset = offsets[k];
                int dx = offset[0];
                int dy = offset[1];
                kernelWeightSum += kernelWeights[k] = Math.exp(-(dy * dy + dx * dx) / 2.0);
            }
            for (int k = 0; k < offsets.length; k++) {
                int[] offset = offsets[k];
                int dx = offset[0];
                int row = offset[1] + 1;
                // Index dx + 1 + (dy + 1) * 3 stores the kernel row-major with dy as the row. The
                // nine raw weights sum to about 4.898, so the centre gets about 0.204, axial cells
                // about 0.124 and diagonal cells about 0.075.
                spatialKernel[dx + 1 + row * 3] = (float) (kernelWeights[k] / kernelWeightSum);
            }

            GlTexture2 packedTex = textures.allocateTexture(alignmentTexW, alignmentTexH);
            GlTexture2 blendIn = textures.allocateTexture(alignmentTexW, alignmentTexH);
            GlTexture2 blendOut = textures.allocateTexture(alignmentTexW, alignmentTexH);
            float blendExposure = refFrame.exposure;
            for (int k = 0; k < frameCount; k++) {
                int frameIndex;
                if (frameCount == 1) {
                    frameIndex = 0;
                } else {
                    // Spreads the chosen frames evenly over the candidates; e.g. 12 candidates and
                    // 9 frames take indices 0, 1, 3, 4, 6, 7, 8, 10 and 11, and index 0 is always
                    // the reference.
                    frameIndex = (int) Math.round((double) (blendFrames.size() - 1) * k / (frameCount - 1));
                }
                RawFrame frame = blendFrames.get(frameIndex);
                int[] offset = new int[2];
                // Every blend frame is packed with the reference exposure into the same scratch
                // texture, which each pass overwrites.
                preprocess(frame.rawTexU16, packedTex, blendExposure, frame.whiteLevel, mergeBlacks, frame.cfaPattern);
                renderer.useProgram(noiseBlendShader);
                // Access codes 35000 and 35001 are GL_READ_ONLY and GL_WRITE_ONLY: the running
                // blend and the packed frame are read, and blendOut is written.
                GlRenderer.bindTexture(0, 35000, blendIn);
                GlRenderer.bindTexture(1, 35000, packedTex);
                GlRenderer.bindTexture(2, 35001, blendOut);
                renderer.setFloat("weight", (float) blendWeights[k]);
                int[] frameOffset = offsets[k];
                offset[0] = frameOffset[0];
                offset[1] = frameOffset[1];
                renderer.setInt("offset", offset);
                // firstPass is set only for the first frame, while blendIn holds nothing from this
                // merge yet.
                renderer.setInt("firstPass", k == 0 ? 1 : 0);
                renderer.dispatch(alignmentTexW, alignmentTexH);
                double weight = blendWeights[k];
                sumWeightSq = weight * weight + sumWeightSq;
                GLES20.glFlush();
                // Swapping leaves the newest result in blendIn, which becomes blendedTex after the
                // loop; the other texture is closed.
                GlTexture2 previousIn = blendIn;
                blendIn = blendOut;
                blendOut = previousIn;
            }
            GlTexture2 blendedTex = blendIn;
            packedTex.close();
            RawImageReaderHub.closeTexture(blendOut);
            int blendCandidates = blendFrames.size();
            String weightSqText = String.format(Locale.US, "%.4f", Double.valueOf(sumWeightSq));
            Logger2.log(0, "PCDiag DynamicNoise: Noise blend: " + frameCount + " frame(s) of " + blendCandidates
                    + " sum(w^2)=" + weightSqText + " varStat=" + VAR_STAT_TABLE[frameCount - 1] * 1.0F);
            // varStat follows the number of blended frames; e.g. one frame uses 0.23862 and nine
            // use 0.08433.
            float varStat = VAR_STAT_TABLE[this.blendFrameCount - 1] * 1.0F;
            NoiseModel fit;
            // The blend texture is closed even if the fit throws.
            try {
                fit = adaptiveFit(blendedTex, varStat, spatialKernel, noiseS, noiseO);
            } finally {
                blendedTex.close();
            }
            // A null fit, from a failed readback, is treated like a failed fit with multiplier 1.
            if (fit == null) {
                fit = new NoiseModel(noiseS, noiseO, 0, false, 1.0F);
            }
            fittedS = fit.noiseS;
            fittedO = fit.noiseO;
            adaptiveNMpy = fit.mpy;
            noiseOverrideS = fittedS;
            noiseOverrideO = fit.noiseO;
            adaptiveFitOk = fit.fitted;
            adaptiveMpy = fit.mpy;
            // The store is consulted only after a real fit, never after a fallback.
            if (fit.fitted) {
                try {
                    DynamicNoiseStore store = DynamicNoiseStore.INSTANCE;
                    Context context = this.appContext;
                    // The store receives the application context lazily, only if it has none yet.
                    if (store.appContext == null && context != null) {
                        store.appContext = context.getApplicationContext();
                    }
                    String cameraKey = DynamicNoiseStore.cameraKey;
                    BlendedNoiseModel stored;
                    // With commitStore this fit is recorded and the blended model is taken back.
                    // Otherwise the store is only read, for the ISO's current bucket, and left
                    // unchanged.
                    if (commitStore) {
                        int iso = refFrame.iso;
                        // Throws when no camera controller is current; like every store error it
                        // is caught below, and the raw fit is kept.
                        Objects.requireNonNull(CameraController.current);
                        // The frame timestamp is passed divided by 1e9.
                        stored = store.recordAndBlend(cameraKey, iso, fit.noiseS, fit.noiseO, refFrame.timestamp / 1E09);
                    } else {
                        int iso = refFrame.iso;
                        // A null camera key reads the "default" entry. Without a bucket or a model
                        // map for the key, nothing is found.
                        String key = cameraKey == null ? "default" : cameraKey;
                        store.ensureLoaded(key);
                        Integer bucket = (Integer) store.bucketIndex.get(key);
                        Map models;
                        NoiseStoreEntry entry;
                        if (bucket != null && (models = (Map) store.models.get(key)) != null) {
                            entry = (NoiseStoreEntry) models.get(DynamicNoiseStore.keyFor(iso, bucket));
                        } else {
                            entry = null;
                        }
                        if (entry == null) {
                            stored = null;
                        } else {
                            stored = entry.toModel();
                        }
                    }
                    // A stored model replaces the fitted S and O used for merging and the override
                    // fields; adaptiveNMpy stays the fit's multiplier.
                    if (stored != null) {
                        Logger2.log(0, "PCDiag DynamicNoise: Blended noise model from store: S=" + (float) stored.noiseS
                                + " O=" + (float) stored.noiseO + " for iso=" + refFrame.iso
                                + " (raw fit S=" + fit.noiseS + " O=" + fit.noiseO + " commit=" + commitStore + ")");
                        fittedS = (float) stored.noiseS;
                        fittedO = (float) stored.noiseO;
                        noiseOverrideS = fittedS;
                        noiseOverrideO = fittedO;
                    }
                } catch (Throwable storeError) {
                    Logger2.log(3, "PyramidMerging: DynamicNoiseStore \u5931\u8d25\uff0c\u7528\u672c\u6b21\u539f\u59cb\u62df\u5408",
                            storeError);
                }
            }
            if (fit.fitted) {
                Logger2.log(0, "PyramidMerging: adaptive noise replaces theoretical: noiseS "
                        + String.format("%.4e \u2192 %.4e", noiseS, fittedS)
                        + ", noiseO "
                        + String.format("%.4e \u2192 %.4e", noiseO, fittedO));
            } else {
                Logger2.log(0, "PyramidMerging: adaptive fit FAILED, fallback to baseModel + adaptiveNMpy=" + adaptiveNMpy
                        + " (noiseS/O \u4fdd\u6301 " + noiseS + " / " + noiseO + ")");
            }
        } else {
            // With the adaptive path off, the base model is used with multiplier 1, and the
            // override fields stay null.
            adaptiveNMpy = 1.0;
            fittedS = noiseS;
            fittedO = noiseO;
        }

        // Final scale is 2^mergeStrength * multiplier^2 * noise preference (default 2), applied to
        // both terms and floored at 1e-6. E.g. S = 0.001 with strength 0 and multiplier 1 gives
        // 0.002, and multiplier 2 gives 0.008.
        float mergeStrength = CameraPrefs.getFloatPref("pref_gcam_merge_strength_key", 0.0f);
        double noisempy = Math.pow(2.0, mergeStrength);
        // The multiplier is a ratio of sigmas, so it is squared to scale the variance terms.
        double adaptiveMpyScale = adaptiveNMpy * adaptiveNMpy;
        double gcamNoiseMpy = CameraPrefs.prefs.getFloat("pref_gcam_merge_noise_mpy_key", 2.0f);
        float effectiveNoiseS = (float) Math.max(fittedS * noisempy * adaptiveMpyScale * gcamNoiseMpy, 1e-6);
        float effectiveNoiseO = (float) Math.max(fittedO * noisempy * adaptiveMpyScale * gcamNoiseMpy, 1e-6);

        Logger2.log(1, "PyramidMerging: noiseS=" + effectiveNoiseS
                + " noiseO=" + effectiveNoiseO
                + " noisempy=" + noisempy
                + " = 2^" + mergeStrength
                + " adaptiveNMpy\u00b2=" + adaptiveMpyScale);

        // Builds the brightness map from the packed reference once, before any alter, for every
        // Wiener pass to sample.
        renderer.useProgram(brightMapShader);
        GlRenderer.bindTexture(0, 35000, baseTex);
        GlRenderer.bindTexture(1, 35001, wienerDenoisedTex);
        renderer.dispatch(wienerDenoisedTex.width, wienerDenoisedTex.height);

        // find the darkest alter; it is merged first and the remaining ones follow
        int afRefIdx = -1;
        // Only alters darker than the reference can be chosen. When none is darker, minAlterExp
        // stays at the reference exposure and afRefIdx stays -1.
        float minAlterExp = referenceExposure;
        int alterBelowThreshold = 0;
        for (int i = 0; i < alters.size(); i++) {
            RawFrame f = alters.get(i);
            if (f != null) {
                // Counts the alters under 0.95, which decides exposureLow below.
                if (f.exposure < 0.95f) alterBelowThreshold++;
                if (f.exposure < minAlterExp) {
                    minAlterExp = f.exposure;
                    afRefIdx = i;
                }
            }
        }

        // bracketBase is the running merge and starts from the packed reference; bracketAlt
        // receives each next result.
        GlTexture2 bracketBase = baseTex;
        GlTexture2 bracketAlt = scratchMergedTex;

        // Separate counters for the two exposure groups give successive weights 1, 1/2, 1/3 below
        // 0.95 and 1/2, 1/3, 1/4 at or above it.
        float accumWeight = 1.0f;
        float highExpWeight = 2.0f;

        for (int i = 0; i < alters.size(); i++) {
            int frameIdx;
            // E.g. four alters with the darkest at index 2 are processed in the order 2, 1, 0, 3.
            if (afRefIdx >= 0) {
                // When a darker alter exists, slot 0 processes it so it merges first, and its own
                // slot processes alter 0 instead.
                frameIdx = i == 0 ? afRefIdx : (i == afRefIdx ? 0 : i);
            } else {
                frameIdx = i;
            }

            RawFrame decisionAlt = alters.get(frameIdx);
            // A skipped alter neither swaps the two merge textures nor advances either weight
            // counter.
            if (decisionAlt == null || decisionAlt.rawTexU16 == null) {
                Logger2.log(3, CameraUtils2.concatWithInt(frameIdx, "PyramidMerging: alter[", "] is null/no U16, skip"));
                continue;
            }

            float alterExposure = decisionAlt.exposure;
            // Alters are packed with the reference exposure and white level but with their own CFA
            // code.
            preprocess(decisionAlt.rawTexU16, otherTex,
                    referenceExposure, refFrame.whiteLevel,
                    mergeBlacks, decisionAlt.cfaPattern);

            int shiftX = (frameIdx % 1) * alignmentW;
            // shiftY steps by one grid height per alter index; e.g. alter 2 on a 190-row grid gets
            // 380.
            int shiftY = frameIdx * alignmentH;

            // Set only for bright alters while more than one alter is under 0.95, as 0.05 below
            // the darkest exposure, e.g. 0.25 gives 0.2; otherwise it is 0.
            final float exposureLow = (alterExposure >= 0.95f && alterBelowThreshold > 1) ? (minAlterExp - 0.05f) : 0.0f;

            renderer.useProgram(alterDiffShader);
            // The diff pass reads the reference U16 texture and the alignment texture by name, and
            // the packed base, the write target and the packed alter by image unit.
            renderer.setTexture("inTexture", refFrame.rawTexU16);
            renderer.setTexture("alignmentTexture", alignedAltTex);

            GlRenderer.bindTexture(0, 35000, bracketBase);
            GlRenderer.bindTexture(1, 35001, workTex0);
            GlRenderer.bindTexture(2, 35000, otherTex);

            renderer.setFloat("minLevel", minLevel);
            renderer.setFloat("whiteLevel", refFrame.whiteLevel);
            renderer.setFloat("blackLevel", mergeBlacks[0], mergeBlacks[1], mergeBlacks[2], mergeBlacks[3]);
            renderer.setFloat("exposure", alterExposure);
            renderer.setFloat("exposureLow", exposureLow);
            renderer.setInt("createDiff", 1);
            renderer.setFloat("noiseS", effectiveNoiseS);
            renderer.setFloat("noiseO", effectiveNoiseO);
            // border is 16 here against 0 in preprocess; rawHalf passes the half-size texture
            // dimensions.
            renderer.setInt("border", 16, 16);
            renderer.setInt("shift", shiftX, shiftY);
            renderer.setInt("alignmentSize", alignmentW, alignmentH);
            renderer.setInt("rawHalf", new int[]{alignmentTexW, alignmentTexH});
            renderer.setFloat("analogBalance", analogBalance[0], analogBalance[1],
                    analogBalance[2], analogBalance[3]);
            renderer.setInt("cfaPattern", refFrame.cfaPattern);

            renderer.dispatch(alignmentTexW, alignmentTexH);

            if (i == 0) DebugDump.dumpStage("PyramidMerging.workTex0", renderer, workTex0, refFrame.cfaPattern);

            // The copy is made before buildInto, so workTex1 keeps the diff as alter_diff wrote it
            // for the merge pass on unit 3, while the pyramid is built from workTex0.
            GLES32.glCopyImageSubData(
                    workTex0.id, GLES20.GL_TEXTURE_2D, 0, 0, 0, 0,
                    workTex1.id, GLES20.GL_TEXTURE_2D, 0, 0, 0, 0,
                    alignmentTexW, alignmentTexH, 1);

            // floor(log2 width) - 1 levels, at most 7; e.g. width 2016 gives 10 - 1 = 9, capped to
            // 7, and width 3 gives 0, which is replaced by 2.
            int alignLevels = (int) (Math.log10(alignmentTexW) / Math.log10(2.0)) - 1;
            if (alignLevels <= 0) alignLevels = 2;
            alignLevels = Math.min(7, alignLevels);
            pyramidBuilder.buildInto(workTex0, alignLevels, pyramidCache, true);

            GlTexture2[] gaussLevels = (GlTexture2[]) pyramidCache.gaussian;
            GlTexture2[] laplaceLevels = (GlTexture2[]) pyramidCache.laplacian;
            // Runs coarse to fine: each pass reads gaussian level l + 1 as its base and writes
            // level l, so the coarser level written just before feeds the next finer one. The
            // gaussian array needs one more level than the laplacian.
            for (int laplacePyramidDeltaLevel = laplaceLevels.length - 1;
                 laplacePyramidDeltaLevel >= 0; laplacePyramidDeltaLevel--) {
                GlTexture2 gaussLevel = gaussLevels[laplacePyramidDeltaLevel];
                // Square root of the area ratio to level 0; a level at half width and height gets
                // 2, a quarter gets 4.
                float integralNorm = (float) Math.sqrt((float) alignmentTexW * alignmentTexH /
                        (gaussLevel.width * gaussLevel.height));

                renderer.useProgram(wienerLevelShader);
                renderer.setTexture("brTexture", wienerDenoisedTex);
                renderer.setTexture("baseTexture", gaussLevels[laplacePyramidDeltaLevel + 1]);

                GlRenderer.bindTexture(0, 35000, laplaceLevels[laplacePyramidDeltaLevel]);
                GlRenderer.bindTexture(1, 35001, gaussLevels[laplacePyramidDeltaLevel]);

                renderer.setFloat("minLevel", minLevel);
                renderer.setFloat("noiseS", effectiveNoiseS);
                renderer.setFloat("noiseO", effectiveNoiseO);
                renderer.setFloat("integralNorm", integralNorm);
                // first marks the coarsest pass, whose base level l + 1 no earlier pass has
                // written.
                renderer.setInt("first", laplacePyramidDeltaLevel == laplaceLevels.length - 1 ? 1 : 0);
                renderer.setInt("cfaPattern", refFrame.cfaPattern);
                renderer.setFloat("size", 1f / gaussLevels[laplacePyramidDeltaLevel].width,
                        1f / gaussLevels[laplacePyramidDeltaLevel].height);

                renderer.dispatch(gaussLevels[laplacePyramidDeltaLevel].width,
                        gaussLevels[laplacePyramidDeltaLevel].height);
            }

            renderer.useProgram(incrementalMergeShader);
            renderer.setTexture("inTex", refFrame.rawTexU16);

            GlRenderer.bindTexture(0, 35000, bracketBase);
            // gaussLevels[0] now holds the finest Wiener output; the merge writes into bracketAlt
            // while reading bracketBase and workTex1.
            GlRenderer.bindTexture(1, 35000, gaussLevels[0]);
            GlRenderer.bindTexture(2, 35001, bracketAlt);
            GlRenderer.bindTexture(3, 35000, workTex1);

            // At or above 0.95 the shader gets the darkest alter exposure instead of 1; each
            // branch advances only its own counter.
            if (alterExposure >= 0.95f) {
                renderer.setFloat("weight", 1.0f / highExpWeight);
                renderer.setFloat("exposure", minAlterExp);
                highExpWeight += 1.0f;
            } else {
                renderer.setFloat("weight", 1.0f / accumWeight);
                renderer.setFloat("exposure", 1.0f);
                accumWeight += 1.0f;
            }

            renderer.setFloat("noiseS", effectiveNoiseS);
            renderer.setFloat("noiseO", effectiveNoiseO);
            renderer.setFloat("whiteLevel", refFrame.whiteLevel);
            renderer.setFloat("blackLevel", mergeBlacks[0], mergeBlacks[1], mergeBlacks[2], mergeBlacks[3]);
            renderer.setFloat("analogBalance", analogBalance[0], analogBalance[1], analogBalance[2], analogBalance[3]);
            renderer.setInt("cfaPattern", refFrame.cfaPattern);

            renderer.dispatch(alignmentTexW, alignmentTexH);

            if (i == 0) {
                DebugDump.dumpStage("IncrementalMerge.nextBase0", renderer, bracketAlt, refFrame.cfaPattern);
            }

            GLES20.glFlush();

            // ping-pong: the merged output becomes the base for the next alter
            GlTexture2 previousBase = bracketBase;
            bracketBase = bracketAlt;
            bracketAlt = previousBase;
        }

        // After the loop bracketBase holds the newest merge, or the packed reference if every
        // alter was skipped.
        DebugDump.dumpStage("Merged.preQuadUnpack", renderer, bracketBase, refFrame.cfaPattern);
        GLES20.glUseProgram(quadUnpackProgram);

        // Locations are checked because a name the shader does not use has location -1; when
        // alignedAltTex is null, the merged texture is bound in its place.
        int uTextureLoc = GLES20.glGetUniformLocation(quadUnpackProgram, "inTexture");
        int uTexAltLoc = GLES20.glGetUniformLocation(quadUnpackProgram, "alignmentTexture");
        int uYOffLoc = GLES20.glGetUniformLocation(quadUnpackProgram, "yOffset");
        if (uTextureLoc >= 0) { GLES20.glActiveTexture(GLES20.GL_TEXTURE0); GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bracketBase.id); GLES20.glUniform1i(uTextureLoc, 0); }
        if (uTexAltLoc >= 0) { GlTexture2 altBind = alignedAltTex != null ? alignedAltTex : bracketBase; GLES20.glActiveTexture(GLES20.GL_TEXTURE1); GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, altBind.id); GLES20.glUniform1i(uTexAltLoc, 1); }
        if (uYOffLoc >= 0) GLES20.glUniform1i(uYOffLoc, 0);
        // Renders at full sensor size into mergedRawTex.
        quadRenderer.render(quadUnpackProgram, sensorW, sensorH, mergedRawTex);

        renderer.useProgram(copyShader);
        int uUiLoc = GLES20.glGetUniformLocation(copyShader, "uTextureUI");
        if (uUiLoc >= 0) { GLES20.glActiveTexture(GLES20.GL_TEXTURE0); GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mergedRawTex.id); GLES20.glUniform1i(uUiLoc, 0); }
        GlRenderer.bindOutput(uiComposedTex);
        // uScale 1/65535 maps the value 65535 to 1.0 while copying into uiComposedTex.
        renderer.setFloat("uScale", 1.0f / 65535.0f);
        renderer.dispatch(sensorW, sensorH);
        // mergedRawTex is closed right after the dispatch that reads it.
        mergedRawTex.close();

        GLES20.glFlush();

        // Both textures of the merge swap are among these, so whichever holds the final merge is
        // freed too; only uiComposedTex survives.
        baseTex.close();
        scratchMergedTex.close();
        otherTex.close();
        workTex0.close();
        workTex1.close();
        wienerDenoisedTex.close();

        long elapsedMs = System.currentTimeMillis() - phaseStartMs;
        Logger2.log(2, CameraUtils2.appendIntAndString(new StringBuilder("PyramidMerging: merge done in ").append(elapsedMs)
                .append("ms (").append(alters.size())
                .append(" alters, ref ").append(sensorW).append("\u00d7"), sensorH, ", output Bayer mosaic R16F)"));
        return uiComposedTex;
    }

    /**
     * Packs one U16 raw texture into a working texture with ref_pack, setting the same uniform
     * names as alter_diff with diff creation, noise and border turned off. mergeFrames calls it
     * for the reference, each blend frame and each alter, always passing the reference exposure.
     * The dispatch covers the output's size, so outRaw0 sets the grid, and no flush is issued
     * here.
     */
    public final void preprocess(GlTexture2 inTex, GlTexture2 outRaw0,
                                 float exposure, int whiteLevel, float[] blackLevels, int cfaPattern) {

        renderer.useProgram(refPackShader);
        renderer.setTexture("inTexture", inTex);
        GlRenderer.bindOutput(outRaw0);

        renderer.setFloat("whiteLevel", whiteLevel);
        renderer.setFloat("blackLevel", blackLevels[0], blackLevels[1], blackLevels[2], blackLevels[3]);
        renderer.setFloat("exposure", exposure);

        renderer.setInt("createDiff", 0);
        renderer.setFloat("noiseS", 0.0f);
        renderer.setFloat("noiseO", 0.0f);
        renderer.setInt("border", 0, 0);
        renderer.setInt("cfaPattern", cfaPattern);
        renderer.dispatch(outRaw0.width, outRaw0.height);
    }
}
