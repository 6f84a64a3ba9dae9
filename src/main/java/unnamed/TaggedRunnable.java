/*
 * Runs one of many unrelated deferred actions, chosen by kind, against the object held in target.
 * Each branch casts target to the type it expects, so a caller must pair each kind with an object
 * of that type; a mismatch throws ClassCastException only when run() executes. Branches include
 * restoring color-grading sliders from stored preferences, releasing GL preview resources, closing
 * an object detector, starting photo sphere capture and, for any unmatched kind, running a list of
 * Runnables in order. The branches keep no state of their own; each reads and writes fields on the
 * target it was given.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;
import com.lanlaren.gcam.ui.ProcessingIndicatorView;
import com.lanlaren.gcam.ui.account.SignInSheet;
import com.lanlaren.gcam.ui.lut.LutSelectorView;
import com.lanlaren.gcam.ui.whitebalance.ManualWhiteBalanceUi;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;
import com.google.android.apps.camera.legacy.lightcycle.ui.PhotoSphereMessageOverlay;
import com.google.android.apps.lightcycle.panorama.LightCycleNative;
import com.google.android.apps.lightcycle.panorama.NewTarget;
import com.google.android.libraries.vision.opengl.Texture;
import com.google.mediapipe.tasks.vision.objectdetector.ObjectDetector;

import java.util.ArrayList;

/**
 * Runnable whose action is selected by {@code kind} and applied to {@code target}.
 */
public final class TaggedRunnable implements Runnable {
    /**
     * Selects the branch in run(). Any kind without a case treats target as an ArrayList of
     * Runnables.
     */
    public final int kind;
    /**
     * The type depends on kind: for example, kind 23 expects a SphereRenderer and an unmatched
     * kind expects an ArrayList whose elements are all Runnables.
     */
    public final Object target;

    /**
     * General constructor; i and obj are stored unchecked, so a wrong pairing fails only later,
     * inside run().
     */
    public TaggedRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * The sheet argument is not stored; only the view is kept, with kind fixed at 0, so run()
     * refreshes the grading controls found under that view.
     */
    public TaggedRunnable(AdjustmentsBottomSheet adjustmentsBottomSheet, View view) {
        this.kind = 0;
        this.target = view;
    }

    /** Starts the photo sphere capture sequence once the session exists and nothing is pending. */
    private final void startPhotoSphereCapture() {
        // Proceeds only when a session exists, pendingCount is 0 and capture has not started;
        // started is set at the end, so later runs of the same target do nothing.
        SphereRenderer captureState = (SphereRenderer) this.target;
        ActivityRenderer session = captureState.session;
        if (session != null && captureState.pendingCount == 0 && !captureState.started) {
            // The yaw offset is reset before the filtered rotation is read below, so the new
            // targets are built from the rotation with zero offset.
            session.orientationTracker.setYawOffset(0.0);
            ActivityRenderer session2 = captureState.session;
            PanoramaController renderer = session2.panoController;
            if (renderer != null) {
                float[] rotation = session2.orientationTracker.getFilteredRotation();
                // Old targets are cleared both from the renderer's map and from LightCycle before
                // the new set is built, so none survive from a previous sequence.
                renderer.targetOrientations.clear();
                LightCycle.resetTargets();
                NewTarget[] targets;
                // InitTargets runs under LightCycle.lock. If LightCycle is not ready, the
                // exception leaves run() before started is set, so a later run can try again.
                synchronized (LightCycle.lock) {
                    if (!LightCycle.isReady) {
                        throw new IllegalStateException("State is not ready.");
                    }
                    targets = LightCycleNative.InitTargets(rotation);
                }
                // A null result leaves the target map empty, but target and overlay drawing are
                // still switched on below.
                if (targets != null) {
                    int length = targets.length;
                    for (int i = 0; i < length; i++) {
                        // Each target gets its own 16-float array because the map keeps the array
                        // itself, keyed by the target's key; reusing one array would make every
                        // entry the same matrix.
                        float[] matrix = new float[16];
                        PanoramaController.toMatrix4x4(targets[i].orientation, matrix);
                        renderer.targetOrientations.put(targets[i].key, matrix);
                    }
                }
                renderer.drawTargets = true;
                renderer.drawOverlay = true;
                renderer.alpha = 0.1F;
                renderer.lastUpdateTime = 0L;
            }
            ActivityRenderer session3 = captureState.session;
            // The hint shows only when showHint is set and currentMode is 1. It is posted to the
            // overlay's message view rather than applied here.
            if (session3.showHint && session3.currentMode == 1) {
                PhotoSphereMessageOverlay overlay = session3.messageOverlay;
                int messageId = session3.hintTextRes;
                overlay.messageView.post(new MessageRunnable(messageId, 2, overlay));
            }
            // Capture is flagged on the renderer even when the target renderer is null; only the
            // target setup is skipped.
            captureState.session.skipTransition = true;
            captureState.started = true;
            // The count is read from native code after InitTargets, so it reflects the newly built
            // target set.
            Logger2.log(2, "PhotoSphere: capture sequence started (targets=" + LightCycleNative.GetNumTotalTargets() + ")");
        }
    }

