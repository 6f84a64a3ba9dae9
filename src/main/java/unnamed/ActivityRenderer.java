/*
 * Renders the photo sphere capture screen with OpenGL ES and feeds camera frames to the LightCycle
 * native engine. Each processFrame call sends the latest preview bytes for a pose, records a new
 * photo when the engine asks for one, and starts or aborts gyro calibration. onDrawFrame then
 * builds projection and view matrices from the filtered device rotation and draws the grid, the
 * captured photos, the live preview, the target sprites, the focus quadrants, mode-transition
 * passes and tilt hints. onSurfaceCreated builds shaders and meshes and onSurfaceChanged records
 * the size; textures and hint sprites are built lazily in onDrawFrame once both have run. Other
 * code shares state through public fields such as frameData, captureRequested, finishPending and
 * photoSphere, and every native call is guarded by LightCycle.lock and its isReady flag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.google.android.apps.camera.legacy.lightcycle.panorama.LightCycle;
import com.google.android.apps.camera.legacy.lightcycle.ui.PhotoSphereMessageOverlay;
import com.google.android.apps.lightcycle.panorama.LightCycleNative;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on its GL thread in that
 * order. processFrame is synchronized on this instance and is called from onDrawFrame only when
 * captureRequested is set and no photo is pending.
 */
public final class ActivityRenderer implements GLSurfaceView.Renderer {

    /**
     * Holds the camera texture as entry 0 and draws the live preview; drawFaces and drawEnabled
     * are recomputed on every drawn frame.
     */
    public final LineMeshRenderer renderContext = new LineMeshRenderer();

