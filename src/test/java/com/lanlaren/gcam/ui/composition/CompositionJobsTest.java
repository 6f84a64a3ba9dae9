package com.lanlaren.gcam.ui.composition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.mediapipe.tasks.components.containers.Category;
import com.google.mediapipe.tasks.components.containers.Detection;
import com.google.mediapipe.tasks.vision.objectdetector.ObjectDetector;
import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.camera.DeviceStandIn;
import stubs.server.ApiServer;
import unnamed.CameraPrefs;
import unnamed.CompositionAdvice;
import unnamed.CompositionPresets;
import unnamed.SettingItem;

/**
 * Composition jobs from the camera screen: the composition strip and the subject guide's advice;
 * detections upright and drawn on the preview image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompositionJobsTest {
    private CameraActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Before
    public void openCameraScreen() {
        activity = DeviceStandIn.open(null);
    }

    @After
    public void forgetDetections() {
        ObjectDetector.setStandInDetections(Collections.emptyList());
    }

    @Test
    public void theButtonOpensTheStripAndAChosenTemplateIsDrawn() throws Exception {
        CompositionSelectorView strip = activity.findViewById(R.id.composition_selector);
        activity.findViewById(R.id.btn_composition).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());

        chip(strip, "thirds").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("thirds", CameraPrefs.prefs.getString("pref_composition_template_key", ""));
        CompositionGuideView guide = activity.findViewById(R.id.composition_guide);
        assertSame(CompositionPresets.findPreset("thirds"), guide.template);

        activity.findViewById(R.id.btn_composition).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void theSubjectGuideMovesItsTargetWithTheReportedSubject() throws Exception {
        CompositionGuideView guide = subjectGuide();
        // The preview renderer has its saliency pass for the subject guide.
        assertNotNull(activity.previewSurfaceView.renderer.saliencyReader);

        // The back camera's sensor is turned a quarter clockwise: an object at the bottom of the
        // sensor frame is on the picture's left, one at its top on the picture's right.
        report(0.125F, 0.5F, 0.375F, 0.875F);
        waitFor(() -> guide.advice != null);
        CompositionAdvice left = guide.advice;
        assertEquals(1 / 3F, left.x, 1e-4F);
        assertEquals(1 / 3F, left.y, 1e-4F);

        report(0.125F, 0.125F, 0.375F, 0.25F);
        waitFor(() -> guide.advice != null && guide.advice.x != left.x);
        assertEquals(2 / 3F, guide.advice.x, 1e-4F);
        assertEquals(1 / 3F, guide.advice.y, 1e-4F);
    }

    @Test
    public void aDetectedObjectIsDrawnUprightOnThePreviewImage() throws Exception {
        CompositionGuideView guide = subjectGuide();
        report(0.25F, 0.125F, 0.5F, 0.25F);
        waitFor(() -> guide.detections != null && guide.detectionProgress[0] == 1.0F);

        Bitmap drawn = Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888);
        guide.draw(new Canvas(drawn));
        // Upright, the box spans 3/4 to 7/8 of the preview image's width and 1/4 to 1/2 of its
        // height: its top edge is drawn there, and not where the sensor frame had it.
        View preview = activity.previewSurfaceView;
        assertTrue(drawnAt(drawn, preview.getLeft() + 0.8125F * preview.getWidth(), preview.getTop() + 0.25F * preview.getHeight()));
        assertFalse(drawnAt(drawn, preview.getLeft() + 0.375F * preview.getWidth(), preview.getTop() + 0.125F * preview.getHeight()));
    }

    /** Chooses the subject guide and waits for its detector. */
    private CompositionGuideView subjectGuide() throws Exception {
        CompositionSelectorView strip = activity.findViewById(R.id.composition_selector);
        activity.findViewById(R.id.btn_composition).performClick();
        chip(strip, "ai").performClick();
        waitFor(() -> activity.focusManager != null && activity.focusManager.ready);
        return activity.findViewById(R.id.composition_guide);
    }

    /** The object detector finds one cup at these fractions of the analysis frame in the camera's next frame. */
    private void report(float left, float top, float right, float bottom) throws Exception {
        int width = activity.camera.analysisReader.getWidth();
        int height = activity.camera.analysisReader.getHeight();
        ObjectDetector.setStandInDetections(Collections.singletonList(Detection.create(
                Collections.singletonList(Category.create(0.9F, 0, "cup", "cup")),
                new RectF(left * width, top * height, right * width, bottom * height))));
        waitFor(() -> !activity.focusManager.busy.get());
        DeviceStandIn.nextFrame();
        DeviceStandIn.idleOtherLoopers();
    }

    /** Whether anything is drawn within a pixel of (x, y). */
    private static boolean drawnAt(Bitmap bitmap, float x, float y) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (Color.alpha(bitmap.getPixel(Math.round(x) + dx, Math.round(y) + dy)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The strip's entry for a template, once the strip has loaded its entries. */
    private static View chip(CompositionSelectorView strip, String key) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            ViewGroup list = strip.list;
            for (int i = 0; i < list.getChildCount(); i++) {
                Object tag = list.getChildAt(i).getTag();
                if (tag instanceof SettingItem && key.equals(((SettingItem) tag).key)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
