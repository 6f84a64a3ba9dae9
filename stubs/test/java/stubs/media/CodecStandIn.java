package stubs.media;

import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Constructor;

/**
 * Media codec stand-in for Robolectric (not a real encoder): Robolectric's MediaCodec hands out no
 * persistent input surface, so MediaRecorder.setInputSurface refuses the recorder's GL feed. This
 * shadow returns a real MediaCodec.PersistentSurface, which the recorder accepts; what is drawn
 * into it is not encoded. Use with {@code @Config(shadows = CodecStandIn.class)}.
 */
@Implements(MediaCodec.class)
public class CodecStandIn extends ShadowMediaCodec {

    @Implementation
    protected static Surface createPersistentInputSurface() {
        try {
            Constructor<?> ctor = Class.forName("android.media.MediaCodec$PersistentSurface").getDeclaredConstructor();
            ctor.setAccessible(true);
            return (Surface) ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
