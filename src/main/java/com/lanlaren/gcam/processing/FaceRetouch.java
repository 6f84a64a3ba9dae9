package com.lanlaren.gcam.processing;

import android.graphics.Bitmap;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.lanlaren.gcam.ui.FaceRetouchAdvancedSheet;

import java.util.List;

import unnamed.CameraPrefs;
import unnamed.NumericSetting;

/**
 * Face retouch on the CPU, tuned by the face retouch sheet's fr_* values: skin smoothing by a
 * self-guided filter inside a feathered ellipse around the face's landmarks, held off edges by a
 * Sobel gate, with the finest texture kept; eye bags lifted, skin brightened and its redness
 * taken down; and the face weighting the photo's exposure.
 */
public final class FaceRetouch {
    /** Face mesh landmarks of each eye: outer corner, inner corner, upper lid, lower lid. */
    private static final int[][] EYES = {{33, 133, 159, 145}, {263, 362, 386, 374}};

    private FaceRetouch() {}

    /** The sheet's value of the key, or its default when it was never moved. */
    static float value(String key) {
        for (NumericSetting s : FaceRetouchAdvancedSheet.SPECS) {
            if (s.key.equals(key)) {
                return s.integer ? CameraPrefs.prefs.getInt(key, Math.round(s.defaultValue)) : CameraPrefs.prefs.getFloat(key, s.defaultValue);
            }
        }
        throw new IllegalArgumentException(key);
    }

    private static float smoothstep(float lo, float hi, float v) {
        float t = Math.max(0.0f, Math.min(1.0f, (v - lo) / (hi - lo)));
        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * Returns a retouched copy of the bitmap. The landmarks are the face mesh's, as fractions of
     * the bitmap's width and height; strength 2 is the strong level, anything else the light one.
     */
    public static Bitmap apply(Bitmap bitmap, List<NormalizedLandmark> face, int strength) {
        float amount = value(strength == 2 ? "fr_strength_strong" : "fr_strength_light");
        int radius = (int) value("fr_gf_radius");
        float eps = value("fr_gf_eps");
        float texture = value("fr_texture");
        float sobelRef = value("fr_sobel_ref");
        float sobelFloor = value("fr_sobel_floor");
        float gateLo = value("fr_gate_lo");
        float gateHi = value("fr_gate_hi");
        float feather = value("fr_mask_feather");
        float bagLift = value("fr_eyebag_lift");
        float bagBand = value("fr_eyebag_band");
        float brighten = value("fr_tone_brighten");
        float dered = value("fr_tone_dered");
        float aeWeight = value("fr_face_ae_weight");

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float minX = 1.0f, minY = 1.0f, maxX = 0.0f, maxY = 0.0f;
        for (NormalizedLandmark p : face) {
            minX = Math.min(minX, p.x());
            minY = Math.min(minY, p.y());
            maxX = Math.max(maxX, p.x());
            maxY = Math.max(maxY, p.y());
        }
        // The face mask is the ellipse inside the landmarks' box; only that box is worked on.
        float cx = (minX + maxX) * 0.5f * width, cy = (minY + maxY) * 0.5f * height;
        float rx = (maxX - minX) * 0.5f * width, ry = (maxY - minY) * 0.5f * height;
        int x0 = Math.max(0, (int) (cx - rx)), y0 = Math.max(0, (int) (cy - ry));
        int w = Math.min(width, (int) Math.ceil(cx + rx)) - x0, h = Math.min(height, (int) Math.ceil(cy + ry)) - y0;
        int n = w * h;
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[n];
        out.getPixels(px, 0, w, x0, y0, w, h);
        float[][] rgb = new float[3][n];
        float[] luma = new float[n];
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < 3; c++) {
                rgb[c][i] = (px[i] >> (16 - 8 * c) & 255) / 255.0f;
            }
            luma[i] = 0.299f * rgb[0][i] + 0.587f * rgb[1][i] + 0.114f * rgb[2][i];
        }

        // Mask: 1 inside the ellipse, falling to 0 at its rim over feather/20 of its radius.
        // Gate: full smoothing where the Sobel step (in 8-bit levels, less the reference) is
        // under gate_lo of full scale, down to the floor's share above gate_hi.
        float[] mask = new float[n];
        float[] weight = new float[n];
        float maskSum = 0.0f, faceSum = 0.0f;
        for (int y = 0; y < h; y++) {
            int up = Math.max(0, y - 1) * w, row = y * w, down = Math.min(h - 1, y + 1) * w;
            for (int x = 0; x < w; x++) {
                int l = Math.max(0, x - 1), r = Math.min(w - 1, x + 1), i = row + x;
                float dx = (x0 + x + 0.5f - cx) / rx, dy = (y0 + y + 0.5f - cy) / ry;
                mask[i] = Math.max(0.0f, Math.min(1.0f, (1.0f - (float) Math.sqrt(dx * dx + dy * dy)) * 20.0f / feather));
                float gx = luma[up + r] + 2.0f * luma[row + r] + luma[down + r] - luma[up + l] - 2.0f * luma[row + l] - luma[down + l];
                float gy = luma[down + l] + 2.0f * luma[down + x] + luma[down + r] - luma[up + l] - 2.0f * luma[up + x] - luma[up + r];
                float edge = Math.max(0.0f, (float) Math.hypot(gx, gy) * 255.0f / 4.0f - sobelRef) / 255.0f;
                weight[i] = amount * mask[i] * (1.0f - (1.0f - sobelFloor) * smoothstep(gateLo, gateHi, edge));
                maskSum += mask[i];
                faceSum += mask[i] * luma[i];
            }
        }

