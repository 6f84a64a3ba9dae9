package unnamed;

import android.os.Handler;

import com.lanlaren.gcam.camera.CameraController;

import java.util.concurrent.Executor;

/**
 * Runs tasks for one owner, chosen by kind: 0 on the camera controller's camera thread (inline
 * while it has none), 1 on the wrapped executor.
 */
public final class BoundedExecutor implements Executor {
    public final int kind;
    public final Object target;

    public BoundedExecutor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void execute(Runnable task) {
        if (kind == 0) {
            Handler handler = ((CameraController) target).callbackHandler;
            if (handler != null) {
                handler.post(task);
            } else {
                task.run();
            }
            return;
        }
        ((Executor) target).execute(task);
    }
}
