/*
 * Declares a chained writer whose write methods return a ValueWriter and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeBoolean(boolean value) throws IOException;

    ValueWriter writeString(String value) throws IOException;
}
