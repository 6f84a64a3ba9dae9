package unnamed;

/** Whether the panorama processing services are registered in this process; guarded by the class. */
public final class ImaxProcessingSetup {
    public static boolean initialized;

    private ImaxProcessingSetup() {}
}
