/*
 * Holds one RAW frame's capture constants, passed in at construction and never changed afterwards.
 * The arrays and the capture result are stored as given, with no copy, so the caller must not
 * change them afterwards. Only timestamp, rawTexU16 and quadBayerResult stay writable, to be
 * filled in after the frame is built.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;

/**
 * One unpacked RAW frame ready to merge: its sensor constants, white-balance gains, lens shading
 * map, exposure and the 16-bit texture its pixels were uploaded to.
 */
public final class RawFrame {
    public final int format;
    public final int width;
    public final int height;
    public final int[] blackLevels;
    public final int whiteLevel;
    public final int cfaPattern;
    public final float[] rawGains;
    public final float[] rawOffsets;
    public final float[] channelGains;
    /**
     * Kept with its grid size in mapColumns and mapRows.
     */
    public final float[] gainMap;
    public final int mapColumns;
    public final int mapRows;
    public final long exposureTime;
    public final int iso;
    public final float exposure;
    /**
     * The camera2 result the frame's constants were read from.
     */
    public final CaptureResult captureResult;
    /** Sensor timestamp of the image, in nanoseconds. */
    public long timestamp;
    /**
     * Null until the pixels are uploaded.
     */
    public GlTexture2 rawTexU16;
    public int quadBayerResult;

    public RawFrame(int format, int width, int height, int[] blackLevels, int whiteLevel, int cfaPattern,
            float[] rawGains, float[] rawOffsets, float[] channelGains, float[] gainMap, int mapColumns,
            int mapRows, long exposureTime, int iso, float exposure, CaptureResult captureResult) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.blackLevels = blackLevels;
        this.whiteLevel = whiteLevel;
        this.cfaPattern = cfaPattern;
        this.rawGains = rawGains;
        this.rawOffsets = rawOffsets;
        this.channelGains = channelGains;
        this.gainMap = gainMap;
        this.mapColumns = mapColumns;
        this.mapRows = mapRows;
        this.exposureTime = exposureTime;
        this.iso = iso;
        this.exposure = exposure;
        this.captureResult = captureResult;
    }
}
