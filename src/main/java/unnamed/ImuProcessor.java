package unnamed;

/** The motion-sensor service of the panorama capture, looked up by this type in ServiceRegistry. */
public interface ImuProcessor {
}