    /**
     * Reused per frame: first projection × view, then projection × view × filteredRotation for the
     * world-fixed grid, photos and targets.
     */
    public final float[] mvpMatrix = new float[16];
    /**
     * Projection × view with the view flipped 180° about X and no device rotation, so the preview
     * stays fixed to the screen.
     */
    public final float[] sphereMvp = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] tempMatrix = new float[16];
    public final float[] orthoMatrix = new float[16];
    public final float[] surfaceTransform = new float[16];
    public final float[] identityMatrix = new float[16];
    /**
     * Replaced on each drawn frame by the tracker's filtered rotation; its third row gives the
     * view direction for target fading.
     */
    public float[] filteredRotation = new float[16];
    public OrientationTracker orientationTracker;
    /**
     * frameTexture and backTexture are swapped at the end of every onDrawFrame, so uploads
     * alternate between the two textures.
     */
    public int frameTexture;
    public int backTexture;

    /**
     * A negative value means the field of view has not yet been read from photoSphere; after the
     * first read it is kept across surface recreations.
     */
    public float baseFov = -1.0f;
    /**
     * Both values are in degrees and set in onSurfaceCreated; fovVertical is the vertical span
     * that feeds the frustum.
     */
    public float fovHorizontal = 100.0f;
    public float fovVertical = 100.0f;

    public final PhotoStreamConfigModule lruCache;

    /**
     * onDrawFrame calls processFrame only while this is true; processFrame, onSurfaceChanged on a
     * size change and onSurfaceCreated all clear it.
     */
    public boolean captureRequested;
    public int viewportWidth;
    public int viewportHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * frameWidth, frameHeight and frameData must describe the same preview buffer; the sizes also
     * size the textures on the first ready frame.
     */
    public int frameWidth;
    public int frameHeight;
    public byte[] frameData;
    /** Cleared when a new preview frame arrives. */
    public boolean frameDrawn;
    /** Set when the photo sphere capture stops; the hint icon is shown only before. */
    public boolean complete;

    public LineShader plainShader;
    public Counter alignHintShader;
    public Counter alphaShader;
    public SphereRenderer sphereRenderer;
    public GridMesh gridMesh;
    public boolean texturesCreated = false;
    public boolean surfaceReady = false;

    public PointPathEffect alignHintUp;
    public PointPathEffect alignHintDown;

    public final HintController hintController;

    public final PhotoSphereMessageOverlay messageOverlay;

    public SizeAdjuster modePass;
    public SizeAdjuster fallbackPass;

    public final CameraActivity activity;

    /**
     * Maps the key 31 × width + height (boxed Integer) to a focus overlay, so a rotated surface
     * reuses the overlay built for the swapped size.
     */
    public final HashMap targetOverlays;
    public FocusQuadrants targetOverlay;

    public PhotoSphereController photoSphere;

    /**
     * Counts frames passed through onDrawFrame's readiness checks; the first such frame only swaps
     * textures and draws nothing.
     */
    public int frameCount = 0;

    public boolean movingTooFast = false;
    public final PanoramaController panoController;

    public boolean hintsCreated = false;
    /**
     * True until the first photo is added; while set, the yaw offset is held at zero, the preview
     * is drawn without a valid pose and the tilt hints are shown.
     */
    public boolean resetRotation = true;

    /**
     * Must be assigned before frame data arrives, because the constructor leaves it null and
     * processFrame writes into it.
     */
    public FrameResult frameResult;
    public boolean frameValid;

    public volatile boolean paused = false;
    public final FrameTimer frameTimer;

    /**
     * Yaw correction consumed in onDrawFrame once resetRotation is false.
     */
    public double pendingRotation;
    /**
     * Counts processFrame calls; the preview mesh is enabled only after more than 3.
     */
    public int warmupFrames;

    /**
     * When set, processFrame reveals the oldest hidden slot, refreshes the targets and posts the
     * overlay message, then clears the flag.
     */
    public boolean finishPending = false;
    /**
     * FIFO of slot indexes that were hidden when their photo was added; each finish step reveals
     * and removes the first one.
     */
    public final ArrayList pendingIndices;

    /**
     * True only while warmed up with no slots yet; it drives preview-texture uploads and preview
     * faces.
     */
    public boolean initialCapture;
    public boolean photoPending = false;

    /**
     * Mode 1 is the default; any other value widens the field of view during transitions and
     * enables the transition passes.
     */
    public int currentMode = 1;
    public boolean skipTransition = false;
    public boolean transitionActive = false;

    public boolean skipMessagePending;
    public long skipStartNanos;
    public boolean photoSkipped;

    public boolean calibrating = false;
    public boolean showHint = false;
    public int hintTextRes = R.string.hit_target_to_start;

    /**
     * Maps a mode to its transition pass: 2 and 3 give SavedStateRestarter with true and false, 1
     * gives PhotoStreamConfigModule(20), 5 gives ActionModeHelper(3) and 4 gives MultiHolder(1).
     * Any other mode, such as 0 or 6, gives null, and onDrawFrame then skips the pass.
     */
    public static SizeAdjuster createPass(int mode) {
        if (mode == 2) {
            return new SavedStateRestarter(true);
        } else if (mode == 3) {
            return new SavedStateRestarter(false);
        } else if (mode == 1) {
            return new PhotoStreamConfigModule(20);
        } else if (mode == 5) {
            return new ActionModeHelper(3);
        } else {
            return mode == 4 ? new MultiHolder(1) : null;
        }
    }

    // Scales the tangent of the half angle and returns the resulting full angle in degrees.
    public static float verticalFov(float fov, float scale) {
        // 114.59155902616465 is 360/π, which both converts radians to degrees and doubles the half
        // angle. Example: fov 60, scale 1.7 gives tan 30° = 0.5774, times 1.7 = 0.9815, atan =
        // 44.46°, so the result is about 88.9°.
        double halfTan = Math.tan((double) fov * 0.5D / 180.0D * 3.141592653589793D);
        double factor = scale;
        return (float) (Math.atan(halfTan * factor) * 114.59155902616465D);
    }

    /**
     * Runs one preview frame through the native engine and applies what it returns. With
     * skipOrient true, only the pose and warmupFrames are updated. It returns at once without a
     * target overlay or before the surface is ready, and it throws IllegalStateException if
     * LightCycle is not ready when a native call is needed.
     */
    public final synchronized void processFrame(boolean skipOrient) {
        FocusQuadrants currentOverlay = this.targetOverlay;
        if (currentOverlay == null || !surfaceReady) {
            return;
        }
        // Reads the shared frame fields into locals once, so the native call gets a single buffer
        // with its matching width and height.
        FrameResult frameResult = this.frameResult;
        byte[] frameData = this.frameData;
        int frameWidth = this.frameWidth;
        int frameHeight = this.frameHeight;
        // The native call is told calibration is done only when the overlay is calibrated and the
        // photo sphere is capturing.
        boolean calibrated = currentOverlay.calibrated && photoSphere.capturing;
        if (frameData != null) {
            float[] pose;
            synchronized (LightCycle.lock) {
                if (!LightCycle.isReady) {
                    throw new IllegalStateException("State is not ready.");
                }
                pose = LightCycleNative.ProcessFrame(frameData, frameWidth, frameHeight, calibrated);
            }
            frameResult.pose = pose;
            // A first pose element of -1 marks a frame whose pose could not be estimated.
            frameResult.valid = pose[0] != -1.0F;
            frameResult.takeNewPhoto = LightCycle.takeNewPhoto();
        }
        ++this.warmupFrames;
        if (skipOrient) {
            return;
        }
        // If frameData was null, the previous frame's result is reused here.
        boolean valid = this.frameValid = this.frameResult.valid;
        this.movingTooFast = LightCycle.movingTooFast();
        if (this.frameResult.takeNewPhoto && valid) {
            float[] pose = this.frameResult.pose;
            // The target index is taken from the pose before AddImage adds the photo.
            int targetIndex = this.sphereRenderer.getTargetIndex(pose);
            String filepath;
            synchronized (LightCycle.lock) {
                if (!LightCycle.isReady) {
                    throw new IllegalStateException("State is not ready.");
                }
                filepath = LightCycleNative.AddImage(pose);
            }

            // The newly added photo is taken to be the last slot in sphereRenderer.slots.
            int slotCount = this.sphereRenderer.slots.size();
            int slotIndex = slotCount - 1;
            PhotoSphereController photoSphere = this.photoSphere;
            // At most one tile capture runs at a time: a new tile is queued only when none is
            // pending and the sphere is capturing.
            if (!photoSphere.tilePending && photoSphere.capturing) {
                photoSphere.targetQueue.add(filepath);
                photoSphere.tilePending = true;
                photoSphere.captureTile();
                photoSphere.frameRecords.add(pose);
                Vector targetIndices = photoSphere.frames;
                // Grows frames so slotIndex is a valid position; for example, with 5 slots and 3
                // entries it grows to 5 and entry 4 gets the target index.
                targetIndices.setSize(Math.max(slotCount, targetIndices.size()));
                photoSphere.frames.set(slotIndex, targetIndex);
            }

            Vector slots = this.sphereRenderer.slots;
            // The new slot stays hidden until a finish step reveals it through pendingIndices.
            if (slotIndex < slots.size()) {
                ((ViewState) slots.get(slotIndex)).visible = false;
            }

            // photoPending stops onDrawFrame from processing further frames while the photo is
            // handled.
            this.pendingIndices.add(Integer.valueOf(slotIndex));
            this.photoPending = true;
            this.sphereRenderer.slots.size();
            this.sphereRenderer.slots.size();
            // Adding the first photo ends the yaw reset and the tilt hints.
            this.resetRotation = false;
            this.messageOverlay.a();
            this.photoSkipped = false;
            this.skipMessagePending = false;
        }

        // Slots are revealed in the order their photos were added, one per finish step; the
        // overlay message is posted to the overlay's handler d along with the current photo count.
        if (this.finishPending) {
            if (this.pendingIndices.size() > 0) {
                int pendingIndex = ((Integer) this.pendingIndices.get(0)).intValue();
                this.pendingIndices.remove(0);
                Vector slots = this.sphereRenderer.slots;
                if (pendingIndex < slots.size()) {
                    ((ViewState) slots.get(pendingIndex)).visible = true;
                }
            }

            this.panoController.updateTargets();
            PhotoSphereMessageOverlay overlay = this.messageOverlay;
            boolean hint = this.showHint;
            int photoCount = this.photoSphere.photoIndex;
            overlay.d.post(new OverlayMessageRunnable(overlay, hint, photoCount));
            this.finishPending = false;
        }

        // Calibration starts only when none is running, the target is hit, the orientation status
        // is 0 and the sphere is capturing.
        if (!this.targetOverlay.calibrated) {
            boolean targetHit = LightCycle.targetHit();
            int orientationStatus = LightCycle.deviceOrientationStatus();
            if (!this.calibrating && !this.targetOverlay.calibrating && targetHit && orientationStatus == 0
                    && this.photoSphere.capturing) {
                this.calibrating = true;
                FocusQuadrants overlay = this.targetOverlay;
                OrientationTracker tracker = overlay.orientationTracker;
                if (tracker != null) {
                    // Clears accumulated gyro sums so the new calibration starts from zero, then
                    // stamps the start time used for elapsed-time reporting.
                    Arrays.fill(tracker.gyroSums, 0.0F);
                    overlay.orientationTracker.getGyroBias();
                    overlay.calibrationStartNanos = SystemClock.elapsedRealtimeNanos();
                    LightCycle.startGyroCalibration(overlay.orientationTracker.displayRotation);
                    overlay.calibrating = true;
                    overlay.calibrated = false;
                }

                // calibrating is true only inside this block, which keeps the start sequence from
                // re-entering.
                this.calibrating = false;
            } else {
                FocusQuadrants overlay = this.targetOverlay;
                boolean wasCalibrating = overlay.calibrating;
                // A running calibration is aborted when the target is lost, the device moves too
                // fast or the orientation status is non-zero. Resetting frameIndex restarts the
                // quadrant animation, and the partial bias and sample count are still reported.
                if (wasCalibrating && (!targetHit || this.movingTooFast || orientationStatus != 0)) {
                    overlay.frameIndex = 0;
                    if (wasCalibrating) {
                        OrientationTracker tracker = overlay.orientationTracker;
                        int sampleCount = tracker.gyroSampleCount;
                        float[] gyroBias = tracker.getGyroBias();
                        // Nanoseconds are divided by 1e6 to give whole milliseconds; for example,
                        // 1.25e9 ns becomes 1250 ms.
                        double elapsed = SystemClock.elapsedRealtimeNanos() - overlay.calibrationStartNanos;
                        LightCycle.endGyroCalibration(gyroBias, sampleCount, (int) (elapsed / 1000000.0D));
                        overlay.calibrating = false;
                    }
                }
            }
        }

        // Clearing the request means each request processes at most one frame.
        this.captureRequested = false;
    }

    /**
     * Resets to mode 1 with the default hint, then acts on the value CameraUtils2.minusOne returns
     * for 1. Afterwards it builds modePass from the mode that was current on entry, and
     * fallbackPass from mode 1.
     */
    public final void updateMode() {
        int previousMode = this.currentMode;
        this.currentMode = 1;
        this.showHint = false;
        this.hintTextRes = R.string.hit_target_to_start;
        int modeNum = CameraUtils2.minusOne(1);
        if (modeNum == 0) {
            this.hintTextRes = R.string.hit_target_to_start;
            this.panoController.setState(0);
        } else if (modeNum == 1) {
            this.hintTextRes = R.string.tap_to_start;
            // Each transition branch resets frameTimer so progress starts again from zero, and
            // sets transitionActive so onDrawFrame renders modePass.
            this.messageOverlay.a();
            this.panoController.setState(1);
            this.transitionActive = true;
            this.frameTimer.reset();
        } else if (modeNum == 2) {
            this.hintTextRes = R.string.tap_to_start;
            this.messageOverlay.a();
            this.panoController.setState(2);
            this.transitionActive = true;
            this.frameTimer.reset();
        } else if (modeNum == 3) {
            this.hintTextRes = R.string.tap_to_start;
            this.messageOverlay.a();
            this.panoController.isActive = true;
            this.transitionActive = true;
            this.frameTimer.reset();
        } else if (modeNum == 4) {
            this.hintTextRes = R.string.hit_target_to_start;
            this.messageOverlay.a();
            this.panoController.setState(4);
            this.transitionActive = true;
            this.frameTimer.reset();
        } else if (modeNum == 5) {
            // Posts the hint state as it was before showHint is set to true.
            this.messageOverlay.d.post(new OverlayMessageRunnable(this.messageOverlay, this.showHint, this.photoSphere.photoIndex));
            this.showHint = true;
        }

        // Must run after currentMode is overwritten, but it uses the saved previous mode.
        this.modePass = createPass(previousMode);
        this.fallbackPass = createPass(1);
    }

    @Override
    public final void onDrawFrame(GL10 unusedGl) {
        // A surfaceWidth of 0 means onSurfaceChanged has not run yet.
        if (!surfaceReady || paused || surfaceWidth == 0) {
            return;
        }

        // Clear the color buffer before drawing.
        GLES20.glClear(16384);
        // paused is volatile and may change on another thread, so it is checked again after the
        // clear.
        if (!surfaceReady || paused) {
            return;
        }

        boolean isReady;
        synchronized (LightCycle.lock) {
            isReady = LightCycle.isReady;
        }
        if (!isReady) {
            return;
        }

        // Textures are created once per GL surface on the first ready frame, after frameWidth and
        // frameHeight are known.
        if (!texturesCreated) {
            // Create the LightCycle frame texture buffer.
            GlTexture.createTexture();
            // Only this texture id is stored as entry 0 of the render context, and entries are
            // cleared first so it is the only entry.
            int cameraTextureId = GlTexture.createTexture();
            LightCycle.initFrameTexture(cameraTextureId, frameWidth, frameHeight);
            this.renderContext.entries.clear();
            GlTexture cameraTexture = new GlTexture();
            this.renderContext.items.add(cameraTexture);
            this.renderContext.entries.add(0, cameraTexture);
            ((GlTexture) this.renderContext.entries.get(0)).textureId = cameraTextureId;
            this.texturesCreated = true;

            // Initialize the front and back frame textures.
            frameTexture = GlTexture.createNearestTexture();
            LightCycle.initFrameTexture(frameTexture, frameWidth, frameHeight);

            backTexture = GlTexture.createNearestTexture();
            LightCycle.initFrameTexture(backTexture, frameWidth, frameHeight);
        }

        // While a photo is pending, new frames are not processed. In mode 1, until the capture
        // sequence sets skipTransition, only the pose is refreshed.
        if (!photoPending && this.captureRequested) {
            if (currentMode == 1 && !skipTransition) {
                processFrame(true);
            } else {
                processFrame(false);
            }
        }

        OrientationTracker tracker = this.orientationTracker;
        // While resetRotation is set, the yaw offset is held at zero so the view follows the raw
        // heading.
        if (this.resetRotation) {
            tracker.setYawOffset(0.0D);
        } else if (pendingRotation != 0.0D) {
            double pendingAbs = Math.abs(pendingRotation);
            double stepAbs = Math.abs(0.0D);
            if (pendingAbs < stepAbs + stepAbs) {
                OrientationTracker orientationTracker1 = orientationTracker;
                orientationTracker1.setYawOffset(orientationTracker1.yawFilter.filtered + pendingRotation);
                pendingRotation = 0.0;
            } else {
                OrientationTracker orientationTracker1 = orientationTracker;
                orientationTracker1.setYawOffset(orientationTracker1.yawFilter.filtered + 0.0);
                pendingRotation -= 0.0;
            }
        }

        // The rotation is read once per frame and shared with the native engine before anything is
        // drawn.
        this.filteredRotation = this.orientationTracker.getFilteredRotation();
        LightCycle.setFilteredRotation(this.filteredRotation);

        // Upload the latest camera frame while the preview is shown.
        if (initialCapture) {
            LightCycle.updateFrameTexture(frameTexture);
        }

        boolean showHintIcon;
        // The first frame after start only swaps the textures.
        if (frameCount > 0) {
            int currentTexture = frameTexture;
            // 3042 is GL_BLEND; 770 and 771 are SRC_ALPHA and ONE_MINUS_SRC_ALPHA, which give
            // ordinary alpha blending.
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);

            // Get the aspect ratio.
            float aspect = (float) surfaceWidth / (float) surfaceHeight;
            float fov;

            double progress = frameTimer.progress();
            // Widen the field of view during a mode transition.
            if (currentMode != 1) {
                if (transitionActive) {
                    // While a transition is active, the field of view grows by up to 18° with
                    // progress; otherwise it shrinks back. Example: fovVertical 70 and progress
                    // 0.5 give 79°.
                    fov = (float) ((double) fovVertical + 18.0D * progress);
                } else {
                    fov = (float) ((double) fovVertical + 18.0D * (1.0D - progress));
                }
            } else {
                fov = fovVertical;
            }

            double fovDegrees = (double) fov;
            // The frustum half-height at the near plane 0.1 is tan(fov/2) × 0.1. Example: fov 90
            // gives top 0.1, and an aspect of 0.5625 gives right 0.05625.
            float top = (float) Math.tan(fovDegrees / 360.0D * 3.141592653589793D) * 0.1F;
            float right = top * aspect;

            Matrix.frustumM(this.projectionMatrix, 0, -right, right, -top, top, 0.1F, 200.0F);

            Matrix.setIdentityM(this.viewMatrix, 0);

            // Rotate the view by the display rotation.
            Matrix.rotateM(this.viewMatrix, 0, 0.0F - this.orientationTracker.displayRotation, 0.0F, 0.0F, 1.0F);
            // This product has no device rotation; mvpMatrix is overwritten with the rotated
            // product before any drawing.
            Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);

            // Recreate the hints after the surface size changed.
            if (!hintsCreated) {
                // Pixel-space ortho projection with the origin at the bottom left, used for
                // targets, quadrants and hints.
                Matrix.orthoM(orthoMatrix, 0, 0, surfaceWidth, 0, surfaceHeight, -50, 50);

                // Example: 1080×1920 gives key 31 × 1080 + 1920 = 35400. The swapped size
                // 1920×1080 gets key 60600 and is built at the same time, so a rotation finds a
                // cached overlay.
                int sizeKey = 31 * surfaceWidth + surfaceHeight;
                FocusQuadrants cachedOverlay = (FocusQuadrants) targetOverlays.get(sizeKey);
                if (cachedOverlay != null) {
                    targetOverlay = cachedOverlay;
                } else {
                    targetOverlay = new FocusQuadrants(activity, orientationTracker, surfaceWidth, surfaceHeight);
                    targetOverlays.put(sizeKey, targetOverlay);

                    // Swap the width and height and store.
                    targetOverlays.put(31 * surfaceHeight + surfaceWidth, new FocusQuadrants(activity, orientationTracker, surfaceHeight, surfaceWidth));
                }

                // Set up the target sprites of the panorama controller.
                PanoramaController panoramaController = this.panoController;
                int targetWidth = surfaceWidth;
                int targetHeight = surfaceHeight;
                FocusQuadrants quadrants = targetOverlay;
                BitmapFactory.Options targetOptions = new BitmapFactory.Options();
                targetOptions.inScaled = false;
                Bitmap targetBitmap = BitmapFactory.decodeResource(panoramaController.activity.getResources(),
                        R.drawable.pano_target_default, targetOptions);
                if (targetBitmap != null) {
                    targetBitmap.recycle();
                }
                (panoramaController.primarySprite = new Sprite()).loadBitmap(panoramaController.activity, R.drawable.pano_target_default, -1.0F);
                (panoramaController.secondarySprite = new Sprite()).loadBitmap(panoramaController.activity, R.drawable.pano_target_activated, -1.0F);
                try {
                    panoramaController.overlayShader = new OverlayShader();
                    panoramaController.counter = new Counter(0);
                } catch (OpenGLException e) {
                    e.printStackTrace();
                }
                OverlayShader targetShader = panoramaController.overlayShader;
                panoramaController.primarySprite.texture = targetShader;
                panoramaController.secondarySprite.texture = targetShader;
                // The screen center is stored so target positions in normalized device coordinates
                // map to pixels as ndc × center + center.
                panoramaController.offsetX = targetWidth / 2.0F;
                panoramaController.offsetY = targetHeight / 2.0F;
                Matrix.setIdentityM(panoramaController.viewMatrix, 0);
                panoramaController.focusQuadrants = quadrants;
                // The controller shares the renderer's tracker, which supplies angular velocity
                // for the hit angle.
                this.panoController.orientationTracker = orientationTracker;

                // Measure the focus quadrant to place the alignment hints.
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                boundsOptions.inScaled = false;
                boundsOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.focus_quadrant_1, boundsOptions);
                // Only the bounds are decoded; the hints sit 85% of the quadrant image height
                // above and below center, so a 200-pixel image puts them at ±170 pixels.
                int hintOffset = (int) (boundsOptions.outHeight * 0.85F);
                int yCenter = surfaceHeight / 2;
                float xMain = surfaceWidth / 2;
                PointF mainDrawPoint = new PointF(xMain, (float) (yCenter + hintOffset));
                PointF secondDrawPoint = new PointF(xMain, (float) (yCenter - hintOffset));

                // Alignment hints that show how much to tilt the device up or down.
                alignHintUp = new PointPathEffect();
                alignHintDown = new PointPathEffect();
                alignHintUp.loadBitmap(activity, R.drawable.pano_alignhint_up, -1.0f);
                alignHintDown.loadBitmap(activity, R.drawable.pano_alignhint_down, -1.0f);

                (alignHintUp.anchor = new PointF()).set(mainDrawPoint);
                (alignHintDown.anchor = new PointF()).set(secondDrawPoint);

                try {
                    alignHintShader = new Counter(0);
                } catch (OpenGLException e) {
                    e.printStackTrace();
                }

                // Both hints share one shader; it stays null if its creation throws.
                alignHintUp.texture = alignHintShader;
                alignHintDown.texture = alignHintShader;

                // This block does not run again until onSurfaceChanged clears hintsCreated.
                hintsCreated = true;
            }

            this.renderContext.drawEnabled = true;
            if (initialCapture) {
                renderContext.drawFaces = true;
            } else {
                renderContext.drawFaces = false;
            }

            boolean warmedUp;
            // Warm-up ends after more than 3 processFrame calls; before that the preview mesh is
            // disabled.
            if (this.warmupFrames > 3) {
                warmedUp = true;
            } else {
                warmedUp = false;
            }

            boolean noSlots;
            if (sphereRenderer.slots.size() == 0 && warmedUp) {
                noSlots = true;
            } else {
                noSlots = false;
            }

            // initialCapture turns off as soon as one slot exists, which also stops the
            // frame-texture uploads.
            this.initialCapture = noSlots;
            if (!noSlots) {
                this.renderContext.drawFaces = false;
            }

            this.renderContext.drawEnabled = warmedUp;
            // The front texture, which just received the frame upload, becomes the texture of the
            // preview entry.
            this.renderContext.setFirstElementValue(currentTexture);

            HintController hintController = this.hintController;
            // The hint icon is visible only while at least one slot exists and the capture is not
            // complete.
            if (sphereRenderer.slots.size() > 0 && !photoSphere.state.complete) {
                showHintIcon = true;
            } else {
                showHintIcon = false;
            }
            if (showHintIcon != hintController.visible) {
                hintController.visible = showHintIcon;
            }

            // 256 is GL_DEPTH_BUFFER_BIT; depth test (2929) is enabled only for the grid and
            // disabled before the photos.
            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
            // Clear the depth buffer.
            GLES20.glClear(256);

            GLES20.glEnable(2929);

            try {
                // Grid and photos use projection × view × rotation, so they stay fixed in the
                // world as the device turns.
                Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, filteredRotation, 0);
                Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, tempMatrix, 0);
                GLES20.glLineWidth(2.0F);
                gridMesh.draw(mvpMatrix);
                GLES20.glDisable(2929);

                // Draw the captured photos.
                GLES20.glEnable(3042);
                sphereRenderer.draw(mvpMatrix);
                // The view is rebuilt with only the display rotation plus a 180° flip about X for
                // the screen-fixed preview.
                Matrix.setIdentityM(viewMatrix, 0);
                Matrix.rotateM(viewMatrix, 0, 0.0F - orientationTracker.displayRotation, 0.0F, 0.0F, 1.0F);
                Matrix.rotateM(viewMatrix, 0, 180.0F, 1.0F, 0.0F, 0.0F);
                Matrix.multiplyMM(sphereMvp, 0, projectionMatrix, 0, viewMatrix, 0);

                plainShader.setColor(LineShader.FRAME_COLOR);
                // Draws alpha-blended camera preview texture onscreen.
                if (frameValid || resetRotation) {
                    alphaShader.use();
                    GLES20.glUniform1f(alphaShader.alphaHandle, 1.0F);
                    renderContext.draw(sphereMvp);
                }

                PanoramaController panoramaController = panoController;
                panoramaController.currentRotation = filteredRotation;
                float[] targetMvp = mvpMatrix;
                float[] screenMatrix = orthoMatrix;
                int targetInRange = LightCycle.getTargetInRange();
                // Scale the target hit angle between 2.75 and 3.5 degrees with the rotation speed.
                float hitAngle = ((Math.max(Math.min((float) Math.sqrt(panoramaController.orientationTracker.angularVelocitySquared), 0.6981317F),
                        0.17453292F) - 0.17453292F) / 0.5235988F * 0.75F + 2.75F)
                        * 0.017453292F;
                synchronized (LightCycle.lock) {
                    if (!LightCycle.isReady) {
                        throw new IllegalStateException("State is not ready.");
                    }
                    LightCycleNative.SetTargetHitAngleRadians(hitAngle);
                }
                // The view direction is the negated third row of the column-major rotation.
                float[] rotation = panoramaController.currentRotation;
                float viewX = -rotation[2];
                float viewY = -rotation[6];
                float viewZ = -rotation[10];
                Vec3 viewDirection = new Vec3(viewX, viewY, viewZ);
                // The blend changes to ONE, ONE_MINUS_SRC_ALPHA for the target sprites, and the
                // default is restored after the quadrants.
                GLES20.glBlendFunc(1, 771);
                panoramaController.overlayShader.use();
                GLES20.glUniform1f(panoramaController.overlayShader.alphaHandle, 1.0F);
                panoramaController.overlayShader.setAlpha(1.0F);
                try {
                    Map targets = panoramaController.targetOrientations;
                    // Iteration holds the map's monitor, so entries cannot change mid-loop through
                    // writers that lock the same map.
                    synchronized (targets) {
                        Iterator iterator = panoramaController.targetOrientations.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            float[] targetTransform = (float[]) entry.getValue();
                            // The target's screen position comes from projecting forwardVector
                            // through targetMvp × its transform.
                            Matrix.multiplyMM(panoramaController.targetMatrix, 0, targetMvp, 0, targetTransform, 0);
                            Matrix.multiplyMV(panoramaController.projectedVector, 0, panoramaController.targetMatrix, 0, panoramaController.forwardVector, 0);
                            ColorWeights style = panoramaController.colorWeights;
                            // Angle between the target direction and the view direction.
                            float targetX = -targetTransform[8];
                            float targetY = -targetTransform[9];
                            float targetZ = -targetTransform[10];
                            float dotX = (float) (targetX * viewDirection.x);
                            float dotXY = (float) (targetY * viewDirection.y + dotX);
                            float angle = (float) Math.acos(targetZ * viewDirection.z + dotXY);
                            // Within 0.2094 rad (12°) a target is fully opaque at full scale.
                            // Between 12° and 22° alpha fades linearly over 0.1745 rad (10°), and
                            // beyond that it is hidden at scale 0.4. Example: 17° gives fade 0.5,
                            // alpha 0.5 and scale 0.7.
                            if (angle < 0.20943952F) {
                                style.alpha = 1.0F;
                                style.scale = 1.0F;
                            } else if (angle < 0.38397244F) {
                                float fade = 1.0F - (angle - 0.20943952F) / 0.17453292F;
                                style.alpha = fade + 0.0F;
                                style.scale = fade * 0.6F + 0.4F;
                            } else {
                                style.alpha = 0.0F;
                                style.scale = 0.4F;
                            }
                            float alpha;
                            if (!panoramaController.isActive) {
                                alpha = panoramaController.colorWeights.alpha;
                            } else {
                                alpha = 1.0F;
                            }
                            float scale = panoramaController.colorWeights.scale;
                            // A single remaining target is always drawn at full scale with alpha
                            // of at least 0.75.
                            if (panoramaController.targetOrientations.size() == 1) {
                                alpha = Math.max(0.75F, alpha);
                                scale = 1.0F;
                            } else if (panoramaController.drawTargets && !panoramaController.isActive) {
                                alpha = Math.max(panoramaController.alpha, alpha);
                                if (panoramaController.drawOverlay) {
                                    float fadeAlpha = panoramaController.alpha;
                                    if ((panoramaController.alpha = CameraUtils2.lerp(1.0F, fadeAlpha, 0.01F, fadeAlpha)) > 0.9F) {
                                        if (panoramaController.lastUpdateTime != 0L) {
                                            double fadeElapsed = SystemClock.elapsedRealtimeNanos() - panoramaController.lastUpdateTime;
                                            if (fadeElapsed / 1.0E9D > 0.5D) {
                                                panoramaController.drawOverlay = false;
                                            }
                                            panoramaController.alpha = 0.9F;
                                        } else {
                                            panoramaController.lastUpdateTime = SystemClock.elapsedRealtimeNanos();
                                        }
                                    }
                                } else {
                                    panoramaController.alpha *= 0.985F;
                                }
                                if (panoramaController.alpha < 0.01F) {
                                    panoramaController.alpha = 0.0F;
                                    panoramaController.drawTargets = false;
                                }
                            }
                            float[] projected = panoramaController.projectedVector;
                            // Only draw targets in front of the camera.
                            if (projected[3] >= 0.0F) {
                                PanoramaController.normalizeHomogeneous(projected);
                                float[] ndc = panoramaController.projectedVector;
                                float centerX = panoramaController.offsetX;
                                float screenX = ndc[0] * centerX + centerX;
                                float centerY = panoramaController.offsetY;
                                float screenY = ndc[1] * centerY + centerY;
                                // The target in range cross-fades, with the activated sprite at
                                // alpha and the default sprite at 1 − alpha; alpha is then
                                // restored to 1 for the next target.
                                if (((Integer) entry.getKey()).intValue() != targetInRange) {
                                    panoramaController.overlayShader.setAlpha(alpha);
                                    panoramaController.primarySprite.draw(screenMatrix, screenX, screenY, scale);
                                } else {
                                    panoramaController.overlayShader.setAlpha(alpha);
                                    panoramaController.secondarySprite.draw(screenMatrix, screenX, screenY, scale);
                                    panoramaController.overlayShader.setAlpha(1.0F - alpha);
                                    panoramaController.primarySprite.draw(screenMatrix, screenX, screenY, scale);
                                    panoramaController.overlayShader.setAlpha(1.0F);
                                }
                            }
                        }
                    }

                    // Draw the focus quadrants, finishing the gyro calibration once its animation ends.
                    FocusQuadrants quadrants = panoramaController.focusQuadrants;
                    if (quadrants != null && quadrants.visible) {
                        // frameIndex is the elapsed milliseconds / 400 + 1. With 5 frames,
                        // calibration completes once the index reaches 4, which takes at least
                        // 1200 ms; it then reports the bias and pins the last frame.
                        if (quadrants.calibrating && (quadrants.frameIndex = (int) ((SystemClock.elapsedRealtimeNanos()
                                - quadrants.calibrationStartNanos) / 1000000.0D) / 400 + 1) >= quadrants.frames.size() - 1) {
                            quadrants.calibrating = false;
                            quadrants.calibrated = true;
                            double calibrationElapsed = SystemClock.elapsedRealtimeNanos() - quadrants.calibrationStartNanos;
                            OrientationTracker quadrantTracker = quadrants.orientationTracker;
                            LightCycle.endGyroCalibration(quadrantTracker.getGyroBias(), quadrantTracker.gyroSampleCount,
                                    (int) (calibrationElapsed / 1000000.0D));
                            quadrants.frameIndex = quadrants.frames.size() - 1;
                        }
                        GLES20.glEnable(3042);
                        quadrants.shader.use();
                        // While calibrating, the quadrants are blended with ONE,
                        // ONE_MINUS_SRC_ALPHA and alpha 1.2; otherwise they use normal blending at
                        // 0.5.
                        if (!quadrants.calibrating) {
                            GLES20.glBlendFunc(770, 771);
                            GLES20.glUniform1f(quadrants.shader.alphaHandle, 0.5F);
                        } else {
                            GLES20.glBlendFunc(1, 771);
                            GLES20.glUniform1f(quadrants.shader.alphaHandle, 1.2F);
                        }
                        Sprite quadrantFrame = (Sprite) quadrants.frames.get(quadrants.frameIndex);
                        Point center = quadrants.center;
                        float quadrantX = center.x;
                        float quadrantY = center.y;
                        // The quadrant draws only when its sprite is ready and has a shader. It
                        // draws triangles (4) from unsigned-short indices (5123), with buffers
                        // rewound to position 0 first.
                        if (quadrantFrame.ready) {
                            Framebuffer frameShader = quadrantFrame.texture;
                            if (frameShader != null) {
                                frameShader.use();
                                ((Buffer) quadrantFrame.vertexBuffer).position(0);
                                ((Buffer) quadrantFrame.textureBuffer).position(0);
                                quadrantFrame.texture.setVertices(quadrantFrame.vertexBuffer);
                                quadrantFrame.texture.setTexCoords(quadrantFrame.textureBuffer);
                                Matrix.translateM(quadrantFrame.modelMatrix2, 0, screenMatrix, 0, quadrantX + quadrantFrame.offsetX,
                                        quadrantY + quadrantFrame.offsetY, 0.0F);
                                Matrix.rotateM(quadrantFrame.modelMatrix2, 0, 0.0F, 0.0F, 0.0F, 1.0F);
                                quadrantFrame.texture.setMvpMatrix(quadrantFrame.modelMatrix2);
                                if (quadrantFrame.entries.size() != 0) {
                                    ((GlTexture) quadrantFrame.entries.get(0)).bind();
                                    ((Buffer) quadrantFrame.indexBuffer).position(0);
                                    GLES20.glDrawElements(4, quadrantFrame.indexCount, 5123, quadrantFrame.indexBuffer);
                                }
                            }
                        }
                    }
                } catch (OpenGLException e) {
                    e.printStackTrace();
                }

                // reset the blend state.
                GLES20.glBlendFunc(770, 771);

                // Passes run only outside mode 1 when no skip is set. modePass gets reversed
                // progress while the transition is active; when the timer finishes, it is reset
                // and fallbackPass takes over with forward progress.
                if (currentMode != 1 && !skipTransition) {
                    SizeAdjuster passBehavior;
                    if (transitionActive) {
                        passBehavior = modePass;
                    } else {
                        passBehavior = fallbackPass;
                    }

                    if (passBehavior != null) {
                        float frameProgress = (float) frameTimer.progress();
                        Matrix.multiplyMM(sphereMvp, 0, projectionMatrix, 0, viewMatrix, 0);
                        if (transitionActive) {
                            modePass.render(1.0F - frameProgress, panoController, orthoMatrix, surfaceWidth, surfaceHeight);
                            FrameTimer timer = frameTimer;
                            if (timer.finished) {
                                timer.reset();
                                transitionActive = false;
                            }
                        } else {
                            fallbackPass.render(frameProgress, panoController, orthoMatrix, surfaceWidth, surfaceHeight);
                        }
                    }
                }

                // reset the blend state.
                GLES20.glDisable(3042);
                GLES20.glDisable(2929);
                GLES20.glBlendFunc(770, 771);
                GLES20.glDisable(2929);
                GLES20.glEnable(3042);

                // The skip message and tilt hints are handled only when deviceOrientationStatus
                // returns 0.
                int orientationStatus = LightCycle.deviceOrientationStatus();
                if (orientationStatus == 0) {
                    // photoSkipped follows the native skipped-too-fast flag. When that flag
                    // clears, a message is scheduled, and 0.25 s later the short info message gets
                    // MessageVisibilityTask 0, then MessageVisibilityTask 1 after 750 ms.
                    if (!photoSkipped && LightCycle.photoSkippedTooFast()) {
                        photoSkipped = true;
                        skipMessagePending = false;
                    }

                    if (photoSkipped && !LightCycle.photoSkippedTooFast()) {
                        photoSkipped = false;
                        skipMessagePending = true;
                        skipStartNanos = SystemClock.elapsedRealtimeNanos();
                    }

                    if (skipMessagePending) {
                        double skipElapsed = (double) (SystemClock.elapsedRealtimeNanos() - skipStartNanos);

                        if (skipElapsed / 1.0E9D > 0.25D) {
                            skipMessagePending = false;
                            PhotoSphereMessageOverlay overlay = messageOverlay;
                            TextView view = (TextView) overlay.findViewById(R.id.short_info_message);
                            overlay.d.post(new MessageVisibilityTask(view, 0));
                            overlay.d.postDelayed(new MessageVisibilityTask(view, 1), 750L);
                        }
                    }
                }

                boolean transitionMode;
                // Modes 2, 3 and 4 suppress the tilt hints.
                if (currentMode == 2 || currentMode == 3 || currentMode == 4) {
                    transitionMode = true;
                } else {
                    transitionMode = false;
                }

                // Show the tilt hints until the first photo is taken.
                if (resetRotation && !transitionMode) {
                    float[] hintMatrix = orthoMatrix;
                    // tilt is the negated element 6 of the rotation, compared with ±0.34906584
                    // (20° in radians); positive tilt beyond it shows the down hint and negative
                    // tilt the up hint.
                    float tilt = -orientationTracker.getFilteredRotation()[6];
                    GLES20.glEnable(3042);

                    if (tilt > 0.34906584F) {
                        try {
                            alignHintShader.use();
                            GLES20.glUniform1f(alignHintShader.alphaHandle, 0.5F);
                            alignHintDown.draw(hintMatrix);
                        } catch (OpenGLException e) {
                            e.printStackTrace();
                        }
                    }

                    if (tilt < -0.34906584F) {
                        alignHintShader.use();
                        GLES20.glUniform1f(alignHintShader.alphaHandle, 0.5F);
                        alignHintUp.draw(hintMatrix);
                    }
                }

                // A non-zero status posts a rotate-icon update carrying whether the status is -1;
                // status 0 posts DrawStateTask with 0.
                if (orientationStatus != 0) {
                    messageOverlay.d.post(new RotateIconUpdater(messageOverlay, orientationStatus == -1));
                } else {
                    messageOverlay.d.post(new DrawStateTask(messageOverlay, 0));
                }
            } catch (OpenGLException e) {
                e.printStackTrace();
            }
        }

        // Swap the textures for the next rendering process.
        int previousTexture = this.frameTexture;
        this.frameTexture = this.backTexture;
        this.backTexture = previousTexture;
        ++this.frameCount;

        if (frameCount == 0) {
            Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 unusedGl, int surfaceWidth, int surfaceHeight) {
        if (surfaceWidth != this.surfaceWidth || surfaceHeight != this.surfaceHeight) {
            this.surfaceWidth = surfaceWidth;
            this.surfaceHeight = surfaceHeight;
            viewportHeight = surfaceHeight;
            viewportWidth = surfaceWidth;
            hintsCreated = false;
            captureRequested = false;
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 unusedGl, EGLConfig unusedConfig) {
        float[] transform = surfaceTransform;

        LineMeshRenderer context = renderContext;
        // A new GL context invalidates earlier texture ids, so they are recreated on the next frame.
        this.texturesCreated = false;
        try {
            // photoSphere must already be assigned, because the first surface creation reads the
            // field of view from it.
            float fov = this.baseFov;
            if (fov < 0.0F) {
                fov = photoSphere.getFieldOfView();
                this.baseFov = fov;
            }

            // The base field of view is widened by a tangent scale of 1.7 to give the working
            // field of view.
            fovHorizontal = verticalFov(fov, 1.7F);
            verticalFov(baseFov, 2.5F);
            verticalFov(baseFov, 1.1F);
            float verticalFovDegrees = fovHorizontal;
            int width = surfaceWidth;
            // In portrait, derive the field of view across the longer side.
            if (width < surfaceHeight) {
                double halfTan = Math.tan(Math.toRadians(verticalFovDegrees) / 2.0D);
                double focalWidth = width;
                double focalLength = focalWidth / (halfTan + halfTan);
                double height = surfaceHeight;
                double halfAngle = Math.atan(height / (focalLength + focalLength));
                verticalFovDegrees = (float) Math.toDegrees(halfAngle + halfAngle);
            }

            fovVertical = verticalFovDegrees;
            // A textured program that samples sTexture directly.
            int plainShaderHandle = Framebuffer.createProgram("uniform mat4 uMvpMatrix;                   \nattribute vec4 aPosition;                   \nattribute vec2 aTextureCoord;               \nvarying vec2 vTexCoord;                     \nvoid main()                                 \n{                                           \n   gl_Position = uMvpMatrix * aPosition;    \n   vTexCoord = aTextureCoord;               \n}                                           \n", "precision mediump float;                            \nvarying vec2 vTexCoord;                             \nuniform sampler2D sTexture;                         \nvoid main()                                         \n{                                                   \n  gl_FragColor = texture2D( sTexture, vTexCoord );  \n}                                                   \n");
            Framebuffer.getAttribLocation(plainShaderHandle, "aPosition");
            Framebuffer.getAttribLocation(plainShaderHandle, "aTextureCoord");
            Framebuffer.getUniformLocation(plainShaderHandle, "uMvpMatrix");

            plainShader = new LineShader(1);

            // A variant that forces alpha to 0.85 and makes texels with red below 0.0001 fully
            // transparent.
            int alphaShaderHandle = Framebuffer.createProgram("uniform mat4 uMvpMatrix;                   \nattribute vec4 aPosition;                   \nattribute vec2 aTextureCoord;               \nvarying vec2 vTexCoord;                     \nvoid main()                                 \n{                                           \n   gl_Position = uMvpMatrix * aPosition;    \n   vTexCoord = aTextureCoord;               \n}                                           \n", "precision mediump float;                            \nvarying vec2 vTexCoord;                             \nuniform sampler2D sTexture;                         \nvoid main()                                         \n{                                                   \n  vec4 texcolor;                                    \n  texcolor = texture2D( sTexture, vTexCoord );      \n  texcolor.a = 0.85;                                \n  if (texcolor.r < .0001) texcolor.a = 0.0;         \n  gl_FragColor = texcolor;                          \n}                                                   \n");
            Framebuffer.getAttribLocation(alphaShaderHandle, "aPosition");
            Framebuffer.getAttribLocation(alphaShaderHandle, "aTextureCoord");
            Framebuffer.getUniformLocation(alphaShaderHandle, "uMvpMatrix");

            // alphaShader draws the preview faces and plainShader the lines; the grid color is set
            // here, and the frame color before each preview draw.
            alphaShader = new Counter(2);
            plainShader.setColor(LineShader.GRID_COLOR);
            sphereRenderer = new SphereRenderer(context);

            new BitmapFactory.Options().inScaled = false;

            gridMesh = new GridMesh();
            context.texture = alphaShader;
            context.lineShader = plainShader;
            // If initialCapture is already set when the context is recreated, the preview is drawn
            // immediately.
            if (initialCapture) {
                context.drawFaces = true;
                context.drawEnabled = true;
            }

            // surfaceTransform becomes a −90° rotation about Z (column-major m0 = 0, m1 = −1, m4 =
            // 1, m5 = 0).
            Matrix.setIdentityM(transform, 0);
            transform[0] = 0.0F;
            transform[1] = -1.0F;
            transform[4] = 1.0F;
            transform[5] = 0.0F;
            // The rotation starts as identity until the first drawn frame reads the tracker.
            Matrix.setIdentityM(this.filteredRotation, 0);

            // Clears to transparent black.
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            // surfaceReady gates both onDrawFrame and processFrame.
            this.surfaceReady = true;
            if (this.showHint) {
                this.messageOverlay.d.post(new OverlayMessageRunnable(this.messageOverlay, true, 0));
            }

            Matrix.setIdentityM(this.identityMatrix, 0);
        } catch (OpenGLException e) {
            e.printStackTrace();
        }

        this.captureRequested = false;
    }

    /**
     * The renderer's drawing also needs orientationTracker, photoSphere and frameResult, which the
     * caller must assign before rendering starts.
     */
    public ActivityRenderer(CameraActivity activity, HintController hintController, PhotoSphereMessageOverlay messageOverlay, PhotoStreamConfigModule lruCache) {
        this.frameTimer = new FrameTimer();
        // The timer starts finished, so no transition progresses until updateMode resets it.
        this.frameTimer.finished = true;
        this.skipMessagePending = false;
        this.skipStartNanos = 0L;
        this.photoSkipped = false;
        this.frameResult = null;
        this.captureRequested = false;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.frameData = null;
        this.initialCapture = false;
        this.pendingRotation = 0.0D;
        new Vector<>();
        this.warmupFrames = 0;
        this.pendingIndices = new ArrayList();
        this.baseFov = -1.0F;
        this.targetOverlays = new HashMap();
        this.activity = activity;
        this.hintController = hintController;
        this.messageOverlay = messageOverlay;
        this.lruCache = lruCache;
        this.panoController = new PanoramaController(activity);
    }
}
