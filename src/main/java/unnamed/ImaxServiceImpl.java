package unnamed;

/** The app's ImaxService, registered by the first panorama processing run. */
public final class ImaxServiceImpl implements ImaxService {
}
