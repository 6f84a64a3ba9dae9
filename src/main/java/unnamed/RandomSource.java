/*
 * Returns the calling thread's ThreadLocalRandom, after first passing it to t10.l with a label.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class RandomSource extends RandomProvider {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        t10.l(current, "current(...)");
        return current;
    }
}
