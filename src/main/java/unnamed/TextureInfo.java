/*
 * Mutable texture holder with x and y offsets that start at zero.
 */
package unnamed;

import com.google.android.libraries.vision.opengl.Texture;

public final class TextureInfo {
    public Texture texture;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
}
