package com.lanlaren.gcam.processing.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.RggbChannelVector;
import android.media.Image;

import com.lanlaren.gcam.processing.LocalLaplacian;
import com.lanlaren.gcam.processing.RawNative;
import com.lanlaren.gcam.settings.annotations.Tunable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BurstFrame;
import unnamed.CameraHolder;
import unnamed.CameraPrefs;
import unnamed.DebugDumper;
import unnamed.GlRenderer;
import unnamed.HdrCallback;
import unnamed.Logger2;
import unnamed.NoiseModel2;
import unnamed.SensorCalibrationRegistry;
import unnamed.ZslRing;

/**
 * The still pipeline of a burst: merges the RAW frames against the reference with a per-pixel
 * Wiener weight from the noise model, then develops the merged mosaic (white balance, exposure,
 * auto exposure, highlight knee, local tone, gamma, contrast) into the bitmap that
 * CameraController.processAndDeliver crops, watermarks and encodes. The merge runs on the unpacked
 * pixels (RawNative); the GL stages that take the remaining settings upload them through
 * PostProcessUniformUpdater into shader.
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
     * reference; each other frame is pulled towards it where it differs by more than its noise,
     * so moving parts keep the reference. Returns null for an empty burst.
     */
    public final Bitmap merge(List frames) {
        if (frames.isEmpty()) {
            return null;
        }
        BurstFrame ref = (BurstFrame) frames.get(0);
        Image refImage = ref.image;
        int width = refImage.getWidth();
        int height = refImage.getHeight();
        int format = refImage.getFormat();
        int[] black = blackLevels(format);
        float white = whiteLevel(format);
        int cfa = cfaPattern;
        if (cfa < 0) {
            Integer arrangement = characteristics != null
                    ? characteristics.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT) : null;
            cfa = arrangement != null && arrangement <= 3 ? arrangement : 0;
        }
        // The same scaling as the GPU merge: 2^merge strength times the merge noise multiplier.
        double mpy = Math.pow(2.0, CameraPrefs.getFloatPref("pref_gcam_merge_strength_key", 0.0f))
                * CameraPrefs.prefs.getFloat("pref_gcam_merge_noise_mpy_key", 2.0f);
        float s = (float) Math.max(noiseS * mpy, 1e-6);
        float o = (float) Math.max(noiseO * mpy, 1e-6);
        float[] reference = normalise(unpack(refImage), width, black, white);
        float[] merged = reference.clone();
        int count = frames.size();
        int used = 1;
        HdrCallback progress = cameraHolder != null ? cameraHolder.camera.bracketCallback : null;
        if (progress != null) {
            progress.onBurstFrame(0, count);
        }
        for (int f = 1; f < count; f++) {
            Image image = ((BurstFrame) frames.get(f)).image;
            if (image == null || image.getWidth() != width || image.getHeight() != height) {
                Logger2.log(3, "PostProcessPipeline: frame " + f + " skipped (no image or another size)");
                continue;
            }
            float[] alt = normalise(unpack(image), width, black, white);
            for (int i = 0; i < merged.length; i++) {
                float r = reference[i];
                float d = r - alt[i];
                float variance = s * Math.max(r, 0.0f) + o;
                float a = d * d / (d * d + variance);
                merged[i] += alt[i] + a * d;
            }
            used++;
            if (progress != null) {
                progress.onBurstFrame(f, count);
            }
        }
        for (int i = 0; i < merged.length; i++) {
            merged[i] /= used;
        }
        Logger2.log(2, "PostProcessPipeline: merged " + used + " of " + count + " frames " + width + "x" + height
                + " cfa=" + cfa + " wl=" + white + " noiseS=" + s + " noiseO=" + o);
        return develop(merged, width, height, cfa, ref.captureResult, white);
    }

    private Bitmap develop(float[] mosaic, int width, int height, int cfa, CaptureResult result, float white) {
        int bw = width / 2;
        int bh = height / 2;
        // Mosaic offsets of red, the two greens and blue in a 2x2 block per CFA order.
        int[][] offsets = {{0, 1, width, width + 1}, {1, 0, width + 1, width}, {width, 0, width + 1, 1},
                {width + 1, 1, width, 0}};
        int[] at = offsets[cfa];
        float[] gains = {1.0f, 1.0f, 1.0f};
        RggbChannelVector wb = result != null ? result.get(CaptureResult.COLOR_CORRECTION_GAINS) : null;
        if (wb != null) {
            gains = new float[]{wb.getRed(), (wb.getGreenEven() + wb.getGreenOdd()) / 2.0f, wb.getBlue()};
        }
        float ev = (float) Math.pow(2.0, exposure);
        float[] rgb = new float[bw * bh * 3];
        double lumaSum = 0.0;
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                int base = 2 * y * width + 2 * x;
                int p = (y * bw + x) * 3;
                rgb[p] = mosaic[base + at[0]] * gains[0] * colorBalance[0] * ev;
                rgb[p + 1] = (mosaic[base + at[1]] + mosaic[base + at[2]]) * 0.5f * gains[1] * colorBalance[1] * ev;
                rgb[p + 2] = mosaic[base + at[3]] * gains[2] * colorBalance[2] * ev;
                lumaSum += 0.2126f * rgb[p] + 0.7152f * rgb[p + 1] + 0.0722f * rgb[p + 2];
            }
        }
        float mean = (float) (lumaSum / Math.max(1, bw * bh));
        float gain = 1.0f;
        if (aeEnabled) {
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
        headroom = keepHeadroom ? new float[bw * bh] : null;
        headroomWidth = bw;
        headroomHeight = bh;
        maxHeadroom = 1.0f;
        float[] luma = new float[bw * bh];
        for (int i = 0; i < luma.length; i++) {
            int p = i * 3;
            float peak = 0.0f;
            for (int c = 0; c < 3; c++) {
                float v = rgb[p + c] * gain;
                float k = knee(v);
                if (keepHeadroom && v > 0.0f) {
                    peak = Math.max(peak, v / Math.max(k, 1e-4f));
                }
                rgb[p + c] = (float) Math.pow(Math.max(k, 0.0f), 1.0 / 2.2);
            }
            if (keepHeadroom) {
                headroom[i] = Math.max(1.0f, peak);
                maxHeadroom = Math.max(maxHeadroom, headroom[i]);
            }
            luma[i] = 0.2126f * rgb[p] + 0.7152f * rgb[p + 1] + 0.0722f * rgb[p + 2];
        }
        float[] toned = localLaplacian.apply(luma, bw, bh);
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

    // Values above kneeMin roll off towards 1; kneeMax is where the roll-off is half done.
    private float knee(float v) {
        if (v <= kneeMin) {
            return v;
        }
        float t = (v - kneeMin) / Math.max(kneeMax - kneeMin, 1e-3f);
        return kneeMin + (1.0f - kneeMin) * t / (1.0f + t);
    }

    private int channel(float v) {
        float c = 0.5f + (v - 0.5f) * (1.0f + contrast);
        return Math.round(Math.max(0.0f, Math.min(1.0f, c)) * 255.0f);
    }

    private int[] blackLevels(int format) {
        int[] black = null;
        if (zslRing != null) {
            black = zslRing.getBlackLevels().clone();
        } else if (characteristics != null) {
            BlackLevelPattern pattern = characteristics.get(CameraCharacteristics.SENSOR_BLACK_LEVEL_PATTERN);
            if (pattern != null) {
                black = new int[]{pattern.getOffsetForIndex(0, 0), pattern.getOffsetForIndex(1, 0),
                        pattern.getOffsetForIndex(0, 1), pattern.getOffsetForIndex(1, 1)};
            }
        }
        if (black == null) {
            black = new int[]{64, 64, 64, 64};
        }
        // RAW10 holds 10 bits: levels given for 14 bits are scaled down as the unpacker does.
        if (format == ImageFormat.RAW10) {
            for (int i = 0; i < 4; i++) {
                if (black[i] > 128) {
                    black[i] = Math.round(black[i] * 1023.0f / 16383.0f);
                }
            }
        }
        return black;
    }

    private float whiteLevel(int format) {
        if (format == ImageFormat.RAW10) {
            return 1023.0f;
        }
        if (zslRing != null) {
            return zslRing.getWhiteLevel();
        }
        Integer level = characteristics != null ? characteristics.get(CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL) : null;
        return level != null ? level : 1023.0f;
    }

    private static short[] unpack(Image image) {
        Image.Plane plane = image.getPlanes()[0];
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer unpacked = image.getFormat() == ImageFormat.RAW10
                ? RawNative.unpackRaw10(plane.getBuffer(), width, height, plane.getRowStride())
                : RawNative.unpackRaw16(plane.getBuffer(), width, height, plane.getRowStride());
        if (unpacked == null) {
            throw new RuntimeException("PostProcessPipeline: RawNative returned null buffer");
        }
        try {
            ShortBuffer values = unpacked.order(ByteOrder.nativeOrder()).asShortBuffer();
            short[] out = new short[width * height];
            values.get(out);
            return out;
        } finally {
            RawNative.freeBuffer(unpacked);
        }
    }

    // Black-subtracted values over the white range, with each pixel's own 2x2 black level.
    private static float[] normalise(short[] raw, int width, int[] black, float white) {
        float[] out = new float[raw.length];
        for (int i = 0; i < raw.length; i++) {
            int b = black[((i / width) & 1) * 2 + (i % width & 1)];
            out[i] = ((raw[i] & 0xffff) - b) / (white - b);
        }
        return out;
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
