/*
 * Choreographer frame callback whose kind picks the work. Kind 0 runs the wrapped Runnable on the
 * frame; kind 1 posts an InitTask for the stored context on an asynchronous main-looper handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class DelayedFrameTask implements Choreographer.FrameCallback {
    public final int kind;
    public final Object target;

    /**
     * The initializer argument is not stored; only the context is kept.
     */
    public DelayedFrameTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.kind = 1;
        this.target = context;
    }

    public DelayedFrameTask(Runnable runnable) {
        this.kind = 0;
        this.target = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch (this.kind) {
            case 0:
                ((Runnable) this.target).run();
                return;
            default:
                Context context = (Context) this.target;
                Handler createAsync = Handler.createAsync(Looper.getMainLooper());
                // The delay is 5000 plus nextInt(1000), so it falls between 5000 and 5999 ms.
                createAsync.postDelayed(new InitTask(context, 4), new Random().nextInt(Math.max(1000, 1)) + 5000);
                return;
        }
    }
}
