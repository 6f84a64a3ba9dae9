package unnamed;

public final class ConfigMessage2 extends CaptureProcessor {
    public static final ConfigMessage2 DEFAULT_INSTANCE;
    public static volatile ExtensionRegistryHolder parser;

    static {
        ConfigMessage2 defaultInstance = new ConfigMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        CaptureProcessor.registerDefaultInstance(ConfigMessage2.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, CaptureProcessor arg1) {
        switch (CameraUtils2.minusOne(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new ProtoInfo(DEFAULT_INSTANCE, "\u0001\0", null);
            case 3:
                return new ConfigMessage2();
            case 4:
                return new CloneableLeaf(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                ExtensionRegistryHolder conbier2 = ConfigMessage2.parser;
                if(conbier2 == null) {
                    synchronized (ConfigMessage2.class) {
                        conbier2 = ConfigMessage2.parser;
                        if(conbier2 == null) {
                            conbier2 = new ExtensionRegistryHolder();
                            ConfigMessage2.parser = conbier2;
                        }
                    }
                }
                return conbier2;
        }
        throw new UnsupportedOperationException();
    }
}
