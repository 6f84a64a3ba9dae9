/*
 * Holds one GLES20 texture name, created by one of two static helpers, and binds it with an error
 * check. textureId stays -1 until a texture is created, and bind() rejects that value.
 */
package unnamed;

import android.opengl.GLES20;

public final class GlTexture
{

    public int textureId = -1;

    public GlTexture()
    {
    }

    public GlTexture(int i)
    {
        // The branch comes from CameraUtils2.minusOne(1): case 1 uses createNearestTexture, and
        // any other result uses createTexture.
        switch (CameraUtils2.minusOne(1))
        {
        default:
            textureId = createTexture();
            return;

        case 0: // '\0'
            textureId = createTexture();
            return;

        case 1: // '\001'
            textureId = createNearestTexture();
            break;
        }
    }

    /**
     * Generates one texture name, binds it to target 3553 and sets four parameters, leaving it
     * bound on return. It differs from createTexture only in the value given for parameter 10240.
     */
    public static int createNearestTexture()
    {
        int ai[] = new int[1];
        GLES20.glGenTextures(1, ai, 0);
        GLES20.glBindTexture(3553, ai[0]);
        GLES20.glTexParameterf(3553, 10241, 9728F);
        GLES20.glTexParameterf(3553, 10240, 9728F);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        return ai[0];
    }

    public static int createTexture()
    {
        int ai[] = new int[1];
        GLES20.glGenTextures(1, ai, 0);
        GLES20.glBindTexture(3553, ai[0]);
        GLES20.glTexParameterf(3553, 10241, 9728F);
        GLES20.glTexParameterf(3553, 10240, 9729F);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        return ai[0];
    }

    public final void bind()
        throws OpenGLException
    {
        // A negative id means no texture was created, so binding is refused with OpenGLException.
        if (textureId < 0)
        {
            throw new OpenGLException("Trying to bind without a loaded texture");
        } else
        {
            GLES20.glBindTexture(3553, textureId);
            // Checks the GL error state right after binding, so a failure is reported at this
            // call.
            OpenGLException.checkGlError("glBindTexture");
            return;
        }
    }
}
