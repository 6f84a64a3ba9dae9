package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a file's bytes into the given stream, for savers that take a ProfileWriter.
 */
public final class FileSource implements ProfileWriter {
    public final File file;

    public FileSource(File file) {
        this.file = file;
    }

    @Override
    public void writeTo(FileOutputStream fileOutputStream) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                fileOutputStream.write(buf, 0, n);
            }
        }
    }
}
