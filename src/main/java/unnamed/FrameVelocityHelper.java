package unnamed;

import android.view.View;

/**
 * Passes frame content velocity to the view, ignoring platforms that lack the method.
 */
public abstract class FrameVelocityHelper {

    /**
     * Only a LinkageError is swallowed, which makes the call a no-op there. Other errors still
     * propagate.
     */
    public static void setFrameVelocity(View view, float velocity) {
        try {
            view.setFrameContentVelocity(velocity);
        } catch (LinkageError ignored) {
        }
    }
}
