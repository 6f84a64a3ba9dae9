package unnamed;

/**
 * Set on the GL preview; told when the renderer's camera input surface is ready.
 */
public interface InputSurfaceReadyListener {
}
