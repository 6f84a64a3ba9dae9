// Library code that R8 had merged into src/main/java/unnamed/LruCache2.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// LruCache2.java, first commit lines 4-5
import android.text.Selection;
import android.text.TextUtils;

// LruCache2.java, first commit lines 15-16
import java.util.Arrays;
import java.util.Collections;

// LruCache2.java, first commit lines 18-20
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

// LruCache2.java, first commit lines 258-267
    }

    @Override
    public CloseableRegistry createRunner(Class modelClass) {
        switch (kind) {
            case 9:
                return new FlaggedRegistry(true);
            default:
                return new DefaultTask();
        }
