package unnamed;

import java.nio.ByteBuffer;

/** Uploads unpacked 16-bit RAW pixels as a GL texture. */
public interface TextureUploader {
    GlTexture2 upload(ByteBuffer pixels, int width, int height);
}
