/*
 * A message type that registers one shared default instance when the class loads. dynamicMethod
 * answers numbered requests with one of these: an initialization flag, a field layout, a new
 * instance, a builder, the default instance, or a lazily created shared parser.
 */
package unnamed;

public final class FileMessage extends CaptureProcessor {
    public static final FileMessage DEFAULT_INSTANCE;
    public static volatile ExtensionRegistryHolder PARSER;

    static {
        FileMessage fileMessage = new FileMessage();
        DEFAULT_INSTANCE = fileMessage;
        CaptureProcessor.registerDefaultInstance(FileMessage.class, fileMessage);
    }

    public FileMessage() {
        ByteSequence empty = ByteSequence.EMPTY;
    }

    @Override // unnamed.CaptureProcessor
    public final Object dynamicMethod(int i, CaptureProcessor captureProcessor) {
        // The incoming code is first mapped by CameraUtils2.minusOne, so the case labels are that
        // mapped index; any index outside 0 to 6 throws UnsupportedOperationException.
        switch (CameraUtils2.minusOne(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The layout descriptor pairs the default instance with the field names bitField0_
                // through filePointerMeta_, in this order.
                return new ProtoInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "fileContent_", "fileName_", "fileDescriptorMeta_", "filePointerMeta_"});
            case 3:
                return new FileMessage();
            case 4:
                return new SettingsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked creation: the first caller builds one ExtensionRegistryHolder
                // under the class lock, which also runs that class's registry setup; later callers
                // reuse PARSER without locking.
                ExtensionRegistryHolder extensionRegistryHolder = PARSER;
                if (extensionRegistryHolder == null) {
                    synchronized (FileMessage.class) {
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
}
