/*
 * Process-wide cache that maps each message class to its Schema and builds a schema on the first
 * request. Building validates the class and reads its ProtoInfo from the factory's
 * MessageInfoFactory. The schema kind is then chosen by the info's flags, by whether the class
 * extends CaptureProcessor, and by its syntax value. The ConcurrentHashMap and putIfAbsent let
 * threads race on a miss and still all return the same stored schema.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    public final ConcurrentHashMap schemas = new ConcurrentHashMap();
    public final TaggedHolder factory = new TaggedHolder(1);

    public final Schema getSchema(Class messageType) {
        if (messageType == null) {
            throw new NullPointerException("messageType");
        }
        Schema schema = (Schema) this.schemas.get(messageType);
        if (schema == null) {
            TaggedHolder taggedHolder = this.factory;
            MessageInfoFactory messageInfoFactory = (MessageInfoFactory) taggedHolder.payload;
            Class<?> cls = GeneratedSupport.generatedClass;
            // Rejection needs all three: not a CaptureProcessor, generatedClass loaded, and not
            // assignable to it. When generatedClass is null, any class passes.
            if (!CaptureProcessor.class.isAssignableFrom(messageType) &&
                    cls != null && !cls.isAssignableFrom(messageType)) {
                throw new IllegalArgumentException(
                        "Message classes must extend GeneratedMessage or GeneratedMessageLite");
            }
            ProtoInfo messageInfoFor = messageInfoFactory.messageInfoFor(messageType);
            Schema build;
            // With flag bit 2 set, a ReflectionSchema is built around the default instance instead
            // of a field-by-field schema; the CaptureProcessor check then picks the generated or
            // the lite support objects.
            if ((messageInfoFor.flags & 2) == 2) {
                if (CaptureProcessor.class.isAssignableFrom(messageType)) {
                    build = new ReflectionSchema(GeneratedSupport.generatedSchema, ExtensionSources.generatedExtensions, messageInfoFor.defaultInstance);
                } else {
                    // The lite path needs liteExtensions, and without them it stops with
                    // IllegalStateException rather than build a partial schema.
                    if (ExtensionSources.liteExtensions == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    build = new ReflectionSchema(GeneratedSupport.liteSchema, ExtensionSources.liteExtensions, messageInfoFor.defaultInstance);
                }
            } else if (CaptureProcessor.class.isAssignableFrom(messageType)) {
                // When minusOne(syntax) equals 1 the schema is built with no extension source; any
                // other value passes the generated extensions.
                if (CameraUtils2.minusOne(messageInfoFor.getSyntax()) != 1) {
                    build = SchemaBuilder.build(messageInfoFor, FieldFactories.generatedFieldFactory, FieldMergerBase.generatedMerger, GeneratedSupport.generatedSchema, ExtensionSources.generatedExtensions, DefaultInstances.generatedDefaults);
                } else {
                    build = SchemaBuilder.build(messageInfoFor, FieldFactories.generatedFieldFactory, FieldMergerBase.generatedMerger, GeneratedSupport.generatedSchema, null, DefaultInstances.generatedDefaults);
                }
            } else if (CameraUtils2.minusOne(messageInfoFor.getSyntax()) != 1) {
                if (ExtensionSources.liteExtensions == null) {
                    throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                }
                build = SchemaBuilder.build(messageInfoFor, FieldFactories.liteFieldFactory, FieldMergerBase.liteMerger, GeneratedSupport.liteSchema, ExtensionSources.liteExtensions, DefaultInstances.liteDefaults);
            } else {
                build = SchemaBuilder.build(messageInfoFor, FieldFactories.liteFieldFactory, FieldMergerBase.liteMerger, GeneratedSupport.liteSchema, null, DefaultInstances.liteDefaults);
            }
            // If another thread stored a schema first, that one is returned and the one just built
            // is dropped, so every caller shares a single instance per class.
            Schema schema2 = (Schema) this.schemas.putIfAbsent(messageType, build);
            return schema2 != null ? schema2 : build;
        }
        return schema;
    }
}
