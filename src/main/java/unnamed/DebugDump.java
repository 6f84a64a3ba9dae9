package unnamed;

import android.graphics.Bitmap;
import android.graphics.Gainmap;

import java.io.ByteArrayOutputStream;

/**
 * Diagnostic dumps of the processing stages. traceEnabled gates them; the PCDIAG broadcasts
 * switch it (DiagBroadcastReceiver).
 */
public final class DebugDump {
    public static volatile boolean traceEnabled;

    private DebugDump() {}

    /** Logs a stage texture's size and mean RGBA, read back through the hub, when tracing. */
    public static void dump(String label, RawImageReaderHub hub, GlTexture2 texture) {
        if (!traceEnabled || texture == null) {
            return;
        }
        try (PixelReadback readback = hub.readImage(texture)) {
            long[] sums = new long[4];
            int count = readback.width * readback.height;
            for (int i = 0; i < count * 4; i++) {
                sums[i & 3] += readback.buffer.get(i) & 0xff;
            }
            Logger2.log(0, "PCDiag: " + label + " " + readback.width + "x" + readback.height + " mean=["
                    + sums[0] / Math.max(1, count) + "," + sums[1] / Math.max(1, count) + ","
                    + sums[2] / Math.max(1, count) + "," + sums[3] / Math.max(1, count) + "]");
        }
    }

    /** Logs which texture a merge stage produced, its size and the CFA order, when tracing. */
    public static void dumpStage(String label, GlRenderer renderer, GlTexture2 texture, int cfaPattern) {
        if (traceEnabled && texture != null) {
            Logger2.log(0, "PCDiag: " + label + " tex#" + texture.id + " " + texture.width + "x" + texture.height
                    + " program=" + renderer.programId + " cfa=" + cfaPattern);
        }
    }

    /**
     * Encodes an Ultra HDR JPEG (SDK 34+): the bitmap with the gain map attached. metadata holds the
     * minimum ratio, the maximum ratio and the gamma the gain map was encoded with.
     */
    public static byte[] encodeWithGainmap(Bitmap image, Bitmap gainmapBitmap, float[] metadata, int quality) {
        Gainmap gainmap = new Gainmap(gainmapBitmap);
        gainmap.setRatioMin(metadata[0], metadata[0], metadata[0]);
        gainmap.setRatioMax(metadata[1], metadata[1], metadata[1]);
        gainmap.setGamma(metadata[2], metadata[2], metadata[2]);
        gainmap.setDisplayRatioForFullHdr(metadata[1]);
        image.setGainmap(gainmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Ultra HDR without a measured gain map: pixels brighter than threshold (luminance 0..1) get a
     * boost that rises with the given gamma to maxBoost at white.
     */
    public static byte[] encodeHeuristic(Bitmap image, int quality, float threshold, float maxBoost, float gamma) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float luma = (0.2126f * (c >> 16 & 0xff) + 0.7152f * (c >> 8 & 0xff) + 0.0722f * (c & 0xff)) / 255.0f;
            float t = luma <= threshold ? 0.0f : (float) Math.pow((luma - threshold) / (1.0f - threshold), gamma);
            // The gain map stores log(boost) / log(maxBoost), so t is already the encoded value.
            int v = Math.round(Math.min(1.0f, t) * 255.0f);
            pixels[i] = 0xff000000 | v << 16 | v << 8 | v;
        }
        Bitmap map = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try {
            return encodeWithGainmap(image, map, new float[]{1.0f, maxBoost, 1.0f}, quality);
        } finally {
            map.recycle();
        }
    }
}
