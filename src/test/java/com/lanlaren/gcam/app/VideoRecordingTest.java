/*
 * Launches CameraActivity with a camera intent under the shadows listed in @Config for the camera
 * session, GL, codecs and MediaRecorder, then records video, time-lapse and slow motion through
 * the shutter button. addDevice registers cameras and grants CAMERA and RECORD_AUDIO before each
 * test. launch builds the activity, and settle() runs DeviceStandIn.settle after each action so
 * the screen reaches a steady state. Recording state is read from the VideoRecorder2 in
 * activity.camera.deviceCapabilities and from its MediaRecorder's shadow. stopAndPublish, shared
 * by the recording tests, stops the clip and checks the MediaStore row it produces.
 */
package com.lanlaren.gcam.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.lanlaren.gcam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import stubs.camera.DeviceStandIn;
import stubs.camera.HighSpeedStandIn;
import stubs.media.CodecStandIn;
import stubs.media.RecorderStandIn;
import unnamed.CameraMode;
import unnamed.CameraPrefs;
import unnamed.VideoRecorder2;

/** Video, pause and resume, time-lapse and slow motion from the camera screen, one test a job. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class, DeviceStandIn.Characteristics.class,
        HighSpeedStandIn.Device.class, CodecStandIn.class, CodecStandIn.Egl.class, CodecStandIn.Timestamps.class,
        RecorderStandIn.class, RecorderStandIn.Retriever.class})
public class VideoRecordingTest {
    private Application app;
    private CameraActivity activity;

    @Before
    public void addDevice() {
        app = RuntimeEnvironment.getApplication();
        DeviceStandIn.addCameras(app);
        // Both permissions are granted by default; the microphone test revokes RECORD_AUDIO before
        // it launches.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private CameraActivity launch(Intent intent) {
        // The intent's action picks the starting mode: VIDEO_CAMERA opens in VIDEO, while tests
        // that choose a mode from the strip use a plain intent.
        activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private void settle() {
        DeviceStandIn.settle(activity);
    }

    private void selectMode(CameraMode mode) {
        // The mode's index in the strip is found and selected; if the mode is not in the strip
        // nothing is selected, but settle still runs.
        CameraMode[] modes = activity.modeStrip.modes;
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == mode) {
                activity.modeStrip.selectIndex(i);
            }
        }
        settle();
    }

    private VideoRecorder2 recorder() {
        return activity.camera.deviceCapabilities;
    }

    private ShadowMediaRecorder shadowRecorder() {
        return shadowOf(recorder().recorder);
    }

    private void shutter() {
        activity.findViewById(R.id.shutter_button).performClick();
        settle();
    }

    /** Stops the recording: the recorder's MP4 is copied into a MediaStore video row and the cache file is gone. */
    private void stopAndPublish() throws IOException {
        // The path is read before the stop, because after it the test checks that the cache file
        // at that path was deleted.
        String path = recorder().outputPath;
        shutter();
        assertFalse(recorder().recording);
        assertFalse(new File(path).exists());
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ContentValues row = null;
        // Every insert is scanned and the last one whose URI lies under the external_primary video
        // collection is kept; other inserts are ignored.
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().toString().startsWith(MediaStore.Video.Media.getContentUri("external_primary").toString())) {
                row = insert.getContentValues();
            }
        }
        assertNotNull(row);
        // The row's display name must equal the cache file's name, its mime type must be
        // video/mp4, and its relative path must lie under DCIM/.
        assertEquals(new File(path).getName(), row.getAsString("_display_name"));
        assertEquals("video/mp4", row.getAsString("mime_type"));
        assertTrue(row.getAsString("relative_path").startsWith("DCIM/"));
    }

    @Test
    public void videoLaunchRecordsAndStopsIntoMediaStore() throws IOException {
        // FPS_24 is committed before launch and must reach the recorder as a frame rate of 24.
        CameraPrefs.prefs.edit().putString("pref_video_fps", "FPS_24").commit();
        launch(new Intent("android.media.action.VIDEO_CAMERA"));
        assertEquals(CameraMode.VIDEO, activity.currentMode);
        shutter();
        assertTrue(recorder().recording);
        // The file name is VID_ followed by eight digits, an underscore, six digits and .mp4.
        assertTrue(recorder().outputPath.matches(".*/VID_\\d{8}_\\d{6}\\.mp4"));
        ShadowMediaRecorder media = shadowRecorder();
        assertEquals(MediaRecorder.AudioSource.MIC, media.getAudioSource());
        assertEquals(MediaRecorder.AudioEncoder.AAC, media.getAudioEncoder());
        // SURFACE means the recorder takes its frames from an input surface, which the GL renderer
        // feeds while encoderActive is set.
        assertEquals(MediaRecorder.VideoSource.SURFACE, media.getVideoSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, media.getOutputFormat());
        assertEquals(MediaRecorder.VideoEncoder.H264, media.getVideoEncoder());
        assertEquals(24, media.getVideoFrameRate());
        // pref_video_resolution's default 1080p, recorded upright.
        assertEquals(1080, media.getVideoWidth());
        assertEquals(1920, media.getVideoHeight());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
        // The GL preview's drawn frames feed the recorder's persistent input surface.
        assertTrue(activity.previewSurfaceView.renderer.encoderActive);
        // The pause button shows only while recording and is GONE again after the stop.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_recording_button).getVisibility());
        stopAndPublish();
        assertEquals(View.GONE, activity.findViewById(R.id.pause_recording_button).getVisibility());
    }

    @Test
    public void videoShutterAsksForTheMicrophoneFirst() {
        // With RECORD_AUDIO denied, the shutter starts no recording and instead requests
        // permissions that include RECORD_AUDIO.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        launch(new Intent("android.media.action.VIDEO_CAMERA"));
        shutter();
        assertFalse(recorder().recording);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void pauseButtonPausesAndResumesWithItsIconAndTheClipLeavesThePauseOut() throws IOException {
        launch(new Intent("android.media.action.VIDEO_CAMERA"));
        shutter();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // idleFor advances the main looper's clock by 2 s, which gives the clip length before the
        // pause.
        main.idleFor(Duration.ofSeconds(2));
        ImageView pause = activity.findViewById(R.id.pause_recording_button);
        pause.performClick();
        assertTrue(recorder().paused);
        // While paused the button shows the play arrow; after resuming it shows the pause icon
        // again, each identified by its drawable resource id.
        assertEquals(R.drawable.ic_play_arrow_24, shadowOf(pause.getDrawable()).getCreatedFromResId());
        main.idleFor(Duration.ofSeconds(5));
        pause.performClick();
        assertFalse(recorder().paused);
        assertEquals(R.drawable.ic_pause_24, shadowOf(pause.getDrawable()).getCreatedFromResId());
        main.idleFor(Duration.ofSeconds(1));
        stopAndPublish();
        // The clip in the gallery lasts the 2 s and 1 s recorded around the 5 s pause (and the few ms the taps take).
        MediaMetadataRetriever clip = new MediaMetadataRetriever();
        clip.setDataSource(app, activity.lastCaptureUri);
        // 2 s and 1 s were recorded around the 5 s pause, and dividing the duration in ms by 1000
        // and rounding yields 3 even with the taps' few ms, for example 3012 ms gives 3.
        assertEquals(3, Math.round(Long.parseLong(clip.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0));
        // The preview's frames reached the recorder: the gallery button shows the clip's first frame, 1080×1920 fitted in 128.
        for (int i = 0; i < 100 && !(activity.galleryThumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) activity.galleryThumbnail.getDrawable()).getBitmap().getHeight() == 128); i++) {
            DeviceStandIn.idleOtherLoopers();
            settle();
        }
        // 1080×1920 scaled to a height of 128 gives a width of 1080 × 128 / 1920 = 72.
        assertEquals(72, ((BitmapDrawable) activity.galleryThumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void timeLapseRecordsWithoutAudioAtTheChosenSpeed() throws IOException {
        launch(new Intent());
        selectMode(CameraMode.TIME_LAPSE);
        assertEquals(View.VISIBLE, activity.speedSlider.getVisibility());
        // The speed buttons carry their speed as their tag; tapping 30 stores 30 in
        // pref_timelapse_speed, and the default of 10 in the check shows the value was written.
        activity.speedSlider.findViewWithTag(30).performClick();
        assertEquals(30, CameraPrefs.prefs.getInt("pref_timelapse_speed", 10));
        shutter();
        assertTrue(recorder().recording);
        assertEquals(30, recorder().timelapseFactor);
        // No audio encoder is set, and the GL feed encodes one frame per 30 camera frames.
        assertEquals(MediaRecorder.AudioEncoder.DEFAULT, shadowRecorder().getAudioEncoder());
        // 30 camera frames of 33,333,333 ns each give 999,999,990 ns, about one second.
        assertEquals(30 * 33333333L, activity.previewSurfaceView.renderer.encoderStartTime);
        stopAndPublish();
    }

    @Test
    public void slowMotionRecordsOnTheHighSpeedSession() throws Exception {
        // Camera "0" gets high-speed support at 1920×1080 for 120 and 240 fps, and the preference
        // asks for 240.
        HighSpeedStandIn.addHighSpeed(app, "0", new Size(1920, 1080), 120, 240);
        CameraPrefs.prefs.edit().putInt("pref_slomo_fps", 240).commit();
        launch(new Intent());
        selectMode(CameraMode.SLO_MO);
        // The high-speed session is checked only after the slow-motion view's surface is created
        // and the screen has settled.
        HighSpeedStandIn.createSurface(activity.slomoSurfaceView);
        settle();
        assertEquals(CameraMode.SLO_MO, activity.currentMode);
        assertNotNull(HighSpeedStandIn.session);
        shutter();
        assertTrue(recorder().recording);
        assertEquals(240, recorder().captureRate);
        // The first request of the repeating burst must fix the AE range at 240–240 fps and target
        // the active surface, which must also be one of the session's outputs.
        CaptureRequest request = HighSpeedStandIn.session.repeatingBurst.get(0);
        assertEquals(new Range<>(240, 240), request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE));
        assertTrue(request.getTargets().contains(activity.camera.activeSurface));
        assertTrue(HighSpeedStandIn.session.outputs.contains(activity.camera.activeSurface));
        // 48 frames at 240 fps (0.2 s) play at 30 fps for 1.6 s.
        for (int i = 0; i < 48; i++) {
            HighSpeedStandIn.nextFrame();
        }
        stopAndPublish();
        MediaMetadataRetriever clip = new MediaMetadataRetriever();
        clip.setDataSource(app, activity.lastCaptureUri);
        assertEquals(1600, Long.parseLong(clip.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        // The clip must yield a frame at time 0.
        assertNotNull(clip.getFrameAtTime(0));
    }

    @Test
    public void slowMotionOnALensWithoutHighSpeedFallsBackToVideo() {
        // No high-speed support is registered for this launch, so choosing SLO_MO shows the
        // slomo_unsupported toast and the mode falls back to VIDEO.
        launch(new Intent());
        selectMode(CameraMode.SLO_MO);
        assertEquals(app.getString(R.string.slomo_unsupported), ShadowToast.getTextOfLatestToast());
        assertEquals(CameraMode.VIDEO, activity.currentMode);
    }
}
