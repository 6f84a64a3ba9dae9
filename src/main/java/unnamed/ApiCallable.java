package unnamed;

/** A request that runs off the main thread and returns its parsed result. */
public interface ApiCallable {
    Object call() throws Exception;
}
