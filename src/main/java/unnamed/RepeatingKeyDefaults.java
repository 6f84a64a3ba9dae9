/*
 * Builds shared defaults once, in the static initializer. A RequestOptionsBuilder using
 * CameraUtils.ioPoolLarge registers each key in repeatingKeys according to its repeating flag and
 * is then passed to a new RequestOptionsBuilder as defaultOptions. defaultPolicy is a
 * VideoStreamConfigModule built with 0.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * 默认请求选项：将各键登记为单值或重复值。
 */
public abstract class RepeatingKeyDefaults {

    public static final RequestOptionsBuilder defaultOptions;
    public static final VideoStreamConfigModule defaultPolicy;

    public static final Set<FieldDescriptor> repeatingKeys =
            Collections.singleton((FieldDescriptor) LogFieldKeys.causeKey);

    static {
        RequestOptionsBuilder builder = new RequestOptionsBuilder();
        builder.executor = CameraUtils.ioPoolLarge;
        for (FieldDescriptor key : repeatingKeys) {
            Checks.checkNotNull(key, "key");

            if (key.repeating) {
                if (!key.repeating) {
                    throw new IllegalArgumentException("key must be repeating");
                }
                // Removing the key from the other map keeps it in exactly one of singleValues and
                // repeatedValues.
                builder.singleValues.remove(key);
                builder.repeatedValues.put(key, RequestOptionsBuilder.REPEATED_DEFAULT);
            } else {
                builder.repeatedValues.remove(key);
                builder.singleValues.put(key, RequestOptionsBuilder.SINGLE_DEFAULT);
            }
        }

        defaultOptions = new RequestOptionsBuilder(builder);
        defaultPolicy = new VideoStreamConfigModule(0);
    }
}
