package unnamed;

/** The panorama processing resources, registered in ServiceRegistry when processing is set up. */
public final class ImaxResources {
}
