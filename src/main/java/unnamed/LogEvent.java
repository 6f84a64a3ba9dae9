/*
 * Holds one log event: wall and uptime times, an optional code, an optional raw and JSON source
 * extension, a timezone offset and optional network info. equals and hashCode cover every field.
 * Arrays are compared by content, and a null field matches only a null field. toString lists the
 * fields in declaration order.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends LogEventBase {
    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;

    public LogEvent(long eventTimeMs, Integer eventCode, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, NetworkConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj instanceof LogEventBase)) {
            LogEventBase base = (LogEventBase) obj;
            LogEvent other = (LogEvent) base;
            NetworkConnectionInfo otherNetworkInfo = other.networkConnectionInfo;
            String otherJson = other.sourceExtensionJsonProto3;
            Integer otherCode = other.eventCode;
            long otherTimeMs = other.eventTimeMs;
            // Fields are checked in declaration order, and the first mismatch falls through to
            // false.
            if (this.eventTimeMs == otherTimeMs) {
                Integer code = this.eventCode;
                if (code == null ? otherCode == null : code.equals(otherCode)) {
                    if (this.eventUptimeMs == other.eventUptimeMs) {
                        byte[] otherExtension = base instanceof LogEvent ? ((LogEvent) base).sourceExtension : other.sourceExtension;
                        // Arrays.equals compares contents, and two null arrays count as equal.
                        if (Arrays.equals(this.sourceExtension, otherExtension)) {
                            String json = this.sourceExtensionJsonProto3;
                            if (json == null ? otherJson == null : json.equals(otherJson)) {
                                if (this.timezoneOffsetSeconds == other.timezoneOffsetSeconds) {
                                    NetworkConnectionInfo networkInfo = this.networkConnectionInfo;
                                    if (networkInfo == null ? otherNetworkInfo == null : networkInfo.equals(otherNetworkInfo)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long timeMs = this.eventTimeMs;
        // Each field is folded in by XOR and then multiplied by 1000003, wrapping on overflow,
        // with long values first reduced to an int by XOR-ing their high and low halves. For
        // example, eventTimeMs 5 starts the hash at (5 ^ 1000003) · 1000003 = 1000006 · 1000003.
        int hash = (((int) (timeMs ^ (timeMs >>> 32))) ^ 1000003) * 1000003;
        Integer code = this.eventCode;
        int codeHash = code == null ? 0 : code.hashCode();
        long uptimeMs = this.eventUptimeMs;
        // Folds in the code hash, then the uptime, then the array contents in that order, with a
        // null code counting as 0.
        int hash2 = (Arrays.hashCode(this.sourceExtension) ^ ((((hash ^ codeHash) * 1000003) ^ ((int) (uptimeMs ^ (uptimeMs >>> 32)))) * 1000003)) * 1000003;
        String json = this.sourceExtensionJsonProto3;
        int hash3 = (hash2 ^ (json == null ? 0 : json.hashCode())) * 1000003;
        long offsetSeconds = this.timezoneOffsetSeconds;
        int hash4 = (hash3 ^ ((int) (offsetSeconds ^ (offsetSeconds >>> 32)))) * 1000003;
        NetworkConnectionInfo networkInfo = this.networkConnectionInfo;
        // The last field is XOR-ed in without a final multiplication, and a null counts as 0.
        return hash4 ^ (networkInfo != null ? networkInfo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        long timeMs = this.eventTimeMs;
        Integer code = this.eventCode;
        long uptimeMs = this.eventUptimeMs;
        StringBuilder sb = new StringBuilder("LogEvent{eventTimeMs=");
        sb.append(timeMs);
        sb.append(", eventCode=");
        sb.append(code);
        sb.append(", eventUptimeMs=");
        sb.append(uptimeMs);
        sb.append(", sourceExtension=");
        // Arrays.toString prints the elements, or "null" for a missing array.
        sb.append(Arrays.toString(this.sourceExtension));
        sb.append(", sourceExtensionJsonProto3=");
        sb.append(this.sourceExtensionJsonProto3);
        sb.append(", timezoneOffsetSeconds=");
        sb.append(this.timezoneOffsetSeconds);
        sb.append(", networkConnectionInfo=");
        sb.append(this.networkConnectionInfo);
        sb.append("}");
        return sb.toString();
    }
}