        // Guided filter, each channel its own guide: q = mean(a) * p + mean(b), with
        // a = var / (var + eps) and b = mean * (1 - a) over the radius; the texture share of the
        // finest detail (p less its 3x3 mean) is put back.
        for (int c = 0; c < 3; c++) {
            float[] p = rgb[c];
            float[] sq = new float[n];
            for (int i = 0; i < n; i++) {
                sq[i] = p[i] * p[i];
            }
            float[] mean = LocalLaplacian.boxBlur(p, w, h, radius);
            float[] corr = LocalLaplacian.boxBlur(sq, w, h, radius);
            // a and b take the places of sq and corr, each value read before it is overwritten.
            float[] a = sq, b = corr;
            for (int i = 0; i < n; i++) {
                float var = corr[i] - mean[i] * mean[i];
                a[i] = var / (var + eps);
                b[i] = mean[i] * (1.0f - a[i]);
            }
            float[] meanA = LocalLaplacian.boxBlur(a, w, h, radius);
            float[] meanB = LocalLaplacian.boxBlur(b, w, h, radius);
            float[] fine = LocalLaplacian.boxBlur(p, w, h, 1);
            for (int i = 0; i < n; i++) {
                float q = meanA[i] * p[i] + meanB[i] + texture * (p[i] - fine[i]);
                p[i] += (q - p[i]) * weight[i];
            }
        }

        // Eye bags: a band under each lower lid, as wide as the eye and band x its width deep.
        float[][] bags = new float[2][];
        for (int e = 0; e < 2; e++) {
            NormalizedLandmark outer = face.get(EYES[e][0]), inner = face.get(EYES[e][1]);
            NormalizedLandmark lid = face.get(EYES[e][2]), lower = face.get(EYES[e][3]);
            float ux = (inner.x() - outer.x()) * width, uy = (inner.y() - outer.y()) * height;
            float vx = (lower.x() - lid.x()) * width, vy = (lower.y() - lid.y()) * height;
            float eyeW = (float) Math.hypot(ux, uy), depth = (float) Math.hypot(vx, vy) * bagBand * eyeW;
            bags[e] = new float[]{lower.x() * width - x0, lower.y() * height - y0,
                    ux * 2.0f / (eyeW * eyeW), uy * 2.0f / (eyeW * eyeW), vx / depth, vy / depth};
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                float bag = 0.0f;
                for (float[] b : bags) {
                    float u = (x - b[0]) * b[2] + (y - b[1]) * b[3], v = (x - b[0]) * b[4] + (y - b[1]) * b[5];
                    bag += v > 0.0f && v < 1.0f ? Math.max(0.0f, 1.0f - u * u) * 4.0f * v * (1.0f - v) : 0.0f;
                }
                float tone = amount * mask[i];
                rgb[0][i] -= 0.1f * dered * tone * Math.max(0.0f, rgb[0][i] - (rgb[1][i] + rgb[2][i]) * 0.5f);
                float lift = 0.05f * brighten * tone + bagLift * amount * bag;
                int argb = px[i] & 0xff000000;
                for (int c = 0; c < 3; c++) {
                    float v = rgb[c][i] + lift * (1.0f - rgb[c][i]);
                    argb |= Math.round(Math.max(0.0f, Math.min(1.0f, v)) * 255.0f) << (16 - 8 * c);
                }
                px[i] = argb;
            }
        }
        out.setPixels(px, 0, w, x0, y0, w, h);

        // Exposure: the photo's mean luma is met with the face's at the weight, and the whole
        // photo is scaled by the ratio; a face darker than the photo brightens it.
        if (aeWeight > 0.0f) {
            int[] line = new int[width];
            double sum = 0.0;
            for (int y = 0; y < height; y++) {
                out.getPixels(line, 0, width, 0, y, width, 1);
                for (int v : line) {
                    sum += 0.299f * (v >> 16 & 255) + 0.587f * (v >> 8 & 255) + 0.114f * (v & 255);
                }
            }
            float photo = (float) (sum / 255.0 / width / height);
            float gain = photo / (photo + aeWeight * (faceSum / maskSum - photo));
            for (int y = 0; y < height; y++) {
                out.getPixels(line, 0, width, 0, y, width, 1);
                for (int x = 0; x < width; x++) {
                    int v = line[x];
                    line[x] = v & 0xff000000 | Math.min(255, Math.round((v >> 16 & 255) * gain)) << 16
                            | Math.min(255, Math.round((v >> 8 & 255) * gain)) << 8 | Math.min(255, Math.round((v & 255) * gain));
                }
                out.setPixels(line, 0, width, 0, y, width, 1);
            }
        }
        return out;
    }
}
