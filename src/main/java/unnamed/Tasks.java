package unnamed;

/**
 * Completion steps run after a merge has delivered. Kind 1 ends a full-resolution RAW shot: the
 * shot used its own reader and left the session and the ZSL ring as they were, so it only logs.
 */
public final class Tasks implements Runnable {
    public final int kind;

    public Tasks(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        Logger2.log(2, "MaxRes 50MP shot done");
    }
}
