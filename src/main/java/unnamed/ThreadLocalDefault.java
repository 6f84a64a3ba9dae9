/*
 * Gives each thread its own starting value, chosen by kind: a fresh Random for 0, Boolean.FALSE
 * for 1, and a Long zero for any other kind.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalDefault extends ThreadLocal {
    public final int kind;

    public ThreadLocalDefault(int i) {
        this.kind = i;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                return new Random();
            case 1:
                return Boolean.FALSE;
            default:
                return 0L;
        }
    }
}
