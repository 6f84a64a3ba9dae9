package unnamed;

/**
 * Per-camera noise models learned from merged bursts. cameraKey names the camera that is open now
 * (its id, plus "_phys" and the physical id when one is used).
 */
public final class DynamicNoiseStore {
    public static volatile String cameraKey;
}
