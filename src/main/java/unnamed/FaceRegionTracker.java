/*
 * FaceRegionTracker keeps the latest face, object and salient boxes with their times and scores,
 * as shared state for whoever reads them. selectLargestFace picks the biggest face from a list and
 * records it with a coverage score. clamp and createBox are static helpers that need no instance.
 */
package unnamed;

import java.util.ArrayList;

public final class FaceRegionTracker {
    public float[] faceBox;
    public long faceTimestamp;
    public float faceCoverage;
    public float[] previousBox;
    public float[] pendingBox;
    public long previousTimestamp;
    public float previousCoverage;
    /** The last advice subject, eased towards each new box, and when it was set. */
    public SubjectBox smoothed;
    public long smoothedTime;
    /** The best detected object and the salient region, in frame fractions, with time and score. */
    public float[] objectBox;
    public long objectTime;
    public float objectConf;
    public float[] salientBox;
    public long salientTime;
    public float salientConf;

    /**
     * Limits a value to the range 0 to 1; for example, 1.3 becomes 1 and -0.2 becomes 0.
     */
    public static float clamp(float value) {
        if (value < 0.0f) {
            return 0.0f;
        }
        if (value > 1.0f) {
            return 1.0f;
        }
        return value;
    }

    /**
     * Reads only the first four entries of box, so the array must hold at least four; index and
     * score are passed through unchanged.
     */
    public static SubjectBox createBox(float[] box, int index, float score) {
        return new SubjectBox(box[0], box[1], box[2], box[3], index, score);
    }

    /**
     * Treats each box as left, top, right, bottom, so area is (right-left)*(bottom-top), with any
     * negative extent counted as zero.
     */
    public final void selectLargestFace(ArrayList faces, long timestamp) {
        float[] largest = null;
        if (faces != null && !faces.isEmpty()) {
            int size = faces.size();
            float largestArea = 0.0f;
            for (int i = 0; i < size; i++) {
                float[] candidate = (float[]) faces.get(i);
                // Boxes shorter than four entries are skipped. Because the test is strictly
                // greater, zero-area boxes never win, and on equal areas the earlier box is kept.
                if (candidate != null && candidate.length >= 4) {
                    float width = Math.max(0.0f, candidate[2] - candidate[0]);
                    float area = Math.max(0.0f, candidate[3] - candidate[1]) * width;
                    if (area > largestArea) {
                        largest = candidate;
                        largestArea = area;
                    }
                }
            }
        }
        // With no usable box, only faceBox is cleared; faceTimestamp and faceCoverage keep their
        // last values.
        if (largest == null) {
            this.faceBox = null;
            return;
        }
        this.faceBox = largest;
        this.faceTimestamp = timestamp;
        float width = Math.max(0.0f, largest[2] - largest[0]);
        // Coverage is area times 12, clamped. For example, a 0.2 by 0.3 box gives 0.06*12=0.72,
        // and a 0.3 by 0.3 box gives 1.08, which clamps to 1.
        this.faceCoverage = clamp(Math.max(0.0f, largest[3] - largest[1]) * width * 12.0f);
    }
}
