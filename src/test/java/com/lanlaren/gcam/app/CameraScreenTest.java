/*
 * Launches CameraActivity on the DeviceStandIn camera shadows and drives it as a user would, with
 * MotionEvents, key events and main-looper time, then checks both the activity's fields and the
 * capture requests the session received. Every test starts through launch, which marks the LUT tip
 * as seen and settles the screen; the private touch and longPress helpers also settle after the
 * gesture, so assertions see the work the gesture posted. Request checks read
 * DeviceStandIn.repeating, and afTriggerRegion scans every request in DeviceStandIn.requests. A
 * few tests add the SlowConfigure shadow, which delays session callbacks by 100 ms, or the Readers
 * shadow for a real capture.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.ZoomControlView;
import com.lanlaren.gcam.ui.evcomp.EvCompView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;

import stubs.camera.DeviceStandIn;
import unnamed.CameraMode;
import unnamed.CameraPrefs;
import unnamed.ExposureSetting;
import unnamed.LensFinder;

/** The camera screen, its preview session and its viewfinder controls, one test a job. */
@RunWith(RobolectricTestRunner.class)
// The phone-shaped screen that the start command uses.
@Config(qualifiers = "w411dp-h891dp", shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class,
        DeviceStandIn.Characteristics.class})
public class CameraScreenTest {
    // Set by launch and replaced once in the front-camera test; settle and the private gesture
    // helpers always act on the activity held here.
    private CameraActivity activity;

    private CameraActivity launch(Intent intent) {
        // The user has seen the first start's LUT tip, which covers the screen until tapped.
        CameraPrefs.prefs.edit().putBoolean("pref_lut_guide_shown", true).commit();
        activity = DeviceStandIn.open(intent);
        settle();
        return activity;
    }

    private void settle() {
        DeviceStandIn.settle(activity);
    }

    /** The window point at fractions fx, fy of the view. */
    public static float[] at(View view, float fx, float fy) {
        // getLocationInWindow gives the view's top-left corner in window pixels, and the fractions
        // are added as parts of width and height; for a view at (0, 200) that is 400 by 300, fx
        // .25 and fy .5 give (100, 350). Fractions outside 0..1 give points beyond the view, as
        // the EV and mode strip drags use.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[]{location[0] + fx * view.getWidth(), location[1] + fy * view.getHeight()};
    }

    private void touch(float[]... points) {
        // Settling after the gesture runs what the touch posted before the caller asserts.
        touch(activity, points);
        settle();
    }

