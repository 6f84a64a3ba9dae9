package com.lanlaren.gcam.ui.composition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import stubs.camera.DeviceStandIn;
import stubs.server.ApiServer;
import unnamed.CameraPrefs;
import unnamed.CompositionAdvice;
import unnamed.CompositionPresets;
import unnamed.SettingItem;

/** Issue 12's jobs from the camera screen: the composition strip and the subject guide's advice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIn.Session.class, DeviceStandIn.GlHost.class})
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
        CompositionSelectorView strip = activity.findViewById(R.id.composition_selector);
        activity.findViewById(R.id.btn_composition).performClick();
        chip(strip, "ai").performClick();
        waitFor(() -> activity.focusManager != null && activity.focusManager.ready);
        CompositionGuideView guide = activity.findViewById(R.id.composition_guide);

        // A 64x48 frame with an object on its left, then one on its right.
        report(new RectF(8, 8, 24, 20));
        waitFor(() -> guide.advice != null);
        CompositionAdvice left = guide.advice;
        assertEquals(1 / 3F, left.x, 1e-4F);
        assertEquals(1 / 3F, left.y, 1e-4F);

        report(new RectF(44, 28, 60, 40));
        waitFor(() -> guide.advice.x != left.x);
        assertEquals(2 / 3F, guide.advice.x, 1e-4F);
        assertEquals(1 / 3F, guide.advice.y, 1e-4F);
    }

    private void report(RectF box) throws Exception {
        ObjectDetector.setStandInDetections(Collections.singletonList(
                Detection.create(Collections.singletonList(Category.create(0.9F, 0, "cup", "cup")), box)));
        waitFor(() -> !activity.focusManager.busy.get());
        assertNotNull(activity.camera.detectionListener);
        activity.camera.detectionListener.onFrameAvailable(new byte[64 * 48 * 3 / 2], 64, 48, 0, false);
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
