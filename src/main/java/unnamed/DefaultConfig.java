/*
 * Offers a shared DEFAULT instance. equals accepts the same object, or another DefaultConfig when
 * every AppUtils.objectsEqual check on null pairs holds. hashCode hashes a constant nine-element
 * array, so all instances share one hash.
 */
package unnamed;

import java.util.Arrays;

public final class DefaultConfig implements ApiOptions {
    public static final DefaultConfig DEFAULT = new DefaultConfig();

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof DefaultConfig
                && AppUtils.objectsEqual(null, null)
                && AppUtils.objectsEqual(null, null)
                && AppUtils.objectsEqual(null, null)
                && AppUtils.objectsEqual(null, null)
                && AppUtils.objectsEqual(null, null);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(
                new Object[] {
                        false, false, null, false, false, null, null, null, null,
                });
    }
}
