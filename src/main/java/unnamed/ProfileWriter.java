/*
 * Callback that writes profile content into the file stream it is given, and may fail with
 * IOException.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

public interface ProfileWriter {
    void writeTo(FileOutputStream fileOutputStream) throws IOException;
}
