package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Start-up work that depends on the signed-in account. It runs once per start (InitTask kind 2,
 * guarded by started) and again whenever the account changes (SessionManager resets started).
 */
public final class AppInit {
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AppInit() {}

    /** Signed in: refresh the cached LUT panel (the account's own list, lut_panel.json). */
    public static void initialize(Context context) throws Exception {
        if (!SessionManager.isLoggedIn()) {
            Logger2.log(1, "AppInit: signed out, nothing to refresh");
            return;
        }
        int categories = new SettingsChangeListener3(context, 4).loadLutCategories().size();
        Logger2.log(2, "AppInit: LUT panel refreshed (" + categories + " categories)");
    }
}