    /** A finger down on the activity's window at the first point, moved through the others, up at the last, 10 ms apart. */
    public static void touch(Activity activity, float[]... points) {
        // All events share one down time and their event times step by 10 ms, so four points give
        // DOWN at 0, MOVE at 10 and 20, and UP at 30 ms. A tap is two equal points: DOWN then UP
        // at one spot 10 ms apart.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action, points[i][0], points[i][1], 0);
            // Dispatch through the decor view reaches whichever view lies under the point, as a
            // real touch would; the event is recycled only after the synchronous dispatch returns.
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A finger held still on the window point for a second, then lifted. */
    private void longPress(float[] point) {
        long down = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        // Advancing the main looper clock by one second between DOWN and UP lets any delayed
        // long-press work posted on DOWN run while the finger is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The UP event time, down + 1000, matches the second that the clock was advanced.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, point[0], point[1], 0));
        settle();
    }

    /** The AF region of the last AF start trigger that the session received. */
    private static Rect afTriggerRegion() {
        // The loop keeps the last request whose AF trigger is START, so an earlier tap's trigger
        // is replaced by a later one; with no such request the variable stays null and the next
        // call throws, failing the test.
        CaptureRequest trigger = null;
        for (CaptureRequest request : DeviceStandIn.requests) {
            Integer af = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
            trigger = af != null && af == CaptureRequest.CONTROL_AF_TRIGGER_START ? request : trigger;
        }
        // Only the first AF region is read.
        return trigger.get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect();
    }

    private Float zoomRatio() {
        // The zoom ratio key is preferred; without it the ratio is derived from the crop width
        // against 4000, the width the tap tests also divide by, so a 2000-pixel crop gives 2.0,
        // and with neither key the ratio is 1.
        Float ratio = DeviceStandIn.repeating.get(CaptureRequest.CONTROL_ZOOM_RATIO);
        Rect crop = DeviceStandIn.repeating.get(CaptureRequest.SCALER_CROP_REGION);
        return ratio != null ? ratio : crop != null ? 4000f / crop.width() : 1f;
    }

    @Test
    public void screenOpensBackCameraWithPreviewAndReleasesItOnPause() {
        launch(new Intent());
        for (int id : new int[]{R.id.viewfinder_frame, R.id.shutter_button, R.id.mode_strip, R.id.zoom_control,
                R.id.evcomp, R.id.manual_wb_ui, R.id.focus_ring, R.id.gallery_thumbnail, R.id.switch_camera_button}) {
            // Every listed control must exist in the inflated layout.
            assertNotNull(activity.findViewById(id));
        }
        // The screen opens camera "0" when the intent has no front-camera extra.
        assertEquals("0", activity.camera.cameraId);
        assertNotNull(DeviceStandIn.repeating);
        // onPause is called directly on the activity, and after settling the camera device must be
        // released.
        activity.onPause();
        settle();
        assertNull(activity.camera.cameraDevice);
    }

    @Test
    public void modeStripAndViewfinderFlingSwitchMode() {
        launch(new Intent());
        // Selecting the video index through the strip must switch both the mode and the videoMode
        // flag.
        activity.modeStrip.selectIndex(activity.modeStrip.videoIndex);
        assertEquals(CameraMode.VIDEO, activity.currentMode);
        assertTrue(activity.videoMode);
        // A left fling on the viewfinder moves to the next mode.
        View frame = activity.findViewById(R.id.viewfinder_frame);
        // The four points cover 80% of the frame width, right to left, in 30 ms of event time.
        touch(at(frame, .9f, .3f), at(frame, .7f, .3f), at(frame, .4f, .3f), at(frame, .1f, .3f));
        assertEquals(CameraMode.PHOTO, activity.currentMode);
    }

    @Test
    public void switchButtonAndLaunchExtraOpenTheFrontCamera() {
        launch(new Intent());
        activity.findViewById(R.id.switch_camera_button).performClick();
        settle();
        // cameraType 1 and id "1" both follow the switch button.
        assertEquals(1, activity.camera.cameraType);
        assertEquals("1", activity.camera.cameraId);

        // A second activity is built straight from Robolectric without launch's settle, so the
        // asserted id is set during setup alone.
        activity = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("android.intent.extra.USE_FRONT_CAMERA", true)).setup().get();
        assertEquals("1", activity.camera.cameraId);
    }

