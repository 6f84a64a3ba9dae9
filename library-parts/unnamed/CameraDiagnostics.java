// Library code that R8 had merged into src/main/java/unnamed/CameraDiagnostics.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// CameraDiagnostics.java, first commit lines 12-13
import android.os.Handler;
import android.os.Looper;

// CameraDiagnostics.java, first commit lines 27-28
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

// CameraDiagnostics.java, first commit lines 60-75
     * If target's toString throws, this falls back to the class name plus the identity hash.
     */
    public static final String describe(Describable target) {
        Object result;
        try {
            result = target + "@" + identityHex(target);
        } catch (Throwable th) {
            result = new Failure(th);
        }
        if ((result instanceof Failure ? ((Failure) result).exception : null) == null) {
            return (String) result;
        }
        return target.getClass().getName() + "@" + identityHex(target);
    }

    /**

// CameraDiagnostics.java, first commit lines 148-194
     * Blocks the calling thread until task completes and wraps a failure in ExecutionException.
     * Throws IllegalStateException on the main thread or on a GoogleApiHandler thread.
     */
    public static Object get(PendingTask task) throws InterruptedException, ExecutionException {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Looper myLooper = Looper.myLooper();
            if (myLooper != null) {
                String name = myLooper.getThread().getName();
                if (name == "GoogleApiHandler" || (name != null && name.equals("GoogleApiHandler"))) {
                    throw new IllegalStateException("Must not be called on GoogleApiHandler thread.");
                }
            }
            Checks.checkNotNullWithMessage(task, "Task must not be null");
            boolean complete;
            // complete is read under the task's lock, so a task that has already finished returns
            // without queuing listeners.
            synchronized (task.lock) {
                complete = task.complete;
            }
            if (complete) {
                if (!task.isSuccessful()) {
                    throw new ExecutionException(task.getException());
                }
                return task.getResult();
            }
            // await returns once the listeners queued below release the shared latch; there is no
            // timeout.
            LatchHolder latchHolder = new LatchHolder(23);
            CallbackExecutor executor = SharedInstances.secondaryPool;
            OutcomeListener firstListener = new OutcomeListener(executor, latchHolder, 1);
            SavedStateRestarter listeners = (SavedStateRestarter) task.listeners;
            listeners.enqueue(firstListener);
            task.flushListeners();
            listeners.enqueue(new OutcomeListener(executor, latchHolder, 0));
            task.flushListeners();
            listeners.enqueue(new ClosingListener(executor, latchHolder));
            task.flushListeners();
            ((CountDownLatch) latchHolder.latch).await();
            if (!task.isSuccessful()) {
                throw new ExecutionException(task.getException());
            }
            return task.getResult();
        }
        throw new IllegalStateException("Must not be called on the main application thread");
    }

    /**

// CameraDiagnostics.java, first commit lines 295-304
    }

    public ServiceClient createClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, Listener listener, FrameListener frameListener) {
        // Both listeners must be CaptureParams, or the cast throws ClassCastException.
        return buildClient(context, looper, clientSettings, obj, (CaptureParams) listener, (CaptureParams) frameListener);
    }

    public void postToMain(int i) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new IndexedTask(i, 2, this));

// CameraDiagnostics.java, first commit lines 315-321
    }

    /**
     * The default always throws, so a subclass that builds clients must override it.
     */
    public ServiceClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, CaptureParams captureParams, CaptureParams captureParams2) {
        throw new UnsupportedOperationException("buildClient must be implemented");

// CameraDiagnostics.java, first commit lines 362-365

    public abstract Typeface createFromFontInfos(Context context, FontFileInfo[] fontInfos, int i);

    public abstract Typeface makeTypeface(Context context, FontFamilyEntry entry, Resources resources, int i);
