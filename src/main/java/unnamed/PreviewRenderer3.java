/*
 * Runs on the GL thread as the panorama preview renderer. The calls happen in a fixed order.
 * onSurfaceCreated builds the camera texture, the session and the SurfaceTexture. onSurfaceChanged
 * records the size and recomputes the layout. onDrawFrame does nothing until a session exists.
 * Each frame writes crop, progress, scale and offset values into renderParams before the layers'
 * onDone calls.
 */
package unnamed;

import com.google.common.util.concurrent.SettableFuture;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.SystemClock;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;

import com.lanlaren.gcam.R;
import com.google.android.libraries.vision.opengl.Texture;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the panorama capture preview. Camera frames arrive through a SurfaceTexture and are
 * drawn by a PreviewRenderState (session), then each layer in listeners draws on top.
 */
public final class PreviewRenderer3 implements GLSurfaceView.Renderer, ResourceHandle2 {

    public static final int ZERO = 0;

    static {
        PanoRenderer.prefixPanoTag("ImaxRenderer");
    }

    /**
     * Holds the results of the layout and per-frame math; width, height and aspectRatio come from
     * onSurfaceChanged.
     */
    public final RenderSettings renderParams;

    public final PreviewRenderer previewRenderer;

    /** The capture's preview texture, set when a panorama capture starts. */
    public final TextureInfo previewLayer = new TextureInfo();

    public final CompositeListener compositeListener;

    public final TypedHolder xmpPath;

    public final IntFloatPair pair;

    public final CaptureTracker captureTracker;

    /**
     * Seven layers in the order the constructor adds them; onProgress, onDone and close reach them
     * in that order.
     */
    public final ArrayList listeners;

    /**
     * Holds the SurfaceHandle from each onSurfaceCreated; close closes it before anything else.
     */
    public final CloseableGroup2 closeables;

    public final ActivityCallback activityHost;

    public final ContentInfoWrapper contentInfo;

    public SurfaceTexture surfaceTexture;

    public final SettableFuture<SurfaceTexture> surfaceRef;

    public PreviewRenderState session;

    /**
     * Read with getAndSet(false) on each draw, so any number of frames arriving between draws lead
     * to a single updateTexImage.
     */
    public final AtomicBoolean frameAvailable;

    /**
     * Drives the crop transition. Its fraction, after the interpolator, blends the uncropped
     * layout into the cropped one.
     */
    public final StateAnimator animator;

    public final DecelerateInterpolator interpolator;

    public Texture cameraTexture;

    /**
     * The field of view along one axis; viewWidth2 holds it along the other, and updateLayout
     * swaps the two by orientation.
     */
    public float angle;

    public float viewWidth2;

    public final float[] texMatrix;

    public final float[] rotMatrix;

    /**
     * Landscape crop scale, starting at 0.8; updateLayout sets it to 1 minus progress and eases it
     * in from 1 while cropping.
     */
    public float cropFactor;

    /**
     * Set in updateLayout as the top of the bottom controls, less the navigation bar inset,
     * divided by the view length.
     */
    public float progress;

    /**
     * View extent on the 8192-steps-per-turn scale, reduced by angleShortfall when the view angle
     * is narrower than the field of view.
     */
    public int targetAngle;

    public int lastOffset;

    public int sensorRange;

    public int viewHeight;

    public int viewWidth;

    public int targetHeight;

    public int lastModeAngle;

    /**
     * When the current crop began; the guide shows only once more than 32 ms have passed since
     * then.
     */
    public long lastCropTimeMs;

    /**
     * Time of the previous draw; the gap sets the size of the progress smoothing step.
     */
    public long lastFrameTime;

    public final float baseRotation;

    /**
     * Bottom navigation bar inset, read once in the constructor.
     */
    public int bottomInset;

    public final int rotationSteps;