    @Test
    public void volumeKeysZoomWhenSetToZoom() {
        // The key action is stored before launch so that the activity reads it when it starts.
        CameraPrefs.prefs.edit().putString("pref_volume_key_action", "zoom").commit();
        launch(new Intent());
        for (int i = 0; i < 10; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        settle();
        // Both the camera's own ratio and the ratio in the session's request must pass 1.5 after
        // ten presses.
        assertTrue(activity.camera.zoomRatio2 > 1.5f);
        assertTrue(zoomRatio() > 1.5f);
    }

    @Test
    public void zoomDialWithOneBackLensDrivesZoom() {
        launch(new Intent());
        ZoomControlView dial = activity.findViewById(R.id.zoom_control);
        // A drag to the left turns the dial up.
        touch(at(dial, .5f, .7f), at(dial, .4f, .7f), at(dial, .25f, .7f), at(dial, .1f, .7f));
        assertTrue(zoomRatio() > 1.2f);
    }

    /** The camera device, configuring a session in 100 ms, as a device takes its time. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
    public static class SlowConfigure extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(SessionConfiguration config) throws CameraAccessException {
            // The handler is bound to the looper of the thread that creates the session, the main
            // looper here.
            Handler camera = new Handler(Looper.myLooper());
            // The session is configured with an executor that posts each callback task 100 ms
            // late, so the state callback fires only after the clock has moved on by 100 ms.
            super.createCaptureSession(new SessionConfiguration(config.getSessionType(), config.getOutputConfigurations(),
                    task -> camera.postDelayed(task, 100), config.getStateCallback()));
        }
    }

    private void configured() {
        // One hundred milliseconds matches SlowConfigure's delay, so the session callbacks run
        // before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    @Test
    @Config(shadows = SlowConfigure.class)
    public void zoomIsKeptOverPauseAndResume() {
        launch(new Intent());
        // The first session must be configured before the drag so that the zoom reaches a running
        // session.
        configured();
        ZoomControlView dial = activity.findViewById(R.id.zoom_control);
        touch(at(dial, .5f, .7f), at(dial, .4f, .7f), at(dial, .25f, .7f), at(dial, .1f, .7f));
        // The ratio reached by the drag is kept and later compared with the request of the
        // reopened session.
        float held = activity.camera.zoomRatio2;
        assertTrue(held > 1.2f);
        DeviceStandIn.screen.pause();
        settle();
        // The zoom is restored on reopen while the new session is still being configured.
        DeviceStandIn.screen.resume();
        settle();
        configured();
        // The Float is boxed so that the comparison also fails if the reopened request has no zoom
        // ratio key.
        assertEquals(Float.valueOf(held), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_ZOOM_RATIO));
    }

    /** Opens the screen on a device with an ultra wide back lens "2" beside the main lens "0"; as in a new process, no lens scan of an earlier test's device is cached. */
    private void launchWithUltraWide() {
        // Clearing the three static LensFinder fields forces a fresh lens scan that finds the lens
        // added next.
        LensFinder.lastLenses = null;
        LensFinder.scanCache = null;
        LensFinder.lastEnumerated = null;
        DeviceStandIn.addBackLens(RuntimeEnvironment.getApplication(), "2", 2.2f);
        launch(new Intent());
    }

    /** Taps the zoom control's first chip, the ultra wide lens. */
    private void tapUltraWideChip() {
        ZoomControlView dial = activity.findViewById(R.id.zoom_control);
        // A first tick below 1 shows that the dial offers the ultra wide lens.
        assertTrue(dial.tickValues[0] < 1f);
        // Tick positions are pixels across the dial, so dividing by the width turns the first one
        // into a fraction for at.
        float chipX = dial.computeTickPositions(dial.getWidth(), dial.nearestTickIndex())[0] / dial.getWidth();
        // The chip sits 26 dp above the dial's bottom; with a density of 2 and a 200-pixel dial
        // that is 1 - 52/200 = 0.74 of its height.
        float chipY = 1f - 26f * activity.getResources().getDisplayMetrics().density / dial.getHeight();
        touch(at(dial, chipX, chipY), at(dial, chipX, chipY));
        // The 300 ms advance lets delayed work queued by the tap run before the final settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
    }

    @Test
    public void zoomChipsSitAboveTheBottomControlsAndATapOnOneSwitchesLens() {
        launchWithUltraWide();
        assertEquals("0", activity.camera.cameraId);
        tapUltraWideChip();
        // The tap must change the lens without leaving photo mode.
        assertEquals(CameraMode.PHOTO, activity.currentMode);
        // Both the activity's lens and the opened camera id must become "2".
        assertEquals("2", activity.currentLens.id);
        assertEquals("2", activity.camera.cameraId);
    }

    @Test
    public void zoomChipsSitAboveTheTimeLapseSpeedRow() {
        launchWithUltraWide();
        // A drag to the right on the mode strip scrolls it back to its first mode, time-lapse.
        View strip = activity.modeStrip;
        // The last points lie past the strip's right edge, so the drag moves further than the
        // strip is wide.
        touch(at(strip, .5f, .5f), at(strip, .7f, .5f), at(strip, .9f, .5f), at(strip, 1.2f, .5f), at(strip, 1.5f, .5f));
        assertEquals(CameraMode.TIME_LAPSE, activity.currentMode);
        tapUltraWideChip();
        assertEquals("2", activity.currentLens.id);
        // The default of 10 makes the check pass when the speed is unset or still 10, but not when
        // the chip tap changed it.
        assertEquals(10, CameraPrefs.prefs.getInt("pref_timelapse_speed", 10));
    }

    @Test
    public void zoomDialCollapsesAfterATapThatFollowsADrag() {
        launch(new Intent());
        ZoomControlView dial = activity.findViewById(R.id.zoom_control);
        touch(at(dial, .5f, .7f), at(dial, .4f, .7f), at(dial, .25f, .7f), at(dial, .1f, .7f));
        // The drag leaves the dial expanded.
        assertTrue(dial.expanded);
        // A second tap on the expanded dial before it collapses, without a drag.
        touch(at(dial, .5f, .7f), at(dial, .5f, .7f));
        // One second of main-looper time lets the dial's delayed collapse run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertFalse(dial.expanded);
    }

    @Test
    public void zoomStillWorksAfterALensSwitchWhoseLensIsGone() {
        CameraPrefs.prefs.edit().putString("pref_volume_key_action", "zoom").commit();
        launchWithUltraWide();
        // The ultra wide lens goes away after the scan, so the switch to it finds no preview size.
        ((ShadowCameraManager) Shadow.extract(activity.getSystemService(CameraManager.class))).removeCamera("2");
        tapUltraWideChip();
        // The failed switch must leave the main lens in place.
        assertEquals("0", activity.currentLens.id);
        for (int i = 0; i < 10; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        settle();
        // The failure message also shows pendingDigitalZoom.
        assertTrue("zoom " + zoomRatio() + " pending " + activity.pendingDigitalZoom, zoomRatio() > 1.5f);
    }

    @Test
    public void tapFocusesOnThePointOfThePreviewAndLongPressLocksAeAf() {
        launch(new Intent());
        // The back sensor lies at 90°: the preview's (x, y) is the sensor's (y, 1 - x).
        touch(at(activity.previewSurfaceView, .25f, .26f), at(activity.previewSurfaceView, .25f, .26f));
        Rect region = afTriggerRegion();
        // The region centre is divided by 4000 and 3000 to give a fraction of the sensor, within
        // .02 of the expected one.
        assertEquals(.26f, region.exactCenterX() / 4000, .02f);
        assertEquals(.75f, region.exactCenterY() / 3000, .02f);

        // The long press is at the centre of the viewfinder frame.
        longPress(at(activity.findViewById(R.id.viewfinder_frame), .5f, .5f));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.focus_lock_badge).getVisibility());
        // The AE lock must appear in the repeating request as well as the badge on screen.
        assertEquals(Boolean.TRUE, DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AE_LOCK));
    }

    @Test
    public void longPressLockKeepsAfLockedPastTheHold() {
        launch(new Intent());
        longPress(at(activity.findViewById(R.id.viewfinder_frame), .5f, .5f));
        // Waiting one frame timeout plus 100 ms moves past the hold, after which AF must still be
        // AUTO and AE still locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.camera.getFrameTimeoutMs() + 100));
        settle();
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_AUTO), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(Boolean.TRUE, DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AE_LOCK));
    }

    @Test
    public void tapFocusOnTheFrontCameraMetersThePointUnderTheFinger() {
        launch(new Intent().putExtra("android.intent.extra.USE_FRONT_CAMERA", true));
        // The front sensor lies at 270° and its preview is mirrored: the preview's (x, y) is the
        // sensor's (1 - y, 1 - x).
        touch(at(activity.previewSurfaceView, .25f, .26f), at(activity.previewSurfaceView, .25f, .26f));
        Rect region = afTriggerRegion();
        assertEquals(.74f, region.exactCenterX() / 4000, .02f);
        assertEquals(.75f, region.exactCenterY() / 3000, .02f);
    }

    @Test
    public void tapFocusReturnsToContinuousAfAfterTheHold() {
        launch(new Intent());
        // A plain tap first switches AF to AUTO.
        touch(at(activity.previewSurfaceView, .5f, .3f), at(activity.previewSurfaceView, .5f, .3f));
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_AUTO), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AF_MODE));
        // After the frame timeout plus 100 ms, AF must be continuous picture again with no AF
        // regions left in the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.camera.getFrameTimeoutMs() + 100));
        settle();
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AF_MODE));
        assertNull(DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AF_REGIONS));
    }

    @Test
    public void faceScanOnTheFrontCameraStartsTheRingAtTheMirroredPoint() {
        launch(new Intent().putExtra("android.intent.extra.USE_FRONT_CAMERA", true));
        // A face comes into the scene; the front camera's preview is mirrored.
        DeviceStandIn.sceneFaces.add(new Face.Builder().setBounds(new Rect(1800, 550, 2200, 950)).setScore(90).build());
        DeviceStandIn.nextFrame();
        settle();
        assertEquals(2, activity.focusRing.primaryRing.state);
        assertEquals((int) (0.75f * activity.focusRing.getWidth()), activity.focusRing.primaryRing.x);
        // A tap while the scan is pending: the ring is drawn under the finger.
        float[] finger = at(activity.previewSurfaceView, .25f, .3f);
        touch(finger, finger);
        // The ring's y plus the focus ring's top in the window must equal the finger's y within
        // one pixel.
        assertEquals(finger[1], at(activity.focusRing, 0, 0)[1] + activity.focusRing.primaryRing.y, 1);
    }

    @Test
    public void evKnobDragSetsTheExposureCompensationWithinTheCameraRange() {
        launch(new Intent());
        EvCompView ev = activity.findViewById(R.id.evcomp);
        // The toggle is tapped first to show the knob.
        touch(at(ev.toggleButton, .5f, .5f), at(ev.toggleButton, .5f, .5f));
        // The drag ends a full view height above the EV control, past the top of the knob's
        // travel, and the result is the request's highest value, 12.
        touch(at(ev.exposureKnob, .5f, .5f), at(ev.exposureKnob, .5f, .2f), at(ev, .5f, -1f), at(ev, .5f, -1f));
        assertEquals(Integer.valueOf(12), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        // A drag that ends two view heights down, past the bottom of the travel, gives -12.
        touch(at(ev.exposureKnob, .5f, .5f), at(ev.exposureKnob, .5f, .8f), at(ev, .5f, 2f), at(ev, .5f, 2f));
        assertEquals(Integer.valueOf(-12), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
    }

    @Test
    public void evKnobAtTheBottomOfItsTrackIsDraggedBackUp() {
        launch(new Intent());
        EvCompView ev = activity.findViewById(R.id.evcomp);
        touch(at(ev.toggleButton, .5f, .5f), at(ev.toggleButton, .5f, .5f));
        touch(at(ev.exposureKnob, .5f, .5f), at(ev, .5f, 2f), at(ev, .5f, 2f));
        assertEquals(Integer.valueOf(-12), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        // From the bottom of its travel the knob goes back to the middle of the track: EV 0.
        touch(at(ev.exposureKnob, .5f, .5f), at(ev.exposureKnob, .5f, .2f), at(ev.knobContainer, .5f, .5f), at(ev.knobContainer, .5f, .5f));
        assertEquals(Integer.valueOf(0), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        // The knobs must still be shown after the drag.
        assertTrue(ev.isShowingKnobs());
    }

    @Test
    @Config(shadows = DeviceStandIn.Readers.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hdrOffPhotoIsSavedUprightAndTheNextReopenFailsNoCapture() throws Exception {
        // HDR mode 0 is stored before launch so the first shot is taken with it.
        CameraPrefs.prefs.edit().putInt("pref_hdr_mode_key", 0).commit();
        launch(new Intent());
        touch(at(activity.findViewById(R.id.shutter_button), .5f, .5f), at(activity.findViewById(R.id.shutter_button), .5f, .5f));
        byte[] jpeg = null;
        // Up to 500 rounds idle the main and the other loopers and look for a content update that
        // sets is_pending to 0, the final write of the saved image; its Uri is then read in full.
        for (int i = 0; i < 500 && jpeg == null; i++) {
            ShadowLooper.idleMainLooper();
            DeviceStandIn.idleOtherLoopers();
            for (ShadowContentResolver.UpdateStatement update : shadowOf(activity.getContentResolver()).getUpdateStatements()) {
                if (Integer.valueOf(0).equals(update.getContentValues().getAsInteger("is_pending"))) {
                    try (InputStream in = activity.getContentResolver().openInputStream(update.getUri())) {
                        jpeg = in.readAllBytes();
                    }
                }
            }
        }
        // The back sensor lies at 90° and the phone is upright.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(new ByteArrayInputStream(jpeg)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        touch(at(activity.findViewById(R.id.switch_camera_button), .5f, .5f), at(activity.findViewById(R.id.switch_camera_button), .5f, .5f));
        // After the capture the switch must open the front camera with no error dialog.
        assertEquals("1", activity.camera.cameraId);
        assertNull(activity.errorDialog);
    }

    @Test
    public void manualWhiteBalanceReachesTheRequest() {
        launch(new Intent());
        SeekBar slider = activity.findViewById(R.id.manual_wb_slider);
        // A range of 200 makes 100 the middle, where the reset puts the slider.
        assertEquals(200, slider.getMax());
        slider.setProgress(150);
        // The listener is called directly with fromUser true, as a user drag reports it.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 150, true);
        settle();
        // A manual value turns the request's AWB off.
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AWB_MODE_OFF), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AWB_MODE));

        activity.findViewById(R.id.manual_wb_reset_button).performClick();
        settle();
        // Reset puts the slider back at 100 and AWB back to auto.
        assertEquals(100, slider.getProgress());
        assertEquals(Integer.valueOf(CaptureRequest.CONTROL_AWB_MODE_AUTO), DeviceStandIn.repeating.get(CaptureRequest.CONTROL_AWB_MODE));
    }

    @Test
    public void facesHistogramGridAndHudFollowResultsAndSettings() {
        launch(new Intent());
        // One face is added to the scene and a new frame is sent so that the result carries it.
        DeviceStandIn.sceneFaces.add(new Face.Builder().setBounds(new Rect(1500, 1000, 2500, 2000)).setScore(90).build());
        DeviceStandIn.nextFrame();
        settle();
        assertEquals(1, activity.faceIndicator.faces.size());

        CameraPrefs.prefs.edit().putBoolean("pref_histogram_enabled_key", true).putString("pref_grid_mode_key", "3x3")
                .putBoolean("pref_debug_hud_key", true).commit();
        // The three update methods are called directly after the commit to apply the new prefs.
        activity.updateHistogram();
        activity.updateGridMode();
        activity.updateDebugHud();
        assertEquals(View.VISIBLE, activity.histogramView.getVisibility());
        assertEquals("3x3", activity.gridOverlay.mode);
        assertEquals(View.VISIBLE, activity.debugHud.getVisibility());
        // With the HUD on, the camera must hold HUD callbacks.
        assertNotNull(activity.camera.hudCallbacks);
    }

    @Test
    public void thumbnailOpensGalleryAndIdleViewfinderSleepsUntilTapped() {
        launch(new Intent());
        activity.findViewById(R.id.gallery_thumbnail).performClick();
        // The thumbnail must start an ACTION_VIEW activity.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());

        // Two idle minutes on the main looper put the blocking overlay up and close the camera.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMinutes(2));
        settle();
        assertTrue(activity.overlayActive);
        assertNull(activity.camera.cameraDevice);
        // A tap on the overlay must reopen the camera.
        activity.blockingOverlay.performClick();
        settle();
        assertNotNull(activity.camera.cameraDevice);
    }
}
