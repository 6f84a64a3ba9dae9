/*
 * Value object pairing a Context with a CallbackListener. equals, hashCode and toString are each
 * derived from both fields.
 */
package unnamed;

import android.content.Context;

public final class FlagsContext {

    public final Context context;

    public final CallbackListener hermeticFileOverrides;

    public FlagsContext(Context context, CallbackListener callbackListener) {
        this.context = context;
        this.hermeticFileOverrides = callbackListener;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FlagsContext) {
            FlagsContext flagsContext = (FlagsContext) obj;
            // Both fields must be non-null, since equals is called on them directly. The same
            // holds for hashCode and toString.
            if (this.context.equals(flagsContext.context) && this.hermeticFileOverrides.equals(flagsContext.hermeticFileOverrides)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the two hashes with the odd constant 1000003. The int multiplication wraps on
        // overflow, which is harmless for a hash.
        return ((this.context.hashCode() ^ 1000003) * 1000003) ^ this.hermeticFileOverrides.hashCode();
    }

    public final String toString() {
        return "FlagsContext{context=" + this.context.toString() + ", hermeticFileOverrides=" + this.hermeticFileOverrides.toString() + "}";
    }
}
