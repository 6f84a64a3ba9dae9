package unnamed;

/** A resource that a subscriber closes once nothing needs it any more. */
public interface ClosableResource {
    void close();
}
