/*
 * Immutable snapshot of a StreamConfigBuilder's stream settings. Its short text form names the
 * format and size, and adds capture count and physical id when they are set.
 */
package unnamed;

import android.util.Size;

public final class StreamConfig {
    public final boolean enabled;
    public final int format;
    public final long minFrameDuration;
    public final String physicalId;
    public final int captureCount;
    public final Size size;
    public final long stallDuration;

    public StreamConfig(StreamConfigBuilder builder) {
        physicalId = builder.name;
        captureCount = builder.maxImages;
        format = builder.format;
        size = builder.size;
        enabled = builder.enabled;
        minFrameDuration = builder.minFrameDuration;
        stallDuration = builder.stallDuration;
    }

    @Override
    public final String toString() {
        String fmtStr;
        int f = format;
        // Known format codes get names; any other code is shown through prefixInt with "fmt".
        if (f == 256) fmtStr = "JPEG";
        else if (f == 4101) fmtStr = "JPEG_R";
        else if (f == 35) fmtStr = "YUV";
        else if (f == 34) fmtStr = "PRIV";
        else if (f == 32) fmtStr = "RAW16";
        else if (f == 37) fmtStr = "RAW10";
        else fmtStr = FormatUtils.prefixInt(f, "fmt");

        StringBuilder sb = new StringBuilder().append(fmtStr).append(" ");
        sb.append(size.getWidth()).append("x").append(size.getHeight());

        int c = captureCount;
        // Capture count appears only when positive, and the physical id only when non-null;
        // enabled and the two durations never appear.
        sb.append(c > 0 ? FormatUtils.prefixInt(c, " cap=") : "");

        String physId = physicalId;
        sb.append(physId != null ? CameraUtils2.concatPair(" phys=", physId) : "");
        return sb.toString();
    }
}
