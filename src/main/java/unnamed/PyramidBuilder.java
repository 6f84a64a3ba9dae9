package unnamed;

import com.google.android.libraries.vision.opengl.Texture;

/**
 * Image pyramid over the panorama capture's frame texture (TaggedRunnable kind 19): level 0 is the
 * frame itself, each further level a 2D texture half the size of the one before. Runs on the GL
 * thread; a new initialize deletes the levels of the last one.
 */
public final class PyramidBuilder {
    public Texture[] levels = new Texture[0];

    public void initialize(Texture base, int count) {
        for (int i = 1; i < levels.length; i++) {
            levels[i].delete();
        }
        levels = new Texture[count + 1];
        levels[0] = base;
        for (int i = 1; i <= count; i++) {
            // 3553 is GL_TEXTURE_2D.
            levels[i] = new Texture(Math.max(1, base.width >> i), Math.max(1, base.height >> i), 3553);
        }
    }
}
