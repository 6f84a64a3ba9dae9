package unnamed;

import java.io.File;

/**
 * The preview's LUT on the GL thread: the stored LUT (pref_lut_path_key) as a 3D texture, made
 * again when the stored path changes, and an identity LUT for when there is none.
 */
public final class LutCache {
    public String lutPath;
    public Pool lutModel;
    public GlTexture2 lutTexture;
    public int lutTextureId;
    public GlTexture2 identity;

    /** The stored LUT's texture, or null with no LUT set or one that can't be read. */
    public final GlTexture2 currentLut() {
        String path = CameraPrefs.getStringPref("pref_lut_path_key");
        if (path == null || path.isEmpty()) return null;
        if (!path.equals(lutPath)) {
            lutPath = path;
            if (lutTexture != null) lutTexture.close();
            lutTexture = null;
            lutTextureId = 0;
            try {
                lutModel = Dirs.loadLut(new File(path));
                lutTexture = GlTexture2.uploadLut3D(lutModel);
                lutTextureId = lutTexture.id;
            } catch (Exception e) {
                lutModel = null;
                Logger2.log(3, "LutCache: LUT " + path + " unusable: " + e);
            }
        }
        return lutTexture;
    }

    /** A 2×2×2 LUT that leaves colours as they are. */
    public final GlTexture2 identityLut() {
        if (identity == null) {
            float[] data = new float[2 * 2 * 2 * 4];
            for (int i = 0; i < 8; i++) {
                // Red varies fastest, then green, then blue, as in a .cube file.
                data[i * 4] = i & 1;
                data[i * 4 + 1] = (i >> 1) & 1;
                data[i * 4 + 2] = (i >> 2) & 1;
                data[i * 4 + 3] = 1f;
            }
            identity = GlTexture2.uploadLut3D(new Pool(2, data));
        }
        return identity;
    }
}
