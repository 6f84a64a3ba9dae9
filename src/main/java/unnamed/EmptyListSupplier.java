package unnamed;

import java.util.Collections;
import java.util.function.Supplier;

public final class EmptyListSupplier implements Supplier
{
    @Override
    public Object get()
    {
        // Returns the shared immutable empty list, so adding to it throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }
}
