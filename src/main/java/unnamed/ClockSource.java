/*
 * ClockSource is one class whose int kind picks its behaviour, and it stands in for several roles.
 * currentTime gives a millisecond clock, and toString gives a fixed label for one kind. As a
 * StreamConfigModule, it passes sizes through unchanged and builds a stream map from a
 * StreamContext. createLinePath is a standalone helper that needs no instance.
 */
package unnamed;

import android.graphics.Path;
import android.os.SystemClock;
import android.util.Size;

import java.util.EnumMap;

public class ClockSource implements StreamConfigModule {
    public static ClockSource instance;
    public final int kind;

    public ClockSource(int kind) {
        this.kind = kind;
    }

    /**
     * Builds a Path with a single straight segment from the start point to the end point.
     */
    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    public long currentTime() {
        // Kind 5 uses time since boot, which keeps counting in deep sleep and is not moved by
        // wall-clock changes; every other kind uses epoch wall-clock milliseconds.
        switch (kind) {
            case 5:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

    @Override
    public Size adjustSize(Size size) {
        return size;
    }

    /**
     * The viewfinder stream is always required. A private-recording stream is added only when the
     * context is secure. A missing required provider throws IllegalStateException rather than
     * leaving a gap in the map.
     */
    @Override
    public EnumMap<StreamUseCase, StreamConfig> buildProviderMap(StreamContext streamContext) {
        EnumMap<StreamUseCase, StreamConfig> enumMap = new EnumMap<>(StreamUseCase.class);
        StreamConfig provider = streamContext.getProvider(StreamUseCase.VIEWFINDER);
        if (provider == null) {
            throw new IllegalStateException("VideoStreamConfigModule: VIEWFINDER \u7684 provider \u8fd4\u56de\u4e86 null");
        }
        enumMap.put(StreamUseCase.VIEWFINDER, provider);
        if (streamContext.secure) {
            StreamConfig provider2 = streamContext.getProvider(StreamUseCase.PRIVATE_RECORDING);
            if (provider2 == null) {
                throw new IllegalStateException("VideoStreamConfigModule: PRIVATE_RECORDING \u7684 provider \u8fd4\u56de\u4e86 null");
            }
            enumMap.put(StreamUseCase.PRIVATE_RECORDING, provider2);
        }
        return enumMap;
    }

    @Override
    public String toString() {
        // Kind 9 reports a fixed identifying string; other kinds keep Object's default text.
        switch (kind) {
            case 9:
                return "Adobe XMP Core 5.1.0-jc003";
            default:
                return super.toString();
        }
    }
}
