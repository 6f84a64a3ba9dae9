package unnamed;

import android.os.Build;

/**
 * Shim for {@link Build.VERSION#SDK_INT} version compatibility for flag.
 */
public abstract class PendingIntentFlags {
    /**
     * Zero below SDK 31, so callers can always OR it in.
     */
    public static final int mutableFlag = Build.VERSION.SDK_INT >= 31 ? 33554432 : 0;
}
