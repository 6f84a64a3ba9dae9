package unnamed;

/**
 * Told of preview frames the renderer shows.
 */
public interface PreviewListener {
}
