package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.lanlaren.gcam.R;

/**
 * Writes a file's bytes into the given stream, for savers that take a ProfileWriter. As a
 * NameValidator it checks the new name of the preset in file.
 */
public final class FileSource implements ProfileWriter, NameValidator {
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

    /** A name that another saved preset already has is refused. */
    @Override
    public int validate(String name) {
        File other = presetNamed(name);
        return other == null || other.equals(file) ? 0 : R.string.adj_name_taken;
    }

    /** The saved preset whose name is name, or null. */
    public static File presetNamed(String name) {
        for (File f : Breadcrumbs.listConfigFiles()) {
            if (name.equals(Breadcrumbs.readProfileName(f))) {
                return f;
            }
        }
        return null;
    }
}
