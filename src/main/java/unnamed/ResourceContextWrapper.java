/*
 * Abstract ContextWrapper created with a null base context, plus a static helper that tests
 * whether a context's resources are a WrappedResources.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class ResourceContextWrapper extends ContextWrapper {
    public static final Object LOCK = null;

    public static void checkResources(Context context) {
        if (!(context.getResources() instanceof WrappedResources)) {
            context.getResources();
            int id = ResourceConstants.ID;
        }
    }

    protected ResourceContextWrapper() {
        // The base stays null until one is attached, so calls that reach the base context fail
        // until then.
        super(null);
    }
}
