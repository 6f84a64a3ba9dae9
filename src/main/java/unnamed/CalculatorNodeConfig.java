/*
 * Holds a node configuration message with lists for input streams, output streams and input side
 * packets, all starting out as one shared empty list. Loading the class builds a single default
 * instance and registers it with AbstractBase. The base class reaches everything else through
 * dynamicMethod, which picks an operation by number: it reads or sets the memoized initialization
 * byte, returns a field table for ProtoInfo, a new instance, a GroupBuilder on the default, the
 * default itself, or a Parser created lazily and shared by all callers.
 */
package unnamed;

public final class CalculatorNodeConfig extends AbstractBase {
    public static final CalculatorNodeConfig DEFAULT_INSTANCE;
    public static volatile Parser PARSER;
    public ProtoList inputStreams;
    public ProtoList outputStreams;
    public ProtoList inputSidePackets;
    /**
     * Starts at 2, which is neither of the two values that case 1 writes.
     */
    public byte memoizedIsInitialized = 2;

    static {
        CalculatorNodeConfig defaultInstance = new CalculatorNodeConfig();
        DEFAULT_INSTANCE = defaultInstance;
        AbstractBase.registerDefaultInstance(CalculatorNodeConfig.class, defaultInstance);
    }

    public CalculatorNodeConfig() {
        // The three list fields point at the same empty list object until they are replaced.
        ObjectList emptyList = ObjectList.EMPTY_LIST;
        this.inputStreams = emptyList;
        this.outputStreams = emptyList;
        this.inputSidePackets = emptyList;
    }

    @Override
    public final Object dynamicMethod(int method, AbstractBase other) {
        // The operation number passes through CameraUtils2.minusOne before the switch, and any
        // result outside 0 to 6 throws UnsupportedOperationException.
        switch (CameraUtils2.minusOne(method)) {
            case 0:
                return this.memoizedIsInitialized;
            case 1:
                // A null argument stores 0 and any other argument stores 1.
                this.memoizedIsInitialized = other == null ? (byte) 0 : (byte) 1;
                return null;

            case 2:
                // Field names are given as strings in a fixed order, with the class objects for
                // NodeOptions and InputStreamInfo placed after the fields they belong to, and the
                // array goes to ProtoInfo together with an empty info string.
                Object[] objects = new Object[]{"bitField0_", "name_", "calculator_", "inputStream_", "outputStream_", "inputSidePacket_", "outputSidePacket_", "options_", "nodeOptions_", NodeOptions.class, "sourceLayer_", "bufferSizeHint_", "inputStreamHandler_", "outputStreamHandler_", "inputStreamInfo_", InputStreamInfo.class, "executor_", "profilerConfig_", "maxInFlight_", "optionValue_", "externalInput_"};
                CalculatorNodeConfig instance = CalculatorNodeConfig.DEFAULT_INSTANCE;
                return new ProtoInfo(instance,
                        "",
                        objects);
            case 3:
                return new CalculatorNodeConfig();
            case 4:
                return new GroupBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile PARSER: it is read once without the lock,
                // then read again under the class lock, so callers that race here still create
                // only one Parser.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (CalculatorNodeConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new Parser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
