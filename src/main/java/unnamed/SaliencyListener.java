package unnamed;

/**
 * Receiver of the preview's saliency statistics; the renderer hands them to the camera screen
 * this listener belongs to.
 */
public interface SaliencyListener {
}
