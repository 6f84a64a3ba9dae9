package unnamed;

import android.opengl.GLES31;

// Dispatches the histogram compute shader over a texture and reads back
// the four histogram buffers.
public final class GlHistogram implements AutoCloseable {

    public final GlRenderer glProgram;
    public final int binCount;
    /**
     * Slot 0 is always used. Slots 1-3 follow redEnabled, greenEnabled and blueEnabled, and the
     * same slot index is used for the binding point minus one and for the histograms row.
     */
    public final GlBuffer[] buffers = new GlBuffer[4];

    public final int[][] histograms;

    /** Toggle channels 1-3 independently. Disabled channels skip both upload and read. */
    public boolean redEnabled = true;
    public boolean greenEnabled = true;
    public boolean blueEnabled = true;

    /** Sample every Nth pixel (uSize = source / downscale). */
    public int downscale = 3;

    /** Per-channel exposure multiplier, scaled by (binCount - 1) before it is passed to the shader. */
    public final float[] exposure = new float[]{1f, 1f, 1f, 1f};

    public GlHistogram(GlRenderer glProgram, int binCount) {
        this.glProgram = glProgram;
        this.binCount = binCount;
        histograms = new int[4][binCount];
        for (int i = 0; i < 4; i++) buffers[i] = GlBuffer.allocate(binCount);
    }

    /**
     * Compute histograms for a texture. Returns 4 arrays.
     * Must be called on the GL thread with an active GL context.
     *
     * @param inWidth  width of the texture
     * @param inHeight height of the texture
     */
    public int[][] computeHistograms(int inWidth, int inHeight, int textureUnit, GlTexture2 texture) {
        long t0 = System.currentTimeMillis();

        // A disabled channel is neither uploaded nor read back, so its histograms row keeps the
        // array from the last run where it was enabled (zeros if it never was).
        buffers[0].clear();
        if (this.redEnabled) buffers[1].clear();
        if (this.greenEnabled) buffers[2].clear();
        if (this.blueEnabled) buffers[3].clear();

        // Bind the buffers to indices 1-4
        buffers[0].bindBase(1);
        if (this.redEnabled) buffers[1].bindBase(2);
        if (this.greenEnabled) buffers[2].bindBase(3);
        if (this.blueEnabled) buffers[3].bindBase(4);

        GlRenderer p = glProgram;

        p.useProgram(textureUnit);
        p.setTexture("inTexture", texture);

        // Exposure is scaled to the last bin index
        float scale = binCount - 1f;
        p.setFloat("exposure",
                exposure[0] * scale,
                exposure[1] * scale,
                exposure[2] * scale,
                exposure[3] * scale);

        // downscale must be positive or this division throws. Integer division truncates: 4000 / 3
        // gives 1333. Math.max keeps each dimension at least 1 when the texture is smaller than
        // downscale.
        int dsX = Math.max(1, inWidth / downscale);
        int dsY = Math.max(1, inHeight / downscale);
        p.setInt("uSize", dsX, dsY);

        p.dispatch(dsX, dsY);

        // Barrier before reading
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);

        histograms[0] = readHistogram(buffers[0]);

        if (this.redEnabled) histograms[1] = readHistogram(buffers[1]);
        if (this.greenEnabled) histograms[2] = readHistogram(buffers[2]);
        if (this.blueEnabled) histograms[3] = readHistogram(buffers[3]);

        Logger2.log(1, "GLHistogram elapsed: " + (System.currentTimeMillis() - t0) + " ms");

        return histograms;
    }

    /**
     * A null readback becomes a new zeroed array of binCount entries, so callers never get null.
     */
    public int[] readHistogram(GlBuffer buffer) {
        int[] data = buffer.readInts();
        if (data == null) {
            Logger2.log(3, "GLHistogram: readInts returned null, returning zeros");
            data = new int[binCount];
        }
        return data;
    }

    @Override
    public void close() {
        for (GlBuffer buffer : buffers) {
            if (buffer != null) buffer.close();
        }
    }
}
