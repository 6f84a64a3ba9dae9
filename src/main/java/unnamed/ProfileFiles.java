package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Places of the preset files.
 */
public final class ProfileFiles {

    private ProfileFiles() {}

    /** Where a picked preset zip is copied before it is unpacked; created when missing. */
    public static File importDir(Context context) {
        File dir = new File(context.getCacheDir(), "profile_import");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