    /**
     * View edges read from the activity once at construction; updateLayout uses the smaller of the
     * two bottom_controls edges.
     */
    public final AtomicInteger modeStripStart;
    public final AtomicInteger modeStripEnd;
    public final AtomicInteger bottomControlsStart;
    public final AtomicInteger bottomControlsEnd;
    public final FrameAvailableCallback frameListener;
    /**
     * Set on a rotation change; the next draw clears it and returns before drawing anything.
     */
    public boolean modeChanged;

    /**
     * Only stores collaborators and sets starting values; GL objects are not created until
     * onSurfaceCreated.
     */
    public PreviewRenderer3(CompositeListener compositeListener,
                            TypedHolder xmpPath,
                            ContentInfoWrapper contentInfo,
                            CaptureTracker captureTracker,
                            ActivityCallback activityHost,
                            RenderSettings renderParams,
                            ProgressCallback2 baseLayer,
                            PreviewRenderer previewRenderer,
                            ProgressCallback2 overlayLayer,
                            ProgressCallback2 secondaryOverlayLayer,
                            PreviewRenderer flashListener,
                            ProgressCallback2 foregroundLayer,
                            ProgressCallback2 topLayer,
                            SettingsChangeListener3 settingsListener) {
        this.texMatrix = new float[16];
        this.rotMatrix = new float[16];
        this.cropFactor = 0.8F;
        this.progress = 0.0F;
        this.lastModeAngle = -1;
        this.lastCropTimeMs = 0L;
        this.viewHeight = 1;
        this.viewWidth = 1;
        this.targetHeight = 1;
        this.modeChanged = false;
        this.interpolator = new DecelerateInterpolator(1.2F);
        this.frameListener = new FrameAvailableCallback(this);
        this.surfaceRef = SettableFuture.create();
        this.listeners = new ArrayList();
        this.closeables = new CloseableGroup2();
        this.frameAvailable = new AtomicBoolean(false);
        this.animator = new StateAnimator(CropState.UNCROPPED, 250L, 250L);
        this.lastFrameTime = 0L;
        this.bottomInset = 0;
        this.compositeListener = compositeListener;
        this.xmpPath = xmpPath;
        this.contentInfo = contentInfo;
        this.pair = (IntFloatPair) contentInfo.pair;
        this.captureTracker = captureTracker;
        this.activityHost = activityHost;
        this.renderParams = renderParams;
        this.previewRenderer = previewRenderer;

        this.modeStripStart = new AtomicInteger(activityHost.getViewStart(R.id.mode_strip));
        this.modeStripEnd = new AtomicInteger(activityHost.getViewEnd(R.id.mode_strip));
        this.bottomControlsStart = new AtomicInteger(activityHost.getViewStart(R.id.bottom_controls));
        this.bottomControlsEnd = new AtomicInteger(activityHost.getViewEnd(R.id.bottom_controls));

        // Root insets are null while the decor view is not attached, which leaves the inset at 0.
        // On API level R and above only the navigation bar's bottom counts; below that, the whole
        // system-window bottom inset is used.
        WindowInsets rootInsets = activityHost.activity.getWindow().getDecorView().getRootWindowInsets();
        if (rootInsets != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.bottomInset = rootInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
            } else {
                this.bottomInset = rootInsets.getSystemWindowInsetBottom();
            }
        } else {
            this.bottomInset = 0;
        }

