/*
 * Forwards two callbacks to a wrapped PanoRenderer and shuts down a thread pool after either one,
 * even when the delegate throws. shutdown() refuses new submissions but lets already-queued tasks
 * finish, so the pool winds down after whichever callback comes first.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownWrapper extends PanoRenderer
{
    public final PanoRenderer delegate;
    public final ThreadPoolExecutor executor;

    public ExecutorShutdownWrapper(PanoRenderer panorenderer, ThreadPoolExecutor threadpoolexecutor)
    {
        delegate = panorenderer;
        executor = threadpoolexecutor;
    }

    @Override
    public final void onError(Throwable throwable)
    {
        ThreadPoolExecutor threadpoolexecutor = executor;
        try
        {
            delegate.onError(throwable);
        }
        finally
        {
            threadpoolexecutor.shutdown();
        }
    }

    @Override
    public final void setListener(ActionModeHelper actionmodehelper)
    {
        ThreadPoolExecutor threadpoolexecutor = executor;
        try
        {
            delegate.setListener(actionmodehelper);
        }
        finally
        {
            threadpoolexecutor.shutdown();
        }
    }
}
