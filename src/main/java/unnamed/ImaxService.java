package unnamed;

/** The panorama processing service, registered in ServiceRegistry when processing is set up. */
public interface ImaxService {
}
