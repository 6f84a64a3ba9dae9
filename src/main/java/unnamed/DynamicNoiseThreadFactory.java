/*
 * Gives each thread a fixed name, minimum priority and daemon status, so these IO threads do not
 * keep the JVM running at exit.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class DynamicNoiseThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, "DynamicNoiseStore-IO");
        t.setPriority(Thread.MIN_PRIORITY);
        t.setDaemon(true);
        return t;
    }
}
