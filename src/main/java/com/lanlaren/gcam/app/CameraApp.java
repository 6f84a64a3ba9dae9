package com.lanlaren.gcam.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.color.DynamicColors;

import unnamed.AppInit;
import unnamed.DeviceSpecificConfig;
import unnamed.JsonRequests;
import unnamed.UserProfile;
import unnamed.SessionManager;
import unnamed.AppUpdater;
import unnamed.MultiModeHandler2;
import unnamed.SensorCalibrationRegistry;
import unnamed.CameraUtils;
import unnamed.InitTask;
import unnamed.DiagBroadcastReceiver;
import unnamed.AppConfig2;
import unnamed.Breadcrumbs;
import unnamed.CrashHandler;
import unnamed.CrashReporter;
import unnamed.ActivityLifecycleTracker;
import unnamed.CameraPrefs;
import unnamed.LutUtil;
import unnamed.Logger2;
import unnamed.ApiRequest;

/**
 * Application class — first entry point before any Activity.
 *
 * Prepares the app directories, the per-device and per-sensor tables, the built-in LUTs,
 * the stored account session and the diagnostics broadcast receiver.
 */
public class CameraApp extends Application {

    // Broadcast actions for the diagnostics receiver.
    private static final String ACTION_PCDIAG_ON          = "com.lanlaren.gcam.PCDIAG_ON";
    private static final String ACTION_PCDIAG_LOG_ON      = "com.lanlaren.gcam.PCDIAG_LOG_ON";
    private static final String ACTION_PCDIAG_OFF         = "com.lanlaren.gcam.PCDIAG_OFF";
    private static final String ACTION_CRASH_TEST         = "com.lanlaren.gcam.CRASH_TEST";
    private static final String ACTION_LTM_ON             = "com.lanlaren.gcam.LTM_ON";
    private static final String ACTION_LTM_OFF            = "com.lanlaren.gcam.LTM_OFF";

    private final BroadcastReceiver pcdiagReceiver = new DiagBroadcastReceiver();

    private static CameraApp sInstance;
    private AppUpdater updateManager;

    /**
     * Create required directory structure in the sandbox.
     * Called once at app startup.
     */
    private void ensureAppDirectory() {
        File dir = getExternalFilesDir(null);
        if (!dir.exists()) dir.mkdirs();

        File lutsDir = new File(dir, "luts");
        if (!lutsDir.exists()) lutsDir.mkdirs();
        CameraUtils.getConfigsDir(this);
        Logger2.log(1, "ensureAppDirectory: sandbox root=" + dir.getAbsolutePath());
    }

    /** Returns the active Application instance. */
    public static CameraApp getInstance() { return sInstance; }

    /** Returns the version name declared in the manifest, or "unknown" if it cannot be read. */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Fetch the per-device tuning table from the server on a background thread and store it in
     * the local cache for the next launch.
     */
    public void fetchDeviceSpecific() {
        new Thread(() -> {
            final String device = DeviceSpecificConfig.getDeviceKey();
            HttpURLConnection c = null;
            try {
                String url = JsonRequests.baseUrl() + "/api/gcam/device-specific"
                        + "?device=" + URLEncoder.encode(device, "UTF-8");
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod("GET");
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                c.setRequestProperty("Authorization", "Bearer YOUR_API_KEY");
                c.setRequestProperty("Accept", "text/plain");
                c.setRequestProperty("X-App-Version", "1.8.6");
                int code = c.getResponseCode();
                if (code == 404) {
                    // No table for this device on the server; nothing to cache.
                    Logger2.log(1, "DeviceSpecific: 服务端没有 " + device + " 的表（404，正常）");
                    return;
                }
                if (code != 200) {
                    Logger2.log(3, "DeviceSpecific: 拉取失败 HTTP " + code + " device=" + device);
                    return;
                }
                StringBuilder sb = new StringBuilder();
                BufferedReader r = new BufferedReader(new InputStreamReader(
                        c.getInputStream(), StandardCharsets.UTF_8));
                for (String ln; (ln = r.readLine()) != null; ) sb.append(ln).append('\n');
                DeviceSpecificConfig.writeCache(this, sb.toString());
            } catch (Exception e) {
                // Network or API failure only gets logged; startup goes on.
                Logger2.log(3, "DeviceSpecific: 网络拉取异常 device=" + device + " → " + e);
            } finally {
                if (c != null) c.disconnect();
            }
        }, "DeviceSpecificFetch").start();
    }

