/*
 * Process-wide singleton that counts activity resumes; activityResumed acts only when the count
 * goes from 0 to 1. The first such transition passes ON_RESUME to the registry and clears
 * firstResumePending. Later transitions remove pauseRunnable from handler, so handler must be set
 * by then, since it goes to checkNotNull and is then used.
 */
package unnamed;

import android.os.Handler;

public final class ProcessLifecycle implements LifecycleHost {
    public static final ProcessLifecycle INSTANCE = new ProcessLifecycle();
    public int resumedCounter;
    public int startedCounter;
    public boolean firstResumePending = true;
    public boolean stopPending = true;
    public final androidx.lifecycle.a registry = new androidx.lifecycle.a(this);
    public final TaggedRunnable pauseRunnable = new TaggedRunnable(24, this);
    public final TaggedHolder stopRunnable = new TaggedHolder(19, this);
    public Handler handler;

    @Override
    public final androidx.lifecycle.a getLifecycle() {
        return registry;
    }

    public final void activityResumed() {
        int i = resumedCounter + 1;
        resumedCounter = i;
        if (i == 1) {
            if (firstResumePending) {
                registry.d(LifecycleEvent.ON_RESUME);
                firstResumePending = false;
            } else {
                Handler handler = this.handler;
                DngUtils.checkNotNull(handler);
                handler.removeCallbacks(pauseRunnable);
            }
        }
    }
}
