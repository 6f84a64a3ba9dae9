package com.lanlaren.gcam.processing;

import com.lanlaren.gcam.settings.annotations.Tunable;

import unnamed.AppUtils;

/**
 * Local tone mapping of the developed luminance: a blurred base layer is remapped (shadows lifted,
 * highlights pulled down, midtones bent) and the detail layer above it is added back scaled.
 */
public final class LocalLaplacian {
    @Tunable(category = "", title = "Detail", defaultValue = 0.2f, min = -1f, max = 2f)
    public float detail = 0.2f;
    @Tunable(category = "", title = "Highlights", defaultValue = 0.3f, min = -1f)
    public float highlights = 0.3f;
    @Tunable(category = "", title = "Shadows", defaultValue = 0.3f, min = -1f)
    public float shadows = 0.3f;
    @Tunable(category = "", title = "Midtone", defaultValue = 0.0f, min = -1f)
    public float midtone = 0.0f;

    public LocalLaplacian() {
        AppUtils.injectTunables(this);
    }

    /** Returns the tone-mapped luminance of a width x height image with values in [0, 1]. */
    public final float[] apply(float[] luma, int width, int height) {
        float[] base = boxBlur(luma, width, height, Math.max(1, Math.min(width, height) / 32));
        float[] out = new float[luma.length];
        for (int i = 0; i < luma.length; i++) {
            float b = Math.max(0.0f, Math.min(1.0f, base[i]));
            float inv = 1.0f - b;
            float mapped = b + shadows * b * inv * inv - highlights * b * b * inv + midtone * b * inv;
            out[i] = Math.max(0.0f, Math.min(1.0f, mapped + (1.0f + detail) * (luma[i] - base[i])));
        }
        return out;
    }

    static float[] boxBlur(float[] in, int width, int height, int radius) {
        // Summed-area table, one row and column larger than the image.
        double[] sum = new double[(width + 1) * (height + 1)];
        for (int y = 0; y < height; y++) {
            double row = 0.0;
            for (int x = 0; x < width; x++) {
                row += in[y * width + x];
                sum[(y + 1) * (width + 1) + x + 1] = sum[y * (width + 1) + x + 1] + row;
            }
        }
        float[] out = new float[in.length];
        for (int y = 0; y < height; y++) {
            int y0 = Math.max(0, y - radius);
            int y1 = Math.min(height, y + radius + 1);
            for (int x = 0; x < width; x++) {
                int x0 = Math.max(0, x - radius);
                int x1 = Math.min(width, x + radius + 1);
                double total = sum[y1 * (width + 1) + x1] - sum[y0 * (width + 1) + x1]
                        - sum[y1 * (width + 1) + x0] + sum[y0 * (width + 1) + x0];
                out[y * width + x] = (float) (total / ((y1 - y0) * (x1 - x0)));
            }
        }
        return out;
    }
}