    public void runDiagnosticsInit() {
        AppConfig2.refresh(this);
    }

    /**
     * Load the per-sensor calibration table: a local SensorSpecifics.txt wins, else the shipped
     * asset for this sensor key, else the built-in defaults stay in effect.
     */
    public void loadSensorSpecifics() {
        SensorCalibrationRegistry reg = SensorCalibrationRegistry.instance;

        String model = SensorCalibrationRegistry.getSensorKey();

        // apply() runs only when sensors were read, so defaults never mix with a partial table.
        ArrayList sensors = new ArrayList<>();
        File localFile = new File(CameraUtils.getConfigsDir(this), "SensorSpecifics.txt");
        try {
            if (localFile.exists()) {
                Logger2.log(2, "SensorSpec: Loading from local file " + localFile.getAbsolutePath());
                sensors = SensorCalibrationRegistry.loadFile(localFile);
            } else {
                // A missing asset for this sensor just means the built-in defaults stay.
                try {
                    Logger2.log(1, "SensorSpec: Loading from assets specific/sensors/" + model + ".txt");
                    sensors = SensorCalibrationRegistry.loadAssets(this, model);
                } catch (IOException missing) {
                    Logger2.log(2, "SensorSpec: 没有本机型的标定文件 (" + model + ")，用默认值");
                }
            }
            if (!sensors.isEmpty()) reg.apply(sensors);
        } catch (Exception malformed) {
            Logger2.log(4, "SensorSpec: 解析机型标定失败 (" + model + ")，用默认值: " + malformed);
            reg.table = null;
        }
        reg.loaded = true;

        // A camera opened before the table finished loading: select it again now.
        String activeCam = reg.cameraId;
        if (activeCam != null && reg.table != null) {
            Logger2.log(2, "SensorSpec: 解析完成，补选 camera " + activeCam + "（相机先于解析打开）");
            reg.selectCamera(activeCam, reg.cameraInfo);
        }
    }

