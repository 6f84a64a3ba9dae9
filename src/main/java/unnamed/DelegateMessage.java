package unnamed;

public final class DelegateMessage extends CaptureProcessor {

    public static final DelegateMessage DEFAULT_INSTANCE;

    public static volatile ExtensionRegistryHolder PARSER;

    @Override
    public final Object dynamicMethod(int method, CaptureProcessor arg) {
        switch (CameraUtils2.minusOne(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = new Object[]{
                        "delegate_",
                        "delegateCase_",
                        ConfigMessage1.class,
                        GpuModelCacheOptions.class,
                        ConfigMessage2.class,
                        ConfigMessage4.class
                };
                return new ProtoInfo(
                        DEFAULT_INSTANCE,
                        "",
                        objects
                );
            case 3:
                return new DelegateMessage();
            case 4:
                return new CloneableNode(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                ExtensionRegistryHolder parser = PARSER;
                if (parser == null) {
                    synchronized (DelegateMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ExtensionRegistryHolder();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DelegateMessage defaultInstance = new DelegateMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(DelegateMessage.class, defaultInstance);
    }
}
