/*
 * Abstract schema that reports a version, decodes a Result, lists its keys and encodes into a
 * NodeSink, with one shared SchemaBuilder as the default.
 */
package unnamed;

import java.util.Set;

public abstract class MessageSchema {
    public static final SchemaBuilder DEFAULT_BUILDER = new SchemaBuilder();

    public abstract int getVersion();

    public abstract Object decode(Result result);

    public abstract Set getKeys();

    public abstract void encode(RequestOptionsBuilder requestOptionsBuilder, NodeSink nodeSink);
}
