/*
 * Immutable holder pairing a MediaPipe packet with a boxed timestamp, which may be null.
 */
package unnamed;

import com.google.mediapipe.framework.Packet;

public final class PacketTimestampPair {
    public final Packet packet;
    public final Long timestamp;

    public PacketTimestampPair(Packet packet, Long timestamp) {
        this.packet = packet;
        this.timestamp = timestamp;
    }
}
