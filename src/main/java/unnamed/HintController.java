package unnamed;

/**
 * Whether the photo sphere's hint icon is shown: the renderer sets it while photos exist and the
 * capture has not stopped.
 */
public final class HintController {
    public volatile boolean visible;
}
