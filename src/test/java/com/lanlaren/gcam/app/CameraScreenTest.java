package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.Face;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lanlaren.gcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.camera.DeviceStandIn;
import unnamed.AfMode;
import unnamed.AfMode2;
import unnamed.AfRegion;
import unnamed.AfResult;
import unnamed.CameraMode;
import unnamed.CameraPrefs;
import unnamed.ExposureSetting;
import unnamed.GestureHandler;

/** Issue 5: the camera screen, its preview session and its viewfinder controls, one test a job. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class, DeviceStandIn.Characteristics.class})
public class CameraScreenTest {
    private CameraActivity activity;

    private CameraActivity launch(Intent intent) {
        activity = DeviceStandIn.open(intent);
        settle();
        return activity;
    }

    private void settle() {
        DeviceStandIn.settle(activity);
    }

    private static MotionEvent event(int action, float x, float y, long downTime) {
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void screenOpensBackCameraWithPreviewAndReleasesItOnPause() {
        launch(new Intent());
        for (int id : new int[]{R.id.viewfinder_frame, R.id.shutter_button, R.id.mode_strip, R.id.zoom_control,
                R.id.evcomp, R.id.manual_wb_ui, R.id.focus_ring, R.id.gallery_thumbnail, R.id.switch_camera_button}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("0", activity.camera.cameraId);
        assertNotNull(DeviceStandIn.repeating);
        activity.onPause();
        settle();
        assertNull(activity.camera.cameraDevice);
    }

    @Test
    public void modeStripAndViewfinderFlingSwitchMode() {
        launch(new Intent());
        activity.modeStrip.selectIndex(activity.modeStrip.videoIndex);
        assertEquals(CameraMode.VIDEO, activity.currentMode);
        assertTrue(activity.videoMode);
        // A left fling on the viewfinder moves to the next mode.
        long down = SystemClock.uptimeMillis();
        new GestureHandler(activity, 0).onFling(event(0, 900, 500, down), event(2, 100, 500, down), -5000, 0);
        assertEquals(CameraMode.PHOTO, activity.currentMode);
    }

    @Test
    public void switchButtonAndLaunchExtraOpenTheFrontCamera() {
        launch(new Intent());
        activity.findViewById(R.id.switch_camera_button).performClick();
        settle();
        assertEquals(1, activity.camera.cameraType);
        assertEquals("1", activity.camera.cameraId);

        activity = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("android.intent.extra.USE_FRONT_CAMERA", true)).setup().get();
        assertEquals("1", activity.camera.cameraId);
    }

    @Test
    public void volumeKeysZoomWhenSetToZoom() {
        CameraPrefs.prefs.edit().putString("pref_volume_key_action", "zoom").commit();
        launch(new Intent());
        for (int i = 0; i < 10; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        settle();
        assertTrue(activity.camera.zoomRatio2 > 1.5f);
        Float ratio = DeviceStandIn.repeating.get(CaptureRequest.CONTROL_ZOOM_RATIO);
        Rect crop = DeviceStandIn.repeating.get(CaptureRequest.SCALER_CROP_REGION);
        assertTrue((ratio != null && ratio > 1.5f) || (crop != null && crop.width() < 4000 / 1.5f));
    }

    @Test
    public void tapFocusesOnThePointAndLongPressLocksAeAf() {
        launch(new Intent());
        View frame = activity.findViewById(R.id.viewfinder_frame);
        GestureHandler gestures = new GestureHandler(activity, 0);
        long down = SystemClock.uptimeMillis();
        gestures.onSingleTapUp(event(1, frame.getWidth() / 4f, frame.getHeight() / 4f, down));
        settle();
        boolean triggered = false;
        for (CaptureRequest request : DeviceStandIn.requests) {
            Integer trigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
            triggered |= trigger != null && trigger == CaptureRequest.CONTROL_AF_TRIGGER_START
                    && request.get(CaptureRequest.CONTROL_AF_REGIONS) != null;
        }
        assertTrue(triggered);

        gestures.onLongPress(event(0, frame.getWidth() / 2f, frame.getHeight() / 2f, down));
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.focus_lock_badge).getVisibility());
        assertEquals(Boolean.TRUE, DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AE_LOCK));
    }

    @Test
    public void passiveScanOnTheFrontCameraStartsTheRingAtTheMirroredPoint() {
        launch(new Intent().putExtra("android.intent.extra.USE_FRONT_CAMERA", true));
        activity.camera.sessionSubscriber.accept(new AfResult(AfMode.CONTINUOUS_PICTURE, AfMode2.PASSIVE_SCAN, 0f, false,
                new AfRegion(new PointF(0.25f, 0.5f)), 0, 0.5f));
        settle();
        assertEquals(2, activity.focusRing.primaryRing.state);
        assertEquals((int) (0.75f * activity.focusRing.getWidth()), activity.focusRing.primaryRing.x);
    }

    @Test
    public void exposureCompensationAndManualWhiteBalanceReachTheRequest() {
        launch(new Intent());
        ((ExposureSetting) activity.camera.aeControls.sizeProvider).set(6);
        settle();
        assertEquals(Integer.valueOf(6), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));

        SeekBar slider = activity.findViewById(R.id.manual_wb_slider);
        assertEquals(200, slider.getMax());
        slider.setProgress(150);
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 150, true);
        settle();
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AWB_MODE_OFF), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AWB_MODE));

        activity.findViewById(R.id.manual_wb_reset_button).performClick();
        settle();
        assertEquals(100, slider.getProgress());
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AWB_MODE_AUTO), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AWB_MODE));
    }

    @Test
    public void facesHistogramGridAndHudFollowResultsAndSettings() {
        launch(new Intent());
        DeviceStandIn.sceneFaces.add(new Face.Builder().setBounds(new Rect(1500, 1000, 2500, 2000)).setScore(90).build());
        DeviceStandIn.nextFrame();
        settle();
        assertEquals(1, activity.faceIndicator.faces.size());

        CameraPrefs.prefs.edit().putBoolean("pref_histogram_enabled_key", true).putString("pref_grid_mode_key", "3x3")
                .putBoolean("pref_debug_hud_key", true).commit();
        activity.updateHistogram();
        activity.updateGridMode();
        activity.updateDebugHud();
        assertEquals(View.VISIBLE, activity.histogramView.getVisibility());
        assertEquals("3x3", activity.gridOverlay.mode);
        assertEquals(View.VISIBLE, activity.debugHud.getVisibility());
        assertNotNull(activity.camera.hudCallbacks);
    }

    @Test
    public void thumbnailOpensGalleryAndIdleViewfinderSleepsUntilTapped() {
        launch(new Intent());
        activity.findViewById(R.id.gallery_thumbnail).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());

        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMinutes(2));
        settle();
        assertTrue(activity.overlayActive);
        assertNull(activity.camera.cameraDevice);
        activity.blockingOverlay.performClick();
        settle();
        assertNotNull(activity.camera.cameraDevice);
    }
}
