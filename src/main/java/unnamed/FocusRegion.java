package unnamed;

/**
 * Protobuf-lite style message with no accessors shown, whose runtime work all goes through
 * dynamicMethod. The selector is mapped by CameraUtils2.minusOne and dispatched to cases 0 to 6:
 * read or set the memoized init flag, describe the fields, create an instance or builder, return
 * the shared default, or return the lazily made parser. The static block creates the default
 * instance and registers it with CaptureProcessor when the class loads.
 */
public final class FocusRegion extends CaptureProcessor {
    public static final FocusRegion DEFAULT_INSTANCE;
    public static volatile ExtensionRegistryHolder PARSER;
    /**
     * Starts at 2, a value that neither case 1 branch writes; case 1 stores 0 when the argument is
     * null and 1 otherwise.
     */
    public byte memoizedIsInitialized = 2;

    @Override
    public final Object dynamicMethod(int method, CaptureProcessor arg0) {
        switch (CameraUtils2.minusOne(method)) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                // The names follow the field order the runtime reads with the message info;
                // reordering them changes how fields are mapped.
                return new ProtoInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "xCenter_", "yCenter_", "height_", "width_", "rotation_", "rectId_"});
            case 3:
                return new FocusRegion();
            case 4:
                return new FocusRegionBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile read skips the lock once PARSER is set, and
                // the second check inside the lock keeps two threads from both creating one.
                ExtensionRegistryHolder extensionRegistryHolder = PARSER;
                if (extensionRegistryHolder == null) {
                    synchronized (FocusRegion.class) {
                        extensionRegistryHolder = PARSER;
                        if (extensionRegistryHolder == null) {
                            extensionRegistryHolder = new ExtensionRegistryHolder();
                            PARSER = extensionRegistryHolder;
                        }
                    }
                }
                return extensionRegistryHolder;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        FocusRegion defaultInstance = new FocusRegion();
        DEFAULT_INSTANCE = defaultInstance;
        CaptureProcessor.registerDefault(FocusRegion.class, defaultInstance);
    }
}
