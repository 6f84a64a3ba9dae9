/*
 * Builds a CalculatorNodeConfig message by appending input and output stream names. Each append
 * first calls ensureMutable on the builder. If the message's stream list is not mutable, it is
 * copied, the copy is stored back into the message, and only then is the name added, so the
 * earlier list is never modified. clone returns a builder copy.
 */
package unnamed;

public final class GroupBuilder extends ConfigBuilder3 implements Copyable {

    public GroupBuilder(AbstractBase abstractBase) {
        super(abstractBase);
    }

    @Override
    public final Object clone() {
        return copyBuilder();
    }

    public final void addInputStream(String stream) {
        ensureMutable();
        CalculatorNodeConfig calculatorNodeConfig = (CalculatorNodeConfig) this.message;
        calculatorNodeConfig.getClass();
        // Throws NullPointerException for a null name before any list is copied or changed.
        stream.getClass();
        ProtoList inputStreams = calculatorNodeConfig.inputStreams;
        // Copy-on-write: later appends see the stored copy as mutable and add to it directly.
        if (!((AbstractProtoList) inputStreams).mutable) {
            ProtoList copy = AbstractBase.mutableCopy(inputStreams);
            calculatorNodeConfig.inputStreams = copy;
            inputStreams = copy;
        }
        inputStreams.add(stream);
    }

    public final void addOutputStream(String stream) {
        ensureMutable();
        CalculatorNodeConfig calculatorNodeConfig = (CalculatorNodeConfig) this.message;
        calculatorNodeConfig.getClass();
        // Same null check as for input streams, done before the list is touched.
        stream.getClass();
        ProtoList outputStreams = calculatorNodeConfig.outputStreams;
        // Same copy-on-write step as for input streams, applied to the output list.
        if (!((AbstractProtoList) outputStreams).mutable) {
            ProtoList copy = AbstractBase.mutableCopy(outputStreams);
            calculatorNodeConfig.outputStreams = copy;
            outputStreams = copy;
        }
        outputStreams.add(stream);
    }
}
