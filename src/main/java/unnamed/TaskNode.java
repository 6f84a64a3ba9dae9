package unnamed;

/**
 * 任务节点
 */
public final class TaskNode {
    // EMPTY 哨兵：不带任务的节点
    public static final TaskNode EMPTY = new TaskNode(null);

    public final Runnable action;  // null = EMPTY 哨兵
    public TaskNode next;

    /**
     * Takes a QueuedRunnable but stores it as a plain Runnable; EMPTY passes null.
     */
    public TaskNode(QueuedRunnable action) { this.action = action; }
}
