/*
 * Immutable pair holding a byte buffer together with the MediaCodec.BufferInfo that goes with it.
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public final class EncodedSample
{

    public EncodedSample(ByteBuffer bytebuffer, MediaCodec.BufferInfo bufferinfo)
    {
        buffer = bytebuffer;
        info = bufferinfo;
    }

    public final ByteBuffer buffer;
    public final android.media.MediaCodec.BufferInfo info;
}
