package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * The request graph's working state while its settings sets are applied in order; also, for the
 * merge, an image pyramid: Gaussian levels, the Laplacian levels between them, and each level's
 * size.
 */
public final class Pyramid {
    public LinkedHashSet orderedEntries;
    public HashMap entriesByKey;
    public HashSet extraEntries;
    public int mode;
    public int levels;
    public GlTexture2[] gaussian;
    public GlTexture2[] laplacian;
    public int[][] sizes;

    /** Closes the levels this pyramid allocated; level 0 is the caller's base and stays open. */
    public final void release(RawImageReaderHub textures) {
        for (int i = 1; i < gaussian.length; i++) {
            RawImageReaderHub.closeTexture(gaussian[i]);
        }
        if (laplacian != null) {
            for (GlTexture2 level : laplacian) {
                RawImageReaderHub.closeTexture(level);
            }
        }
        gaussian = null;
        laplacian = null;
        sizes = null;
    }
}