    @Override
    public final void run() {
        // i is only used as the loop index of the default branch.
        int kind = this.kind;
        int i = 0;
        switch (kind) {
            case 0:
                {
                    View view = (View) this.target;
                    // Each hue and saturation control is restored from its stored preference,
                    // defaulting to 0 when none is stored.
                    AdjustmentsBottomSheet.setHueSlider(view, R.id.seek_grade_shadow_hue, R.id.label_grade_shadow_hue, CameraPrefs.getFloatPref("pref_grade_shadow_hue_key", 0.0f));
                    AdjustmentsBottomSheet.setPercentSlider(view, R.id.seek_grade_shadow_sat, R.id.label_grade_shadow_sat, CameraPrefs.getFloatPref("pref_grade_shadow_sat_key", 0.0f));
                    AdjustmentsBottomSheet.setHueSlider(view, R.id.seek_grade_mid_hue, R.id.label_grade_mid_hue, CameraPrefs.getFloatPref("pref_grade_mid_hue_key", 0.0f));
                    AdjustmentsBottomSheet.setPercentSlider(view, R.id.seek_grade_mid_sat, R.id.label_grade_mid_sat, CameraPrefs.getFloatPref("pref_grade_mid_sat_key", 0.0f));
                    AdjustmentsBottomSheet.setHueSlider(view, R.id.seek_grade_high_hue, R.id.label_grade_high_hue, CameraPrefs.getFloatPref("pref_grade_high_hue_key", 0.0f));
                    AdjustmentsBottomSheet.setPercentSlider(view, R.id.seek_grade_high_sat, R.id.label_grade_high_sat, CameraPrefs.getFloatPref("pref_grade_high_sat_key", 0.0f));
                    SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_grade_balance);
                    TextView textView = (TextView) view.findViewById(R.id.label_grade_balance);
                    if (seekBar != null && textView != null) {
                        // Progress is the balance preference scaled by 100 and shifted by 100,
                        // clamped to 0..200. For example, 0.25 gives round(25) + 100 = 125 and the
                        // label reads "25"; a value of 1.5 pins progress at 200 while the
                        // unclamped label reads "150".
                        seekBar.setProgress(Math.max(0, Math.min(200, Math.round(CameraPrefs.getFloatPref("pref_grade_balance_key", 0.0f) * 100.0f) + 100)));
                        textView.setText(String.valueOf(Math.round(CameraPrefs.getFloatPref("pref_grade_balance_key", 0.0f) * 100.0f)));
                    }
                    SeekBar seekBar2 = (SeekBar) view.findViewById(R.id.seek_grade_blending);
                    TextView textView2 = (TextView) view.findViewById(R.id.label_grade_blending);
                    // Missing blending views end the branch here. The balance views are checked
                    // separately above, so missing balance views do not stop the blending control
                    // from being restored.
                    if (seekBar2 == null || textView2 == null) {
                        return;
                    }
                    // Blending defaults to 0.5, so with nothing stored the progress is 50 and the
                    // label reads "50"; progress is clamped to 0..100.
                    seekBar2.setProgress(Math.max(0, Math.min(100, Math.round(CameraPrefs.getFloatPref("pref_grade_blending_key", 0.5f) * 100.0f))));
                    textView2.setText(String.valueOf(Math.round(CameraPrefs.getFloatPref("pref_grade_blending_key", 0.5f) * 100.0f)));
                    return;
                }
            case 2:
                {
                    ((HandlerThread) this.target).quitSafely();
                    return;
                }
            case 3:
                {
                    Runnable proceed = (Runnable) this.target;
                    // The continuation runs synchronously on whatever thread runs this Runnable.
                    Logger2.log(2, "Flash: AE precapture done, proceeding with capture");
                    proceed.run();
                    return;
                }
            case 4:
                {
                    MultiHolder helper = (MultiHolder) this.target;
                    try {
                        // The recorder is prepared at highSpeedFps and the result becomes the
                        // active surface. On any exception the surface is cleared, an error is
                        // reported and setSloMoReady is never called.
                        CameraController cameraController = (CameraController) helper.payload;
                        cameraController.activeSurface = cameraController.deviceCapabilities.prepareSloMo(cameraController.highSpeedFps);
                    } catch (Exception e) {
                        ((CameraController) helper.payload).activeSurface = null;
                        Logger2.log(4, "sloMoPrepareNextTake: recorder prepare failed", e);
                        ((CameraController) helper.payload).reportError("SloMo recorder prepare failed: " + e.getMessage());
                        return;
                    }
                    ((CameraController) helper.payload).setSloMoReady(true);
                    return;
                }
            case 5:
                {
                    View view = (ManualWhiteBalanceUi) this.target;
                    int mode = CameraActivity.DEFAULT_FLAGS;
                    // The view is hidden (8 is View.GONE) only when its alpha is exactly 0, so a
                    // view whose alpha is nonzero again when this runs stays visible.
                    if (view.getAlpha() == 0.0F) {
                        view.setVisibility(8);
                    }
                    return;
                }
            case 6:
                // Duration 1 is Toast.LENGTH_LONG. The activity is taken from the holder's second
                // field.
                Toast.makeText((CameraActivity) ((MultiRoleHolder) this.target).second, "Sphere stitch failed", 1).show();
                return;
            case 7:
                {
                    CameraActivity cameraActivity = ((ActivityCallback) this.target).activity;
                    View view = cameraActivity.mainView;
                    LayoutRefresher refresher = cameraActivity.layoutRefresher;
                    if (view != null) {
                        // Removing the pending refresh before reposting means repeated runs only
                        // push the refresh back: runs at 0 ms and 200 ms lead to a single refresh
                        // at 500 ms.
                        view.removeCallbacks(refresher);
                        view.postDelayed(refresher, 300L);
                    }
                    return;
                }
            case 8:
                {
                    CameraActivity cameraActivity = (CameraActivity) ((LayoutChangeListener2) this.target).target;
                    int mode = CameraActivity.DEFAULT_FLAGS;
                    cameraActivity.showLutGuide();
                    return;
                }
            case 10:
                ((StateUpdater) this.target).update(true);
                return;
            case 12:
                DeferredTask.execute((DeferredTask) this.target);
                return;
            case 18:
                {
                    PreviewRenderer2 renderer = ((GlPreviewView) this.target).renderer;
                    if (renderer != null) {
                        // Teardown order: encoder EGL surface, histogram pass, saliency pass,
                        // buffer pair, input Surface and SurfaceTexture, frame thread, then
                        // texture and program. The GLES20 and EGL14 calls act on the context
                        // current on the calling thread, so this must run where the renderer's
                        // context is current.
                        renderer.encoderActive = false;
                        VideoEncoderTarget eglHolder = renderer.encoderTarget;
                        if (eglHolder != null) {
                            EGLSurface surface = eglHolder.encoderSurface;
                            // Only a real surface is destroyed; EGL_NO_SURFACE and null are
                            // skipped, but the holder is dropped either way.
                            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                                EGL14.eglDestroySurface(eglHolder.eglDisplay, surface);
                            }
                            Logger2.log(2, "VideoEncoderTarget: encoder EGL surface released");
                            renderer.encoderTarget = null;
                        }
                        renderer.encoderSurface = null;
                        renderer.encoderPending = false;
                        GlHistogram primaryTarget = renderer.histogramPass;
                        if (primaryTarget != null) {
                            primaryTarget.close();
                            renderer.histogramPass = null;
                        }
                        int primaryFramebuffer = renderer.histogramFbo;
                        // A handle of 0 means nothing to delete. Each handle is zeroed after
                        // deletion, so a second run of this branch skips it instead of deleting it
                        // twice.
                        if (primaryFramebuffer != 0) {
                            GLES20.glDeleteFramebuffers(1, new int[]{primaryFramebuffer}, 0);
                            renderer.histogramFbo = 0;
                        }
                        renderer.histogramTexture = null;
                        int primaryProgram = renderer.histogramProgram;
                        if (primaryProgram != 0) {
                            GLES20.glDeleteProgram(primaryProgram);
                            renderer.histogramProgram = 0;
                        }
                        renderer.primaryMesh = null;
                        GlBuffer secondaryTarget = renderer.saliencyReader;
                        if (secondaryTarget != null) {
                            secondaryTarget.close();
                            renderer.saliencyReader = null;
                        }
                        int secondaryFramebuffer = renderer.saliencyFbo;
                        if (secondaryFramebuffer != 0) {
                            GLES20.glDeleteFramebuffers(1, new int[]{secondaryFramebuffer}, 0);
                            renderer.saliencyFbo = 0;
                        }
                        renderer.saliencyTexture = null;
                        renderer.secondaryInput = null;
                        int secondaryProgram = renderer.saliencyProgram;
                        if (secondaryProgram != 0) {
                            GLES20.glDeleteProgram(secondaryProgram);
                            renderer.saliencyProgram = 0;
                        }
                        renderer.saliencyShader = null;
                        BufferPair buffers = renderer.buffers;
                        if (buffers != null) {
                            GlBuffer first = buffers.first;
                            if (first != null) {
                                // Close failures are swallowed so the second buffer and every
                                // later resource are still released.
                                try {
                                    first.close();
                                } catch (Exception e) {
                                    // Ignore close failures during release
                                }
                                buffers.first = null;
                            }
                            GlBuffer second = buffers.second;
                            if (second != null) {
                                try {
                                    second.close();
                                } catch (Exception e) {
                                    // Ignore close failures during release
                                }
                                buffers.second = null;
                            }
                            buffers.firstData = null;
                            buffers.secondData = null;
                        }
                        Surface inputSurface = renderer.inputSurface;
                        if (inputSurface != null) {
                            inputSurface.release();
                            renderer.inputSurface = null;
                        }
                        SurfaceTexture inputTexture = renderer.cameraSurfaceTexture;
                        if (inputTexture != null) {
                            inputTexture.release();
                            renderer.cameraSurfaceTexture = null;
                        }
                        HandlerThread frameThread = renderer.frameThread;
                        if (frameThread != null) {
                            // The handler is dropped together with its thread, so the renderer
                            // keeps no handler for a thread that is quitting.
                            frameThread.quitSafely();
                            renderer.frameThread = null;
                            renderer.frameHandler = null;
                        }
                        int[] textureIds = renderer.textureIds;
                        // Only the first texture id is checked and deleted, with a count of 1.
                        if (textureIds[0] != 0) {
                            GLES20.glDeleteTextures(1, textureIds, 0);
                            renderer.textureIds[0] = 0;
                        }
                        int program = renderer.program;
                        if (program != 0) {
                            GLES20.glDeleteProgram(program);
                            renderer.program = 0;
                        }
                    }
                    return;
                }
            case 19:
                {
                    CaptureController processor = (CaptureController) this.target;
                    PyramidBuilder pyramid = processor.pyramid;
                    Texture texture = processor.texture;
                    // Level count is log4(64), clamped at zero
                    pyramid.initialize(texture, (int) Math.max(Math.round(Math.log(64) / Math.log(4.0)), 0.0));
                    return;
                }
            case 20:
                {
                    OnLutChangedListener listener = ((LutSelectorView) this.target).listener;
                    if (listener != null) {
                        TaggedHolder selectorHandler = (TaggedHolder) listener;
                        // Any non-null listener is cast to TaggedHolder. The sheet is shown
                        // under the tag "sign_in".
                        new SignInSheet().show(((CameraActivity) selectorHandler.payload).getSupportFragmentManager(), "sign_in");
                    }
                    return;
                }
            case 22:
                {
                    SubjectDetector slot = (SubjectDetector) this.target;
                    // Any Throwable from close is swallowed. The detector is then cleared and
                    // marked not ready whether or not close succeeded.
                    try {
                        ObjectDetector resource = slot.detector;
                        if (resource != null) {
                            resource.close();
                        }
                    } catch (Throwable e) {
                        // Ignore close failures
                    }
                    slot.detector = null;
                    slot.ready = false;
                    return;
                }
            case 23:
                startPhotoSphereCapture();
                return;
            case 25:
                {
                    ProcessingIndicatorView indicator = (ProcessingIndicatorView) this.target;
                    // Both animators are cancelled and their fields cleared before the view is
                    // hidden (8 is View.GONE).
                    ValueAnimator primaryAnimator = indicator.spinAnimator;
                    if (primaryAnimator != null) {
                        primaryAnimator.cancel();
                        indicator.spinAnimator = null;
                    }
                    ValueAnimator secondaryAnimator = indicator.fadeAnimator;
                    if (secondaryAnimator != null) {
                        secondaryAnimator.cancel();
                        indicator.fadeAnimator = null;
                    }
                    indicator.setVisibility(8);
                    return;
                }
            default:
                {
                    ArrayList runnables = (ArrayList) this.target;
                    // The size is read once, so Runnables appended to the list while the loop runs
                    // are not executed by this pass.
                    int size = runnables.size();
                    // The Runnables run in list order on the current thread; an exception from one
                    // stops the rest.
                    while (i < size) {
                        Object runnable = runnables.get(i);
                        i++;
                        ((Runnable) runnable).run();
                    }
                    return;
                }
        }
    }
}
