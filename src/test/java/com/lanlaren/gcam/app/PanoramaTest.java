package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.google.android.apps.camera.legacy.lightcycle.ui.PhotoSphereMessageOverlay;

import stubs.camera.DeviceStandIn;
import stubs.media.CodecStandIn;
import unnamed.CameraMode;
import unnamed.CaptureMonitor;
import unnamed.SphereSession;

/** Panorama and photo sphere from the camera screen, one test a job. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class, DeviceStandIn.Characteristics.class,
        DeviceStandIn.Readers.class, CodecStandIn.class, CodecStandIn.Egl.class, CodecStandIn.Timestamps.class,
        CodecStandIn.Muxer.class, CodecStandIn.Extractor.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaTest {
    // Set by launchIn, which every test calls first.
    private CameraActivity activity;
    private ShadowContentResolver resolver;
    private ShadowSensorManager sensors;
    // Registered before each test and driven by frameAt with the device's pose.
    private Sensor rotationSensor;

    @Before
    public void addRotationSensor() {
        Application app = RuntimeEnvironment.getApplication();
        resolver = shadowOf(app.getContentResolver());
        sensors = shadowOf((SensorManager) app.getSystemService(Application.SENSOR_SERVICE));
        rotationSensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotationSensor);
    }

    private void launchIn(CameraMode mode) {
        activity = DeviceStandIn.open(null);
        // A condition that never holds just runs a fixed number of rounds, here 10, about 200 ms
        // of main looper time.
        settleUntil(() -> false, 10);
        // Selects the strip position holding the mode; the assertion below confirms the screen
        // switched.
        activity.modeStrip.selectIndex(Arrays.asList(activity.modeStrip.modes).indexOf(mode));
        settleUntil(() -> false, 10);
        assertEquals(mode, activity.currentMode);
    }

    /** Runs the main looper 20 ms on and every handler thread until done holds or the rounds run out. */
    private boolean settleUntil(BooleanSupplier done, int rounds) {
        // The condition is checked before every round, so 50 rounds give at most about one second
        // of main looper time; the final check is returned for the caller to assert.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            DeviceStandIn.idleOtherLoopers();
        }
        return done.getAsBoolean();
    }

    /** How many MediaStore rows were published (is_pending 0) with a JPEG written under them. */
    private int publishedJpegs() {
        int count = 0;
        for (ShadowContentResolver.UpdateStatement update : resolver.getUpdateStatements()) {
            try (InputStream in = activity.getContentResolver().openInputStream(update.getUri())) {
                // Counts only updates that set is_pending to 0 and whose file starts with 0xFF,
                // the first byte of a JPEG. Integer.valueOf(0).equals copes with a row lacking
                // is_pending.
                if (Integer.valueOf(0).equals(update.getContentValues().getAsInteger("is_pending")) && in.read() == 0xFF) {
                    count++;
                }
            } catch (Exception e) {
                // not written yet
            }
        }
        return count;
    }

    /**
     * The upright device turned to yaw degrees about the vertical (the rotation vector of a quarter
     * turn about x, then yaw about z), then the camera's next frame, drawn by the GL view.
     */
    private void frameAt(double yaw, long timeMs) {
        // Worked numbers: at yaw 0, c = √0.5 ≈ 0.707 and s = 0, giving {0.707, 0, 0, 0.707}; at
        // yaw 90, c = s = 0.5, giving {0.5, 0.5, 0.5, 0.5}. The array holds x, y, z, then the
        // cosine term.
        float c = (float) (Math.cos(Math.toRadians(yaw) / 2) * Math.sqrt(0.5));
        float s = (float) (Math.sin(Math.toRadians(yaw) / 2) * Math.sqrt(0.5));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationSensor)
                .setTimestamp(timeMs * 1_000_000L).setValues(new float[]{c, s, s, c}).build());
        DeviceStandIn.nextFrame();
        // 5 rounds let about 100 ms of main looper time pass for the frame.
        settleUntil(() -> false, 5);
    }

    @Test
    public void twoPanoramasInARowAreBothSaved() {
        launchIn(CameraMode.PANO);
        CaptureMonitor pano = activity.panoSession;
        // No sweep starts until the frame server reports ready.
        assertTrue(settleUntil(() -> pano.frameServer.ready, 50));

        for (int sweep = 1; sweep <= 2; sweep++) {
            activity.onShutterPressed();
            assertTrue(settleUntil(() -> pano.state.get() == 3, 50));
            // The device turns 10 degrees a frame, a frame each 100 ms.
            for (int i = 0; i < 30; i++) {
                // 30 frames cover yaw 0 to 290 degrees; sweep 1 is stamped 10000 to 12900 ms and
                // sweep 2 20000 to 22900 ms, so time keeps rising across sweeps.
                frameAt(i * 10, sweep * 10000 + i * 100);
            }
            activity.onShutterPressed();
            // A copy the lambda can capture, since sweep changes each pass; after sweep 2 two
            // published JPEGs are expected.
            int saved = sweep;
            assertTrue(settleUntil(() -> publishedJpegs() == saved, 500));
        }

        // The dataset path after the second sweep.
        File dataset = new File(pano.captureSettings.getFullPath());
        assertTrue(dataset.getName().startsWith("PANO_"));
        assertEquals(new File(activity.getCacheDir(), "datasets"), dataset.getParentFile());
        // The capture's files (capture.mp4, the poses, the stitched .vr.jpg) go once the JPEG is saved.
        assertFalse(dataset.exists());
        // The first MediaStore row's display name carries the AGC_ prefix.
        assertTrue(resolver.getInsertStatements().get(0).getContentValues().getAsString("_display_name").startsWith("AGC_"));
    }

    /** The device turns 2 degrees a frame about its vertical axis, from target to target, until the sphere holds this many tiles. */
    private void turnUntilTiles(Sensor gyroscope, SphereSession sphere, int tiles) {
        // Events are 20 ms apart; 1.745 rad/s over 0.02 s is about 0.0349 rad, 2 degrees a frame.
        // At most 89 events are sent.
        for (int i = 1; i < 90 && sphere.controller.photoIndex < tiles; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                    .setTimestamp(i * 20_000_000L).setValues(new float[]{0, 1.745f, 0}).build());
            DeviceStandIn.nextFrame();
            settleUntil(() -> false, 3);
            // Waits for the pending tile to be handled before the next turn, up to 50 rounds.
            settleUntil(() -> !sphere.controller.state.photoPending, 50);
        }
    }

    @Test
    public void sphereOfTwoTilesFromTheCameraFramesIsSaved() {
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyroscope);
        launchIn(CameraMode.SPHERE);
        SphereSession sphere = activity.sphereController;
        // The camera's first frame begins the stitching engine on the GL thread.
        DeviceStandIn.nextFrame();
        assertTrue(settleUntil(() -> sphere.engineStarted, 50));

        activity.onShutterPressed();
        // Pressing the shutter must start the sphere renderer before any turn.
        assertTrue(settleUntil(() -> sphere.renderer.started, 50));
        turnUntilTiles(gyroscope, sphere, 2);
        assertEquals(2, sphere.controller.photoIndex);

        activity.onShutterPressed();
        assertTrue(settleUntil(() -> publishedJpegs() == 1, 500));
        assertTrue(resolver.getInsertStatements().get(0).getContentValues().getAsString("_display_name").startsWith("AGC_"));
        // A new, different session must replace the finished one on the activity.
        assertTrue(settleUntil(() -> activity.sphereController != null && activity.sphereController != sphere, 50));
    }

    @Test
    public void sphereGoesOnAfterATileFailsToSave() {
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyroscope);
        launchIn(CameraMode.SPHERE);
        SphereSession sphere = activity.sphereController;
        // A folder where the first tile's file goes makes saving that tile fail.
        assertTrue(new File(sphere.directory, "tile_000.jpg").mkdirs());
        DeviceStandIn.nextFrame();
        assertTrue(settleUntil(() -> sphere.engineStarted, 50));

        activity.onShutterPressed();
        assertTrue(settleUntil(() -> sphere.renderer.started, 50));
        turnUntilTiles(gyroscope, sphere, 1);
        // Reaching 1 shows the controller went on to the next tile after the failed save.
        assertEquals(1, sphere.controller.photoIndex);
    }

    @Test
    public void leavingPhotoSphereTakesItsOverlayOffTheViewfinder() {
        launchIn(CameraMode.SPHERE);
        // Switches back to photo mode before the viewfinder is checked.
        activity.modeStrip.selectIndex(Arrays.asList(activity.modeStrip.modes).indexOf(CameraMode.PHOTO));
        settleUntil(() -> false, 10);
        FrameLayout frame = activity.findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
        // Only direct children of the viewfinder frame are checked.
        for (int i = 0; i < frame.getChildCount(); i++) {
            assertFalse(frame.getChildAt(i) instanceof PhotoSphereMessageOverlay);
        }
    }
}
