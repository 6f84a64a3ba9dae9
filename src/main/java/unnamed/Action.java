package unnamed;

/**
 * Work run once a focus animation settles.
 */
public interface Action {
    void run();
}