        this.lastFrameTime = SystemClock.elapsedRealtime();
        this.baseRotation = (float) contentInfo.getFieldOfView();
        // Field of view in degrees mapped onto 8192 steps per full turn
        this.rotationSteps = (int) ((double) (contentInfo.getFieldOfView() * 8192) / 360.0D);
        // Example: a field of view of 60 degrees gives 60 * 8192 / 360 = 1365 steps, and
        // targetAngle starts there.
        this.targetAngle = this.rotationSteps;
        contentInfo.getFieldOfView();
        // This add order is the order in which the layers are called during drawing and teardown.
        this.listeners.add(baseLayer);
        this.listeners.add(previewRenderer);
        this.listeners.add(overlayLayer);
        this.listeners.add(secondaryOverlayLayer);
        this.listeners.add(flashListener);
        this.listeners.add(foregroundLayer);
        this.listeners.add(topLayer);
    }


    /**
     * Recomputes the orientation-dependent angles, crop scale and offsets from the rotation and
     * the crop animation. It runs on each size change, on every cropped frame, on a rotation
     * change, and once when cropping ends.
     */
    public final void updateLayout() {
        RenderSettings settings = this.renderParams;
        int rotation = settings.rotation.get();
        // Example: an edge at 1600, an inset of 120 and a length of 2000 give (1600 - 120) / 2000
        // = 0.74.
        int controlsTop = Math.min(this.bottomControlsStart.get(), this.bottomControlsEnd.get());
        if (this.renderParams.portrait) {
            this.progress = (float) (controlsTop - this.bottomInset) / this.renderParams.height;
        } else {
            this.progress = (float) (controlsTop - this.bottomInset) / this.renderParams.width;
        }

        settings.portrait = rotation == 0
                || rotation == 180;

        // In portrait, angle is the field of view times 1080/1920, the ratio of the camera texture
        // made in onSurfaceCreated, and viewWidth2 keeps the full field; landscape swaps the two.
        // Example: 60 degrees gives 33.75 and 60.
        if (settings.portrait) {
            this.angle = (float) contentInfo.getFieldOfView() * 1080 / 1920;
            this.viewWidth2 = (float) contentInfo.getFieldOfView();
            settings.cropScale = 1.0F;
        } else {
            this.viewWidth2 = (float) contentInfo.getFieldOfView() * 1080 / 1920;
            this.angle = (float) contentInfo.getFieldOfView();
            this.cropFactor = (1.0F - this.progress);
            // While cropped, cropFactor moves from 1 at the start of the animation to 1 - progress
            // at the end. Example: progress 0.2 with an eased fraction of 0.5 gives 0.8 + 0.5 *
            // 0.2 = 0.9.
            if (settings.cropped) {
                this.cropFactor += (1.0F - this.interpolator
                        .getInterpolation(this.animator.fraction))
                        * (1.0F - this.cropFactor);
            }

            settings.cropScale = this.cropFactor;
        }
        settings.angleShortfall = 0.0F;


        // A viewWidth2 narrower than the field of view shrinks targetAngle in proportion. Example:
        // 33.75 against 60 gives angleShortfall 0.4375 and targetAngle (int)(0.5625 * 1365) = 767.
        // Otherwise viewWidth2 is clamped to the field and the full step count is used.
        if (this.viewWidth2 < this.baseRotation) {
            settings.angleShortfall = (this.baseRotation - this.viewWidth2) / this.baseRotation;
            this.targetAngle = (int) ((1.0F - settings.angleShortfall) * (float) this.rotationSteps);
        } else {
            this.viewWidth2 = this.baseRotation;
            this.targetAngle = this.rotationSteps;
        }
        settings.viewSpan = this.angle / 360.0F;

        this.targetHeight = (int) (this.viewWidth * this.renderParams.cropScale);
        float interpolation = 1.0F;

        if (this.renderParams.cropped) {
            interpolation = this.interpolator.getInterpolation(this.animator.fraction);
        }

        float offset = 0.0F;
        // Only rotation 270 gets an offset: twice progress times the eased crop fraction times the
        // aspect ratio. When not cropped, the fraction counts as 1.
        if (rotation == 270) {
            float halfOffset = this.progress * interpolation * settings.aspectRatio;
            offset = halfOffset + halfOffset;
        }

        settings.rotationOffset = offset;
        float aspect = settings.aspectRatio;
        // The part of the doubled aspect width lost to cropping; a cropScale of 1 makes it 0.
        settings.cropOffset = (1.0F - settings.cropScale) * (aspect + aspect);
    }

    /**
     * Closes the registered surface handles first, then each layer in list order, then releases
     * EGL state for the calling thread. An exception from any close stops the steps after it.
     */
    @Override
    public final void close() throws Exception {
        this.closeables.close();
        int index = 0;
        while (index < this.listeners.size()) {
            ProgressCallback2 layer = (ProgressCallback2) this.listeners.get(index);
            layer.close();
            index++;
        }

        EGL14.eglReleaseThread();
    }

    /**
     * Each draw picks up a new camera frame if one arrived, updates crop state and layout, and
     * smooths sweep progress. It then writes the strip geometry into renderParams, renders the
     * session, and lets each layer draw through onDone. A frame right after a rotation change
     * stops before any drawing.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        if (this.session != null) {
            // Blending stays off until just before the session renders.
            GLES20.glDisable(GLES20.GL_BLEND);
            int index = 0;
            boolean hasFrame = this.frameAvailable.getAndSet(false);
            RenderSettings settings = this.renderParams;
            // The composite listener is released before updateTexImage replaces the texture
            // contents. The texture transform, and a Z rotation by minus the display rotation, are
            // then copied into the session's matrices.
            if (hasFrame) {
                SurfaceTexture texture = this.surfaceTexture;
                DngUtils.requireNonNullReference(texture);
                CompositeListener listener = this.compositeListener;
                listener.release();
                texture.updateTexImage();
                texture.getTransformMatrix(this.texMatrix);
                long timestamp = texture.getTimestamp();
                float rotation = -settings.rotation.get();
                Matrix.setRotateEulerM(this.rotMatrix, 0, 0.0F, 0.0F, rotation);
                DngUtils.requireNonNullReference(this.session);
                System.arraycopy(this.rotMatrix, 0, this.session.rotationMatrix, 0, 16);
                DngUtils.requireNonNullReference(this.session);
                System.arraycopy(this.texMatrix, 0, this.session.textureMatrix, 0, 16);
                listener.setTransform(this.texMatrix, timestamp);
            }
            long now = SystemClock.elapsedRealtime();
            long elapsed = now - this.lastFrameTime;
            this.lastFrameTime = now;
            CaptureTracker tracker = this.captureTracker;
            AtomicBoolean capturing = tracker.running;
            if (settings.portrait) {
                this.viewHeight = settings.height;
                this.viewWidth = settings.width;
            } else {
                this.viewHeight = settings.height;
                this.viewWidth = settings.width;
            }
            this.lastOffset = this.targetAngle;
            this.sensorRange = 8192;
            // Cropping follows whether the capture tracker is running; wasCropped keeps the
            // previous frame's value so the changes below can be detected.
            settings.wasCropped = settings.cropped;

            settings.cropped = capturing.get();
            StateAnimator animator = this.animator;
            // Starting a capture records the time and restarts the animation; stopping a capture
            // restarts it as well.
            if (!settings.wasCropped) {
                if (settings.cropped) {
                    this.lastCropTimeMs = SystemClock.elapsedRealtime();
                    animator.restart();
                }
            } else if (!settings.cropped) {
                animator.restart();
            }

            // Obtain new layout, if mode is cropped
            boolean layoutUpdated;
            if (settings.cropped) {
                animator.target = CropState.CROPPED;
                animator.update();
                this.updateLayout();
                layoutUpdated = true;
            } else {
                layoutUpdated = false;
            }

            // A rotation change forces a layout and sets modeChanged. The end of cropping forces
            // one layout, unless one already ran this frame.
            int rotation = settings.rotation.get();
            if (rotation != this.lastModeAngle) {
                if (!layoutUpdated) {
                    this.updateLayout();
                }

                this.lastModeAngle = rotation;
                this.modeChanged = true;
            } else if (!layoutUpdated && settings.wasCropped && !settings.cropped) {
                this.updateLayout();
            }

            // Progress moves toward speed (the tracker's last progress while capturing, 0
            // otherwise) at 7e-6 to 2.5e-4 per ms; the rate grows with speed up to 0.15. It never
            // overshoots, and a lower target is reached in one step. Example: speed 0.3, raw 0.1
            // and 16 ms give min(0.004, 0.2), so raw becomes 0.104; at speed 0, raw drops from 0.1
            // straight to 0.
            float speed = Math.abs(!capturing.get() ? 0.0F : tracker.lastProgress);
            float step = Math.min((Math.min(speed, 0.15F) / 0.15F * 0.00024300002F + 7e-06F) * elapsed,
                    speed - settings.rawProgress);
            settings.rawProgress += step;
            settings.progress = Math.min(settings.rawProgress, 1.0F);

            // The sweep counts as forward when no capture runs or the native capture progress is
            // not negative.
            settings.forward = !capturing.get() || tracker.session.nativeCapture.getCaptureProgress() >= 0.0F;

            float angle = this.angle;
            // The view angle's share of sweepTurns full turns plus one view; viewExtent doubles it
            // and scales it by the aspect ratio and cropScale.
            float span = angle / (settings.sweepTurns * 360.0F + angle);
            settings.viewExtent = (span + span) * settings.aspectRatio * settings.cropScale;
            if (!settings.portrait) {
                settings.viewAspect = (float) settings.height / settings.width;
            } else {
                settings.viewAspect = 1.0F;
            }
            Matrix.setRotateEulerM(settings.rotationMatrix, 0, 0.0F, 0.0F, (float) -tracker.tiltDegrees);
            // The frame after a rotation change keeps the new values but draws nothing.
            if (this.modeChanged) {
                this.modeChanged = false;
                return;
            }

            GLES20.glViewport(0, 0, settings.width, settings.height);
            GLES10.glClearColor(0.0F, 0.0F, 1.0F, 0.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            DngUtils.requireNonNullReference(this.session);
            this.session.render();

            float totalSpan = settings.sweepTurns + settings.viewSpan;
            // Uncropped strip height: targetHeight times lastOffset over 8192 times totalSpan.
            int stripHeight = (int) (this.targetHeight * this.lastOffset / (this.sensorRange * totalSpan));
            DecelerateInterpolator interpolator = this.interpolator;
            float margin = interpolator.getInterpolation(animator.fraction) * 0.05F;
            float inset = margin + margin;
            // While the crop animation runs, the strip height blends from the full viewHeight at
            // fraction 0 to the cropped strip at fraction 1.
            if (animator.fraction < 1.0F) {
                int croppedHeight;
                if (settings.portrait) {
                    croppedHeight = (int) (this.viewWidth * settings.cropScale);
                } else {
                    croppedHeight = (int) ((1.0F - this.progress) * (float) this.viewWidth);
                }

                int croppedStrip = (int) ((float) croppedHeight * this.targetAngle / (8192 * totalSpan));
                float remaining = this.viewHeight - croppedStrip;
                stripHeight = (int) ((1.0F - interpolator.getInterpolation(animator.fraction)) * remaining
                        + croppedStrip);
            }

            float height = stripHeight;
            // inset trims up to 10% as the crop eases in, and the trimmed height is cut to whole
            // pixels before the division. Example: 900 with inset 0.1 over a viewHeight of 1080
            // gives 810 / 1080 = 0.75.
            float scale = (float) (int) (height - inset * height) / this.viewHeight;
            settings.stripScale = scale;
            boolean forward = settings.forward;

            float swept = (float) tracker.angleSpan / (settings.sweepTurns * 360.0F + this.angle);
            float sweptExtent = (swept + swept) * settings.aspectRatio * settings.cropScale;
            float aspect = settings.aspectRatio;
            float cropScale = settings.cropScale;
            float extent = settings.viewExtent;
            float remainingExtent = ((aspect + aspect) * cropScale - extent)
                    * (settings.sweepTurns - settings.rawProgress);
            // Backward sweeps start from -aspect, forward ones from aspect. Both are shifted by
            // the swept extent, the room still to sweep and rotationOffset; forward sweeps also
            // subtract viewExtent and cropOffset.
            if (!forward) {
                settings.stripOffsetX = -aspect + sweptExtent + remainingExtent + settings.rotationOffset;
            } else {
                settings.stripOffsetX = aspect - extent - sweptExtent - settings.cropOffset - remainingExtent
                        + settings.rotationOffset;
            }
            // Vertical offset follows the tracker's lastDelta as a share of viewWidth2, scaled by
            // twice the strip scale.
            settings.stripOffsetY = (scale + scale) * ((float) -tracker.lastDelta / this.viewWidth2);
            long sinceCrop = SystemClock.elapsedRealtime() - this.lastCropTimeMs;
            boolean settled;
            // The guide shows only when a guide is set, cropping is on, and more than 32 ms have
            // passed since cropping began.
            if (!settings.cropped || sinceCrop <= 32L) {
                settled = false;
            } else {
                settled = true;
            }

            boolean showGuide;
            if (settings.guide != null && settled) {
                showGuide = true;
            } else {
                showGuide = false;
            }

            settings.showGuide = showGuide;
            settings.cropFraction = interpolator.getInterpolation(animator.fraction);

            // Layers run after the session has rendered, in list order, so later layers draw over
            // earlier ones.
            while (index < this.listeners.size()) {
                ProgressCallback2 layer = (ProgressCallback2) this.listeners.get(index);
                layer.onDone();
                index++;
            }
        }
    }

    /**
     * Stores the new size and aspect ratio before updateLayout reads them, then passes the size to
     * the composite listener and each layer. A zero height gives an infinite or NaN aspect rather
     * than an exception, because the division is done in float.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        RenderSettings settings = this.renderParams;
        settings.width = width;
        settings.height = height;

        settings.aspectRatio = ((float) width) / height;

        this.updateLayout();

        this.compositeListener.setSize(width, height);

        int index = 0;
        while (index < this.listeners.size()) {
            ProgressCallback2 layer = (ProgressCallback2) this.listeners.get(index);
            layer.onProgress(width, height);
            index++;
        }
    }

    /**
     * Runs for each new GL surface. It builds a 1920x1080 external texture and a fresh session
     * that samples it with GL_REPEAT, then a SurfaceTexture that writes into that texture. A
     * SurfaceTexture from an earlier surface is released first.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.cameraTexture = new Texture(1920, 1080, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        PreviewRenderState session = new PreviewRenderState();
        this.session = session;
        session.texture = this.cameraTexture;
        session.wrapMode = GLES20.GL_REPEAT;

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }

        DngUtils.requireNonNullReference(this.cameraTexture);
        int textureName = this.cameraTexture.getName();
        SurfaceTexture texture = new SurfaceTexture(textureName);
        texture.setDefaultBufferSize(1920, 1080);

        // New frames notify frameListener; onDrawFrame updates the texture only when
        // frameAvailable is set.
        texture.setOnFrameAvailableListener(this.frameListener);
        this.surfaceTexture = texture;
        // Only the first SurfaceTexture completes surfaceRef; later calls leave its value.
        this.surfaceRef.set(texture);

        CloseableGroup2 group = this.closeables;
        SurfaceHandle handle = new SurfaceHandle(this, texture);
        // Checked under the group's lock: if the group is already closed, the handle is closed at
        // once instead of being kept.
        synchronized (group) {
            if (group.closed) {
                handle.close();
            } else {
                group.closeables.add(handle);
            }
        }

        this.compositeListener.submitFrame(this.xmpPath);

        DngUtils.requireNonNullReference(this.cameraTexture);
        this.compositeListener.render(this.cameraTexture, this.pair);
    }
}
