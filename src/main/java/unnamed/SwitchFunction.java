/*
 * Function that acts as a small factory chosen by a fixed kind, and for most kinds returns a fresh
 * empty container.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

// Small factory functions selected by kind; only kind 5 uses its argument, returning it unchanged.
public final class SwitchFunction implements Function
{
    public final int kind;

    public SwitchFunction(int i)
    {
        kind = i;
    }

    /**
     * Kinds 0 and 4 build a SampleWindow, kind 1 an OrderedSetHolder and kind 3 a
     * ConcurrentHashMap. Kinds 2 and 6, and any unlisted kind, build a new ArrayList. Every call
     * except kind 5 returns a new object.
     */
    public final Object apply(Object obj)
    {
        switch (kind)
        {
        default:
            return new ArrayList();

        case 6: // '\006'
            return new ArrayList();

        case 5: // '\005'
            return obj;

        case 4: // '\004'
            return new SampleWindow();

        case 3: // '\003'
            return new ConcurrentHashMap();

        case 2: // '\002'
            return new ArrayList();

        case 1: // '\001'
            return new OrderedSetHolder();

        case 0: // '\0'
            return new SampleWindow();
        }
    }
}
