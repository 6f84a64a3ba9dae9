/*
 * Checks what CameraApp.onCreate prepares: directories under the external files dir, the
 * device-specific table and where it came from, built-in LUT files, the sensor table, the removal
 * of stored lens overrides, and the theme. onCreate starts background threads, so every test calls
 * joinStartThreads after the application is created, and again after each further onCreate call,
 * before checking anything. Later starts call onCreate again on the same application, so files
 * written by an earlier start, such as the cached network table, are still there.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.ApiServer;
import unnamed.CameraPrefs;
import unnamed.DeviceSpecificConfig;
import unnamed.SensorCalibrationRegistry;

/** Job 1: what CameraApp.onCreate prepares at start. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** Waits for the background work that onCreate starts. */
    static void joinStartThreads() throws InterruptedException {
        // Each thread whose name is one of the four below is joined for at most 10 s, since all
        // four cases fall through to the same join. Threads that have already ended are not in the
        // set, and one still running after 10 s lets the test go on.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            switch (t.getName()) {
                case "DeviceSpecificFetch":
                case "SensorSpecificsLoader":
                case "LutBuiltInInstaller":
                case "DeviceMarketName":
                    t.join(10000);
            }
        }
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void firstStartMakesDirectoriesFetchesTablesAndCopiesLuts() throws Exception {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        // The application was created before the test began, so this wait lets its start threads
        // finish first.
        joinStartThreads();
        File root = app.getExternalFilesDir(null);
        assertTrue(new File(root, "luts").isDirectory());
        assertTrue(new File(root, "configs").isDirectory());
        // No local table and no cache yet: the shipped asset is in force, and the server's table
        // waits in the cache for the next start.
        assertEquals("asset", DeviceSpecificConfig.current.source);
        // The table fetched over the network is saved to tuning/device_specific_net.txt, and the
        // test expects it to contain "zsl = on".
        assertTrue(read(new File(root, "tuning/device_specific_net.txt")).contains("zsl = on"));
        File lut = new File(root, "luts_builtin/mono.cube");
        // The built-in mono.cube must have been copied with its LUT_3D_SIZE 2 header.
        assertTrue(read(lut).contains("LUT_3D_SIZE 2"));
        SensorCalibrationRegistry sensors = SensorCalibrationRegistry.instance;
        assertTrue(sensors.loaded);
        // The sensor table is loaded and holds exactly one entry.
        assertEquals(1, sensors.table.size());
    }

    @Test
    public void localTableBeatsNetworkCacheWhichBeatsAsset() throws Exception {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        joinStartThreads();
        // The second start finds the cache file written by the first, so the source becomes
        // "network-cache".
        app.onCreate();
        joinStartThreads();
        assertEquals("network-cache", DeviceSpecificConfig.current.source);
        File local = new File(app.getExternalFilesDir(null), "tuning/device_specific.txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            // A local tuning/device_specific.txt with dngCompression = true is written; after the
            // third start the source is "local" and the flag is TRUE, so a local file outranks the
            // cache.
            out.write("cameraIDS = {0}\ndngCompression = true\n".getBytes(StandardCharsets.UTF_8));
        }
        app.onCreate();
        joinStartThreads();
        assertEquals("local", DeviceSpecificConfig.current.source);
        assertEquals(Boolean.TRUE, DeviceSpecificConfig.current.dngCompression);
    }

    @Test
    public void deviceUnknownToServerAndAssetsRunsOnDefaults() throws Exception {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        joinStartThreads();
        File netTable = new File(app.getExternalFilesDir(null), "tuning/device_specific_net.txt");
        // The cache is deleted so the next start cannot use it; assertTrue also proves that the
        // first start wrote it.
        assertTrue(netTable.delete());
        ShadowBuild.setBrand("acme");
        ShadowBuild.setDevice("nophone");
        app.onCreate();
        joinStartThreads();
        // With the brand and device unknown, current must be the DEFAULT instance itself, and no
        // cache file is written.
        assertSame(DeviceSpecificConfig.DEFAULT, DeviceSpecificConfig.current);
        assertFalse(netTable.exists());
    }

    @Test
    public void staleLensOverridesAreDroppedAndThemeApplied() throws Exception {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        joinStartThreads();
        // commit writes synchronously, so the values are stored before onCreate runs.
        CameraPrefs.prefs.edit()
                .putString("pref_lens_ovr_2_label_key", "Tele")
                .putBoolean("pref_lens_ovr_2_hidden_key", true)
                .putString("pref_theme_mode_key", "dark")
                .commit();
        app.onCreate();
        joinStartThreads();
        // onCreate removes the label override for lens 2 but keeps its hidden flag, so only some
        // of that lens's keys are dropped.
        assertFalse(CameraPrefs.prefs.contains("pref_lens_ovr_2_label_key"));
        assertTrue(CameraPrefs.prefs.contains("pref_lens_ovr_2_hidden_key"));
        // The stored "dark" theme is applied at start as MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
