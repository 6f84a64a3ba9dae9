/*
 * Accepts file names by a rule chosen through kind: kinds 0 and 1 take ".txt" in any case, and 2
 * takes names with a "crash_" prefix and ".json" suffix. Kind 3 defers to LutUtil, 4 takes ".c" in
 * any case, and any other kind takes ".json" with exact case.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public final class ExtensionFilenameFilter implements FilenameFilter {
    public final int kind;

    public ExtensionFilenameFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (kind) {
            case 0:
                return name.toLowerCase(Locale.US).endsWith(".txt");
            case 1:
                return name.toLowerCase(Locale.US).endsWith(".txt");
            case 2:
                return name.startsWith("crash_") && name.endsWith(".json");
            case 3:
                return LutUtil.isLutFileName(name);
            case 4:
                return name.toLowerCase(Locale.US).endsWith(".c");
            default:
                return name.endsWith(".json");
        }
    }

}
