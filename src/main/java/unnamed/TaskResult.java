/*
 * Holds a failure cause and two shared static results. The static block creates both results only
 * when AbstractFuture.GENERATE_CANCELLATION_CAUSES is false and leaves them null otherwise.
 */
package unnamed;

public final class TaskResult {
    public static TaskResult SET_RESULT;
    public static TaskResult UNSET_RESULT;
    public final Throwable error;

    public TaskResult(boolean z, Throwable th) {
        this.error = th;
    }

    static {
        TaskResult taskResult;
        TaskResult taskResult2;
        if (AbstractFuture.GENERATE_CANCELLATION_CAUSES) {
            taskResult2 = null;
            taskResult = null;
        } else {
            taskResult2 = new TaskResult(false, null);
            taskResult = new TaskResult(true, null);
        }
        UNSET_RESULT = taskResult2;
        SET_RESULT = taskResult;
    }
}
