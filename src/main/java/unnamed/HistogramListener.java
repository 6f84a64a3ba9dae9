package unnamed;

/**
 * Set on the GL preview; the renderer hands it a histogram of the preview about every 200 ms.
 */
public interface HistogramListener {
}
