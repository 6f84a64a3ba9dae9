/*
 * Extendable message type with one registered default instance, whose instances start with empty
 * extensions. dynamicMethod serves field metadata, new instances, a builder, the default instance
 * and a lazily created ExtensionRegistryHolder, and keeps a memoized initialization byte.
 */
package unnamed;

public final class MergeMessage extends ExtendableProcessor {
    public static final MergeMessage DEFAULT_INSTANCE;
    public static volatile ExtensionRegistryHolder PARSER;
    /**
     * Starts at 2, outside the 0 and 1 that case 1 stores, so case 0 reports 2 until a value has
     * been recorded.
     */
    public byte memoizedIsInitialized = 2;

    @Override
    public final Object dynamicMethod(int i, CaptureProcessor other) {
        ExtensionRegistryHolder parser;
        switch (Ordinals.indexOf(i)) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 1:
                // A null other records 0, and anything else records 1.
                this.memoizedIsInitialized = (byte) (other == null ? 0 : 1);
                return null;
            case 2:
                return new ProtoInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "mergeFields_"});
            case 3:
                return new MergeMessage();
            case 4:
                return new MergeMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Uses the same double-checked lazy creation as ConfigMessage, locked on this
                // class.
                ExtensionRegistryHolder current = PARSER;
                if (current == null) {
                    synchronized (MergeMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ExtensionRegistryHolder();
                            PARSER = parser;
                        }
                    }
                    return parser;
                }
                return current;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        MergeMessage mergeMessage = new MergeMessage();
        DEFAULT_INSTANCE = mergeMessage;
        CaptureProcessor.registerDefaultInstance(MergeMessage.class, mergeMessage);
    }

    public MergeMessage() {
        // Each new instance, the default one included, starts with the shared ExtensionSet.EMPTY.
        this.extensions = ExtensionSet.EMPTY;
    }
}
