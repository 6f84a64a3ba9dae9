/*
 * Checks what CompositionGuideView draws on a 400 × 300 canvas, read back through Robolectric's
 * legacy canvas shadow, which records circles and lines. For each preset that needs no detection,
 * each point must be drawn as a circle at its fractional position and size. The drawing must also
 * have four third lines plus one line per link whose circles are apart, and only the link lines
 * once the grid is suppressed. For the ai preset, new advice must start the target where the
 * earlier advice put it and reach the new spot after 400 ms of looper time.
 */
package com.lanlaren.gcam.ui.composition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.concurrent.TimeUnit;

import unnamed.CompositionAdvice;
import unnamed.CompositionLink;
import unnamed.CompositionPoint;
import unnamed.CompositionPreset;
import unnamed.CompositionPresets;
import unnamed.SubjectBox;

/** The composition guide drawn for each built-in template, and the advice target it moves. */
@RunWith(RobolectricTestRunner.class)
public class CompositionGuideViewTest {
    private static final int W = 400;
    private static final int H = 300;

    /**
     * Measured exactly and laid out at W × H, so preset fractions map onto known pixel sizes.
     */
    private CompositionGuideView guide() {
        CompositionGuideView guide = new CompositionGuideView(RuntimeEnvironment.getApplication());
        guide.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        guide.layout(0, 0, W, H);
        return guide;
    }

    private static ShadowLegacyCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow keeps a history of each draw call, which the tests count and read back.
        return (ShadowLegacyCanvas) shadowOf(canvas);
    }

    @Test
    public void eachFixedTemplateDrawsItsTargetsWhereItSaysAndTheGridUnlessSuppressed() {
        for (Object o : CompositionPresets.PRESETS) {
            CompositionPreset preset = (CompositionPreset) o;
            // Presets that need detection take their target from advice, so they have no fixed
            // points to compare.
            if (preset.needsDetection) {
                continue;
            }
            CompositionGuideView guide = guide();
            guide.setTemplate(CompositionPresets.findPreset(preset.id));
            ShadowLegacyCanvas canvas = draw(guide);
            // preset.id is the failure message, naming the template that failed.
            assertEquals(preset.id, preset.points.length, canvas.getCirclePaintHistoryCount());
            for (int i = 0; i < preset.points.length; i++) {
                CompositionPoint point = preset.points[i];
                ShadowCanvas.CirclePaintHistoryEvent circle = canvas.getDrawnCircle(i);
                // x scales by width and y by height; x = 1/3 gives 133.33 px.
                assertEquals(preset.id, point.x * W, circle.centerX, 0.01F);
                assertEquals(preset.id, point.y * H, circle.centerY, 0.01F);
                // The radius scales by height only, so a radius of 0.1 is 30 px whatever the
                // width.
                assertEquals(preset.id, point.radius * H, circle.radius, 0.01F);
            }
            // Four third lines, then one line per link between circles that do not overlap.
            int links = 0;
            for (CompositionLink link : preset.links) {
                CompositionPoint a = preset.points[link.from];
                CompositionPoint b = preset.points[link.to];
                // A link counts only if its centres are farther apart in pixels than the two radii
                // together: with radii of 0.1 each (60 px in all), centres 100 px apart count and
                // centres 50 px apart do not.
                if (Math.hypot((b.x - a.x) * W, (b.y - a.y) * H) > (a.radius + b.radius) * H) {
                    links++;
                }
            }
            assertEquals(preset.id, 4 + links, canvas.getLinePaintHistoryCount());

            guide.setSuppressGrid(true);
            // Suppressing the grid removes exactly the four third lines and leaves the link lines.
            assertEquals(preset.id, links, draw(guide).getLinePaintHistoryCount());
        }
    }

    @Test
    public void theSubjectGuideGlidesItsTargetToNewAdvice() {
        CompositionGuideView guide = guide();
        guide.setTemplate(CompositionPresets.findPreset("ai"));
        SubjectBox subject = new SubjectBox(0.1F, 0.2F, 0.3F, 0.4F, 1, 0.9F);
        // The first advice puts the target at one third of each side.
        guide.update(new CompositionAdvice(1 / 3F, 1 / 3F, 0.16F, 2), subject);
        assertTrue(draw(guide).hasDrawnCircle());

        guide.update(new CompositionAdvice(0.5F, 0.5F, 0.22F, 1), subject);
        // Right after the new advice, the target is still at its old x, 400/3 ≈ 133.3 px, within
        // half a pixel.
        ShadowCanvas.CirclePaintHistoryEvent start = draw(guide).getDrawnCircle(0);
        assertEquals(W / 3F, start.centerX, 0.5F);

        // 400 ms of looper time lets the glide finish.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        ShadowCanvas.CirclePaintHistoryEvent end = draw(guide).getDrawnCircle(0);
        assertEquals(W / 2F, end.centerX, 0.01F);
        // The target ends at the centre, (200, 150).
        assertEquals(H / 2F, end.centerY, 0.01F);
    }
}