    /**
     * Unpack the bundled assets/luts files into luts_builtin in the app files dir.
     *
     * A file is re-extracted only when it is absent or its size differs from the bundled asset.
     * thumb_sample.png and names that are not LUT files (LutUtil.isLutFileName) are skipped.
     */
    public void runLutInstaller() {
        File appDir = CameraUtils.getAppFilesDir();
        if (!appDir.exists()) appDir.mkdirs();
        File dst = new File(appDir, "luts_builtin");
        if (!dst.exists()) dst.mkdirs();
        String[] names;
        try {
            names = getAssets().list("luts");
        } catch (IOException e) {
            Logger2.log(4, "LutCatalog: cannot list assets/luts: " + e, e);
            throw new RuntimeException("LutCatalog: cannot list assets/luts", e);
        }
        if (names == null) {
            return;
        }
        int written = 0;
        for (String name : names) {
            if ("thumb_sample.png".equals(name) || !LutUtil.isLutFileName(name)) continue;
            File out = new File(dst, name);
            String assetPath = "luts/" + name;
            long assetSize;
            try (AssetFileDescriptor afd = getAssets().openFd(assetPath)) {
                assetSize = afd.getLength();
            } catch (IOException e) {
                // Compressed assets cannot be opened as a descriptor; count the bytes instead.
                try (InputStream in = getAssets().open(assetPath)) {
                    assetSize = 0L;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) assetSize += n;
                } catch (IOException e2) {
                    Logger2.log(4, "LutCatalog: cannot size asset " + assetPath + ": " + e2, e2);
                    throw new RuntimeException("LutCatalog: cannot size asset " + assetPath, e2);
                }
            }
            if (out.isFile() && out.length() == assetSize) continue;
            try (InputStream in = getAssets().open(assetPath)) {
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[16384];
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
                written++;
            } catch (IOException e) {
                Logger2.log(4, "LutCatalog: cannot unpack " + assetPath + " → " + out + ": " + e, e);
                throw new RuntimeException("LutCatalog: cannot unpack " + assetPath, e);
            }
        }
        Logger2.log(2, "LutCatalog: built-in LUTs ready in " + dst.getName() + " (" + written + " written)");
    }

    public synchronized AppUpdater getUpdateManager() {
        if (updateManager == null) {
            updateManager = new AppUpdater(this);
        }
        return updateManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        CameraPrefs.prefs = getApplicationContext().getSharedPreferences("gcam_agc", MODE_PRIVATE);

        // Remove leftover per-lens override keys (label/zoom/type).
        {
            SharedPreferences sp = CameraPrefs.prefs;
            SharedPreferences.Editor ed = null;
            int removed = 0;
            for (String k : sp.getAll().keySet()) {
                if (k.startsWith("pref_lens_ovr_")
                        && (k.endsWith("_label_key") || k.endsWith("_zoom_key") || k.endsWith("_type_key"))) {
                    if (ed == null) ed = sp.edit();
                    ed.remove(k);
                    removed++;
                }
            }
            if (ed != null) { ed.apply(); Logger2.log(2, "Pref: purged " + removed + " orphan lens override keys (label/zoom/type)"); }
        }

        // Apply saved theme mode (1 = light, 2 = dark, -1 = follow system)
        String themeMode = CameraPrefs.prefs.getString("pref_theme_mode_key", "system");
        int nightMode = "light".equals(themeMode)
                ? 1
                : "dark".equals(themeMode)
                ? 2
                : -1;
        AppCompatDelegate.setDefaultNightMode(nightMode);

        // ── Install crash handler ─────────
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        Logger2.log(1, "CrashHandler installed → crash logs → " +
                     CameraUtils.getCrashDir(getApplicationContext()).getAbsolutePath());

        // ── Record memory info for crash breadcrumbs ─────
        Breadcrumbs.activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        Breadcrumbs.activityManager.getMemoryInfo(mi);
        Breadcrumbs.totalMemMb = (int) (mi.totalMem / (1024L * 1024L));
        Breadcrumbs.lowRam = Breadcrumbs.activityManager.isLowRamDevice();

        CrashReporter.executor.execute(new InitTask(getApplicationContext(), 3));

        new MultiModeHandler2(4);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        // ── Initialize ───────────────────────────
        ensureAppDirectory();

        // ── Per-device tuning: local file, then network cache, then the bundled asset; with none
        // of them the default rules apply.
        String deviceKey = DeviceSpecificConfig.getDeviceKey();
        File filesDir = getExternalFilesDir(null);
        if (!filesDir.exists()) filesDir.mkdirs();
        File tuningDir = new File(filesDir, "tuning");
        if (!tuningDir.exists()) tuningDir.mkdirs();
        DeviceSpecificConfig dsc = DeviceSpecificConfig.load(new File(tuningDir, "device_specific.txt"), "local");
        if (dsc == null) dsc = DeviceSpecificConfig.load(new File(tuningDir, "device_specific_net.txt"), "network-cache");
        if (dsc == null) {
            String path = "specific/" + deviceKey + "_specificsettings.txt";
            try (InputStream is = getAssets().open(path)) {
                ArrayList<String> l = new ArrayList<>();
                BufferedReader r = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                for (String ln; (ln = r.readLine()) != null; ) l.add(ln);
                dsc = DeviceSpecificConfig.parse("asset", l);
            } catch (FileNotFoundException ignore) {
                // no asset for this device key
                dsc = null;
            } catch (Exception e) {
                Logger2.log(4, "DeviceSpecific: 读 asset 失败 " + path, e);
                dsc = null;
            }
        }
        if (dsc == null) {
            // No per-device table anywhere → default rules.
            Logger2.log(2, "DeviceSpecific: " + deviceKey + " 没有机型表（本地 / 网络缓存 / asset 都没有）→ 走通用规则");
            DeviceSpecificConfig.current = DeviceSpecificConfig.DEFAULT;
        } else {
            DeviceSpecificConfig.current = dsc;
            Logger2.log(2, "DeviceSpecific: " + deviceKey + " 生效，source=" + dsc.source
                    + " cameraIDS=" + new ArrayList<>(dsc.cameraIds.values())
                    + (dsc.analysisStream == null ? ""
                        : " analysisStream=" + (dsc.analysisStream ? "on" : "off")
                            + (dsc.analysisStreamIds == null ? "" : "@" + dsc.analysisStreamIds))
                    + (dsc.slowMotion == null ? "" : " slowMotion=" + (dsc.slowMotion ? "on" : "off"))
                    + (dsc.rawFormat == null ? "" : " rawFormat=" + (dsc.rawFormat == 1 ? "raw10" : "raw16")
                        + "（默认值，用户显式设过就赢）")
                    + (dsc.jpegStream == null ? "" : " jpegStream=" + (dsc.jpegStream ? "on" : "off"))
                    + (dsc.zsl == null ? "" : " zsl=" + (dsc.zsl ? "on" : "off"))
                    + (dsc.videoDirectOpen == null ? "" : " videoDirectOpen=" + (dsc.videoDirectOpen ? "on" : "off"))
                    + (dsc.sessionType == null ? "" : " sessionType=" + dsc.sessionType)
                    + (dsc.targetFps == null ? "" : " targetFps=" + dsc.targetFps)
                    + (dsc.sensorModes == null ? "" : " sensorModes=" + dsc.sensorModes));
        }

        Breadcrumbs.deviceSpecificSource = DeviceSpecificConfig.current.source;
        Breadcrumbs.deviceSpecificIds = new ArrayList<>(DeviceSpecificConfig.current.cameraIds.values()).toString();

        // Fetch a fresh table in the background; it only lands in the cache for the next launch.
        fetchDeviceSpecific();

        // ── Auth: restore the stored account profile ──────────────────────
        SessionManager.appContext = getApplicationContext();
        SessionManager.prefs = SessionManager.appContext.getSharedPreferences("gcam_agc_account", MODE_PRIVATE);
        String userJson = SessionManager.prefs.getString("user_json", "");
        UserProfile profile = null;
        if (!userJson.isEmpty()) {
            try {
                profile = UserProfile.fromJson(new JSONObject(userJson));
            } catch (Exception e) {
                Logger2.log(3, "Account: stored profile unreadable, treating as signed out: " + e);
            }
        }
        SessionManager.currentAccount = profile;

        // ── The :crash process skips the token refresh and app init ────────
        if (!Application.getProcessName().endsWith(":crash")) {
            // Refresh the session when the access token expires within an hour.
            if (SessionManager.prefs != null && SessionManager.currentAccount != null
                    && SessionManager.prefs.getLong("token_expire_time", 0L) - System.currentTimeMillis() / 1000L <= 3600L) {
                String refreshToken = "";
                SharedPreferences accountPrefs = SessionManager.prefs;
                if (accountPrefs != null && accountPrefs.getLong("refresh_expire_time", 0L) > System.currentTimeMillis() / 1000L) {
                    refreshToken = SessionManager.prefs.getString("refresh_token", "");
                }
                if (refreshToken.isEmpty()) {
                    Logger2.log(2, "Account: refresh token expired, signing out locally");
                    SessionManager.clearSession();
                } else {
                    Context appCtx = getApplicationContext();
                    MultiModeHandler2 callback = new MultiModeHandler2(23);
                    JSONObject body = JsonRequests.buildObject("refresh_token", refreshToken);
                    JsonRequests.execute(callback, new ApiRequest(appCtx, "/refresh", body, 0));
                }
            }

            // App startup initialization — run once on a background thread, single-flight.
            if (AppInit.started.compareAndSet(false, true)) {
                final Context appCtx = getApplicationContext();
                AppInit.executor.execute(new InitTask(appCtx, 2));
            }
        }

        new Thread(() -> runDiagnosticsInit(), "DeviceMarketName").start();

        // ── Pre-load the per-sensor calibration table off the main thread ──
        new Thread(() -> loadSensorSpecifics(), "SensorSpecificsLoader").start();

        // ── Unpack the built-in LUTs off the main thread ───────────────
        new Thread(() -> runLutInstaller(), "LutBuiltInInstaller").start();

        // Register the diagnostics receiver; on API 33+ it is registered as exported so the
        // actions can be sent from other processes.
        final IntentFilter pcdiagFilter = new IntentFilter();
        pcdiagFilter.addAction(ACTION_PCDIAG_ON);
        pcdiagFilter.addAction(ACTION_PCDIAG_LOG_ON);
        pcdiagFilter.addAction(ACTION_PCDIAG_OFF);
        pcdiagFilter.addAction(ACTION_LTM_OFF);
        pcdiagFilter.addAction(ACTION_LTM_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pcdiagReceiver, pcdiagFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(pcdiagReceiver, pcdiagFilter);
        }

        Logger2.log(2, "GCam AGC v" + getVersionName() + " started",
                     DynamicColors.isDynamicColorAvailable()
                         ? "[Dynamic Color ON]"
                : "[Static Brand Color]");
    }
}
