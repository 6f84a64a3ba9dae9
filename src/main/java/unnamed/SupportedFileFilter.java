package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * The custom files that the app reads: noise models (.c), CCT and AWB calibrations (.txt) and
 * LUTs (.cube, .png). Folders and other files are left out.
 */
public final class SupportedFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        return file.isFile() && (name.endsWith(".c") || name.endsWith(".txt")
                || name.endsWith(".cube") || name.endsWith(".png"));
    }
}
