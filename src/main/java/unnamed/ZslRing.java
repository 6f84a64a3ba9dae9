/*
 * Keeps parallel arrays of camera images, capture results and timestamps sized to a clamped
 * capacity, along with the sensor's static black levels, white level and CFA pattern, and turns a
 * raw image into an uploaded texture with its metadata. Work is tied to one handler thread:
 * callOnRawThread runs a task there and blocks for its result, runOnRawThread runs or posts it
 * without waiting, and both run inline when already on that thread. unpackFrame chooses the black
 * and white levels, white-balance gains, neutral point and lens shading map from the capture
 * result, unpacks RAW10 or RAW16 pixels natively, uploads them and wraps everything in a RawFrame.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.LensShadingMap;
import android.hardware.camera2.params.RggbChannelVector;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;

import com.lanlaren.gcam.processing.RawNative;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public final class ZslRing {
    /**
     * Each of these arrays is sized to capacity by the constructor.
     */
    public final Image[] images;
    public final CaptureResult[] results;
    public final long[] timestamps;
    public final int capacity;
    public int headIndex = 0;
    public int tailIndex = 0;
    public int pendingCount = 0;
    public int frameCount = 0;
    public int droppedCount = 0;
    // Results paired straight onto a buffered image, and results still waiting for theirs, keyed by
    // sensor timestamp.
    public int lastIndex = 0;
    public final LruCacheMap callbacks = new LruCacheMap(this);
    public final ZslRingCallback callback = new ZslRingCallback(this);

    public final ImageReader reader;
    public final Handler handler;
    public final int[] blackLevels;
    public final int whiteLevel;
    public final int cfaPattern;
    public final float[] rawGains;
    public final float[] rawOffsets;

    /**
     * Volatile, so a write on one thread is seen by reads on any other without a lock.
     */
    public volatile int state = 0;
    public volatile boolean released = false;
    public volatile boolean buffering = false;

    public ZslRing(ImageReader reader, Handler handler, int capacity,
            int[] blackLevels, int whiteLevel, int cfaPattern,
            float[] rawGains, float[] rawOffsets) {
        this.reader = reader;
        this.handler = handler;
        this.blackLevels = blackLevels;
        this.whiteLevel = whiteLevel;
        this.cfaPattern = cfaPattern;
        this.rawGains = rawGains;
        this.rawOffsets = rawOffsets;

        // ring buffer 容量 [3, 30]
        this.capacity = Math.max(3, Math.min(30, capacity));
        this.images = new Image[this.capacity];
        this.results = new CaptureResult[this.capacity];
        this.timestamps = new long[this.capacity];
    }

    // Runs the callable on the handler's thread and waits for its result.
    public final Object callOnRawThread(String name, Callable callable) {
        Looper looper = Looper.myLooper();
        Handler handler = this.handler;
        // Calling inline when already on the handler's looper avoids posting a task and then
        // blocking the very thread that would run it, which would never finish.
        if (looper == handler.getLooper()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException("ZslRing: " + name + " failed", e);
            }
        }
        CompletableFuture future = new CompletableFuture<>();
        // post returns false once the looper is quitting, so no result could ever arrive.
        if (!handler.post(new TaskRunner(3, future, callable))) {
            throw new IllegalStateException("ZslRing: IR-Raw thread dead, cannot post ".concat(name));
        }
        try {
            return future.get();
        } catch (ExecutionException e) {
            // Rethrows with the task's own exception as the cause rather than the
            // ExecutionException wrapper.
            throw new RuntimeException("ZslRing: " + name + " failed on IR-Raw thread", e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by get so callers can still see it.
            Thread.currentThread().interrupt();
            throw new RuntimeException("ZslRing: interrupted waiting for ".concat(name), e);
        }
    }

    public final int[] getBlackLevels() {
        return blackLevels;
    }

    public final int getCfaPattern() {
        return cfaPattern;
    }

    public final int getWhiteLevel() {
        return whiteLevel;
    }

    /**
     * Builds a RawFrame from one raw image: reads exposure and ISO, settles black and white
     * levels, white-balance gains, neutral point and lens shading map, unpacks the pixels to
     * 16-bit through RawNative, optionally logs pixel statistics and runs quad Bayer detection,
     * then uploads the pixels and frees the native buffer. Only formats 37 and 32 are accepted;
     * anything else throws after the metadata is read.
     */
    public final RawFrame unpackFrame(Image image, CaptureResult result, TextureUploader uploader) {
        int[] blackLevels = this.blackLevels;
        int whiteLevel = this.whiteLevel;
        int cfaPattern = this.cfaPattern;
        float[] rawGains = this.rawGains;
        float[] rawOffsets = this.rawOffsets;
        int format = image.getFormat();
        int width = image.getWidth();
        int height = image.getHeight();
        int sensitivity = 0;
        long exposureTime = 0L;
        // Without a capture result, exposure and ISO stay 0 and every metadata-driven step below
        // keeps its default.
        if (result != null) {
            Long exposure = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            if (exposure != null) {
                exposureTime = exposure;
            }
            if (iso != null) {
                sensitivity = iso;
            }
        }
        // 37 = RAW10: static black levels above 128 are rescaled from 14-bit to 10-bit
        if (format == 37) {
            // This writes into a copy, so the field's array and getBlackLevels keep the static
            // values for later frames. Example: 1024 becomes round(1024 × 1023
            // / 16383) = 64.
            if (blackLevels != null) {
                blackLevels = blackLevels.clone();
                for (int idx = 0; idx < blackLevels.length; idx++) {
                    int value = blackLevels[idx];
                    if (value > 128) {
                        blackLevels[idx] = Math.round(value * 1023.0F / 16383.0F);
                    }
                }
            }
            // RAW10 always uses 1023 as the white level, whatever the static value was.
            whiteLevel = 1023;
        }
        int effectiveWhiteLevel = whiteLevel;
        String source = "static";
        String description = "static";
        // The adaptive black level (developer panel ABLC) takes each frame's dynamic level.
        if (result != null && CameraPrefs.prefs.getBoolean("pref_ablc_enable_key", true)) {
            float[] dynamicBlack = result.get(CaptureResult.SENSOR_DYNAMIC_BLACK_LEVEL);
            if (dynamicBlack != null && dynamicBlack.length == 4) {
                if (format == 37) {
                    float first = dynamicBlack[0];
                    float scale;
                    // The scale is picked from the first channel alone and applied to all four; a
                    // first value of 128 or less leaves the array untouched.
                    if (first > 2048.0F) {
                        scale = 0.01560998F;
                    } else if (first > 512.0F) {
                        scale = 0.062442776F;
                    } else if (first > 128.0F) {
                        scale = 0.24981685F;
                    } else {
                        scale = 1.0F;
                    }
                    if (scale != 1.0F) {
                        dynamicBlack = new float[]{first * scale, dynamicBlack[1] * scale, dynamicBlack[2] * scale,
                                dynamicBlack[3] * scale};
                    }
                } else {
                    // Widen the white level to the bit depth the dynamic black level implies
                    float first = dynamicBlack[0];
                    // Example: a first value of 1024 with a static white level of 4095 raises the
                    // effective level to 16383.
                    if (first > 2048.0F && first <= 8192.0F && whiteLevel < 65535) {
                        effectiveWhiteLevel = 65535;
                    } else if (first > 512.0F && first <= 2048.0F && whiteLevel < 16383) {
                        effectiveWhiteLevel = 16383;
                    } else if (first > 128.0F && first <= 512.0F && whiteLevel < 4095) {
                        effectiveWhiteLevel = 4095;
                    }
                }
                // Example: a white level of 1023 gives upper 255. Any channel below 0, above upper
                // or NaN (every comparison with NaN is false) rejects all four and keeps the
                // static levels.
                int upper = Math.max(1, effectiveWhiteLevel / 4);
                boolean inRange = true;
                for (float value : dynamicBlack) {
                    if (!(value >= 0.0F) || !(value <= upper)) {
                        Logger2.log(3, "RawUnpacker: dynamic BL out of sane range [" + dynamicBlack[0] + ","
                                + dynamicBlack[1] + "," + dynamicBlack[2] + "," + dynamicBlack[3] + "] upper=" + upper
                                + " \u2192 fallback to static");
                        source = "static(dynRejected)";
                        inRange = false;
                        break;
                    }
                }
                if (inRange) {
                    int[] rounded = {Math.round(dynamicBlack[0]), Math.round(dynamicBlack[1]),
                            Math.round(dynamicBlack[2]), Math.round(dynamicBlack[3])};
                    // The description quotes blackLevels before it is replaced, so it shows the
                    // static, possibly rescaled, values; this and the lines below read four
                    // entries, so blackLevels must hold at least four.
                    description = "dynamic [" + String.format("%.2f", dynamicBlack[0]) + ","
                            + String.format("%.2f", dynamicBlack[1]) + ","
                            + String.format("%.2f", dynamicBlack[2]) + ","
                            + String.format("%.2f", dynamicBlack[3]) + "] (static was ["
                            + blackLevels[0] + "," + blackLevels[1] + "," + blackLevels[2] + ","
                            + blackLevels[3] + "])";
                    blackLevels = rounded;
                    source = "dynamic";
                }
            }
        }
        // Stores the chosen levels, their source and the effective white level in Breadcrumbs.
        Breadcrumbs.blackLevelUsed = "[" + blackLevels[0] + "," + blackLevels[1] + "," + blackLevels[2] + ","
                + blackLevels[3] + "] src=" + source + " wl=" + effectiveWhiteLevel;
        // White balance gains normalised to the smallest positive channel gain
        RggbChannelVector gains;
        float[] wbGains;
        if (result != null && (gains = result.get(CaptureResult.COLOR_CORRECTION_GAINS)) != null) {
            wbGains = new float[]{gains.getRed(), gains.getGreenEven(), gains.getGreenOdd(), gains.getBlue()};
            // Example: gains 1.8, 0.9, 0.9, 1.2 become 2.0, 1.0, 1.0, 1.333. Gains of 0 or below
            // never become the divisor; if none is positive, minGain stays at MAX_VALUE and the
            // gains are left unscaled.
            float minGain = Float.MAX_VALUE;
            for (int idx = 0; idx < 4; idx++) {
                float gain = wbGains[idx];
                if (gain > 0.0F && gain < minGain) {
                    minGain = gain;
                }
            }
            if (minGain > 0.0F && minGain != Float.MAX_VALUE) {
                for (int idx = 0; idx < 4; idx++) {
                    wbGains[idx] /= minGain;
                }
            }
        } else {
            wbGains = null;
        }
        // No gains in the result means unit gains for all four channels.
        float[] channelGains = wbGains == null ? new float[]{1.0F, 1.0F, 1.0F, 1.0F} : wbGains;
        float[] neutralPoint = {1.0F, 1.0F, 1.0F};
        if (result != null) {
            Rational[] neutral = result.get(CaptureResult.SENSOR_NEUTRAL_COLOR_POINT);
            // Defaults to 1, 1, 1 unless the result carries at least three rationals.
            if (neutral != null && neutral.length >= 3) {
                neutralPoint = new float[]{neutral[0].floatValue(), neutral[1].floatValue(), neutral[2].floatValue()};
            }
        }
        float[] gainMap = null;
        int mapColumns = 0;
        int mapRows = 0;
        if (result != null) {
            try {
                LensShadingMap map = result.get(CaptureResult.STATISTICS_LENS_SHADING_CORRECTION_MAP);
                if (map != null) {
                    int columnCount = map.getColumnCount();
                    int rowCount = map.getRowCount();
                    int gainFactorCount = map.getGainFactorCount();
                    // Each grid cell holds four channel gains, so a 17 × 13 map must report 884
                    // factors; any other count drops the map.
                    if (columnCount > 0 && rowCount > 0 && gainFactorCount == columnCount * rowCount * 4) {
                        gainMap = new float[gainFactorCount];
                        map.copyGainFactors(gainMap, 0);
                        mapColumns = columnCount;
                        mapRows = rowCount;
                    }
                }
            } catch (Throwable e) {
                Logger2.log(3, "RawUnpacker: failed to read LensShadingMap: " + e.getMessage());
            }
        }
        // Only the first plane is read; raw formats carry all samples there.
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        ByteBuffer unpacked;
        if (format == 37) {
            unpacked = RawNative.unpackRaw10(buffer, width, height, rowStride);
        } else {
            // 32 = RAW_SENSOR
            if (format != 32) {
                throw new RuntimeException("RawUnpacker: unsupported image format 0x" + Integer.toHexString(format));
            }
            unpacked = RawNative.unpackRaw16(buffer, width, height, rowStride);
        }
        if (unpacked == null) {
            throw new RuntimeException("RawUnpacker: RawNative returned null buffer");
        }
        // Statistics are gathered only when Logger2.level is 0 or below.
        if (Logger2.level <= 0) {
            // Sample about 10000 pixels for min/max/mean and a 16-bin histogram
            ShortBuffer samples = unpacked.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer();
            int remaining = samples.remaining();
            // Example: 12,000,000 samples give step 1200, so about 10000 are read; values of 15360
            // and above all fall in the last 1024-wide bin.
            int step = Math.max(1, remaining / 10000);
            int[] bins = new int[16];
            int sampleCount = 0;
            int maxValue = 0;
            long sum = 0L;
            int minValue = 65535;
            for (int pos = 0; pos < remaining; pos += step) {
                int value = samples.get(pos) & 0xffff;
                if (value < minValue) {
                    minValue = value;
                }
                if (value > maxValue) {
                    maxValue = value;
                }
                sum += (long) value;
                sampleCount++;
                bins[Math.min(15, value / 1024)]++;
            }
            StringBuilder distribution = new StringBuilder();
            double mean = (double) sum / sampleCount;
            for (int bin = 0; bin < 16; bin++) {
                distribution.append(bin * 1024);
                distribution.append('-');
                distribution.append((bin + 1) * 1024 - 1);
                distribution.append('=');
                distribution.append(bins[bin]);
                distribution.append(' ');
            }
            Logger2.log(0, "RawUnpacker: raw stats (samples=" + sampleCount + "/" + remaining + ") min=" + minValue
                    + " max=" + maxValue + " mean=" + String.format("%.1f", mean) + " bl=[" + blackLevels[0] + ","
                    + blackLevels[1] + "," + blackLevels[2] + "," + blackLevels[3] + "] wl=" + effectiveWhiteLevel
                    + " iso=" + sensitivity);
            Logger2.log(0, "RawUnpacker: raw bin distribution: " + distribution);
        }
        int quadBayerResult;
        // Detection runs only while the quad Bayer preference is negative, its default; a set mode
        // records -1 here.
        if (CameraPrefs.prefs.getInt("pref_quad_bayer_mode_key", -1) < 0) {
            long start = System.nanoTime();
            quadBayerResult = PanoRenderer.detectQuadBayer(unpacked.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer(),
                    width, height, blackLevels);
            Logger2.log(0, "RawUnpacker: QuadBayerDetector.detect \u8017\u65f6 " + (System.nanoTime() - start) / 1E06F
                    + "ms");
        } else {
            quadBayerResult = -1;
        }
        GlTexture2 texture;
        // The finally frees the native buffer even when upload throws, and only after upload has
        // returned.
        try {
            texture = uploader.upload(unpacked, width, height);
        } finally {
            RawNative.freeBuffer(unpacked);
        }
        StringBuilder summary = new StringBuilder("RawUnpacker: unpackNative ").append(format == 37 ? "RAW10" : "RAW16")
                .append(" ").append(width).append("\u00d7").append(height).append(" bl=[").append(blackLevels[0])
                .append(",").append(blackLevels[1]).append(",").append(blackLevels[2]).append(",")
                .append(blackLevels[3]).append("] src=").append(description)
                .append(" wl=").append(effectiveWhiteLevel).append(" wp=[").append(neutralPoint[0]).append(",")
                .append(neutralPoint[1]).append(",").append(neutralPoint[2]).append("] exp=")
                .append(exposureTime / 1E06F).append("ms iso=").append(sensitivity)
                .append(" gainMap=");
        String gainMapSize;
        if (gainMap != null) {
            gainMapSize = mapColumns + "\u00d7" + mapRows;
        } else {
            gainMapSize = "null";
        }
        Logger2.log(0, summary.append(gainMapSize).append(" \u2192 GL_R16UI tex#").append(texture.id).toString());
        RawFrame frame = new RawFrame(format, width, height, blackLevels, effectiveWhiteLevel, cfaPattern, rawGains,
                rawOffsets, channelGains, gainMap, mapColumns, mapRows, exposureTime, sensitivity, 1.0F, result);
        frame.rawTexU16 = texture;
        // The frame's timestamp comes from the image, not the capture result.
        frame.timestamp = image.getTimestamp();
        frame.quadBayerResult = quadBayerResult;
        return frame;
    }

    // Runs the runnable directly on the handler's thread, otherwise posts it there.
    public final void runOnRawThread(String name, Runnable runnable) {
        Looper looper = Looper.myLooper();
        Handler handler = this.handler;
        // Runs inline on the handler's own thread; otherwise the post returns at once and the
        // caller neither waits nor sees exceptions from the runnable.
        if (looper == handler.getLooper()) {
            runnable.run();
            return;
        }
        if (!handler.post(runnable)) {
            throw new IllegalStateException("ZslRing: IR-Raw thread dead, cannot post ".concat(name));
        }
    }
}
