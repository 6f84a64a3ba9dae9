package unnamed;

/**
 * Told how a capture that was asked for goes.
 */
public interface CaptureListener {
}
