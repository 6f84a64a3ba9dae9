/*
 * Keeps two maps from type to adapter. The constructor puts the built-in String, Boolean and Date
 * adapters in the deserializer map, and registerAdapter adds types to the serializer map.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

public final class JsonTypeRegistry implements LutSource {
    public static final TaskQueue DEFAULT_ADAPTER = new TaskQueue(0);

    public static final FieldWriter STRING_ADAPTER = new FieldWriter(0);
    public static final FieldWriter BOOLEAN_ADAPTER = new FieldWriter(1);
    public static final DateAdapter DATE_ADAPTER = new DateAdapter();

    public final HashMap serializers = new HashMap();
    public final HashMap deserializers = new HashMap();

    public final TaskQueue defaultSerializer = JsonTypeRegistry.DEFAULT_ADAPTER;
    public boolean serializeNulls = false;

    public JsonTypeRegistry() {
        super();

        // Each put is paired with a remove from the other map, so a type never sits in both maps
        // at once.
        this.deserializers.put(String.class, JsonTypeRegistry.STRING_ADAPTER);
        this.serializers.remove(String.class);
        this.deserializers.put(Boolean.class, JsonTypeRegistry.BOOLEAN_ADAPTER);
        this.serializers.remove(Boolean.class);
        this.deserializers.put(Date.class, JsonTypeRegistry.DATE_ADAPTER);
        this.serializers.remove(Date.class);

    }

    /**
     * Moves the type into serializers and drops any deserializer held for it, including the
     * built-in String, Boolean and Date ones. Returns this so calls can be chained.
     */
    public final LutSource registerAdapter(Class type, JsonAdapter adapter) {
        this.serializers.put(type, adapter);
        this.deserializers.remove(type);

        return this;
    }
}
