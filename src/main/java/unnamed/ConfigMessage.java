/*
 * Builds and registers one default instance in its static initializers, then creates EXTENSION
 * linking MergeMessage's default instance to this one. dynamicMethod answers each request kind
 * with field metadata, a new instance, a builder, the default instance or a lazily created
 * ExtensionRegistryHolder.
 */
package unnamed;

public final class ConfigMessage extends CaptureProcessor {
    public static final ConfigMessage DEFAULT_INSTANCE;
    public static volatile ExtensionRegistryHolder PARSER;
    public static final MultiRoleHolder EXTENSION;
    public ProtoList displayOptions;
    /**
     * Both lists start as the same ArrayProtoList.EMPTY instance.
     */
    public ProtoList options = displayOptions = ArrayProtoList.EMPTY;

    @Override
    public final Object dynamicMethod(int i, CaptureProcessor other) {
        ExtensionRegistryHolder parser;
        switch (Ordinals.indexOf(i)) {
            case 0:
                // Reports 1 regardless of content, unlike MergeMessage, which keeps a memoized
                // byte.
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return new ProtoInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "baseOptions_", "displayNamesLocale_", "maxResults_", "scoreThreshold_", "categoryAllowlist_", "categoryDenylist_", "multiclassNms_", "minSuppressionThreshold_"});
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The volatile read skips the lock once PARSER is set. The second read under the
                // class lock stops two threads from each creating one.
                ExtensionRegistryHolder current = PARSER;
                if (current == null) {
                    synchronized (ConfigMessage.class) {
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
        ConfigMessage configMessage = new ConfigMessage();
        DEFAULT_INSTANCE = configMessage;
        CaptureProcessor.registerDefaultInstance(ConfigMessage.class, configMessage);
    }

    static {
        // Runs after the block above, so DEFAULT_INSTANCE is already set. Naming MergeMessage here
        // also triggers that class's initialization if it has not yet happened.
        EXTENSION = CaptureProcessor.newExtension(MergeMessage.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, 443442058, ProtoSyntax.MESSAGE);
    }
}
