/*
 * Declares shared keys for log metadata, each pairing a field name with the value type it carries
 * and a boolean flag.
 */
package unnamed;

public abstract class LogFieldKeys {
   public static final FieldDescriptor causeKey = new FieldDescriptor("cause", Throwable.class, false);
   public static final FieldDescriptor ratelimitCountKey = new FieldDescriptor("ratelimit_count", Integer.class, false);
   public static final FieldDescriptor ratelimitPeriodKey = new FieldDescriptor("ratelimit_period", EpicenterCallback.class, false);
   /**
    * group_by and tags are indexed, numbered 0 and 1; group_by is the only key whose flag is true.
    */
   public static final IndexedFieldDescriptor groupByKey = new IndexedFieldDescriptor("group_by", Object.class, true, 0);
   public static final FieldDescriptor forcedKey = new FieldDescriptor("forced", Boolean.class, false);
   public static final IndexedFieldDescriptor tagsKey = new IndexedFieldDescriptor("tags", ValueWrapper.class, false, 1);
   public static final FieldDescriptor stackSizeKey = new FieldDescriptor("stack_size", StackSize.class, false);
}
