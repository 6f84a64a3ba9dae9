package unnamed;

import android.animation.ValueAnimator;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;

/**
 * Runnable whose action is selected by {@code kind} and applied to {@code target}.
 */
public final class TaggedRunnable implements Runnable {
    /**
     * Selects the branch in run(). Any value outside 0–27 treats target as an ArrayList of
     * Runnables.
     */
    public final int kind;
    public final Object target;

    /**
     * target must have the type that the chosen kind casts it to. A mismatch shows up as
     * ClassCastException when run() executes, not here.
     */
    public TaggedRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * The sheet argument is not kept. Only the view is stored, for kind 0.
     */
    public TaggedRunnable(AdjustmentsBottomSheet adjustmentsBottomSheet, View view) {
        this.kind = 0;
        this.target = view;
    }

    /** Starts the photo sphere capture sequence once the session exists and nothing is pending. */
    private final void startPhotoSphereCapture() {
        PhotoSphereCaptureState captureState = (PhotoSphereCaptureState) this.target;
        PhotoSphereSession session = captureState.session;
        // Starts only when a session exists, nothing is pending and started is still false.
        // Setting started at the end makes a second run a no-op.
        if (session != null && captureState.pendingCount == 0 && !captureState.started) {
            session.orientation.setAngle(0.0);
            PhotoSphereSession session2 = captureState.session;
            TargetRenderer renderer = session2.targetRenderer;
            if (renderer != null) {
                float[] rotation = session2.orientation.getRotationMatrix();
                // Old target matrices are dropped before the native targets are reset, so the map
                // holds only the new set.
                renderer.targetMatrices.clear();
                LightCycle.resetTargets();
                NewTarget[] targets;
                // InitTargets runs under LightCycle.lock after the ready check. If the state is
                // not ready, IllegalStateException leaves run() with started still false and
                // capturing never set.
                synchronized (LightCycle.lock) {
                    if (!LightCycle.isReady) {
                        throw new IllegalStateException("State is not ready.");
                    }
                    targets = LightCycleNative.InitTargets(rotation);
                }
                // A null result leaves the map empty, but the renderer is still marked dirty and
                // shown.
                if (targets != null) {
                    int length = targets.length;
                    for (int i = 0; i < length; i++) {
                        // Each target gets a fresh 4x4 matrix because the map keeps the array
                        // reference.
                        float[] matrix = new float[16];
                        TargetRenderer.toMatrix(targets[i].orientation, matrix);
                        renderer.targetMatrices.put(targets[i].key, matrix);
                    }
                }
                renderer.targetsDirty = true;
                renderer.showTargets = true;
                renderer.fadeAlpha = 0.1F;
                renderer.fadeStartTime = 0L;
            }
            PhotoSphereSession session3 = captureState.session;
            // The message is posted to the overlay's view, and only when messages are enabled and
            // capture mode is 1.
            if (session3.showMessages && session3.captureMode == 1) {
                PhotoSphereMessageOverlay overlay = session3.messageOverlay;
                int messageId = session3.messageId;
                overlay.messageView.post(new MessageRunnable(messageId, 2, overlay));
            }
            // Capture is flagged even when targetRenderer is null; only the target setup is
            // skipped.
            captureState.session.capturing = true;
            captureState.started = true;
            Logger.log(2, "PhotoSphere: capture sequence started (targets=" + LightCycleNative.GetNumTotalTargets() + ")");
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int i = 0;
        switch (kind) {
            // Restores the grading sliders from saved prefs. Hue and saturation go through
            // helpers; balance and blending are set directly here.
            case 0:
                {
                    View view = (View) this.target;
                    AdjustmentsBottomSheet.setHueSlider(view, R.id.seek_grade_shadow_hue, R.id.label_grade_shadow_hue, CameraPrefs.getFloatPref("pref_grade_shadow_hue_key", 0.0f));
                    AdjustmentsBottomSheet.setPercentSlider(view, R.id.seek_grade_shadow_sat, R.id.label_grade_shadow_sat, CameraPrefs.getFloatPref("pref_grade_shadow_sat_key", 0.0f));
                    AdjustmentsBottomSheet.setHueSlider(view, R.id.seek_grade_mid_hue, R.id.label_grade_mid_hue, CameraPrefs.getFloatPref("pref_grade_mid_hue_key", 0.0f));
                    AdjustmentsBottomSheet.setPercentSlider(view, R.id.seek_grade_mid_sat, R.id.label_grade_mid_sat, CameraPrefs.getFloatPref("pref_grade_mid_sat_key", 0.0f));
                    AdjustmentsBottomSheet.setHueSlider(view, R.id.seek_grade_high_hue, R.id.label_grade_high_hue, CameraPrefs.getFloatPref("pref_grade_high_hue_key", 0.0f));
                    AdjustmentsBottomSheet.setPercentSlider(view, R.id.seek_grade_high_sat, R.id.label_grade_high_sat, CameraPrefs.getFloatPref("pref_grade_high_sat_key", 0.0f));
                    SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_grade_balance);
                    TextView textView = (TextView) view.findViewById(R.id.label_grade_balance);
                    if (seekBar != null && textView != null) {
                        // Balance maps to progress 0..200, with 100 at zero. For example, -0.25
                        // gives round(-25) + 100 = 75. Out-of-range values are clamped, but the
                        // label shows the unclamped percent (-25).
                        seekBar.setProgress(Math.max(0, Math.min(200, Math.round(CameraPrefs.getFloatPref("pref_grade_balance_key", 0.0f) * 100.0f) + 100)));
                        textView.setText(String.valueOf(Math.round(CameraPrefs.getFloatPref("pref_grade_balance_key", 0.0f) * 100.0f)));
                    }
                    SeekBar seekBar2 = (SeekBar) view.findViewById(R.id.seek_grade_blending);
                    TextView textView2 = (TextView) view.findViewById(R.id.label_grade_blending);
                    // A missing blending view ends the case after balance has already been
                    // applied.
                    if (seekBar2 == null || textView2 == null) {
                        return;
                    }
                    // Blending defaults to 0.5 (progress 50) and is clamped to 0..100. For
                    // example, 0.37 gives 37.
                    seekBar2.setProgress(Math.max(0, Math.min(100, Math.round(CameraPrefs.getFloatPref("pref_grade_blending_key", 0.5f) * 100.0f))));
                    textView2.setText(String.valueOf(Math.round(CameraPrefs.getFloatPref("pref_grade_blending_key", 0.5f) * 100.0f)));
                    return;
                }
            // One animation frame: advances every registered spring animator, then reposts itself
            // while any remain.
            case 1:
                {
                    // The handler used here is the one reached through the target's dispatcher,
                    // not the target itself.
                    FrameAnimationHandler handler = (FrameAnimationHandler) ((FrameAnimationHandler) this.target).dispatcher.handler;
                    long frameTime = SystemClock.uptimeMillis();
                    ArrayList animations = handler.animations;
                    long now = SystemClock.uptimeMillis();
                    // Entries may be null, because finished animators are nulled in place rather
                    // than removed, so indexes stay valid during this loop.
                    for (int i1 = 0; i1 < animations.size(); i1++) {
                        SpringAnimator animator = (SpringAnimator) animations.get(i1);
                        if (animator != null) {
                            DelayMap delays = handler.delayedStartTimes;
                            Long startTime = (Long) delays.get(animator);
                            if (startTime != null) {
                                // A delayed start still in the future skips this frame. Once it is
                                // due, the delay entry is removed and the animator runs.
                                if (startTime >= now) {
                                    continue;
                                }
                                delays.remove(animator);
                            }
                            long lastFrameTime = animator.lastFrameTime;
                            // The first frame after a start only records the time and pushes the
                            // current value, without a physics step.
                            if (lastFrameTime == 0L) {
                                animator.lastFrameTime = frameTime;
                                animator.setPropertyValue(animator.value);
                            } else {
                                animator.lastFrameTime = frameTime;
                                float scale = SpringAnimator.getAnimationHandler().durationScale;
                                // A duration scale of 0 makes delta 2147483647 ms, so the spring
                                // comes to rest in one step. Otherwise, 16 ms at scale 0.5 gives
                                // 32 ms.
                                long delta = scale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / scale);
                                boolean finished;
                                // skipToEnd applies any pending target and jumps straight to it
                                // with zero velocity.
                                if (animator.skipToEnd) {
                                    float pending = animator.pendingFinalPosition;
                                    // Float.MAX_VALUE marks that no final position is pending.
                                    if (pending != Float.MAX_VALUE) {
                                        animator.spring.finalPosition = pending;
                                        animator.pendingFinalPosition = Float.MAX_VALUE;
                                    }
                                    animator.value = (float) animator.spring.finalPosition;
                                    animator.velocity = 0.0F;
                                    animator.skipToEnd = false;
                                    finished = true;
                                } else {
                                    if (animator.pendingFinalPosition != Float.MAX_VALUE) {
                                        // Advance half the frame on the old target, then half on the new one
                                        Spring spring = animator.spring;
                                        // Integer division drops 1 ms from an odd delta; for
                                        // example, 33 gives two steps of 16.
                                        long halfDelta = delta / 2L;
                                        SpringState state = spring.updateValues(animator.value, animator.velocity, halfDelta);
                                        Spring spring2 = animator.spring;
                                        spring2.finalPosition = animator.pendingFinalPosition;
                                        animator.pendingFinalPosition = Float.MAX_VALUE;
                                        SpringState state2 = spring2.updateValues(state.value, state.velocity, halfDelta);
                                        animator.value = state2.value;
                                        animator.velocity = state2.velocity;
                                    } else {
                                        SpringState state = animator.spring.updateValues(animator.value, animator.velocity, delta);
                                        animator.value = state.value;
                                        animator.velocity = state.velocity;
                                    }
                                    // Clamped to [minValue, maxValue] before the rest test, so the
                                    // test sees the bounded value.
                                    animator.value = Math.max(animator.value, animator.minValue);
                                    animator.value = Math.min(animator.value, animator.maxValue);
                                    float value = animator.value;
                                    float velocity = animator.velocity;
                                    Spring spring = animator.spring;
                                    // The animator finishes only when both speed and distance to
                                    // the final position are below their thresholds. Then the
                                    // value snaps exactly to the target.
                                    if (!(Math.abs(velocity) < spring.velocityThreshold) || !(Math.abs(value - (float) spring.finalPosition) < spring.valueThreshold)) {
                                        finished = false;
                                    } else {
                                        animator.value = (float) animator.spring.finalPosition;
                                        animator.velocity = 0.0F;
                                        finished = true;
                                    }
                                }
                                // Clamped again because the skipToEnd and snap paths assign
                                // finalPosition, which may lie outside the bounds.
                                animator.value = Math.min(animator.value, animator.maxValue);
                                animator.value = Math.max(animator.value, animator.minValue);
                                animator.setPropertyValue(animator.value);
                                // On finish, the animator's slot in the shared list is set to null
                                // rather than removed, and listDirty is set, so the outer loop's
                                // indexes stay valid.
                                if (finished) {
                                    ArrayList endListeners = animator.endListeners;
                                    animator.running = false;
                                    FrameAnimationHandler animationHandler = SpringAnimator.getAnimationHandler();
                                    animationHandler.delayedStartTimes.remove(animator);
                                    ArrayList registered = animationHandler.animations;
                                    int indexOf = registered.indexOf(animator);
                                    if (indexOf >= 0) {
                                        registered.set(indexOf, null);
                                        animationHandler.listDirty = true;
                                    }
                                    // Resetting lastFrameTime makes a restart take the first-frame
                                    // path again.
                                    animator.lastFrameTime = 0L;
                                    animator.startValueSet = false;
                                    for (int i4 = 0; i4 < endListeners.size(); i4++) {
                                        if (endListeners.get(i4) != null) {
                                            // Any registered end listener fails with a NullPointerException
                                            EndListener listener = (EndListener) endListeners.get(i4);
                                            float endValue = animator.value;
                                            if (endValue < 1.0F) {
                                                throw null;
                                            }
                                            throw null;
                                        }
                                    }
                                    // Null listeners are pruned back to front so a removal never
                                    // shifts an index not yet visited.
                                    for (int i4 = endListeners.size() - 1; i4 >= 0; i4--) {
                                        if (endListeners.get(i4) == null) {
                                            endListeners.remove(i4);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Compaction happens only after the frame loop, never during iteration.
                    if (handler.listDirty) {
                        for (int i1 = animations.size() - 1; i1 >= 0; i1--) {
                            if (animations.get(i1) == null) {
                                animations.remove(i1);
                            }
                        }
                        // On API 33 and later, an empty list unregisters the duration-scale
                        // listener and clears its holder.
                        if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                            ValueHolder scaleHolder = handler.durationScaleHolder;
                            ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) scaleHolder.value);
                            scaleHolder.value = null;
                        }
                        handler.listDirty = false;
                    }
                    // Reposting only while animations remain is what ends the frame loop once the
                    // list empties.
                    if (animations.size() > 0) {
                        ValueHolder scheduler = handler.scheduler;
                        TaggedRunnable frameRunnable = handler.frameRunnable;
                        ((Choreographer) scheduler.value).postFrameCallback(new FrameCallbackAdapter(frameRunnable));
                    }
                    return;
                }
            // quitSafely lets messages already due run before the looper stops.
            case 2:
                {
                    ((HandlerThread) this.target).quitSafely();
                    return;
                }
            case 3:
                {
                    Runnable proceed = (Runnable) this.target;
                    Logger.log(2, "Flash: AE precapture done, proceeding with capture");
                    proceed.run();
                    return;
                }
            case 4:
                {
                    // setSloMoReady(true) runs only when prepare succeeds. On failure, the
                    // recorder field is cleared and an error is shown instead.
                    MultiHolder helper = (MultiHolder) this.target;
                    try {
                        CameraController cameraController = (CameraController) helper.payload;
                        cameraController.activeSurface = cameraController.deviceCapabilities.prepareSloMo(cameraController.highSpeedFps);
                    } catch (Exception e) {
                        Object[] args = {"sloMoPrepareNextTake: recorder prepare failed", e};
                        ((CameraController) helper.payload).activeSurface = null;
                        Logger.log(4, args);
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
                    // The view is hidden (8 is View.GONE) only if alpha is exactly 0 when this
                    // runs; otherwise visibility is unchanged.
                    if (view.getAlpha() == 0.0F) {
                        view.setVisibility(8);
                    }
                    return;
                }
            case 6:
                // Duration 1 is Toast.LENGTH_LONG. The activity is taken from the holder's extra
                // field.
                Toast.makeText((CameraActivity) ((ValueHolder) this.target).extra, "Sphere stitch failed", 1).show();
                return;
            case 7:
                {
                    CameraActivity cameraActivity = ((ActivityCallback) this.target).activity;
                    View view = cameraActivity.mainView;
                    LayoutRefresher refresher = cameraActivity.layoutRefresher;
                    if (view != null) {
                        // Removing before reposting merges repeated triggers into one refresh, 300
                        // ms after the last trigger.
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
            case 9:
                ((CarouselLayoutManager) this.target).p0();
                return;
            case 10:
                ((StateUpdater) this.target).update(true);
                return;
            case 11:
                {
                    PendingAction pending = (PendingAction) this.target;
                    Runnable action = pending.action;
                    // The action runs at most once. It is cleared only after it returns, so if it
                    // throws it stays set.
                    if (action != null) {
                        action.run();
                        pending.action = null;
                    }
                    return;
                }
            case 12:
                DeferredTask.execute((DeferredTask) this.target);
                return;
            case 13:
                {
                    DropdownIconDelegate delegate = (DropdownIconDelegate) this.target;
                    // The icon and the cached flag both follow the popup's current visibility.
                    boolean popupShowing = delegate.autoCompleteView.isPopupShowing();
                    delegate.setIconChecked(popupShowing);
                    delegate.popupShowing = popupShowing;
                    return;
                }
            case 14:
                {
                    UpdateListener listener = ((ListenerHost) this.target).updateListener;
                    if (listener != null) {
                        listener.onUpdate();
                    }
                    return;
                }
            case 15:
                {
                    FontRequestLoader loader = (FontRequestLoader) this.target;
                    // Returns early if the callback was already cleared. Only the check holds the
                    // lock; the fetch runs outside it.
                    synchronized (loader.lock) {
                        if (loader.callback == null) {
                            return;
                        }
                    }
                    try {
                        FontInfo font = loader.fetchFont();
                        int resultCode = font.resultCode;
                        if (resultCode == 2) {
                            // Only waits for the lock
                            synchronized (loader.lock) {
                            }
                        }
                        // Any non-zero result code, including 2 after the wait, reaches onFailed
                        // through the catch below.
                        if (resultCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                        }
                        EmojiMetadata metadata;
                        try {
                            // Each beginSection is paired with an endSection in a finally, so
                            // sections close even when loading throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            FontInfo[] fonts = new FontInfo[]{font};
                            Tracer.beginSection("TypefaceCompat.createFromFontInfo");
                            Typeface typeface;
                            try {
                                typeface = TypefaceHelper.impl.createFromFontInfo(loader.context, fonts, 0);
                            } finally {
                                Trace.endSection();
                            }
                            MappedByteBuffer buffer = FileUtil.mmap(loader.context, font.uri);
                            // Both the mapped file and the typeface are required; either one
                            // missing is reported as a failure.
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                metadata = new EmojiMetadata(typeface, MetadataReader.read(buffer));
                            } finally {
                                Trace.endSection();
                            }
                        } finally {
                            Trace.endSection();
                        }
                        // The callback is read again under the lock because it may have been
                        // cleared while loading. cleanUp runs on both success and failure.
                        synchronized (loader.lock) {
                            LoadCallback callback = loader.callback;
                            if (callback != null) {
                                callback.onLoaded(metadata);
                            }
                        }
                        loader.cleanUp();
                    } catch (Throwable t) {
                        synchronized (loader.lock) {
                            LoadCallback callback = loader.callback;
                            if (callback != null) {
                                callback.onFailed(t);
                            }
                        }
                        loader.cleanUp();
                    }
                    return;
                }
            case 16:
                {
                    StatefulFragment fragment = (StatefulFragment) this.target;
                    FragmentViewOwner owner = fragment.viewOwner;
                    Bundle savedState = fragment.savedState;
                    // The saved state is restored and then cleared, so a later run does not
                    // restore it again.
                    owner.savedStateController.restore(savedState);
                    fragment.savedState = null;
                    return;
                }
            case 17:
                {
                    ArrayList callbacks = ((CallbackRegistry) this.target).callbacks;
                    int size = callbacks.size();
                    while (i < size) {
                        Object callback = callbacks.get(i);
                        i++;
                        RegisteredCallback registered = (RegisteredCallback) callback;
                    }
                    return;
                }
            case 18:
                {
                    // Releases everything the encoder path owns. Each handle is checked, then
                    // zeroed or nulled, so a second run has nothing left to release.
                    VideoRenderer renderer = ((EncoderTargetHolder) this.target).renderer;
                    if (renderer != null) {
                        renderer.encoding = false;
                        EglSurfaceHolder eglHolder = renderer.encoderEglSurface;
                        if (eglHolder != null) {
                            EGLSurface surface = eglHolder.surface;
                            // Both null and EGL_NO_SURFACE are skipped. The holder is dropped
                            // either way.
                            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                                EGL14.eglDestroySurface(eglHolder.display, surface);
                            }
                            Logger.log(2, "VideoEncoderTarget: encoder EGL surface released");
                            renderer.encoderEglSurface = null;
                        }
                        renderer.encoderSurface = null;
                        renderer.encoderReady = false;
                        PrimaryTarget primaryTarget = renderer.primaryTarget;
                        if (primaryTarget != null) {
                            primaryTarget.close();
                            renderer.primaryTarget = null;
                        }
                        int primaryFramebuffer = renderer.primaryFramebuffer;
                        if (primaryFramebuffer != 0) {
                            // A GL name of 0 means no object, so 0 is never passed to a delete and
                            // fields are reset to 0 afterwards.
                            GLES20.glDeleteFramebuffers(1, new int[]{primaryFramebuffer}, 0);
                            renderer.primaryFramebuffer = 0;
                        }
                        renderer.primaryOutput = null;
                        int primaryProgram = renderer.primaryProgram;
                        if (primaryProgram != 0) {
                            GLES20.glDeleteProgram(primaryProgram);
                            renderer.primaryProgram = 0;
                        }
                        renderer.primaryMesh = null;
                        SecondaryTarget secondaryTarget = renderer.secondaryTarget;
                        if (secondaryTarget != null) {
                            secondaryTarget.close();
                            renderer.secondaryTarget = null;
                        }
                        int secondaryFramebuffer = renderer.secondaryFramebuffer;
                        if (secondaryFramebuffer != 0) {
                            GLES20.glDeleteFramebuffers(1, new int[]{secondaryFramebuffer}, 0);
                            renderer.secondaryFramebuffer = 0;
                        }
                        renderer.secondaryOutput = null;
                        renderer.secondaryInput = null;
                        int secondaryProgram = renderer.secondaryProgram;
                        if (secondaryProgram != 0) {
                            GLES20.glDeleteProgram(secondaryProgram);
                            renderer.secondaryProgram = 0;
                        }
                        renderer.secondaryMesh = null;
                        BufferPair buffers = renderer.buffers;
                        if (buffers != null) {
                            PooledBuffer first = buffers.first;
                            if (first != null) {
                                // A failing close on one buffer is ignored, so the other buffer
                                // and the remaining resources are still released.
                                try {
                                    first.close();
                                } catch (Exception e) {
                                    // Ignore close failures during release
                                }
                                buffers.first = null;
                            }
                            PooledBuffer second = buffers.second;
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
                        SurfaceTexture inputTexture = renderer.inputTexture;
                        if (inputTexture != null) {
                            inputTexture.release();
                            renderer.inputTexture = null;
                        }
                        HandlerThread frameThread = renderer.frameThread;
                        if (frameThread != null) {
                            // quitSafely lets pending frame messages run first. The handler
                            // reference is dropped along with the thread.
                            frameThread.quitSafely();
                            renderer.frameThread = null;
                            renderer.frameHandler = null;
                        }
                        int[] textureIds = renderer.textureIds;
                        // Only the first texture name is tested and deleted.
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
                    TextureProcessor processor = (TextureProcessor) this.target;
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
            case 21:
                MaterialButton.a((MaterialButton) this.target);
                return;
            case 22:
                {
                    CloseableSlot slot = (CloseableSlot) this.target;
                    // The slot is marked empty and closed even when close throws.
                    try {
                        CloseableResource resource = slot.resource;
                        if (resource != null) {
                            resource.close();
                        }
                    } catch (Throwable e) {
                        // Ignore close failures
                    }
                    slot.resource = null;
                    slot.open = false;
                    return;
                }
            case 23:
                startPhotoSphereCapture();
                return;
            case 24:
                {
                    ProcessLifecycleTracker tracker = (ProcessLifecycleTracker) this.target;
                    androidx.lifecycle.a registry = tracker.registry;
                    // Pause is sent when nothing is resumed. Stop is sent only after a pause was
                    // sent and nothing is started, so ON_STOP never comes before ON_PAUSE here.
                    if (tracker.resumedCount == 0) {
                        tracker.pauseSent = true;
                        registry.d(LifecycleEvent.ON_PAUSE);
                    }
                    if (tracker.startedCount == 0 && tracker.pauseSent) {
                        registry.d(LifecycleEvent.ON_STOP);
                        tracker.stopSent = true;
                    }
                    return;
                }
            case 25:
                {
                    ProcessingIndicatorView indicator = (ProcessingIndicatorView) this.target;
                    int state = ProcessingIndicatorView.DEFAULT_STATE;
                    // Both animators are cancelled and dropped before the view is set to View.GONE
                    // (8).
                    ValueAnimator primaryAnimator = indicator.primaryAnimator;
                    if (primaryAnimator != null) {
                        primaryAnimator.cancel();
                        indicator.primaryAnimator = null;
                    }
                    ValueAnimator secondaryAnimator = indicator.secondaryAnimator;
                    if (secondaryAnimator != null) {
                        secondaryAnimator.cancel();
                        indicator.secondaryAnimator = null;
                    }
                    indicator.setVisibility(8);
                    return;
                }
            case 26:
                {
                    SettleTracker settleTracker = (SettleTracker) this.target;
                    // posted is cleared first. Settling continues while the drag helper reports
                    // more motion.
                    settleTracker.posted = false;
                    SideSheetBehavior behavior = (SideSheetBehavior) settleTracker.behavior;
                    DragHelper dragHelper = behavior.i;
                    if (dragHelper != null && dragHelper.continueSettling()) {
                        settleTracker.settleToState(settleTracker.targetState);
                    } else if (behavior.h == 2) {
                        behavior.w(settleTracker.targetState);
                    }
                    return;
                }
            case 27:
                ((TextInputLayout) this.target).g.requestLayout();
                return;
            default:
                {
                    // Runnables run in list order. size is read once, so runnables added during
                    // the loop are not run.
                    ArrayList runnables = (ArrayList) this.target;
                    int size = runnables.size();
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
