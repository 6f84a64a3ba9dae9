package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Writes each activity's lifecycle steps to the log, so a crash report's log tail shows which
 * screen was in front and what it last did.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static void track(Activity activity, String step) {
        Logger2.log(2, "Lifecycle: " + activity.getClass().getSimpleName() + " " + step);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        track(activity, savedInstanceState == null ? "created" : "re-created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        track(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        track(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        track(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        track(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        track(activity, "destroyed");
    }
}
