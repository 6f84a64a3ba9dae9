package unnamed;

/**
 * A task over two objects, chosen by kind: 5 finishes a photo sphere session (stitch and save) on
 * its worker, then calls back.
 */
public final class TripleTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TripleTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                ((SphereSession) first).finish((MultiRoleHolder) second);
                return;
            default:
        }
    }
}
