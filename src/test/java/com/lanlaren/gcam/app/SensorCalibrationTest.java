/*
 * Checks how CameraApp.onCreate loads the per-sensor table from configs/SensorSpecifics.txt into
 * SensorCalibrationRegistry.instance, and which entry a camera then gets. startWithLocalTable
 * waits for the first start's threads, writes the table, runs onCreate again and waits once more,
 * so the registry is built from that file. The tests then read registry.current after
 * setActiveSensor calls, or the loaded flag and table after a malformed file.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;
import unnamed.SensorCalibrationRegistry;

/** The per-sensor table that onCreate loads: which entry a camera gets, and a broken table. */
@RunWith(RobolectricTestRunner.class)
public class SensorCalibrationTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static CameraApp startWithLocalTable(String table) throws Exception {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        // Waiting here means the threads from the application's first start have ended before the
        // file is written and onCreate runs again.
        StartupTest.joinStartThreads();
        File local = new File(app.getExternalFilesDir(null), "configs/SensorSpecifics.txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(table.getBytes(StandardCharsets.UTF_8));
        }
        // onCreate is called a second time on the same application, and its loader runs on a
        // thread that joinStartThreads waits for on the next line.
        app.onCreate();
        StartupTest.joinStartThreads();
        return app;
    }

    @Test
    public void cameraGetsItsModeEntryThenItsPlainEntryThenDefaults() throws Exception {
        SensorCalibrationRegistry registry = SensorCalibrationRegistry.instance;
        // The camera opened before the table was read: onCreate selects it again.
        registry.setActiveSensor("0", "isz");
        // The table has two blocks for sensor 0: a plain one with a 16-value noiseModel, and one
        // for variant isz with preferredResolution 8000x6000. Camera "0" in variant "isz" must get
        // 8000 and 6000 from the variant block.
        startWithLocalTable("sensor = 0\nnoiseModel = 1,1,1,1,2,2,2,2,3,3,3,3,4,4,4,4\n"
                + "sensor = 0\nvariant = isz\npreferredResolution = 8000x6000\n");
        assertArrayEquals(new int[]{8000, 6000}, registry.current.preferredResolution);
        // An empty variant selects the plain block for sensor 0, which is active; sensor 7 has no
        // block, so current falls back to an inactive default.
        registry.setActiveSensor("0", "");
        assertTrue(registry.current.active);
        registry.setActiveSensor("7", "");
        assertFalse(registry.current.active);
    }

    @Test
    public void malformedTableLeavesTheDefaults() throws Exception {
        // The noiseModel has 2 values where the valid table gives 16, and loading still completes
        // (loaded is true) but leaves table null.
        startWithLocalTable("sensor = 0\nnoiseModel = 1,2\n");
        SensorCalibrationRegistry registry = SensorCalibrationRegistry.instance;
        assertTrue(registry.loaded);
        assertNull(registry.table);
    }
}
