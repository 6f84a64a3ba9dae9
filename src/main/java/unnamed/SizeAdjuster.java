package unnamed;

/**
 * One drawing pass of the panorama viewfinder, run by ActivityRenderer on each frame with the
 * transition progress, the controller, the projection matrix and the surface size.
 */
public interface SizeAdjuster {
    void render(float progress, PanoramaController controller, float[] projection, int width, int height);
}
