/*
 * Runs the camera screen: onCreate builds the GL preview, a hidden slow-motion SurfaceView and the
 * control views, and wires them to the CameraController held in camera. tryOpenCamera opens the
 * camera only once a preview surface exists and the viewfinder frame is laid out, and it restores
 * the lens and digital zoom that releaseCamera saved on pause. applyMode switches between photo,
 * video, slow-motion, panorama and sphere modes; it resizes the preview, reopens the camera where
 * needed and shows only the buttons each mode allows. Shutter presses go through onShutterPressed
 * to recording, a countdown or startCapture, and savePhoto stores the results. applyZoom turns a
 * total zoom into a lens plus digital zoom.
 */
package com.lanlaren.gcam.app;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Size;
import android.util.SizeF;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;
import com.lanlaren.gcam.ui.CountdownOverlayView;
import com.lanlaren.gcam.ui.GridOverlayView;
import com.lanlaren.gcam.ui.HistogramView;
import com.lanlaren.gcam.ui.ModeStripView;
import com.lanlaren.gcam.ui.ProcessingIndicatorView;
import com.lanlaren.gcam.ui.ViewfinderDebugView;
import com.lanlaren.gcam.ui.ZoomControlView;
import com.lanlaren.gcam.ui.common.SpeedSlider;
import com.lanlaren.gcam.ui.composition.CompositionGuideView;
import com.lanlaren.gcam.ui.composition.CompositionSelectorView;
import com.lanlaren.gcam.ui.evcomp.EvCompView;
import com.lanlaren.gcam.ui.face.FaceIndicatorView;
import com.lanlaren.gcam.ui.focus.FocusLockBadgeView;
import com.lanlaren.gcam.ui.focus.FocusRingView;
import com.lanlaren.gcam.ui.lut.LutSelectorView;
import com.lanlaren.gcam.ui.preset.PresetSelectorView;
import com.lanlaren.gcam.ui.whitebalance.ManualWhiteBalanceUi;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import android.animation.TimeInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import com.google.android.material.color.MaterialColors;
import unnamed.RequestFactory;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import com.google.common.util.concurrent.ListenableFuture;

import unnamed.AccountListener;
import unnamed.ImageMatrixHelper;
import unnamed.ActivityAction;
import unnamed.ActivityCallback;
import unnamed.CameraCallbackConsumer;
import unnamed.ActivityHook;
import unnamed.ActivityState;
import unnamed.Logger2;
import unnamed.CameraUtils2;
import unnamed.LensFinder;
import unnamed.ExifWriter;
import unnamed.CameraStats;
import unnamed.FaceTracker;
import unnamed.FacePassiveFocusController;
import unnamed.CameraEventHandler;
import unnamed.DispatchTask2;
import unnamed.PreviewRenderer2;
import unnamed.GlPreviewView;
import unnamed.CameraMode;
import unnamed.ViewTouchListener;
import unnamed.ZoomScaleListener;
import unnamed.ZeroCheckCondition;
import unnamed.GestureHandler;
import unnamed.CameraBackgroundTask;
import unnamed.SheetController;
import unnamed.AppUpdater;
import unnamed.Breadcrumbs;
import unnamed.CameraPrefs;
import unnamed.TaggedRunnable;
import unnamed.AdjustmentsBindTask;
import unnamed.CameraPresetListener;
import unnamed.AppUtils;
import unnamed.BadgeHider;
import unnamed.BurstConfig;
import unnamed.CaptureCallback;
import unnamed.Callbacks;
import unnamed.AvailabilityCallback;
import unnamed.CameraEventListener;
import unnamed.CameraCallbacks;
import unnamed.CameraTask;
import unnamed.PanoramaProcessor;
import unnamed.CameraClickListener;
import unnamed.CameraTaskRunner;
import unnamed.ContentInfoWrapper;
import unnamed.CompositionAdvice;
import unnamed.CompositionPreset;
import unnamed.CompositionPresets;
import unnamed.CountdownTimerTask;
import unnamed.CrashHandler;
import unnamed.DialogClickListener2;
import unnamed.CrashInfoBinder;
import unnamed.DeviceOrientationListener;
import unnamed.DeviceSpecificConfig;
import unnamed.EvCompAnimator;
import unnamed.EvCompController;
import unnamed.EvCompKnob;
import unnamed.EvCompKnobType;
import unnamed.EvCompLayoutListener;
import unnamed.EvCompMode;
import unnamed.EvCompModel;
import unnamed.EvCompToggleListener;
import unnamed.EvCompHideListener;
import unnamed.ViewfinderTapController;
import unnamed.FocusControls;
import unnamed.FrameCountTask;
import unnamed.GuideTask;
import unnamed.BackgroundExecutor;
import unnamed.MultiTaskRunnable;
import unnamed.SessionManager;
import unnamed.TaggedHolder;
import unnamed.UserProfile;
import unnamed.DirectExecutor;
import unnamed.InsetsPaddingListener2;
import unnamed.IsoExpoSelector;
import unnamed.NightSightEstimator;
import unnamed.LayoutChangeListener2;
import unnamed.LayoutRefresher;
import unnamed.LensInfo;
import unnamed.TaggedHolder;
import unnamed.ExposureSetting;
import unnamed.LutUtil;
import unnamed.MarkShownTask;
import unnamed.ChainedBitSet;
import unnamed.ModeFlag;
import unnamed.OrientationSensor;
import unnamed.PanelJob;
import unnamed.CaptureMonitor;
import unnamed.PanoramaStartTask;
import unnamed.ProfileFiles;
import unnamed.BaseSettingView;
import unnamed.SlomoSurfaceCallback;
import unnamed.SoundPlayer;
import unnamed.SphereRenderer;
import unnamed.SphereSession;
import unnamed.StateHolder;
import unnamed.SubjectBox;
import unnamed.SubjectDetector;
import unnamed.FaceRegionTracker;
import unnamed.SubjectTypes;
import unnamed.ThumbnailTask;
import unnamed.TipOverlayView;
import unnamed.TripleTask;
import unnamed.MainThreadExecutor;
import unnamed.UiOptions;
import unnamed.Utils;
import unnamed.ValueGroup;
import unnamed.Pool;
import unnamed.ValueConsumer2;
import unnamed.VideoRecorder2;
import unnamed.ImaxPanoramaTask;
import unnamed.MultiRoleHolder;
import unnamed.IdText;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import unnamed.WhiteBalanceResetListener;
import unnamed.ManualSeekBarListener;

public class CameraActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS;
    public CameraController camera;
    public SoundPlayer soundPlayer;
    /**
     * Profile files waiting for the export document picker. onActivityResult for request 42527
     * takes them and nulls the field before it checks the result, so a cancelled pick drops the
     * list.
     */
    public ArrayList pendingExportFiles;
    /**
     * Holds the device orientation listener in its target field. onResume enables that listener
     * when the sensor can report orientation, and releaseCamera disables it.
     */
    public StateHolder orientationManager;
    public GridOverlayView gridOverlay;
    public TextView statusText;
    public GlPreviewView previewSurfaceView;
    public HistogramView histogramView;
    public Handler uiHandler;
    public LutSelectorView lutSelector;
    public ViewfinderDebugView debugHud;
    public long lastEventTime;
    public ImageView lutButton;
    public FocusRingView focusRing;
    public TipOverlayView overlayView;
    public FaceIndicatorView faceIndicator;
    public ImageView pauseButton;
    public ImageView watermarkButton;
    public long pauseTime;
    public PresetSelectorView presetSelector;
    public ViewfinderTapController focusController;
    public ImageView presetButton;
    public FocusControls focusSliderManager;
    public CompositionSelectorView compositionSelector;
    public EvCompController evCompController;
    public SpeedSlider speedSlider;
    public ImageView compositionButton;
    public Callbacks captureCallbacks;
    public CompositionGuideView compositionGuide;
    public GestureDetector gestureDetector;
    public boolean started;
    public ScaleGestureDetector scaleDetector;
    public int pagingTouchSlop;
    public int minFlingVelocity;
    /**
     * The preview view's size and the source aspect, read together by updateGuideScale;
     * layoutPreview writes viewAspect as the camera size's width over its height. Each field is
     * volatile, so a read on any thread sees the latest write to that field, but the three are not
     * updated together as one unit.
     */
    public volatile int viewWidth;
    public volatile int viewHeight;
    public volatile float viewAspect;
    public SheetController updateListener;
    public final Pool frameThrottle = new Pool(new ArrayList());
    public boolean screenTimeoutDisabled;
    public CompositionAdvice compositionAdvice;
    public boolean overlayActive;
    /**
     * Saliency centre, spread and strength, shown only in the composition debug overlay. The
     * overlay prints "waiting" while salientReady is false, and updateCompositionSettings resets
     * salientReady whenever saliency is switched off.
     */
    public float salientX;
    public ContextThemeWrapper themeWrapper;
    public float salientY;
    public View blockingOverlay;
    public View mainView;
    public LayoutRefresher layoutRefresher;
    public float salientSigX;
    public float salientSigY;
    public float salientStrength;
    public AvailabilityCallback availabilityCallback;
    public boolean salientReady;
    /**
     * Detector counts printed on the debug overlay's DET line. Both are reset to zero when subject
     * detection is turned off.
     */
    public int objectCount;
    public AlertDialog errorDialog;
    public int faceCount;
    public SubjectDetector focusManager;
    /**
     * Back-camera lens remembered by releaseCamera. tryOpenCamera reopens this lens unless a front
     * camera was requested; if savedDigitalZoom is above 1.001, it becomes pendingDigitalZoom.
     */
    public LensInfo savedLens;
    public ImageView accountButton;
    public AccountListener accountListener;
    public boolean accountLoggedIn;
    public SphereSession sphereController;
    public ModeStripView modeStrip;
    public CaptureMonitor panoSession;
    public Size previewSize;
    public Surface previewSurface;
    public SurfaceView slomoSurfaceView;
    public ImageView galleryThumbnail;
    public Surface slomoSurface;
    public View switchCameraButton;
    public ZoomControlView zoomControl;
    /**
     * Set from the launch intent's front-camera extra. tryOpenCamera uses it for one open and then
     * clears it; while it is set, savedLens is not restored.
     */
    public boolean openFrontCamera;
    public ProcessingIndicatorView processingIndicator;
    /**
     * Mode requested by a video-camera intent. onCreate starts in this mode (or in PHOTO when it
     * is null) without clearing it; onResume then clears it and applies it only if the mode strip
     * shows a different mode.
     */
    public CameraMode pendingMode;
    public CountdownOverlayView countdownOverlay;
    /**
     * Set after a profile is saved, and after a zip import that adds at least one profile.
     */
    public boolean presetsChanged;
    public List lensList;
    public LensInfo currentLens;
    public Uri lastCaptureUri;
    public TextView viewfinderHintView;
    public final FaceRegionTracker subjectTracker = new FaceRegionTracker();
    public final ImageMatrixHelper touchState = new ImageMatrixHelper();
    public final FaceTracker faceTracker = new FaceTracker();
    public final ActivityState activityState = new ActivityState();
    /**
     * guideScale is fitScale further reduced by updateGuideScale to match the view's shape;
     * fitScale holds the renderer crop factors that layoutPreview computes. All four start at 1,
     * which means no crop.
     */
    public volatile float guideScaleX = 1.0F;
    public volatile float guideScaleY = 1.0F;
    public volatile float fitScaleX = 1.0F;
    public volatile float fitScaleY = 1.0F;
    /**
     * True only while a preview surface can be used. releaseCamera clears it together with
     * previewSurface, and tryOpenCamera does nothing until it is set again.
     */
    public boolean surfaceReady = false;
    /**
     * The thumbnail's own left padding, read once in onCreate; setThumbnailBitmap reapplies it to
     * all four sides.
     */
    public int thumbnailPadding = 0;
    /**
     * Zoom ratio of the default lens chosen in setupLensSelector, passed to the zoom control as
     * its base zoom.
     */
    public float lensBaseZoom = 0.0F;
    public boolean thumbnailStale = false;
    /**
     * Base angle of the switch-camera button. rotateControls animates the button to this angle
     * plus the orientation angle, while the thumbnail gets the orientation angle alone.
     */
    public float switchButtonRotation = 0.0F;
    public float controlsRotation = 0.0F;
    public final ModeFlag modeFlag = new ModeFlag(2, false);
    public final ExposureSetting lockState = new ExposureSetting(Boolean.FALSE);
    public final UiOptions evCompOptions = new UiOptions(17);
    public float pinchStartZoom = 1.0F;
    /**
     * Stops a second open while one is in progress. tryOpenCamera sets it and returns early while
     * it is set; the closing paths clear it first so that the next open is not skipped.
     */
    public boolean cameraOpening = false;
    public boolean captureSettled = false;
    public final CameraTask screenTimeoutTask = new CameraTask(this, 24);
    /**
     * Blocks overlapping captures: startCapture and onShutterPressed ignore presses while it is
     * set. startCapture sets it for single and burst still captures, but not for panorama or
     * sphere.
     */
    public boolean captureInProgress = false;
    public final CameraTask availabilityTask = new CameraTask(this, 0);
    /**
     * Digital zoom to apply on the new lens while a lens switch is in progress, or -1 when no
     * switch is pending. While it is zero or more, applyZoom ignores every request and onKeyDown
     * does not push the controller's digital zoom to the zoom control.
     */
    public float pendingDigitalZoom;
    public float savedDigitalZoom;
    /**
     * Makes the hint that the lens is locked during recording appear at most once per activity
     * instance.
     */
    public boolean lensLockHintShown;
    public boolean videoMode;
    public boolean slowMotionActive;
    /**
     * Set when slow motion has to reopen the camera but the SurfaceView's surface does not exist
     * yet; cleared when leaving slow motion.
     */
    public boolean slomoReopenPending;
    public CameraMode currentMode;
    /**
     * Visibilities saved by hideOverlays and put back by restoreOverlays. The default 0 is
     * View.VISIBLE, so a restore without an earlier hide shows the controls.
     */
    public int zoomControlVisibility;
    public int lutButtonVisibility;
    public int presetButtonVisibility;
    public final CameraTask hideHintTask;
    /**
     * After a touch-down that closed open panels over the viewfinder, the rest of that gesture is
     * consumed until UP or CANCEL arrives.
     */
    public boolean swallowTouch;
    /**
     * Result of the last setLutButtonHidden call; applyMode keeps the LUT button gone while it is
     * true.
     */
    public boolean lutButtonHidden;
    public boolean busy;
    /**
     * Recording parameters chosen in onShutterPressed. timeLapseSpeed is the time-lapse factor, or
     * 0 for normal video; slomoFactor is the slow-motion fps divided by 30, or 0 outside slow
     * motion.
     */
    public int timeLapseSpeed;
    public int slomoFactor;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Sets the defaults not covered by field initializers: PHOTO mode, no pending lens-switch zoom
     * (-1), a saved digital zoom of 1x, and saved control visibilities of 0 (VISIBLE).
     */
    public CameraActivity() {
        new ActivityHook(1, this);
        pendingDigitalZoom = -1.0F;
        savedDigitalZoom = 1.0F;
        lensLockHintShown = false;
        videoMode = false;
        slowMotionActive = false;
        slomoReopenPending = false;
        currentMode = CameraMode.PHOTO;
        zoomControlVisibility = 0;
        lutButtonVisibility = 0;
        presetButtonVisibility = 0;
        hideHintTask = new CameraTask(this, 1);
        swallowTouch = false;
        lutButtonHidden = false;
        busy = false;
        timeLapseSpeed = 0;
        slomoFactor = 0;
    }

    /**
     * True for slow motion, panorama and sphere, the same three modes in which setLutButtonHidden
     * and applyMode hide the LUT button.
     */
    public static boolean isSpecialMode(CameraMode mode) {
        return mode == CameraMode.SLO_MO || mode == CameraMode.PANO || mode == CameraMode.SPHERE;
    }

    /**
     * Still-photo modes: PHOTO, NIGHT and PORTRAIT. Composition guides, subject detection and the
     * composition button work only in these modes.
     */
    public static boolean isStillMode(CameraMode mode) {
        return mode == CameraMode.PHOTO || mode == CameraMode.NIGHT || mode == CameraMode.PORTRAIT;
    }

    /**
     * Hit-tests the raw screen coordinates against the view's on-screen bounds, with left and top
     * inclusive and right and bottom exclusive: a 100-wide view at x 50 contains raw x from 50 to
     * 149.99 but not 150. A null or non-visible view never counts as hit, so closed panels are
     * ignored.
     */
    public static boolean isTouchInside(View v, MotionEvent ev) {
        if (v == null || v.getVisibility() != View.VISIBLE)
            return false;
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        float rx = ev.getRawX(), ry = ev.getRawY();
        return rx >= loc[0] && rx < loc[0] + v.getWidth()
                && ry >= loc[1] && ry < loc[1] + v.getHeight();
    }

    /**
     * Builds the per-lens profile key. A null lens counts as type 1; types 0, 2 and 3 give
     * ultrawide, tele and supertele, and every other type gives main.
     */
    public static String lensKey(LensInfo lens) {
        int type = lens != null ? lens.lensType : 1;
        String base;
        switch (type) {
            case 0:
                base = "ultrawide";
                break;
            case 2:
                base = "tele";
                break;
            case 3:
                base = "supertele";
                break;
            default:
                base = "main";
                break;
        }
        // A primary entry gets a suffix, for example "tele_isz" for a primary type-2 lens, so its
        // settings stay separate from the plain lens of the same type.
        if (lens != null && lens.primary) {
            return base.concat("_isz");
        }
        return base;
    }

    /**
     * Receives the saved profile file, or null when saving failed; in the null case it only shows
     * a short failure toast and leaves presetsChanged unchanged.
     */
    public static void onProfileSaved(CameraActivity activity, File file, AdjustmentsBottomSheet sheet) {
        if (file == null) {
            Toast.makeText(activity, com.lanlaren.gcam.R.string.adj_profile_save_failed, 0).show();
            return;
        }
        sheet.refreshProfiles();
        BaseSettingView panel = activity.presetSelector;
        if (panel != null) {
            panel.refresh();
        }
        Toast.makeText(activity, activity.getString(com.lanlaren.gcam.R.string.adj_profile_saved, file.getName()), 1).show();
        // The export hint is offered only until its shown flag is set. It is posted to the sheet's
        // view together with the file name and a MarkShownTask, and it is skipped when the sheet
        // has no view.
        if (!CameraPrefs.prefs.getBoolean("pref_preset_export_hint_shown", false)) {
            String name = file.getName();
            MarkShownTask markShown = new MarkShownTask(7);
            View root = sheet.getView();
            if (root != null) {
                root.post(new MultiTaskRunnable(sheet, name, markShown, 0));
            }
        }
        activity.presetsChanged = true;
    }

    /**
     * Reads the whole stitched file into memory and passes it to savePhoto, so panorama output
     * goes through the same media-store path and thumbnail update as a JPEG capture. Any
     * Throwable, including an OutOfMemoryError on a large file, is logged and not rethrown.
     */
    public static void savePanoramaFile(CameraActivity activity, File file) {
        try {
            activity.savePhoto(Files.readAllBytes(file.toPath()));
        } catch (Throwable e) {
            Logger2.log(4, "Pano: save failed " + e, e);
        }
    }

    /**
     * Resolves the selected profile name to a file in the configs directory. An empty selection
     * returns null without any message.
     */
    public static File selectedPresetFile(CameraActivity activity) {
        String preset = CameraPrefs.getSelectedProfile();
        if (preset.isEmpty()) {
            return null;
        }
        File file = new File(Breadcrumbs.getConfigsDirectory(), preset);
        if (file.isFile()) {
            return file;
        }
        // The selection names a file that no longer exists. The selection is cleared so this
        // warning does not repeat, the preset tint falls back to the no-preset colour, and a
        // failure toast is shown.
        Logger2.log(3, "\u9009\u4e2d\u7684\u9884\u8bbe\u4e0d\u5728\u4e86: ".concat(preset));
        CameraPrefs.setSelectedProfile("");
        activity.updatePresetTint();
        Toast.makeText(activity, com.lanlaren.gcam.R.string.adj_profile_save_failed, 0).show();
        return null;
    }

    /**
     * With hide=false the button is always shown, subject to the mode check below. With hide=true
     * it is hidden unless a camera exists, that camera has no LUT override, and recording is
     * active.
     */
    public static void setLutButtonHidden(CameraActivity activity, boolean hide) {
        boolean hidden;
        if (hide) {
            CameraController cam = activity.camera;
            hidden = cam == null || cam.lutOverride || !cam.deviceCapabilities.recording;
        } else {
            hidden = false;
        }
        activity.lutButtonHidden = hidden;
        ImageView button = activity.lutButton;
        if (button == null) {
            return;
        }
        // Hiding also closes an open LUT panel, which restores the overlays that panel saved,
        // before the button is set to GONE.
        if (hidden) {
            activity.hideLutSelector();
            activity.lutButton.setVisibility(8);
            return;
        }
        // The button is shown again only outside slow motion, panorama and sphere, matching
        // isSpecialMode.
        CameraMode mode = activity.currentMode;
        button.setVisibility(mode == CameraMode.SLO_MO || mode == CameraMode.PANO || mode == CameraMode.SPHERE ? 8 : 0);
    }

    /**
     * Replaces the gallery thumbnail with the pause button while recording, and swaps them back
     * afterwards.
     */
    public static void setRecordingControls(CameraActivity activity, boolean recording) {
        ImageView button = activity.pauseButton;
        if (button != null) {
            // Only starting a recording sets the pause icon and its description; stopping just
            // hides the button.
            if (recording) {
                button.setImageResource(com.lanlaren.gcam.R.drawable.ic_pause_24);
                activity.pauseButton.setContentDescription(activity.getString(com.lanlaren.gcam.R.string.ui_pause_recording));
            }
            activity.pauseButton.setVisibility(recording ? 0 : 8);
        }
        ImageView thumbnail = activity.galleryThumbnail;
        if (thumbnail != null) {
            thumbnail.setVisibility(!recording ? 0 : 8);
        }
    }

    /**
     * Null-safe comparison of two lens entries by logical id, physical id and primary flag.
     * Identical references, including two nulls, match immediately; entries that share both ids
     * but differ in the primary flag count as different lenses.
     */
    public static boolean isSameLens(LensInfo a, LensInfo b) {
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        return Objects.equals(a.id, b.id)
                && Objects.equals(a.physicalId, b.physicalId)
                && a.primary == b.primary;
    }

    /**
     * Sizes the slow-motion SurfaceView's buffer to the slow-motion resolution resolved for the
     * active camera id, so the surface matches the stream that reopenSlomoCamera sets up. It does
     * nothing unless both the view and the controller exist.
     */
    public final void applySlomoBufferSize() {
        if (slomoSurfaceView != null) {
            CameraController cam = camera;
            if (cam != null) {
                Size size = CameraController.resolutionFromPref(cam.resolveSloMoResolution(cam.getActiveCameraId()));
                slomoSurfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                Logger2.log(1, "SLO_MO \u53d6\u666f buffer \u2192 " + size);
            }
        }
    }

    /**
     * Called from onResume, the permission result, applyMode, releaseCamera's callers and its own
     * post-layout retry. It needs a ready surface, and cameraOpening makes repeat calls return
     * while an open is pending.
     */
    public final void tryOpenCamera() {
        if (!surfaceReady || previewSurface == null)
            return;

        if (cameraOpening) {
            Logger2.log(1, "tryOpenCamera: already opening, skip");
            return;
        }

        // The preview size is fitted to this frame, so a zero size means layout has not run yet.
        // In that case a CameraTask is posted to the frame (or to the preview view when the frame
        // is missing), and the method returns without setting cameraOpening.
        View frame = (FrameLayout) findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
        if (frame == null || frame.getWidth() == 0 || frame.getHeight() == 0) {
            Logger2.log(1, "tryOpenCamera: viewfinder_frame not laid out yet, retry post-layout");
            (frame == null ? previewSurfaceView : frame).post(new CameraTask(this, 2));
            return;
        }

        // Slow motion with a known lens skips the normal open and uses the SurfaceView. It reopens
        // now if that view's surface exists; otherwise it flags the reopen to run once the surface
        // appears.
        if (currentMode == CameraMode.SLO_MO && currentLens != null) {
            if (slomoSurfaceView != null) {
                slomoSurfaceView.setVisibility(0);
            }
            if (slomoSurface != null) {
                reopenSlomoCamera();
                return;
            }
            slomoReopenPending = true;
            Logger2.log(2, "tryOpenCamera: SLO_MO \u53d6\u666f surface \u672a\u5c31\u7eea \u2192 \u7b49 surfaceCreated \u518d reopen");
            return;
        }

        // Set before the try block so that repeated calls return early. Only the catch block below
        // clears it; after a successful request it stays set.
        cameraOpening = true;
        try {
            // A front-camera request takes priority over the saved back lens. With neither,
            // getDefaultLens picks the first type-1 lens, else the first lens, or null when the
            // list is empty.
            LensInfo targetLens = openFrontCamera ? null : savedLens;

            LensInfo openLens = targetLens != null ? targetLens : getDefaultLens();
            CameraController cam = camera;
            frame.getWidth();
            frame.getHeight();
            // The preview is sized for the lens before currentLens and the profile key change;
            // updateLensKey(0) then ties the settings to this back lens.
            configurePreviewSize(cam.getPreviewSize(openLens));
            currentLens = openLens;
            updateLensKey(0);

            // Restores the lens saved in onPause. Digital zoom above 1.001x is held in
            // pendingDigitalZoom, so applyZoom ignores requests until it is applied: a saved 2.5x
            // becomes a pending 2.5, while a saved 1x leaves the pending value at -1.
            if (targetLens != null) {
                String physId = targetLens.physicalId;
                String camId = targetLens.id;
                if (savedDigitalZoom > 1.001F) {
                    pendingDigitalZoom = savedDigitalZoom;
                }
                Logger2.log(1, "tryOpenCamera: \u6062\u590d pause \u524d\u7684\u955c\u5934 " + lensKey(targetLens) + " cam=" + camId
                        + " phys=" + physId + " (" + targetLens.zoomRatio + "x \u5149\u5b66 \u00d7 " + savedDigitalZoom + " \u6570\u7801)");
                camera.selectCamera(0, camId, physId);
                return;
            }
            // The front-camera request is used up by this one open; updateLensKey(1) switches the
            // profile key to "front" before openCamera(1) runs.
            if (openFrontCamera) {
                openFrontCamera = false;
                updateLensKey(1);
                Logger2.log(1, "tryOpenCamera: \u5feb\u6377\u65b9\u5f0f\u6307\u5b9a\u524d\u6444");
                camera.openCamera(1);
                return;
            }
            // Default path: open back camera 0, with currentLens already set to the default lens.
            camera.openCamera(0);
        } catch (Exception e) {
            Logger2.log(4, "Error opening camera", e);
            cameraOpening = false;
        }
    }

    /**
     * The zoom control is hidden only in slow motion; every other mode shows it.
     */
    public final void updateZoomControlVisibility() {
        View zCtr = zoomControl;
        if (zCtr == null)
            return;
        zCtr.setVisibility(currentMode == CameraMode.SLO_MO ? 8 : 0);
    }

    /**
     * Recomputes composition advice from the freshest subject box and pushes both the advice and
     * the box to the guide view. It returns without touching the guide unless debug is on, or the
     * mode is a still mode whose template needs detection.
     */
    public final void updateCompositionAdvice() {
        CompositionGuideView guide = compositionGuide;
        if (guide == null) {
            return;
        }
        // Debug mode skips the mode and template checks, so the overlay can be read in any mode.
        boolean debug = CameraPrefs.prefs.getBoolean("pref_composition_debug_key", false);
        if (!debug) {
            if (!isStillMode(currentMode)) {
                return;
            }
            CompositionPreset template = CompositionPresets.findPreset(CameraPrefs.prefs.getString("pref_composition_template_key", ""));
            if (template == null || !template.needsDetection) {
                return;
            }
        }
        FaceRegionTracker tracker = subjectTracker;
        long now = SystemClock.uptimeMillis();
        float[] objectBox = tracker.objectBox;
        SubjectBox subject;
        // Source priority: an object box, then a face box, then a salient box, each only under
        // 900 ms old. Otherwise a type-4 box with zero size stands for "no subject".
        if (objectBox != null && now - tracker.objectTime <= 900L) {
            subject = FaceRegionTracker.createBox(objectBox, 1, tracker.objectConf);
        } else {
            float[] faceBox = tracker.faceBox;
            if (faceBox != null && now - tracker.faceTimestamp <= 900L) {
                subject = FaceRegionTracker.createBox(faceBox, 2, 0.0F);
            } else {
                float[] salientBox = tracker.salientBox;
                if (salientBox != null && now - tracker.salientTime <= 900L) {
                    subject = FaceRegionTracker.createBox(salientBox, 3, tracker.salientConf);
                } else {
                    subject = new SubjectBox(0.0F, 0.0F, 0.0F, 0.0F, 4, 0.0F);
                }
            }
        }
        int type = subject.type;
        // With no subject, the smoothing state is dropped, so the next detection starts from its
        // own box rather than blending with an old one.
        if (type == 4) {
            tracker.smoothed = null;
        } else {
            // Smoothing blends only with a previous box of the same source type; a switch between
            // object, face and salient sources starts from the new box.
            SubjectBox previous = tracker.smoothed;
            if (previous != null && previous.type == type) {
                float dx = subject.centerX() - previous.centerX();
                float dy = subject.centerY() - previous.centerY();
                // Only smooth small movements; a jump snaps straight to the new box.
                if (!(dy * dy + dx * dx > 0.0625F)) {
                    // The blend weight depends on the time since the last smoothed frame, clamped
                    // to 1 to 1000 ms: alpha = 1 - exp(-dt/250). A dt of 250 ms gives about 0.63
                    // and 16 ms about 0.06. This alpha is passed to lerp for each edge and for the
                    // confidence.
                    float alpha = (float) (1.0 - Math.exp(-Math.max(1L, Math.min(1000L, now - tracker.smoothedTime)) / 250.0F));
                    float prevLeft = previous.left;
                    float left = CameraUtils2.lerp(subject.left, prevLeft, alpha, prevLeft);
                    float prevTop = previous.top;
                    float top = CameraUtils2.lerp(subject.top, prevTop, alpha, prevTop);
                    float prevRight = previous.right;
                    float right = CameraUtils2.lerp(subject.right, prevRight, alpha, prevRight);
                    float prevBottom = previous.bottom;
                    float bottom = CameraUtils2.lerp(subject.bottom, prevBottom, alpha, prevBottom);
                    int subjectType = subject.type;
                    float prevConfidence = previous.confidence;
                    float confidence = CameraUtils2.lerp(subject.confidence, prevConfidence, alpha, prevConfidence);
                    subject = new SubjectBox(left, top, right, bottom, subjectType, confidence);
                }
            }
            // The blended or fresh box, with its time, becomes the base for the next call.
            tracker.smoothed = subject;
            tracker.smoothedTime = now;
        }
        int subjectType = subject.type;
        CompositionAdvice advice;
        if (subjectType != 4) {
            float width = subject.right - subject.left;
            float height = subject.bottom - subject.top;
            // A box with no area produces no advice but is still passed to the guide.
            if (!(width <= 0.0F) && !(height <= 0.0F)) {
                // The target radius is 0.6 × width + 0.04, clamped to the range 0.1 to 0.22. Width
                // 0.2 gives 0.16; width 0.05 gives 0.07, raised to 0.1; width 0.4 gives 0.28,
                // lowered to 0.22.
                float radius = 0.6F * width + 0.04F;
                float limit = 0.1F;
                if (!(radius < 0.1F)) {
                    limit = 0.22F;
                    if (radius > 0.22F) {
                        radius = limit;
                    }
                } else {
                    radius = limit;
                }
                // A subject that fills at least 0.55 of the frame in either direction gets centre
                // advice (kind 1) at 0.5, 0.5.
                if (Math.max(width, height) >= 0.55F) {
                    advice = new CompositionAdvice(0.5F, 0.5F, radius, 1);
                } else {
                    float centerX = subject.centerX();
                    float upperThird = 0.6666667F;
                    float targetX;
                    // Horizontally, the target is the third line on the subject's own side: a
                    // centre x of 0.4 aims at 1/3, while 0.5 or more aims at 2/3.
                    if (centerX < 0.5F) {
                        targetX = 0.33333334F;
                    } else {
                        targetX = 0.6666667F;
                    }
                    // An object box (type 1) always aims at the upper third line, y = 1/3 (kind
                    // 2). Face and salient boxes aim at the third line in their own vertical half
                    // (kind 3).
                    if (subjectType == 1) {
                        advice = new CompositionAdvice(targetX, 0.33333334F, radius, 2);
                    } else {
                        float targetY = subject.centerY() < 0.5F ? 0.33333334F : upperThird;
                        advice = new CompositionAdvice(targetX, targetY, radius, 3);
                    }
                }
            } else {
                advice = null;
            }
        } else {
            advice = null;
        }
        compositionAdvice = advice;
        guide.update(advice, subject);
        // The debug box and text are built only in debug mode; otherwise both are set to null on
        // the guide, which clears the overlay.
        SubjectBox debugBox = debug ? subject : null;
        String[] debugLines;
        if (debug) {
            int boxType = subject.type;
            String subjectLine = boxType == 4 ? "SUBJ none"
                    : String.format(Locale.US, "SUBJ %-4s box %.2f,%.2f-%.2f,%.2f conf %.2f",
                    SubjectTypes.label(boxType).substring(0, Math.min(4, SubjectTypes.label(subject.type).length())),
                    Float.valueOf(subject.left), Float.valueOf(subject.top), Float.valueOf(subject.right),
                    Float.valueOf(subject.bottom), Float.valueOf(subject.confidence));
            // Prints the salient centre, spread and strength next to the fixed values 0.32 and
            // 0.0015, followed by OK or REJ depending on whether a salient box currently exists.
            String saliencyLine = !salientReady ? "SAL  (waiting)"
                    : String.format(Locale.US, "SAL  c %.2f,%.2f  sig %.3f,%.3f/%.2f  str %.4f/%.4f  %s",
                    Float.valueOf(salientX), Float.valueOf(salientY), Float.valueOf(salientSigX),
                    Float.valueOf(salientSigY), Float.valueOf(0.32F), Float.valueOf(salientStrength),
                    Float.valueOf(0.0015F), subjectTracker.salientBox != null ? "OK" : "REJ");
            Locale locale = Locale.US;
            // Detector counts, followed by the current guide scale factors from updateGuideScale.
            String detectionLine = String.format(locale, "DET  obj %d  face %d   fx %.2f fy %.2f",
                    Integer.valueOf(objectCount), Integer.valueOf(faceCount), Float.valueOf(guideScaleX),
                    Float.valueOf(guideScaleY));
            CompositionAdvice currentAdvice = compositionAdvice;
            String adviceLine;
            if (currentAdvice == null) {
                adviceLine = "ADV  none";
            } else {
                // Advice kinds 1, 2 and 3, the only kinds built above, map to CENTER,
                // FACE_UPPER_THIRD and THIRDS.
                int kind = currentAdvice.kind;
                String kindName;
                if (kind != 1) {
                    if (kind != 2) {
                        if (kind != 3) {
                            throw null;
                        }
                        kindName = "THIRDS";
                    } else {
                        kindName = "FACE_UPPER_THIRD";
                    }
                } else {
                    kindName = "CENTER";
                }
                adviceLine = String.format(locale, "ADV  %s -> %.2f,%.2f r %.3f", kindName,
                        Float.valueOf(currentAdvice.x), Float.valueOf(currentAdvice.y),
                        Float.valueOf(currentAdvice.radius));
            }
            debugLines = new String[]{subjectLine, saliencyLine, detectionLine, adviceLine};
        } else {
            debugLines = null;
        }
        guide.debugBox = debugBox;
        guide.debugLines = debugLines;
        guide.invalidate();
    }

    /**
     * Records the URI and marks the thumbnail fresh before decoding, so the tap target updates
     * even when no bitmap is produced.
     */
    public final void showThumbnail(byte[] jpegBytes, Uri uri) {
        this.lastCaptureUri = uri;
        int rotation = 0;
        thumbnailStale = false;
        if (galleryThumbnail != null && jpegBytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/16 scale, so a 4000x3000 JPEG becomes about 250x188.
            options.inSampleSize = 16;
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
            if (bitmap != null) {
                try {
                    // EXIF orientation values 3, 6 and 8 become rotations of 180, 90 and 270
                    // degrees; any other value leaves the bitmap unrotated.
                    int orientation = new ExifInterface(new ByteArrayInputStream(jpegBytes)).getAttributeInt("Orientation", 1);
                    if (orientation == 3) {
                        rotation = 180;
                    } else if (orientation == 6) {
                        rotation = 90;
                    } else if (orientation == 8) {
                        rotation = 270;
                    }
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);
                        // createBitmap may return the source bitmap itself, so the source is
                        // recycled only when a new bitmap was made.
                        if (rotated != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = rotated;
                    }
                } catch (Exception e) {
                    Logger2.log(3, "Failed to read EXIF for thumbnail rotation", e);
                }
                // An EXIF failure only skips the rotation; the bitmap still goes to the UI thread
                // through a ThumbnailTask.
                runOnUiThread(new ThumbnailTask(this, bitmap, 1));
            }
        }
    }

    /**
     * Closes the composition panel: unbinds its job, hides it and restores the overlays. Acting
     * only on an open panel stops restoreOverlays from reapplying visibilities saved for an
     * earlier opening.
     */
    public final void hideCompositionSelector() {
        BaseSettingView panel = compositionSelector;
        if (panel != null && panel.isOpen()) {
            CompositionSelectorView view = compositionSelector;
            view.job.bind(null);
            view.setVisibility(8);
            restoreOverlays();
        }
    }

    /**
     * Returns short labels for the three known resolution keys; any other string is returned
     * unchanged.
     */
    public final String resolutionLabel(String resolution) {
        if ("RES_4320P".equals(resolution)) {
            return getString(com.lanlaren.gcam.R.string.ui_resolution_8k_short);
        }
        if ("RES_2160P".equals(resolution)) {
            return getString(com.lanlaren.gcam.R.string.ui_resolution_4k_short);
        }
        return "RES_1080P".equals(resolution) ? getString(com.lanlaren.gcam.R.string.ui_resolution_fhd_short) : resolution;
    }

    /**
     * Same closing steps as hideCompositionSelector, applied to the LUT panel.
     */
    public final void hideLutSelector() {
        BaseSettingView panel = lutSelector;
        if (panel != null && panel.isOpen()) {
            LutSelectorView view = lutSelector;
            view.job.bind(null);
            view.setVisibility(8);
            restoreOverlays();
        }
    }

    /**
     * Same closing steps as hideCompositionSelector, applied to the preset panel.
     */
    public final void hidePresetSelector() {
        BaseSettingView panel = presetSelector;
        if (panel != null && panel.isOpen()) {
            PresetSelectorView view = presetSelector;
            view.job.bind(null);
            view.setVisibility(8);
            restoreOverlays();
        }
    }

    /**
     * First removes any pending availabilityTask from the preview view's queue, then unregisters
     * the availability callback and sets it to null, so a second call stops after the first step.
     */
    public final void unregisterCameraCallbacks() {
        View view = previewSurfaceView;
        if (view != null) {
            view.removeCallbacks(availabilityTask);
        }
        if (availabilityCallback == null) {
            return;
        }
        CameraManager manager = (CameraManager) getSystemService("camera");
        if (manager != null) {
            manager.unregisterAvailabilityCallback(availabilityCallback);
        }
        availabilityCallback = null;
    }

    /**
     * Maps the controller's rotation in degrees to an EXIF orientation code: 90 gives 6, 180 gives
     * 3, 270 gives 8, and anything else gives 1 (normal). This is the inverse of the mapping
     * showThumbnail reads.
     */
    public final int getSensorRotationCode() {
        int rotation = camera.rotation;
        SimpleDateFormat dateFormat = ExifWriter.EXIF_DATE_FORMAT;
        if (rotation == 90) {
            return 6;
        }
        if (rotation == 180) {
            return 3;
        }
        if (rotation == 270) {
            return 8;
        }
        return 1;
    }

    /**
     * Moves the camera onto the slow-motion SurfaceView. It sizes the view's buffer, points the
     * controller at that surface, closes the camera, enables slow motion at the stored fps, and
     * then opens the id chosen below.
     */
    public final void reopenSlomoCamera() {
        if (camera == null) {
            return;
        }
        applySlomoBufferSize();
        camera.previewSurface = slomoSurface;
        // Cleared before closing so the fallback tryOpenCamera call below is not skipped; it is
        // set again after selectCamera.
        cameraOpening = false;
        camera.closeCamera();
        camera.setSlowMotionMode(CameraPrefs.getSlomoFps(), true);
        LensInfo lens = this.currentLens;
        if (lens != null) {
            int fps = CameraPrefs.getSlomoFps();
            // The lens's physical id is preferred over its logical id as the id to open.
            String candidateId = lens.physicalId;
            if (candidateId == null) {
                candidateId = lens.id;
            }
            CameraController cam = camera;
            // The slow-motion table maps a resolution to a map from fps to camera id. When there
            // is no entry for the resolution or the fps, the candidate id itself is opened.
            LinkedHashMap idsByFps = (LinkedHashMap) cam.resolveSloMoTable(candidateId).get(cam.resolveSloMoResolution(candidateId));
            String openId;
            if (idsByFps == null) {
                openId = null;
            } else {
                openId = (String) idsByFps.get(fps);
            }
            if (openId == null) {
                openId = candidateId;
            }
            // When the table names a different id, the log notes it; for a lens more than 0.01
            // away from 1x, it also adds a warning.
            boolean direct = openId.equals(candidateId);
            Logger2.log(2, new StringBuilder("SLO_MO enter \u2192 open id=").append(openId)
                    .append(!direct ? CameraUtils2.concatThree("\uff08\u903b\u8f91\u7236\uff0c\u76f4\u5f00\u5019\u9009=", candidateId, "\uff09")
                    : "\uff08\u76f4\u5f00\uff09").append(" lens=").append(lens.label).append(" ratio=").append(lens.zoomRatio)
                    .append("x fps=").append(fps)
                    .append(!direct && Math.abs(lens.zoomRatio - 1.0F) > 0.01F
                    ? "  \u26a0\ufe0f \u975e\u4e3b\u6444\u8d70\u903b\u8f91\u7236\uff1a\u6838\u5bf9\u53d6\u666f\u662f\u4e0d\u662f\u53d8\u6210\u4e3b\u6444\u4e86"
                    : "").toString());
            // The chosen id is opened with a null physical id.
            camera.selectCamera(0, openId, null);
            cameraOpening = true;
            return;
        }
        // With no current lens, this falls back to tryOpenCamera, which takes the ordinary open
        // path for the default lens because currentLens is null.
        Logger2.log(2, "SLO_MO enter \u2192 full reopen\uff08\u65e0 currentBackLens\uff0c\u56de\u4e3b\u6444\uff09");
        tryOpenCamera();
    }

    /**
     * Builds the panorama session only when none exists and a controller is present, switches the
     * controller into panorama mode, and attaches the session's callbacks.
     */
    public final void startPanoramaSession() {
        if (this.panoSession == null) {
            CameraController cam = camera;
            if (cam != null) {
                cam.setPanoActive2(true, null);
                FrameLayout frame = (FrameLayout) findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
                CaptureMonitor session = new CaptureMonitor(this, frame, camera.characteristics, new ActivityCallback(this));
                this.panoSession = session;
                CameraCallbackConsumer onReady = new CameraCallbackConsumer(this, 0);
                // The ready callback is attached with a direct executor, so it runs on the thread
                // that completes the future, or right away if it is already done.
                ListenableFuture readyFuture = session.renderer.surfaceRef;
                ImaxPanoramaTask task = new ImaxPanoramaTask(24, session, onReady);
                readyFuture.addListener(task, DirectExecutor.INSTANCE);
                CaptureMonitor current = this.panoSession;
                // The lock and state listeners are set after the ready listener is added.
                // startCapture calls lockListener with TRUE when a panorama capture begins.
                current.lockListener = new CameraCallbackConsumer(this, 1);
                current.stateListener = new CameraCallbacks(this);
            }
        }
    }

    /**
     * Builds the sphere session once, sized by the lens's horizontal field of view and the width
     * of the analysis stream.
     */
    public final void startSphereSession() {
        if (this.sphereController == null) {
            CameraController cam = camera;
            if (cam != null) {
                cam.setPanoActive2(true, null);
                FrameLayout frame = (FrameLayout) findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
                CameraController fovCamera = camera;
                float fov;
                try {
                    CameraCharacteristics characteristics = fovCamera.characteristics;
                    if (characteristics != null) {
                        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                        SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                        if (focalLengths != null && focalLengths.length > 0 && sensorSize != null && focalLengths[0] > 0.0F) {
                            // Horizontal FOV = 2 × atan(sensor width / (2 × focal length)), in
                            // degrees. A 6.4 mm-wide sensor with a 4.7 mm lens gives atan(0.681) =
                            // 0.598 rad, doubled to 1.196 rad, or about 68.5 degrees. Missing data
                            // or any Throwable falls back to 65 degrees.
                            fov = (float) Math.toDegrees(Math.atan(sensorSize.getWidth() / (focalLengths[0] * 2.0)) * 2.0);
                        } else {
                            fov = 65.0F;
                        }
                    } else {
                        fov = 65.0F;
                    }
                } catch (Throwable e) {
                    Logger2.log(3, "getHorizontalFovDegrees failed " + e);
                    fov = 65.0F;
                }
                CameraController sizeCamera = camera;
                // Stays at -1 when the analysis size cannot be obtained; the session is still
                // created.
                int captureWidth = -1;
                try {
                    // The sphere's frames come from the session's YUV analysis stream.
                    captureWidth = sizeCamera.pickAnalysisSize().getWidth();
                } catch (Throwable e) {
                }
                SphereSession session = this.sphereController = new SphereSession(this, frame, fov, captureWidth);
                // The controller's dispatchTask now feeds the session; stopSphereSession clears
                // it.
                camera.dispatchTask = new DispatchTask2(10, session);
                SphereSession current = this.sphereController;
                CameraCallbacks stateListener = new CameraCallbacks(this);
                current.renderer.stateListener = stateListener;
                SphereSession latest = this.sphereController;
                CameraTask errorTask = new CameraTask(this, 15);
                // Renderer errors are routed to CameraTask 15 through a DispatchTask2.
                latest.renderer.errorListener = new DispatchTask2(11, errorTask);
            }
        }
    }

    /**
     * Gives the controller back a normal preview output: the stored preview surface, or the GL
     * view's input surface when none is stored, or null when neither exists.
     */
    public final void stopPanoramaSession() {
        if (camera != null) {
            Surface surface = this.previewSurface;
            if (surface == null) {
                GlPreviewView surfaceView = previewSurfaceView;
                if (surfaceView != null) {
                    surface = surfaceView.getInputSurface();
                } else {
                    surface = null;
                }
            }
            camera.setPanoActive2(false, surface);
        }
        // The session is released and set to null so startPanoramaSession can build a new one.
        CaptureMonitor session = this.panoSession;
        if (session != null) {
            session.release();
            this.panoSession = null;
        }
    }

    /**
     * Detaches the controller's dispatchTask before releasing the session, then leaves panorama
     * mode with a null surface, unlike stopPanoramaSession.
     */
    public final void stopSphereSession() {
        CameraController cam = camera;
        if (cam != null) {
            cam.dispatchTask = null;
        }
        SphereSession session = this.sphereController;
        if (session != null) {
            session.release();
            this.sphereController = null;
        }
        CameraController current = camera;
        if (current != null) {
            current.setPanoActive2(false, null);
        }
    }

    /**
     * Returns the largest lens ratio times the controller's maximum digital zoom: lenses of 0.6, 1
     * and 5 with 10x digital give 50. With no lenses, it returns the digital maximum alone.
     */
    public final float getMaxZoom() {
        float maxDigital = camera.maxZoomRatio;
        List lenses = this.lensList;
        if (lenses != null && !lenses.isEmpty()) {
            float maxRatio = 0.0F;
            for (LensInfo lens : (List<LensInfo>) this.lensList) {
                float ratio = lens.zoomRatio;
                if (ratio > maxRatio) {
                    maxRatio = ratio;
                }
            }
            return maxRatio * maxDigital;
        }
        return maxDigital;
    }

    /**
     * Returns the smallest lens ratio, for example 0.6 with an ultrawide lens, or 1.0 when no
     * lenses are known.
     */
    public final float getMinZoom() {
        List lenses = this.lensList;
        if (lenses != null && !lenses.isEmpty()) {
            float minRatio = Float.MAX_VALUE;
            for (LensInfo lens : (List<LensInfo>) this.lensList) {
                float ratio = lens.zoomRatio;
                if (ratio < minRatio) {
                    minRatio = ratio;
                }
            }
            return minRatio;
        }
        return 1.0F;
    }

    /**
     * Hides the status and navigation bars, lets a swipe show them temporarily, and sets the
     * status bar appearance to not-light. onResume and regaining window focus both call this
     * again.
     */
    public final void applySystemBars() {
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.setAppearanceLightStatusBars(false);
    }

    /**
     * Saves each control's current visibility before hiding it, and restoreOverlays reapplies
     * those values. Two calls without a restore in between save GONE, and the controls then stay
     * hidden after the restore.
     */
    public final void hideOverlays() {
        View zctr = zoomControl;
        if (zctr != null) {
            zoomControlVisibility = zctr.getVisibility();
            zoomControl.setVisibility(8);
        }
        if (lutButton != null) {
            lutButtonVisibility = lutButton.getVisibility();
            lutButton.setVisibility(8);
        }
        if (presetButton != null) {
            presetButtonVisibility = presetButton.getVisibility();
            presetButton.setVisibility(8);
        }
    }

    /**
     * Adds FLAG_KEEP_SCREEN_ON (128) and reschedules screenTimeoutTask for two minutes (120000 ms)
     * after the latest call. Removing the task first keeps at most one pending; while
     * screenTimeoutDisabled is set, none is posted.
     */
    public final void keepScreenAwake() {
        getWindow().addFlags(128);
        View decorView = getWindow().getDecorView();
        decorView.removeCallbacks(screenTimeoutTask);
        if (!screenTimeoutDisabled) {
            decorView.postDelayed(screenTimeoutTask, 120000L);
        }
    }

    /**
     * Reads the EXIF orientation and the 1/16-scale image through two separate streams, because
     * decoding uses up the first stream. Returns null when a stream cannot be opened or when any
     * exception occurs.
     */
    public final Bitmap loadThumbnailBitmap(Uri uri) {
        try {
            int rotation = 0;
            try (InputStream exifStream = getContentResolver().openInputStream(uri)) {
                if (exifStream != null) {
                    int orientation = new ExifInterface(exifStream).getAttributeInt("Orientation", 1);
                    if (orientation == 3) {
                        rotation = 180;
                    } else if (orientation == 6) {
                        rotation = 90;
                    } else if (orientation == 8) {
                        rotation = 270;
                    }
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 16;
            try (InputStream imageStream = getContentResolver().openInputStream(uri)) {
                if (imageStream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    // Rotates by 180, 90 or 270 degrees for EXIF 3, 6 or 8; the source is recycled
                    // only when createBitmap made a new bitmap.
                    if (bitmap != null && rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                                true);
                        if (rotated != bitmap) {
                            bitmap.recycle();
                        }
                        return rotated;
                    }
                    return bitmap;
                }
            }
            return null;
        } catch (Exception e) {
            Logger2.log(4, "Failed to load thumbnail bitmap", e);
            return null;
        }
    }

    /**
     * Takes the sync frame closest to time 0 (option 2, OPTION_CLOSEST_SYNC) and scales it to fit
     * 128x128 while keeping its aspect: 1920x1080 gives a scale of 0.0667 and a 128x72 result.
     */
    public final Bitmap loadVideoThumbnailBitmap(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            retriever.setDataSource(this, uri);
            Bitmap frame = retriever.getFrameAtTime(0L, 2);
            if (frame == null) {
                return null;
            }
            float target = 128;
            float scale = Math.min(target / frame.getWidth(), target / frame.getHeight());
            bitmap = Bitmap.createScaledBitmap(frame, (int) (frame.getWidth() * scale),
                    (int) (frame.getHeight() * scale), true);
            // The retriever is released on every path, including the early return when no frame is
            // found.
            if (bitmap != frame) {
                frame.recycle();
            }
        } catch (Exception e) {
            Logger2.log(3, "loadVideoThumbnailBitmap failed: " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Returns the first type-1 lens, else the first lens, else null. Unlike setupLensSelector's
     * default, this can choose a primary type-1 entry.
     */
    public final LensInfo getDefaultLens() {
        List lenses = this.lensList;
        if (lenses == null || lenses.isEmpty())
            return null;
        for (LensInfo lens : (List<LensInfo>) this.lensList) {
            if (lens.lensType == 1)
                return lens;
        }
        return (LensInfo) this.lensList.get(0);
    }

    /**
     * Shows the LUT tip only until its flag is set. If the button is not shown or laid out yet, a
     * layout listener is added to retry; the tip is skipped while the LUT panel is open.
     */
    public final void showLutGuide() {
        if (lutButton != null && !CameraPrefs.prefs.getBoolean("pref_lut_guide_shown", false)) {
            if (lutButton.isShown() && lutButton.getWidth() != 0) {
                BaseSettingView panel = lutSelector;
                if (panel == null || !panel.isOpen()) {
                    showTipOverlay(lutButton, com.lanlaren.gcam.R.drawable.ic_lut_cube, com.lanlaren.gcam.R.string.lut_guide_title,
                            new MarkShownTask(5));
                }
            } else {
                lutButton.addOnLayoutChangeListener(new LayoutChangeListener2(1, this));
            }
        }
    }

    /**
     * Shutter entry point for taps and the volume key. In video modes it stops or starts
     * recording; in still modes it cancels a running countdown, ignores presses during a capture,
     * starts the timer, or captures immediately.
     */
    public final void onShutterPressed() {
        if (videoMode) {
            CameraController cam = camera;
            // A second press while recording stops the recording.
            if (cam.deviceCapabilities.recording) {
                cam.stopVideoRecording();
                return;
            }
            CameraMode curMode = this.currentMode;
            if (curMode == CameraMode.SLO_MO) {
                // Slow motion records only when RECORD_AUDIO is granted (0 is PERMISSION_GRANTED);
                // otherwise permissions are requested and nothing is recorded.
                if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0) {
                    timeLapseSpeed = 0;
                    // Playback factor: 240 fps gives 8, matching the 8x label in
                    // updateSpeedSlider, and 120 fps gives 4.
                    slomoFactor = CameraPrefs.getSlomoFps() / 30;
                    CameraController slomoCam = camera;
                    CameraPrefs.getSlomoFps();
                    View shutter = findViewById(com.lanlaren.gcam.R.id.shutter_button);
                    MultiRoleHolder slomoCallbacks = new MultiRoleHolder(14, this, shutter);
                    // The start task runs on the camera thread when that thread has a handler, and
                    // otherwise runs inline on the current thread.
                    Handler handler = slomoCam.cameraHandler;
                    ImaxPanoramaTask task = new ImaxPanoramaTask(5, slomoCam, slomoCallbacks);
                    if (handler != null) {
                        handler.post(task);
                        return;
                    }
                    task.run();
                    return;
                }
                Utils.requestPermissions(this);
                return;
            }
            slomoFactor = 0;
            int speed;
            // The time-lapse speed comes from the pref (default 10); ordinary video uses 0. Only
            // speed 0 requires audio permission.
            if (curMode == CameraMode.TIME_LAPSE) {
                speed = CameraPrefs.prefs.getInt("pref_timelapse_speed", 10);
            } else {
                speed = 0;
            }
            timeLapseSpeed = speed;
            if (speed == 0 && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
                Utils.requestPermissions(this);
                return;
            }
            CameraController videoCam = camera;
            View shutter = findViewById(com.lanlaren.gcam.R.id.shutter_button);
            MultiRoleHolder videoCallbacks = new MultiRoleHolder(14, this, shutter);
            // Controller flags are set before the recorder is prepared: time-lapse is on for any
            // speed above 0, and the current video resolution is resolved.
            videoCam.timeLapse = speed > 0;
            videoCam.recordingResolution = videoCam.resolveVideoResolution();
            VideoRecorder2 recorder = videoCam.deviceCapabilities;
            recorder.timelapseFactor = speed;
            CameraController owner = (CameraController) recorder.cameraHost.payload;
            // Recording needs an open device and a preview surface on the controller that owns
            // this recorder; otherwise "Camera not ready" is posted.
            if (owner.cameraDevice != null && owner.previewSurface != null) {
                if (recorder.recording) {
                    videoCallbacks.postMessage("Already recording");
                    return;
                }
                // The callbacks holder is stored before recording starts, so the started notice
                // below can reach the activity and the shutter view.
                recorder.cameraSettings = videoCallbacks;
                try {
                    Size size = recorder.prepareRecording();
                    // Frame interval in nanoseconds: speed × 33,333,333, the length of that many
                    // frames at 30 fps. Speed 10 gives 333,333,330 ns, one frame every third of a
                    // second; ordinary video passes 0.
                    recorder.cameraHost.queueVideoFrame(recorder.inputSurface, size.getWidth(), size.getHeight(),
                            speed > 0 ? speed * 33333333L : 0L);
                    recorder.recorder.start();
                    recorder.recording = true;
                    recorder.paused = false;
                    Logger2.log(2, "Video recording started (GL-fed encoder, \u76f8\u673a session \u672a\u52a8): " + recorder.outputPath);
                    // Posts the started notice to the UI thread of the holder's activity, using
                    // the holder's anchor view.
                    MultiRoleHolder started = recorder.cameraSettings;
                    if (started != null) {
                        Activity host = (CameraActivity) started.second;
                        View anchor = (View) started.first;
                        host.runOnUiThread(new ImaxPanoramaTask(14, started, anchor));
                    }
                    return;
                } catch (Exception e) {
                    // On failure, the GL feed is detached (null surface, zero size) and the
                    // recorder reset before the message is shown, so a later start begins from a
                    // reset recorder.
                    Logger2.log(4, "Failed to start recording", e);
                    recorder.cameraHost.queueVideoFrame(null, 0, 0, 0L);
                    recorder.reset();
                    recorder.cameraSettings = null;
                    videoCallbacks.postMessage("Setup failed: " + e.getMessage());
                    return;
                }
            }
            videoCallbacks.postMessage("Camera not ready");
            return;
        }

        // A press during the countdown cancels the countdown instead of capturing.
        CountdownOverlayView overlay = this.countdownOverlay;
        if (overlay != null && overlay.running) {
            overlay.cancelCountdown();
            Logger2.log(2, "Timer countdown cancelled by user");
            return;
        }

        if (this.captureInProgress) {
            Logger2.log(3, "Burst already in progress, ignoring");
            return;
        }

        // A timer_seconds value above 0, with the overlay present, starts a countdown whose
        // completion runs CameraTask 5; otherwise the capture starts at once.
        int timerSec = CameraPrefs.prefs.getInt("timer_seconds", 0);
        if (timerSec > 0 && this.countdownOverlay != null) {
            Logger2.log(2, CameraUtils2.concatWithInt(timerSec, "Timer: starting ", "s countdown"));
            SoundPlayer player = soundPlayer;
            if (player != null) {
                player.play(com.lanlaren.gcam.R.raw.timer_start, 1.0F);
            }
            CountdownOverlayView countdown = this.countdownOverlay;
            CameraTask onFinished = new CameraTask(this, 5);
            // Any running countdown is cancelled first, so its timer stops before the fields are
            // reset.
            if (countdown.running) {
                countdown.cancelCountdown();
            }
            countdown.totalSeconds = timerSec;
            countdown.countdownValue = timerSec;
            countdown.completionListener = onFinished;
            countdown.running = true;
            countdown.sweepAngle = 0.0F;
            countdown.setVisibility(0);
            countdown.setAlpha(1.0F);
            Logger2.log(2, "Countdown started: " + timerSec + "s");
            countdown.animateNumber();
            (countdown.countdownTimer = new CountdownTimerTask(countdown, timerSec * 1000L)).start();
            return;
        }
        startCapture();
    }

    public final void openGallery() {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("content://media/external/images/media")));
        } catch (Exception e) {
            Logger2.log(4, "Cannot open any gallery app", e);
        }
    }

    /**
     * Opens the LUT panel: closes the other two panels, hides the overlay controls and loads the
     * panel. It does nothing when the panel is missing or already open.
     */
    public final void showLutToolkitGuide() {
        BaseSettingView panel = lutSelector;
        if (panel != null && !panel.isOpen()) {
            hidePresetSelector();
            hideCompositionSelector();
            hideOverlays();
            lutSelector.loadPanels();
            // The toolkit guide is posted only until its flag is set, and not while the current
            // account's flag is set.
            if (!CameraPrefs.prefs.getBoolean("pref_lut_toolkit_guide_shown", false)) {
                UserProfile acct = SessionManager.currentAccount;
                if (acct == null || !acct.flag) {
                    LutSelectorView target = lutSelector;
                    MarkShownTask markShown = new MarkShownTask(2);
                    if (target != null) {
                        target.post(new GuideTask(this, target, com.lanlaren.gcam.R.drawable.ic_lut_cube,
                                com.lanlaren.gcam.R.string.lut_toolkit_guide, markShown));
                    }
                }
            }
        }
    }

    /**
     * Starts a still capture for the current mode, or toggles panorama and sphere recording.
     * Presses are ignored while captureInProgress is set.
     */
    public final void startCapture() {
        if (this.captureInProgress)
            return;
        CameraMode mode = this.currentMode;
        boolean needDngWithoutRaw = false;
        if (mode == CameraMode.PANO) {
            CaptureMonitor session = this.panoSession;
            if (session != null) {
                // A second press during a panorama capture stops it.
                if (session.state.get() != 0) {
                    this.panoSession.stopCapture(1, true);
                    return;
                }
                CaptureMonitor pano = this.panoSession;
                // compareAndSet from 0 to 1 lets only one start proceed. If the frame server is
                // not ready, the state returns to 0 so a later press can try again.
                if (!pano.state.compareAndSet(0, 1)) {
                    Logger2.log(2, "ImaxPanoramaSession: startCapture ignored, state=" + pano.state.get());
                    return;
                }
                if (!pano.frameServer.ready) {
                    Logger2.log(2, "ImaxPanoramaSession: startCapture ignored, frame server not ready");
                    pano.state.set(0);
                    return;
                }
                Logger2.log(2, "ImaxPanoramaSession: Panorama start recording BEGIN");
                // Focus is locked through lockListener, and recording starts from a task posted
                // 250 ms later.
                CameraCallbackConsumer lockListener = pano.lockListener;
                if (lockListener != null) {
                    lockListener.accept(Boolean.TRUE);
                }
                Logger2.log(2, "ImaxPanoramaSession: Panorama locked af.");
                pano.captureSettings = new MultiRoleHolder(pano.context);
                pano.handler.postDelayed(new PanoramaStartTask(pano, 0), 250L);
            }
        } else if (mode == CameraMode.SPHERE) {
            SphereSession session = this.sphereController;
            if (session != null) {
                SphereRenderer renderer = session.renderer;
                // The first press starts the sphere renderer on the GL thread; a later press
                // stitches.
                if (!renderer.started) {
                    session.surfaceView.queueEvent(new TaggedRunnable(23, renderer));
                    return;
                }
                Toast.makeText(this, com.lanlaren.gcam.R.string.pano_stitching_sphere, 0).show();
                SphereSession current = this.sphereController;
                MultiRoleHolder onStitched = new MultiRoleHolder(11, this, current);
                // The finishing flag makes the stop run only once. Recording stops, the renderer
                // stops, and the sensor thread and listener are removed before stitching.
                if (!current.finishing) {
                    current.finishing = true;
                    current.recording = false;
                    current.renderer.stop();
                    OrientationSensor sensor = current.sensor;
                    HandlerThread sensorThread = sensor.thread;
                    if (sensorThread != null) {
                        sensorThread.quit();
                    }
                    sensor.thread = null;
                    SensorManager sensorManager = sensor.sensorManager;
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(sensor.listener);
                    }
                    // Stitching runs on the session's worker when it is alive, and otherwise runs
                    // inline here.
                    if (!current.worker.isInterrupted() && current.worker.isAlive()) {
                        current.worker.post(new TripleTask(5, current, onStitched));
                        return;
                    }
                    current.finish(onStitched);
                }
            }
        } else {
            // Still path: the capture start time is recorded.
            Breadcrumbs.captureStartMs = SystemClock.uptimeMillis();
            int hdrMode = CameraPrefs.getHdrMode();
            // Any HDR mode falls back to a single JPEG when the camera offers neither RAW10 nor
            // RAW16 output.
            if (hdrMode != 0 && !CameraController.hasRaw10Output() && !CameraController.hasRawSensorOutput()) {
                Logger2.log(2, "HDR unavailable (no RAW10/RAW16 on this camera) \u2192 single JPEG");
                hdrMode = 0;
            }
            // hdrMode 0 takes one frame; the histogram pause and shutter sound come before the
            // request.
            if (hdrMode == 0) {
                this.captureInProgress = true;
                Breadcrumbs.captureInFlight = true;
                GlPreviewView surfaceView = previewSurfaceView;
                if (surfaceView != null) {
                    surfaceView.setHistogramPaused(true);
                }
                SoundPlayer player = soundPlayer;
                if (player != null) {
                    player.playShutter();
                }
                Logger2.log(2, "Capture \u2014 HDR Off: single JPEG");
                CameraController cam = camera;
                ContentInfoWrapper singleCallback = new ContentInfoWrapper(6, this);
                if (cam.cameraDevice != null && cam.captureSession != null) {
                    // A DNG is wanted but no RAW reader exists, so the JPEG-only path cannot serve
                    // this request.
                    if (cam.shouldSaveRaw() && cam.rawReader == null) {
                        needDngWithoutRaw = true;
                    }
                    // Direct JPEG capture runs on the camera thread with the single-shot callback;
                    // a missing JPEG reader fails immediately.
                    if (cam.jpegEnabled && !needDngWithoutRaw) {
                        if (cam.jpegReader == null) {
                            singleCallback.onBurstFailed("Camera not ready");
                            return;
                        }
                        cam.shotCallback = singleCallback;
                        CameraTaskRunner captureTask = new CameraTaskRunner(cam, 8);
                        cam.runOnCameraThread(new ImaxPanoramaTask(7, cam, captureTask));
                        return;
                    }
                    // Otherwise the capture becomes a one-frame burst through takePicture, with
                    // the single-shot callback wrapped in a ContentInfoWrapper.
                    Logger2.log(2, CameraUtils2.appendTwoStrings(new StringBuilder("capturePhoto \u2192 redirect to ZSL single-frame burst (jpegStream=")
                            .append(cam.jpegEnabled).append(", needDngWithoutRawStream=").append(needDngWithoutRaw).append(", phys="),
                            cam.physicalCameraId, ")"));
                    cam.takePicture(1, CameraPrefs.getJpegQuality(), new ContentInfoWrapper(5, singleCallback));
                    return;
                }
                // A missing device or session is reported through the same failure callback.
                singleCallback.onBurstFailed("Camera not ready");
                return;
            }
            // Burst path for hdrMode 1 or 2. captureInProgress is set before the frames are
            // counted.
            this.captureInProgress = true;
            Breadcrumbs.captureInFlight = true;
            GlPreviewView surfaceView = previewSurfaceView;
            if (surfaceView != null) {
                surfaceView.setHistogramPaused(true);
            }
            Logger2.log(2, "NightSightGate: mode.nightSight=" + IsoExpoSelector.fastMode + " pref.handheldNS=" + CameraPrefs.isNsModeNotOne()
                    + " currentMode=" + this.currentMode + " hdrMode=" + hdrMode);
            // Night Sight needs NIGHT mode (fastMode) and the handheld pref; the frame count then
            // comes from motion metering.
            boolean useNightSight = IsoExpoSelector.fastMode && CameraPrefs.isNsModeNotOne();
            int burstCount;
            if (useNightSight) {
                CameraController cam = camera;
                double motion = CameraController.currentFocalLengthPx();
                boolean ois = CameraController.hasOpticalStabilization();
                boolean tripod = cam.gyroTracker.isStable();
                double motionRate = cam.gyroTracker.computeOisResidual(motion);
                int analog = IsoExpoSelector.getMaxAnalogIso(CameraController.activeCharacteristics);
                int isoLow = IsoExpoSelector.getMinIso();
                // The per-frame exposure comes from the gyro residual, the tripod state and OIS;
                // it is also stored as IsoExpoSelector.maxExposureMs.
                float exposureMs = NightSightEstimator.perFrameMs(motionRate, tripod, ois);
                Locale locale = Locale.US;
                Logger2.log(2, new StringBuilder("IsoExpo: NS motion residual=")
                        .append(String.format(locale, "%.4f", cam.gyroTracker.residualMetering))
                        .append("px/ms rawGyro=")
                        .append(String.format(locale, "%.4f", cam.gyroTracker.oisResidual)).append("px/ms oisPairs=")
                        .append(cam.gyroTracker.matchedSampleCount).append(" sign=(").append((int) cam.gyroTracker.dirX)
                        .append(",").append((int) cam.gyroTracker.dirY)
                        .append(") ois=").append(ois).append(" oisModeSet=").append(cam.oisMeteringApplied).append(" oisRecv=")
                        .append(cam.gyroTracker.oisSampleCount).append(" \u2192 perFrameExp=").append(exposureMs).append("ms").toString());
                IsoExpoSelector.maxExposureMs = exposureMs;
                int iso = cam.previewIso;
                burstCount = NightSightEstimator.frameCount(iso, analog, isoLow, exposureMs, tripod);
                Logger2.log(2, "MotionMetering: perFrameExp=" + exposureMs + "ms tripod=" + tripod + " \u2192 frames=" + burstCount
                        + " (iso=" + iso + " analog=" + analog + " isolow=" + isoLow + ")");
                Logger2.log(2, "Capture \u2014 Night Sight motion metering: " + burstCount + " frames");
            } else {
                // A configured burst count of 0 means the burst is sized automatically from the
                // preview ISO.
                int fixedFrames = CameraPrefs.getBurstCount(CameraPrefs.getHdrMode());
                String burstModeLabel = "HDR+";
                if (fixedFrames == 0) {
                    boolean useHdre = hdrMode == 2;
                    CameraController cam = camera;
                    int analog = IsoExpoSelector.getMaxAnalogIso(CameraController.activeCharacteristics);
                    int userMax = CameraPrefs.getAutoBurstMax(useHdre ? 2 : 1);
                    int iso = cam.previewIso;
                    long exposureNs = cam.previewExposureNs;
                    // Defaults: an analog ISO of 800 when it is unknown, and a user maximum of at
                    // least 8 frames.
                    if (analog <= 0) {
                        analog = 800;
                    }
                    if (userMax < 8) {
                        userMax = 8;
                    }
                    // ratio is the preview ISO over the maximum analog ISO, and frames = max(8,
                    // min(userMax, userMax × exp(1.002 × ratio + 1.3595) / 9)). For ISO 400,
                    // analog 800 and userMax 15: ratio 0.5, exp(1.8605) = 6.43, divided by 9 is
                    // 0.714, times 15 is 10.7, giving 10 frames.
                    double ratio = (double) iso / analog;
                    double lightcycleBase = Math.exp(1.002 * ratio + 1.3595) / 9.0;
                    double maxFrames = userMax;
                    double lightcycle = lightcycleBase * maxFrames;
                    // The floor is min(8, userMax), which is always 8 after the raise above; the
                    // ceiling is userMax.
                    int frames = (int) Math.max(Math.min(8, userMax), Math.min(maxFrames, lightcycle));
                    float exposureMs = exposureNs / 1E06F;
                    String preset;
                    // The tuning preset follows brightness. Ratios below 0.25, 0.5, 1 and 2 give
                    // bright_sun, outdoor, indoor and low_light. Above that, an exposure over 100
                    // ms gives night_extreme before a ratio below 4 gives dark, and anything else
                    // gives night. HDRE uses the hdre_ names, and ISO 400/800 gives indoor.
                    if (ratio < 0.25)
                        preset = useHdre ? "hdre_bright" : "bright_sun";
                    else if (ratio < 0.5)
                        preset = useHdre ? "hdre_outdoor" : "outdoor";
                    else if (ratio < 1.0)
                        preset = useHdre ? "hdre_indoor" : "indoor";
                    else if (ratio < 2.0)
                        preset = useHdre ? "hdre_low_light" : "low_light";
                    else if (exposureMs > 100.0F)
                        preset = useHdre ? "hdre_night_extreme" : "night_extreme";
                    else if (ratio < 4.0)
                        preset = useHdre ? "hdre_dark" : "dark";
                    else
                        preset = useHdre ? "hdre_night" : "night";
                    BurstConfig result = new BurstConfig(frames, iso, preset);
                    Locale locale = Locale.US;
                    Logger2.log(2, new StringBuilder("BurstConfig auto: ISO=").append(iso)
                            .append("/analog=").append(analog).append(" ratio=")
                            .append(String.format(locale, "%.2f", Double.valueOf(ratio))).append(" exp=")
                            .append(String.format(locale, "%.1fms", Float.valueOf(exposureMs))).append(" userMax=")
                            .append(userMax).append(" lightcycle=")
                            .append(String.format(locale, "%.1f", Double.valueOf(lightcycle)))
                            .append(useHdre ? " [HDRE]" : " [ZSL]").append(" \u2192 ").append(result).toString());
                    burstCount = result.frames;
                    Logger2.log(2, new StringBuilder("Capture \u2014 ").append(useHdre ? "HDRE" : burstModeLabel)
                            .append(" AUTO: ").append(result).toString());
                } else {
                    // A fixed count from the prefs; the log label is HDRE unless hdrMode is 1.
                    burstCount = CameraPrefs.getBurstCount(CameraPrefs.getHdrMode());
                    Logger2.log(2, new StringBuilder("Capture \u2014 ").append(hdrMode != 1 ? "HDRE" : burstModeLabel)
                            .append(" FIXED: ").append(burstCount).append(" frames").toString());
                }
            }
            SoundPlayer player = soundPlayer;
            if (player != null) {
                player.playShutter();
            }
            int jpegQuality = CameraPrefs.getJpegQuality();
            // The frame-count indicator is used only for HDRE or Night Sight when an indicator
            // view exists; other bursts run CameraTask 19. The same flag is passed to the capture
            // callback.
            boolean useProcessing = (hdrMode == 2 || useNightSight) && processingIndicator != null;
            if (useProcessing) {
                runOnUiThread(new FrameCountTask(this, burstCount, 0));
            } else {
                runOnUiThread(new CameraTask(this, 19));
            }
            camera.takePicture(burstCount, jpegQuality, new CaptureCallback(2, this, useProcessing));
        }
    }

    /**
     * Reads the document's display name; returns null when the cursor is empty, the column is
     * missing or the query throws.
     */
    public final String queryDisplayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_display_name");
                if (columnIndex >= 0) {
                    return cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            Logger2.log(3, "queryDisplayName failed", e.getClass().getSimpleName(), e.getMessage());
        }
        return null;
    }

    /**
     * Closes open panels when a touch lands outside them. While a tip overlay is visible or
     * overlayActive is set, events pass straight through.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        View overlay = overlayView;
        if ((overlay == null || overlay.getVisibility() != 0) && !overlayActive) {
            int actionMasked = event.getActionMasked();
            // Consumes the rest of a gesture whose down event closed the panels, until UP (1) or
            // CANCEL (3), which also ends the swallowing.
            if (swallowTouch) {
                if (actionMasked != 1 && actionMasked != 3) {
                    return true;
                }
                swallowTouch = false;
                return true;
            }
            // Only a DOWN (0) event while some panel is open is examined; touches on a panel or on
            // any of the three panel buttons go through.
            if (actionMasked == 0) {
                BaseSettingView lutPanel = lutSelector;
                if (lutPanel == null || !lutPanel.isOpen()) {
                    BaseSettingView presetPanel = presetSelector;
                    if (presetPanel == null || !presetPanel.isOpen()) {
                        BaseSettingView compositionPanel = compositionSelector;
                        if (compositionPanel == null || !compositionPanel.isOpen()) {
                            return super.dispatchTouchEvent(event);
                        }
                    }
                }
                if (!isTouchInside(lutSelector, event) && !isTouchInside(presetSelector, event)
                        && !isTouchInside(compositionSelector, event) && !isTouchInside(lutButton, event)
                        && !isTouchInside(presetButton, event) && !isTouchInside(compositionButton, event)) {
                    hideLutSelector();
                    hidePresetSelector();
                    hideCompositionSelector();
                    // A touch outside the viewfinder closes the panels and still reaches its
                    // target. A touch inside the viewfinder is swallowed, so it does not reach the
                    // viewfinder's touch listener.
                    if (isTouchInside(findViewById(com.lanlaren.gcam.R.id.viewfinder_frame), event)) {
                        swallowTouch = true;
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the newest row by datetaken, as its content URI and date, or null when no row
     * matches. Exceptions from the query are not caught here.
     */
    public final ChainedBitSet queryLatestMedia(Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_id", "datetaken"};
        try (Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, "datetaken DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow("datetaken"));
                return new ChainedBitSet(ContentUris.withAppendedId(uri, id), dateTaken);
            }
        }
        return null;
    }

    /**
     * Only sets flags and never clears them: the front-camera extra sets openFrontCamera, and the
     * VIDEO_CAMERA action sets pendingMode to VIDEO.
     */
    public final void readLaunchIntent(Intent intent) {
        if (intent == null)
            return;
        if (intent.getBooleanExtra("android.intent.extra.USE_FRONT_CAMERA", false)) {
            openFrontCamera = true;
        }
        if ("android.media.action.VIDEO_CAMERA".equals(intent.getAction())) {
            pendingMode = CameraMode.VIDEO;
        }
    }

    /**
     * Reduces the fit scales by how far the source aspect differs from the view's long-to-short
     * ratio. A 1080x2400 view (2.222) with a 4:3 source (1.333) has the narrower source, so scaleY
     * is multiplied by 0.6. Without positive sizes and aspect, nothing changes.
     */
    public final void updateGuideScale() {
        int width = viewWidth;
        int height = viewHeight;
        float aspect = viewAspect;
        if (width > 0 && height > 0 && !(aspect <= 0.0F)) {
            float viewRatio = (float) Math.max(width, height) / Math.min(width, height);
            float scaleX = fitScaleX;
            float scaleY = fitScaleY;
            if (aspect > viewRatio) {
                scaleX *= viewRatio / aspect;
            } else if (aspect < viewRatio) {
                scaleY *= aspect / viewRatio;
            }
            guideScaleX = scaleX;
            guideScaleY = scaleY;
        }
    }

    /**
     * With no account or an empty avatar, the default icon is shown without a ring. Otherwise the
     * ring is drawn and the image loads on the background executor, with the URL stored as the
     * view's tag beforehand.
     */
    public final void updateAccountAvatar() {
        if (accountButton == null)
            return;
        UserProfile acct = SessionManager.currentAccount;
        if (acct == null || acct.avatar.isEmpty()) {
            accountButton.setForeground(null);
            accountButton.setImageResource(com.lanlaren.gcam.R.drawable.ic_account);
            return;
        }
        View avatarView = accountButton;
        avatarView.setForeground(avatarView.getContext().getDrawable(com.lanlaren.gcam.R.drawable.account_avatar_ring));
        String photoUrl = acct.avatar;
        View target = accountButton;
        ExecutorService executor = BackgroundExecutor.executor;
        if (photoUrl != null && !photoUrl.isEmpty()) {
            target.setTag(photoUrl);
            Context applicationContext = getApplicationContext();
            BackgroundExecutor.executor.execute(new MultiTaskRunnable(applicationContext, photoUrl, target, 12));
        }
    }

    /**
     * The HUD is shown and receives controller callbacks only while the debug pref is on; when it
     * is off, the callback is set to null.
     */
    public final void updateDebugHud() {
        if (debugHud == null || camera == null)
            return;
        if (CameraPrefs.prefs.getBoolean("pref_debug_hud_key", false)) {
            debugHud.setVisibility(0);
            camera.hudCallbacks = new CameraCallbacks(this);
            return;
        }
        debugHud.setVisibility(8);
        camera.hudCallbacks = null;
    }

    /**
     * Subject detection runs only when a template is chosen in a still mode; otherwise the
     * detector, its overlay and all tracker state are torn down.
     */
    public final void updateCompositionSettings() {
        if (camera == null)
            return;
        boolean noTemplate = CameraPrefs.prefs.getString("pref_composition_template_key", "").isEmpty();
        boolean needDetect = !noTemplate && isStillMode(currentMode);
        if (needDetect) {
            if (focusManager == null) {
                focusManager = new SubjectDetector(this);
            }
            SubjectDetector detector = focusManager;
            camera.detectionListener = new MultiRoleHolder(12, this, detector);
        } else {
            // Same release steps as in onDestroy: mark the detector released, post its release
            // task, and quit its thread after the queued work.
            camera.detectionListener = null;
            SubjectDetector detector = focusManager;
            if (detector != null) {
                detector.released = true;
                detector.handler.post(new TaggedRunnable(22, detector));
                detector.thread.quitSafely();
                focusManager = null;
            }
            CompositionGuideView guide = compositionGuide;
            if (guide != null) {
                guide.setDetections(null);
                compositionGuide.update(null, null);
            }
            // Old boxes and advice are cleared so updateCompositionAdvice does not reuse them once
            // detection resumes.
            FaceRegionTracker tracker = subjectTracker;
            tracker.objectBox = null;
            tracker.faceBox = null;
            tracker.salientBox = null;
            tracker.smoothed = null;
            compositionAdvice = null;
            objectCount = 0;
            faceCount = 0;
        }
        // Saliency needs detection to be on and either a template that needs detection or debug
        // mode; without debug, a template that does not need detection keeps saliency off.
        boolean wantSaliency = true;
        if (needDetect) {
            CompositionPreset template;
            if ((!isStillMode(currentMode)
                    || (template = CompositionPresets.findPreset(CameraPrefs.prefs.getString("pref_composition_template_key", ""))) == null
                    || !template.needsDetection)
                    && !CameraPrefs.prefs.getBoolean("pref_composition_debug_key", false)) {
                wantSaliency = false;
            }
        } else {
            wantSaliency = false;
        }
        GlPreviewView surfaceView = previewSurfaceView;
        if (surfaceView != null) {
            if (wantSaliency) {
                surfaceView.setSaliencyListener(new CameraCallbacks(this));
            } else {
                surfaceView.setSaliencyListener(null);
            }
        }
        // With saliency off, the debug overlay is cleared as well, unless debug mode still uses
        // it.
        if (!wantSaliency) {
            salientReady = false;
            if (!CameraPrefs.prefs.getBoolean("pref_composition_debug_key", false)) {
                CompositionGuideView guide = compositionGuide;
                if (guide != null) {
                    guide.debugBox = null;
                    guide.debugLines = null;
                    guide.invalidate();
                }
            }
        }
    }

    /**
     * The composition guide hides its own grid whenever the grid overlay is on, meaning any grid
     * mode other than "off".
     */
    public final void updateGridMode() {
        if (gridOverlay != null)
            gridOverlay.setMode(CameraPrefs.getGridMode());
        if (compositionGuide != null)
            compositionGuide.setSuppressGrid(!"off".equals(CameraPrefs.getGridMode()));
    }

    /**
     * Histogram frames flow only while the pref is on; when it is off, the listener is removed
     * from the preview view.
     */
    public final void updateHistogram() {
        if (histogramView == null || previewSurfaceView == null)
            return;
        if (CameraPrefs.prefs.getBoolean("pref_histogram_enabled_key", false)) {
            histogramView.setVisibility(0);
            previewSurfaceView.setHistogramListener(new CameraCallbacks(this));
            return;
        }
        histogramView.setVisibility(8);
        previewSurfaceView.setHistogramListener(null);
    }

    public final void updateLutTint() {
        if (lutButton == null)
            return;
        // Accent tint when a LUT path is set, otherwise the theme's on-surface-variant colour.
        int color = CameraPrefs.hasLutPath() ? getColor(com.lanlaren.gcam.R.color.lut_accent)
                : Breadcrumbs.resolveThemeAttrData(lutButton.getContext(), com.lanlaren.gcam.R.attr.colorOnSurfaceVariant);
        lutButton.setImageTintList(ColorStateList.valueOf(color));
    }

    public final void updatePresetTint() {
        if (presetButton == null)
            return;
        // Primary colour when a profile is selected, otherwise on-surface-variant.
        boolean none = CameraPrefs.getSelectedProfile().isEmpty();
        int color = MaterialColors.getColor(presetButton,
                !none ? com.lanlaren.gcam.R.attr.colorPrimary : com.lanlaren.gcam.R.attr.colorOnSurfaceVariant);
        presetButton.setImageTintList(ColorStateList.valueOf(color));
    }

    /**
     * Fills the speed slider for the mode: time-lapse factors, slow-motion frame rates, or nothing
     * (hidden) for other modes.
     */
    public final void updateSpeedSlider(CameraMode mode) {
        if (speedSlider == null)
            return;
        ArrayList options = new ArrayList<>();
        if (mode != CameraMode.SLO_MO) {
            if (mode == CameraMode.TIME_LAPSE) {
                speedSlider.setVisibility(0);
                speedSlider.setContentDescription(getString(com.lanlaren.gcam.R.string.timelapse_speed_group_desc));
                speedSlider.setSelectedIcon(com.lanlaren.gcam.R.drawable.ic_fast_forward_24);
                // Time-lapse factors 1, 5, 10, 30 and 120, with the stored speed (default 10)
                // selected.
                options.add(new IdText(1, getString(com.lanlaren.gcam.R.string.timelapse_speed_1x)));
                options.add(new IdText(5, getString(com.lanlaren.gcam.R.string.timelapse_speed_5x)));
                options.add(new IdText(10, getString(com.lanlaren.gcam.R.string.timelapse_speed_10x)));
                options.add(new IdText(30, getString(com.lanlaren.gcam.R.string.timelapse_speed_30x)));
                options.add(new IdText(120, getString(com.lanlaren.gcam.R.string.timelapse_speed_120x)));
                speedSlider.populateOptions(options, CameraPrefs.prefs.getInt("pref_timelapse_speed", 10));
                return;
            }
            speedSlider.setVisibility(8);
            return;
        }
        CameraController cam = camera;
        // The slider is shown only when the camera reports at least one slow-motion fps.
        boolean supported = cam != null && !cam.getSupportedSloMoFps().isEmpty();
        speedSlider.setVisibility(supported ? 0 : 8);
        if (supported) {
            ArrayList fpsOptions = camera.getSupportedSloMoFps();
            int size = fpsOptions.size();
            int index = 0;
            while (index < size) {
                Object option = fpsOptions.get(index);
                index++;
                int fps = (Integer) option;
                // Labels follow fps/30: 120 gives 4x, 480 gives 16x, and any other rate gets the
                // 8x label.
                int labelRes = fps == 120 ? com.lanlaren.gcam.R.string.slomo_speed_4x
                        : fps == 480 ? com.lanlaren.gcam.R.string.slomo_speed_16x
                        : com.lanlaren.gcam.R.string.slomo_speed_8x;
                options.add(new IdText(fps, getString(labelRes)));
            }
            speedSlider.setContentDescription(getString(com.lanlaren.gcam.R.string.slomo_speed_group_desc));
            speedSlider.setSelectedIcon(com.lanlaren.gcam.R.drawable.ic_slow_motion_24);
            speedSlider.populateOptions(options, CameraPrefs.getSlomoFps());
            // When the slider's selection differs from the stored fps, the selection is written
            // back, so recording uses a rate from this camera's list.
            int selectedValue = speedSlider.getSelectedValue();
            if (selectedValue > 0 && selectedValue != CameraPrefs.getSlomoFps()) {
                CameraPrefs.prefs.edit().putInt("pref_slomo_fps", selectedValue).apply();
                Logger2.log(2, "SLO_MO \u6863\u4f4d\u65b0\u955c\u5934\u4e0d\u652f\u6301 \u2192 \u843d\u5230 "
                        + selectedValue);
            }
        }
    }

    /**
     * Handles three picker results: 42527 for profile export, 42525 for LUT import and 42524 for
     * profile zip import. A result code of -1 is RESULT_OK.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        File file = null;
        if (requestCode == 42527) {
            // The files are taken and the field cleared before the result is checked, so a cancel
            // discards them.
            ArrayList files = pendingExportFiles;
            pendingExportFiles = null;
            if (resultCode == -1 && intent != null && intent.getData() != null && files != null) {
                int exported;
                try (OutputStream stream = getContentResolver().openOutputStream(intent.getData())) {
                    if (stream == null) {
                        throw new IOException("openOutputStream returned null");
                    }
                    // zipProfiles returns the number of profiles written, which feeds the plural
                    // toast; any failure shows a single failure toast.
                    exported = Breadcrumbs.zipProfiles(files, stream);
                } catch (Exception e) {
                    Logger2.log(4, "Profile export failed", e);
                    Toast.makeText(this, com.lanlaren.gcam.R.string.preset_export_failed, 1).show();
                    return;
                }
                Toast.makeText(this,
                        getResources().getQuantityString(com.lanlaren.gcam.R.plurals.preset_exported_n, exported,
                                Integer.valueOf(exported)), 1).show();
                return;
            }
            Logger2.log(1, "Profile export cancelled");
            return;
        }
        if (requestCode == 42525) {
            if (resultCode != -1 || intent == null || intent.getData() == null) {
                Logger2.log(1, "LUT SAF picker cancelled or no data");
                return;
            }
            Uri data = intent.getData();
            String displayName = queryDisplayName(data);
            File imported;
            try {
                // An IOException shows its message in a toast, and a null result shows the
                // expected-types toast.
                imported = LutUtil.importLutFile(this, data, displayName);
            } catch (IOException e) {
                Toast.makeText(this, getString(com.lanlaren.gcam.R.string.cf_import_failed, e.getMessage()), 1).show();
                return;
            }
            if (imported == null) {
                Toast.makeText(this, getString(com.lanlaren.gcam.R.string.cf_expected_file, ".cube / .png"), 1).show();
                return;
            }
            Logger2.log(2, "LUT imported from picker: " + imported.getName());
            BaseSettingView panel = lutSelector;
            if (panel != null) {
                panel.refresh();
            }
            // Once the delete hint has been shown, imports only show a viewfinder hint with the
            // file name; before that, the delete-hint guide is posted on the LUT panel.
            if (CameraPrefs.prefs.getBoolean("pref_lut_delete_hint_shown", false)) {
                showViewfinderHint(getString(com.lanlaren.gcam.R.string.lut_hint, imported.getName()));
                return;
            }
            LutSelectorView target = lutSelector;
            MarkShownTask markShown = new MarkShownTask(8);
            if (target != null) {
                target.post(new GuideTask(this, target, com.lanlaren.gcam.R.drawable.ic_lut_cube,
                        com.lanlaren.gcam.R.string.lut_delete_hint, markShown));
            }
            return;
        }
        if (requestCode == 42524) {
            if (resultCode != -1 || intent == null) {
                Logger2.log(1, "SAF picker cancelled or no data");
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                Toast.makeText(this, com.lanlaren.gcam.R.string.err_no_file_selected, 0).show();
                return;
            }
            String displayName = queryDisplayName(data);
            Logger2.log(2, "SAF picked: uri=" + data + " displayName=" + displayName);
            // Only files whose display name ends in .zip, in any letter case, are accepted.
            if (displayName == null) {
                Toast.makeText(this, com.lanlaren.gcam.R.string.err_read_file_name_failed, 0).show();
                return;
            }
            if (!displayName.toLowerCase(Locale.US).endsWith(".zip")) {
                Toast.makeText(this, getString(com.lanlaren.gcam.R.string.err_unsupported_file_type, displayName), 1).show();
                return;
            }
            try {
                File importDir = ProfileFiles.importDir(this);
                // Keep only the last path segment so the copy stays inside the import folder.
                String fileName;
                if (!displayName.isEmpty()) {
                    fileName = new File(displayName).getName();
                } else {
                    fileName = "imported_" + System.currentTimeMillis() + ".dat";
                }
                File target = new File(importDir, fileName);
                // Name clashes get _1, _2 and so on before the extension: "a.zip" becomes
                // "a_1.zip", then "a_2.zip". 46 is the character '.'.
                if (target.exists()) {
                    String baseName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(46)) : fileName;
                    String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(46)) : "";
                    int suffix = 1;
                    while (target.exists()) {
                        target = new File(importDir, baseName + "_" + suffix + extension);
                        suffix++;
                    }
                }
                boolean copied;
                // Copies in 8 KB chunks until read returns 0 or -1; a null input stream leaves
                // copied false. The streams that were opened are closed on exit.
                try (InputStream in = getContentResolver().openInputStream(data);
                     FileOutputStream out = new FileOutputStream(target)) {
                    if (in == null) {
                        Logger2.log(4, "ProfileManager: openInputStream returned null for " + data);
                        copied = false;
                    } else {
                        byte[] buffer = new byte[8192];
                        while (true) {
                            int read = in.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            out.write(buffer, 0, read);
                        }
                        copied = true;
                    }
                }
                if (copied) {
                    Logger2.log(2, "ProfileManager: SAF imported " + data + " \u2192 " + target.getAbsolutePath());
                    file = target;
                }
            } catch (Exception e) {
                Logger2.log(4, "ProfileManager: SAF copy failed", data, e.getClass().getSimpleName(), e.getMessage());
            }
            if (file == null) {
                Toast.makeText(this, com.lanlaren.gcam.R.string.err_import_file_failed, 0).show();
                return;
            }
            int importedCount;
            try {
                // The copied zip is deleted in finally whether or not the import succeeds; a
                // failed delete is only logged.
                importedCount = Breadcrumbs.importZip(file);
            } catch (Exception e) {
                Logger2.log(4, "Profile zip import failed: " + displayName, e);
                Toast.makeText(this, com.lanlaren.gcam.R.string.err_import_file_failed, 0).show();
                return;
            } finally {
                if (!file.delete()) {
                    Logger2.log(3, "Profile zip \u6b8b\u7559\u672a\u5220: " + file.getName());
                }
            }
            // Both preset lists are refreshed, and presetsChanged is set only when at least one
            // profile was imported.
            BaseSettingView panel = presetSelector;
            if (panel != null) {
                panel.refresh();
            }
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("adjustments");
            if (fragment instanceof AdjustmentsBottomSheet) {
                ((AdjustmentsBottomSheet) fragment).refreshProfiles();
            }
            Toast.makeText(this,
                    getResources().getQuantityString(com.lanlaren.gcam.R.plurals.preset_imported_n, importedCount,
                            Integer.valueOf(importedCount)), 1).show();
            if (importedCount > 0) {
                this.presetsChanged = true;
            }
        }
    }

    /**
     * Builds the controller first, then the preview views, the control views and their listeners,
     * which refer to it. applyMode runs only after the surfaces and buttons it uses have been
     * found.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // Screens with a smallest width under 600 dp are locked to portrait (1); larger screens
        // keep their configured orientation.
        if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
            setRequestedOrientation(1);
        }

        keepScreenAwake();
        applySystemBars();
        setContentView(com.lanlaren.gcam.R.layout.activity_main);
        readLaunchIntent(getIntent());

        (camera = new CameraController(this)).attachedActivity = this;

        GlPreviewView surfaceView = new GlPreviewView(this);
        // Requests an OpenGL ES 3 context with an 8-bit RGBA config and no depth or stencil
        // buffer. Render mode 0 draws only when a render is requested.
        surfaceView.setEGLContextClientVersion(3);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        surfaceView.setRenderer(surfaceView.renderer = new PreviewRenderer2(surfaceView.getContext(), surfaceView,
                new DispatchTask2(3, surfaceView)));
        surfaceView.setRenderMode(0);
        previewSurfaceView = surfaceView;

        ViewGroup viewfinderFrame = (FrameLayout) findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
        // Index 0 places the GL preview beneath every other child of the frame.
        viewfinderFrame.addView(previewSurfaceView, 0);

        (slomoSurfaceView = new SurfaceView(this)).setVisibility(8);
        // The slow-motion SurfaceView starts as GONE, is drawn in front of the GL surface through
        // media-overlay Z order, and fills the frame at index 1.
        slomoSurfaceView.setZOrderMediaOverlay(true);
        viewfinderFrame.addView(slomoSurfaceView, 1, new FrameLayout.LayoutParams(-1, -1, 17));
        slomoSurfaceView.getHolder().addCallback(new SlomoSurfaceCallback(this));

        camera.eventListener = new CameraEventListener(this);
        // The recorder feed reaches the GL preview through this sink.
        camera.frameSink = new PanoramaProcessor(this);

        previewSurfaceView.setOnInputSurfaceReadyListener(new CameraCallbacks(this));

        processingIndicator = (ProcessingIndicatorView) findViewById(com.lanlaren.gcam.R.id.processing_indicator);

        ImageView pause = (ImageView) findViewById(com.lanlaren.gcam.R.id.pause_recording_button);
        pauseButton = pause;
        if (pause != null)
            pause.setOnClickListener(new CameraClickListener(this, 7));

        SpeedSlider slider = (SpeedSlider) findViewById(com.lanlaren.gcam.R.id.speed_slider);
        speedSlider = slider;
        if (slider != null)
            slider.setOnOptionSelectedListener(new CameraCallbacks(this));

        View switchButton = findViewById(com.lanlaren.gcam.R.id.switch_camera_button);
        switchCameraButton = switchButton;
        if (switchButton != null)
            switchButton.setOnClickListener(new CameraClickListener(this, 8));

        ImageView thumbnail = (ImageView) findViewById(com.lanlaren.gcam.R.id.gallery_thumbnail);
        galleryThumbnail = thumbnail;
        if (thumbnail != null) {
            // The layout's padding is saved before any thumbnail update changes it.
            thumbnailPadding = thumbnail.getPaddingLeft();
            galleryThumbnail.setOnClickListener(new CameraClickListener(this, 0));
        }

        setupLensSelector();

        View rootLayout = findViewById(com.lanlaren.gcam.R.id.root_layout);
        if (rootLayout != null) {
            View topBar = findViewById(com.lanlaren.gcam.R.id.top_bar);
            LinearLayout bottomControls = (LinearLayout) findViewById(com.lanlaren.gcam.R.id.bottom_controls);
            // The original paddings are read now and passed to the insets listener together with
            // the views.
            int topBarHeight = topBar != null ? topBar.getPaddingTop() : 0;
            int bottomPadLeft = bottomControls != null ? bottomControls.getPaddingLeft() : 0;
            int bottomPadRight = bottomControls != null ? bottomControls.getPaddingRight() : 0;
            int bottomPadBottom = bottomControls != null ? bottomControls.getPaddingBottom() : 0;
            if (bottomControls != null) {
                bottomControls.addOnLayoutChangeListener(new LayoutChangeListener2(3, this));
            }
            InsetsPaddingListener2 insetsListener = new InsetsPaddingListener2(this,
                    topBar, topBarHeight,
                    bottomControls, bottomPadLeft, bottomPadRight, bottomPadBottom);
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, insetsListener);
            // Requests an insets dispatch so the listener runs with the current values.
            rootLayout.requestApplyInsets();
        }

        // The orientation state starts at 0; the listener is attached now but enabled only in
        // onResume.
        StateHolder manager = new StateHolder();
        manager.state = 0;
        manager.target = new DeviceOrientationListener(manager, this);
        orientationManager = manager;
        manager.callback = new CameraCallbacks(this);

        lutButton = (ImageView) findViewById(com.lanlaren.gcam.R.id.btn_lut);
        LutSelectorView lutPanel = (LutSelectorView) findViewById(com.lanlaren.gcam.R.id.lut_selector);
        lutSelector = lutPanel;
        if (lutButton != null && lutPanel != null) {
            lutPanel.setOnLutChangedListener(new TaggedHolder(8, this));
            lutButton.setOnClickListener(new CameraClickListener(this, 10));
            updateLutTint();
        }

        presetButton = (ImageView) findViewById(com.lanlaren.gcam.R.id.btn_preset);
        PresetSelectorView presetPanel = (PresetSelectorView) findViewById(com.lanlaren.gcam.R.id.preset_selector);
        presetSelector = presetPanel;
        if (presetButton != null && presetPanel != null) {
            presetPanel.setOnPresetChangedListener(new CameraPresetListener(this));
            presetButton.setOnClickListener(new CameraClickListener(this, 5));
            updatePresetTint();
        }

        compositionButton = (ImageView) findViewById(com.lanlaren.gcam.R.id.btn_composition);
        compositionSelector = (CompositionSelectorView) findViewById(com.lanlaren.gcam.R.id.composition_selector);
        CompositionGuideView guide = (CompositionGuideView) findViewById(com.lanlaren.gcam.R.id.composition_guide);
        compositionGuide = guide;
        // The guide reads the preview geometry from the GL view.
        if (guide != null)
            guide.previewView = previewSurfaceView;

        if (compositionButton != null) {
            CompositionSelectorView compView = compositionSelector;
            if (compView != null) {
                compView.setOnTemplateChangedListener(new CameraCallbacks(this));
                compositionButton.setOnClickListener(new CameraClickListener(this, 4));
                updateCompositionGuide();
                if (compositionButton != null) {
                    // Accent tint when a template is chosen, and no tint otherwise.
                    boolean none = CameraPrefs.prefs.getString("pref_composition_template_key", "").isEmpty();
                    compositionButton.setImageTintList(!none ? ColorStateList.valueOf(getColor(com.lanlaren.gcam.R.color.lut_accent)) : null);
                }
            }
        }

        View settingsBtn = findViewById(com.lanlaren.gcam.R.id.btn_settings);
        if (settingsBtn != null)
            settingsBtn.setOnClickListener(new CameraClickListener(this, 1));

        if ((modeStrip = (ModeStripView) findViewById(com.lanlaren.gcam.R.id.mode_strip)) != null) {
            Boolean slowMotion = DeviceSpecificConfig.current.slowMotion;
            // Only an explicit false in the device config removes SLO_MO from the strip; null
            // keeps every mode.
            if (Boolean.FALSE.equals(slowMotion)) {
                ArrayList kept = new ArrayList<>();
                for (CameraMode mode : CameraMode.values()) {
                    if (mode != CameraMode.SLO_MO)
                        kept.add(mode);
                }
                Logger2.log(2, "ModeStrip: \u673a\u578b\u8868 slowMotion=off \u2192 \u6458\u6389 SLO_MO\uff08" + DeviceSpecificConfig.describe()
                        + "\uff09");
                modeStrip.setModes((CameraMode[]) kept.toArray(new CameraMode[0]));
            }
            // The starting mode is the intent's pendingMode, or PHOTO; it is selected without
            // animation and applied before the strip's listeners are attached.
            CameraMode headMode = this.pendingMode;
            if (headMode == null)
                headMode = CameraMode.PHOTO;
            modeStrip.setSelectedMode(headMode, false);
            applyMode(headMode);
            modeStrip.setOnModeSelectedListener(new CameraCallbacks(this));
            modeStrip.setOnScrubListener(new CameraCallbacks(this));
        }

        ImageView adjBtn = (ImageView) findViewById(com.lanlaren.gcam.R.id.btn_adjustments);
        if (adjBtn != null) {
            adjBtn.setOnClickListener(new CameraClickListener(this, 2));
            adjBtn.setImageTintList(ColorStateList.valueOf(
                    Breadcrumbs.resolveThemeAttrData(adjBtn.getContext(), com.lanlaren.gcam.R.attr.colorOnSurfaceVariant)));
        }
        ImageView settingsBtnTint = (ImageView) findViewById(com.lanlaren.gcam.R.id.btn_settings);
        if (settingsBtnTint != null)
            settingsBtnTint.setImageTintList(ColorStateList.valueOf(
                    Breadcrumbs.resolveThemeAttrData(settingsBtnTint.getContext(), com.lanlaren.gcam.R.attr.colorOnSurfaceVariant)));
        View sw = this.switchCameraButton;
        if (sw instanceof ImageView)
            ((ImageView) sw).setImageTintList(ColorStateList.valueOf(
                    Breadcrumbs.resolveThemeAttrData(sw.getContext(), com.lanlaren.gcam.R.attr.colorOnSurfaceVariant)));

        CountdownOverlayView countdown = (CountdownOverlayView) findViewById(com.lanlaren.gcam.R.id.countdown_overlay);
        countdownOverlay = countdown;
        if (countdown != null)
            countdown.setOnTickListener(new CameraCallbacks(this));

        View shutterButton = findViewById(com.lanlaren.gcam.R.id.shutter_button);
        if (shutterButton != null)
            shutterButton.setOnClickListener(new CameraClickListener(this, 3));

        ImageView account = (ImageView) findViewById(com.lanlaren.gcam.R.id.btn_account);
        accountButton = account;
        if (account != null) {
            account.setOnClickListener(new CameraClickListener(this, 6));
            // The login state is recorded and the listener registered once through addIfAbsent;
            // onDestroy removes it.
            accountLoggedIn = SessionManager.isLoggedIn();
            AccountListener listener = accountListener = new AccountListener(this);
            SessionManager.listeners.addIfAbsent(listener);
            updateAccountAvatar();
        }

        ImageView watermark = (ImageView) findViewById(com.lanlaren.gcam.R.id.btn_watermark);
        watermarkButton = watermark;
        if (watermark != null) {
            watermark.setOnClickListener(new CameraClickListener(this, 9));
            updateWatermark();
        }

        soundPlayer = new SoundPlayer(this);

        FocusRingView ring = (FocusRingView) findViewById(com.lanlaren.gcam.R.id.focus_ring);
        focusRing = ring;
        // Focus, exposure, white balance and face wiring are set up only when the focus ring view
        // exists.
        if (ring != null && camera != null) {
            MainThreadExecutor uiExecutor = new MainThreadExecutor(this);
            focusController = new ViewfinderTapController(ring, uiExecutor, new ActivityAction(9, this));
            // Session state changes reach the tap-focus and passive face-focus handlers on the UI
            // executor.
            camera.sessionSubscriber.state.addListener(new CameraEventHandler(this, 0), uiExecutor);
            camera.sessionSubscriber.state.addListener(new FacePassiveFocusController(ring, uiExecutor, new ZeroCheckCondition(9, this)), uiExecutor);
            captureCallbacks = new Callbacks(18);
            EvCompView evCompView = (EvCompView) findViewById(com.lanlaren.gcam.R.id.evcomp);
            EvCompController controller = new EvCompController();
            EvCompModel model = new EvCompModel();
            controller.model = model;
            controller.animator = new EvCompAnimator(model);
            controller.activity = this;
            evCompController = controller;
            EvCompMode singleMode;
            // EV compensation starts in single mode, and its value, range and step come from the
            // controller's AE providers.
            ExposureSetting modeValue = new ExposureSetting(singleMode = EvCompMode.SINGLE);
            RequestFactory exposureValues = camera.aeControls;
            ExposureSetting evValue = (ExposureSetting) exposureValues.sizeProvider;
            ExposureSetting evRange = (ExposureSetting) exposureValues.scaleProvider;
            ExposureSetting evStep = (ExposureSetting) exposureValues.ratioProvider;
            Callbacks bindings = captureCallbacks;
            UiOptions options = evCompOptions;
            TimeInterpolator interpolator = new FastOutSlowInInterpolator();
            BadgeHider badgeHider = new BadgeHider(this);
            EvCompAnimator animator = (EvCompAnimator) controller.animator;
            AppCompatActivity host = (CameraActivity) controller.activity;
            ObjectAnimator fadeIn = (ObjectAnimator) AnimatorInflater.loadAnimator(host, android.R.animator.fade_in);
            fadeIn.setTarget(evCompView);
            controller.fadeAnimator = fadeIn;
            controller.mode = modeValue;
            controller.view = evCompView;
            int timeout = host.getResources().getInteger(com.lanlaren.gcam.R.integer.evcomp_visibility_timeout_millis);
            EvCompModel evModel = (EvCompModel) controller.model;
            StateHolder modelState = evModel.state;
            // The model and the animator are each set up only from state 1, and then move to state
            // 3.
            if (modelState.state == 1) {
                evModel.animator = animator;
                evModel.view = evCompView;
                evModel.timeoutMillis = timeout;
                evModel.mode = modeValue;
                evModel.evValue = evValue;
                evModel.evRange = evRange;
                evModel.evStep = evStep;
                evModel.lockState = (ExposureSetting) bindings.first;
                modelState.state = 3;
            }
            if (animator.state.state == 1) {
                animator.view = evCompView;
                ObjectAnimator fade = animator.fadeAnimator = (ObjectAnimator) controller.fadeAnimator;
                animator.model = evModel;
                animator.visibleState = (ExposureSetting) bindings.second;
                animator.options = options;
                animator.interpolator = interpolator;
                animator.badgeHider = badgeHider;
                fade.addListener(new EvCompHideListener(evCompView));
                evCompView.addOnLayoutChangeListener(new EvCompLayoutListener(controller, options));
                animator.state.state = 3;
            }
            animator.init();
            evCompView.toggleButton.setVisibility(0);
            evCompView.toggleButton.setOnClickListener(new EvCompToggleListener(3, controller));

            EvCompController evController = evCompController;
            EvCompModel controllerModel = (EvCompModel) evController.model;
            EvCompKnobType knobType = EvCompKnobType.HIGHLIGHT;
            ExposureSetting controllerMode = (ExposureSetting) evController.mode;
            controllerMode.set(singleMode);
            EvCompView controllerView = (EvCompView) evController.view;
            Logger2.log(1, "EVCompViewCtrl: setEvCompMode(): " + singleMode);
            controllerView.modeValue.set(singleMode);
            ArrayList knobs = controllerView.knobs;
            // Existing knobs are removed from their parents and the list is emptied, leaving only
            // the exposure knob created below.
            if (!knobs.isEmpty()) {
                int size = knobs.size();
                int index = 0;
                while (index < size) {
                    Object item = knobs.get(index);
                    index++;
                    View knobView = (EvCompKnob) item;
                    ViewGroup parent = (ViewGroup) knobView.getParent();
                    if (parent != null) {
                        parent.removeView(knobView);
                    }
                }
                knobs.clear();
            }
            EvCompKnob exposureKnob = controllerView.createKnob(knobType, 0.0F, 1.0F,
                    com.lanlaren.gcam.R.drawable.quantum_gm_ic_brightness_medium_white_24,
                    com.lanlaren.gcam.R.color.google_grey800, com.lanlaren.gcam.R.drawable.bg_evcomp_brightness_knob,
                    com.lanlaren.gcam.R.string.exposure_knob_description);
            controllerView.exposureKnob = exposureKnob;
            ViewGroup container = controllerView.knobContainer;
            ViewGroup knobParent = (ViewGroup) exposureKnob.getParent();
            if (knobParent != null) {
                knobParent.removeView(exposureKnob);
            }
            container.addView(exposureKnob);
            knobs.add(controllerView.exposureKnob);
            // Each knob is placed at its current value before layout.
            int knobCount = knobs.size();
            int knobIndex = 0;
            while (knobIndex < knobCount) {
                Object item = knobs.get(knobIndex);
                knobIndex++;
                EvCompKnob knob = (EvCompKnob) item;
                controllerView.positionKnob(knob, knob.value);
            }
            controllerView.invalidate();
            controllerView.requestLayout();
            controllerModel.reset();
            controllerModel.refresh();
            // Touch listeners are attached to every knob.
            ArrayList touchKnobs = ((EvCompView) evController.view).knobs;
            int touchCount = touchKnobs.size();
            int touchIndex = 0;
            while (touchIndex < touchCount) {
                Object item = touchKnobs.get(touchIndex);
                touchIndex++;
                ((EvCompKnob) item).setOnTouchListener(new ViewTouchListener(2, evController));
            }

            CameraController cam = camera;
            Callbacks callbacks = captureCallbacks;
            ExposureSetting lockValue = (ExposureSetting) callbacks.first;
            ValueConsumer2 lockObserver = new ValueConsumer2(2, cam);
            DirectExecutor immediate = DirectExecutor.INSTANCE;
            // Lock value changes reach the controller and this activity synchronously on the
            // thread that changes the value; AE flag changes arrive on the UI executor.
            lockValue.addListener(lockObserver, immediate);
            ((ExposureSetting) captureCallbacks.first).addListener(new CameraEventHandler(this, 1), immediate);
            ((ExposureSetting) camera.aeControls.flagProvider).addListener(new CameraEventHandler(this, 2), uiExecutor);
            TaggedHolder lockListener = new TaggedHolder(23, (FocusLockBadgeView) findViewById(com.lanlaren.gcam.R.id.focus_lock_badge));
            ExposureSetting focusLock;
            // The focus controls share the EV controller, the lock badge listener and lockState
            // with the capture callbacks.
            ValueGroup focusGroup = new ValueGroup(evCompController, lockListener, focusLock = lockState, captureCallbacks);
            focusSliderManager = new FocusControls(focusGroup, focusRing, uiExecutor, new CameraCallbacks(this), lockListener, focusLock);

            ManualWhiteBalanceUi mwbUi = (ManualWhiteBalanceUi) findViewById(com.lanlaren.gcam.R.id.manual_wb_ui);
            if (mwbUi != null) {
                SeekBar seekbar = (SeekBar) mwbUi.findViewById(com.lanlaren.gcam.R.id.manual_wb_slider);
                // The white balance slider runs from 0 to 200 and starts in the middle, at 100.
                seekbar.setMax(200);
                seekbar.setProgress(100);
                ((ImageButton) mwbUi.findViewById(com.lanlaren.gcam.R.id.manual_wb_reset_button)).setVisibility(0);
                seekbar.setOnSeekBarChangeListener(new ManualSeekBarListener(this, mwbUi));
                ((ImageButton) mwbUi.findViewById(com.lanlaren.gcam.R.id.manual_wb_reset_button))
                        .setOnClickListener(new WhiteBalanceResetListener(0, this, seekbar));
                ((ExposureSetting) captureCallbacks.second).addListener(new ValueConsumer2(3, mwbUi), uiExecutor);
            }

            FaceIndicatorView faces = (FaceIndicatorView) findViewById(com.lanlaren.gcam.R.id.face_indicator);
            faceIndicator = faces;
            // Face boxes need both the indicator view and the controller.
            if (faces != null) {
                CameraController faceCamera = camera;
                if (faceCamera != null) {
                    faces.previewView = previewSurfaceView;
                    faceCamera.faceCallbacks = new CameraCallbacks(this);
                }
            }
        }

        View gestureFrame = (FrameLayout) findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
        if (gestureFrame != null) {
            ViewConfiguration vc = ViewConfiguration.get(this);
            pagingTouchSlop = vc.getScaledPagingTouchSlop();
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();
            // Touch slop and fling velocity come from the system's view configuration.
            gestureDetector = new GestureDetector(this, new GestureHandler(this, 0));
            scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener(this));
            gestureFrame.setOnTouchListener(new ViewTouchListener(0, this));
        }

        gridOverlay = (GridOverlayView) findViewById(com.lanlaren.gcam.R.id.grid_overlay);
        updateGridMode();

        histogramView = (HistogramView) findViewById(com.lanlaren.gcam.R.id.histogram_view);
        updateHistogram();

        ViewfinderDebugView hud = (ViewfinderDebugView) findViewById(com.lanlaren.gcam.R.id.debug_hud);
        debugHud = hud;
        if (hud != null)
            hud.setPreviewView(previewSurfaceView);
        updateDebugHud();

        // Composition detection is configured after the mode has been applied and the guide has
        // been found.
        updateCompositionSettings();

        AppUpdater updateManager = ((CameraApp) getApplication()).getUpdateManager();
        updateManager.callback = updateListener = new SheetController(this, updateManager);

        long lastCheck = CameraPrefs.prefs.getLong("pref_update_last_check_ms_key", 0L);
        // The startup update check runs at most once an hour (3600000 ms) after the last recorded
        // check.
        if (lastCheck > 0L && System.currentTimeMillis() - lastCheck < 3600000L)
            return;

        updateManager.setStatus(2);
        updateManager.bgExecutor.execute(new CameraBackgroundTask(2, updateManager, false));
    }

    /**
     * Tears down in this order: the dialog, the camera and its threads, the GL renderer, the
     * detector, the panel jobs, the sessions, the sound player and the listeners.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Dialog dialog = errorDialog;
        if (dialog != null && dialog.isShowing()) {
            errorDialog.dismiss();
        }
        CameraController m_camera = this.camera;
        m_camera.closeCamera();
        // The camera and image threads are quit and joined, so this call blocks until they end; an
        // interrupt skips the wait.
        HandlerThread cameraThread = m_camera.cameraThread;
        if (cameraThread != null) {
            cameraThread.quitSafely();
            try {
                m_camera.cameraThread.join();
            } catch (InterruptedException e) {
            }
            m_camera.cameraThread = null;
            m_camera.cameraHandler = null;
        }
        HandlerThread imageThread = m_camera.imageThread;
        if (imageThread != null) {
            imageThread.quitSafely();
            try {
                m_camera.imageThread.join();
            } catch (InterruptedException e) {
            }
            m_camera.imageThread = null;
            m_camera.imageHandler = null;
        }
        // The save, processing, encode and stats threads are not joined: each gets a
        // TaggedRunnable posted 5 s later on its own handler, and the fields are set to null now.
        HandlerThread saveThread = m_camera.saveThread;
        if (saveThread != null) {
            m_camera.saveHandler.postDelayed(new TaggedRunnable(2, saveThread), 5000L);
            m_camera.saveThread = null;
            m_camera.saveHandler = null;
        }
        HandlerThread processThread = m_camera.processingThread;
        if (processThread != null) {
            m_camera.processingHandler.postDelayed(new TaggedRunnable(2, processThread), 5000L);
            m_camera.processingThread = null;
            m_camera.processingHandler = null;
        }
        HandlerThread encodeThread = m_camera.encodeThread;
        if (encodeThread != null) {
            m_camera.encodeHandler.postDelayed(new TaggedRunnable(2, encodeThread), 5000L);
            m_camera.encodeThread = null;
            m_camera.encodeHandler = null;
        }
        HandlerThread metaThread = m_camera.statsThread;
        if (metaThread != null) {
            m_camera.statsHandler.postDelayed(new TaggedRunnable(2, metaThread), 5000L);
            m_camera.statsThread = null;
            m_camera.statsHandler = null;
        }
        // The renderer teardown is queued onto the GL thread.
        GlPreviewView surfaceView = previewSurfaceView;
        if (surfaceView != null && surfaceView.renderer != null) {
            surfaceView.queueEvent(new TaggedRunnable(18, surfaceView));
        }
        SubjectDetector detector = focusManager;
        if (detector != null) {
            detector.released = true;
            detector.handler.post(new TaggedRunnable(22, detector));
            detector.thread.quitSafely();
            focusManager = null;
        }
        BaseSettingView lutPanel = lutSelector;
        if (lutPanel != null) {
            PanelJob job = lutPanel.job;
            if (job != null) {
                job.cancel();
            }
        }
        BaseSettingView presetPanel = presetSelector;
        if (presetPanel != null) {
            PanelJob job = presetPanel.job;
            if (job != null) {
                job.cancel();
            }
        }
        BaseSettingView compositionPanel = compositionSelector;
        if (compositionPanel != null) {
            PanelJob job = compositionPanel.job;
            if (job != null) {
                job.cancel();
            }
        }
        SphereSession sphere = sphereController;
        if (sphere != null) {
            sphere.release();
            sphereController = null;
        }
        CaptureMonitor pano = panoSession;
        if (pano != null) {
            pano.release();
            panoSession = null;
        }
        SoundPlayer player = soundPlayer;
        if (player != null) {
            player.release();
        }
        AccountListener listener = accountListener;
        if (listener != null) {
            SessionManager.listeners.remove(listener);
            accountListener = null;
        }
        if (updateListener != null) {
            AppUpdater updateManager = ((CameraApp) getApplication()).getUpdateManager();
            SheetController current = updateListener;
            // The update manager's callback is cleared only if it still belongs to this activity,
            // so a newer activity's registration is kept.
            if (updateManager.callback == current) {
                updateManager.callback = null;
            }
        }
    }

    /**
     * Volume keys (24 up, 25 down) follow the volume-key pref; all other keys get the default
     * handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 24 && keyCode != 25) {
            return super.onKeyDown(keyCode, event);
        }
        // "nothing" gives the default volume behaviour. "shutter", "off" and unknown values only
        // consume the key down, and the shutter fires in onKeyUp.
        String action = CameraPrefs.prefs.getString("pref_volume_key_action", "shutter");
        if (!action.equals("zoom")) {
            if (action.equals("nothing")) {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            boolean zoomIn = keyCode == 24;
            CameraController cameraObj = camera;
            if (cameraObj != null) {
                LensInfo lens = this.currentLens;
                if (lens != null) {
                    // Each key event changes the total zoom by 5%: 2.0x becomes 2.1x when zooming
                    // in and about 1.905x when zooming out, clamped to the lens range.
                    float physicalZoom = lens.zoomRatio * cameraObj.zoomRatio2;
                    float newPhysicalZoom = zoomIn ? physicalZoom * 1.05F : physicalZoom / 1.05F;
                    float clamped = Math.max(getMinZoom(), Math.min(newPhysicalZoom, getMaxZoom()));
                    ZoomControlView zcv = this.zoomControl;
                    if (zcv != null) {
                        // The control expands during the change and collapses 500 ms after the
                        // last key event, because each event reposts the collapse task.
                        zcv.expandNow();
                    }
                    applyZoom(clamped);
                    ZoomControlView control = this.zoomControl;
                    if (control != null) {
                        // The control's digital zoom value is updated only when no lens switch is
                        // pending.
                        if (pendingDigitalZoom < 0.0F) {
                            control.setCurrentDigitalZoom(camera.zoomRatio2);
                        }
                        ZoomControlView current = this.zoomControl;
                        Handler hideHandler = current.handler;
                        Runnable hideTask = current.collapseTask;
                        hideHandler.removeCallbacks(hideTask);
                        hideHandler.postDelayed(hideTask, 500L);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Key up decides the press: "off" and "zoom" are consumed, "nothing" falls through to the
     * default, and "shutter" or any other value fires the shutter once per release.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != 24 && keyCode != 25) {
            return super.onKeyUp(keyCode, event);
        }
        String action = CameraPrefs.prefs.getString("pref_volume_key_action", "shutter");
        switch (action) {
            case "off":
            case "zoom":
                return true;
            case "nothing":
                return super.onKeyUp(keyCode, event);
            default:
                onShutterPressed();
                return true;
        }
    }

    /**
     * setIntent keeps getIntent current; the flags take effect at the next onResume.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readLaunchIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The pause time is recorded before the camera is released.
        Breadcrumbs.pauseMs = SystemClock.uptimeMillis();
        releaseCamera("onPause");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 covers the camera permission. On grant, the lens scan caches are
        // dropped so enumeration runs again, then the lenses are set up and the camera opened,
        // with CameraTask 6 running 500 ms later.
        if (requestCode == 100) {
            if (Utils.hasCameraPermission(this)) {
                Logger2.log(1, "Camera permission granted");
                LensFinder.lastLenses = null;
                LensFinder.scanCache = null;
                LensFinder.lastEnumerated = null;
                Logger2.log(2, "LensResolver: \u6e05\u8fdb\u7a0b\u5185\u626b\u63cf\u7f13\u5b58\uff08camera permission granted\uff09\u2192 \u4e0b\u6b21\u679a\u4e3e\u91cd\u626b");
                setupLensSelector();
                tryOpenCamera();
                View preview = previewSurfaceView;
                if (preview != null) {
                    preview.postDelayed(new CameraTask(this, 6), 500L);
                }
            } else {
                Toast.makeText(this, com.lanlaren.gcam.R.string.perm_camera_required, 1).show();
            }
            // Before Android 10, a missing storage permission only produces a warning; capture
            // continues.
            if (AppUtils.isPreAndroid10() && CameraStats.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                Logger2.log(3, "Android 9: WRITE_EXTERNAL_STORAGE denied \u2014 \u7167\u7247/\u89c6\u9891\u65e0\u6cd5\u843d\u76d8");
                Toast.makeText(this, com.lanlaren.gcam.R.string.perm_storage_required, 1).show();
            }
        }
    }

    /**
     * Restores the screen state, runs the update check, rebuilds a panorama or sphere session,
     * re-enables orientation, applies a pending mode, and then opens the camera or requests
     * permission.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Breadcrumbs.resumeMs = SystemClock.uptimeMillis();
        keepScreenAwake();
        // A blocking overlay left active is hidden when the activity returns.
        if (overlayActive) {
            overlayActive = false;
            View overlay = blockingOverlay;
            if (overlay != null)
                overlay.setVisibility(8);
        }
        applySystemBars();

        if (updateListener != null) {
            AppUpdater updateManager = ((CameraApp) getApplication()).getUpdateManager();
            updateManager.callback = updateListener;
            // Status 2 is CHECKING, so a running check is not restarted. Otherwise a foreground
            // check runs at most once every 60 s, and its time is saved before it starts.
            if (updateManager.status == 2) {
                StringBuilder builder = new StringBuilder("AppUpdate: skip foreground check (busy: ");
                String stateName;
                switch (updateManager.status) {
                    case 1:
                        stateName = "IDLE";
                        break;
                    case 2:
                        stateName = "CHECKING";
                        break;
                    case 3:
                        stateName = "NO_UPDATE";
                        break;
                    case 4:
                        stateName = "UPDATE_AVAILABLE";
                        break;
                    case 5:
                        stateName = "FORCE_UPDATE";
                        break;
                    case 6:
                        stateName = "ERROR";
                        break;
                    default:
                        stateName = "null";
                        break;
                }
                Logger2.log(1, builder.append(stateName).append(")").toString());
            } else {
                long lastFgCheck = CameraPrefs.prefs.getLong("pref_update_last_fg_check_ms_key", 0L);
                if (lastFgCheck <= 0L || System.currentTimeMillis() - lastFgCheck >= 60000L) {
                    long now = System.currentTimeMillis();
                    CameraPrefs.prefs.edit().putLong("pref_update_last_fg_check_ms_key", now).apply();
                    updateManager.setStatus(2);
                    updateManager.bgExecutor.execute(new CameraBackgroundTask(2, updateManager, false));
                }
            }
        }

        GLSurfaceView surfaceView = previewSurfaceView;
        if (surfaceView != null) {
            surfaceView.onResume();
            CameraMode mode = this.currentMode;
            // The GL view is resumed first, and a panorama or sphere session released by
            // releaseCamera is rebuilt here. In other modes, a surviving sphere surface is
            // resumed.
            if (mode == CameraMode.PANO) {
                if (panoSession == null && camera != null) {
                    startPanoramaSession();
                    Logger2.log(2, "onResume: PANO(imax) \u4f1a\u8bdd\u5df2\u91cd\u5efa");
                }
            } else if (mode == CameraMode.SPHERE && this.sphereController == null && camera != null) {
                startSphereSession();
                Logger2.log(2, "onResume: SPHERE \u4f1a\u8bdd\u5df2\u91cd\u5efa");
            } else {
                SphereSession sphere = this.sphereController;
                if (sphere != null) {
                    sphere.surfaceView.onResume();
                }
            }
        }
        StateHolder manager = orientationManager;
        if (manager != null) {
            OrientationEventListener listener = (DeviceOrientationListener) manager.target;
            if (listener.canDetectOrientation()) {
                listener.enable();
            } else {
                Logger2.log(3, "DeviceOrientationManager: cannot detect orientation");
            }
        }
        // CameraTask 3 runs on a new plain thread, off the UI thread.
        new Thread(new CameraTask(this, 3)).start();

        if (zoomControl != null) {
            // The dirty flag is read and cleared together, so one change rebuilds the lens list
            // once.
            boolean dirty = CameraPrefs.lensesDirty;
            CameraPrefs.lensesDirty = false;
            if (dirty) {
                setupLensSelector();
            }
        }

        // pendingMode is applied once and cleared; nothing changes when the strip already shows
        // that mode.
        CameraMode resumeMode = this.pendingMode;
        if (resumeMode != null) {
            this.pendingMode = null;
            ModeStripView strip = this.modeStrip;
            if (strip != null && strip.getSelectedMode() != resumeMode) {
                this.modeStrip.setSelectedMode(resumeMode, true);
                applyMode(resumeMode);
            }
        }

        // With permission, the camera opens and CameraTask 6 runs 500 ms later; without it,
        // permission is requested, and onRequestPermissionsResult opens the camera on grant.
        if (Utils.hasCameraPermission(this)) {
            tryOpenCamera();
            View preview = previewSurfaceView;
            if (preview == null) {
                return;
            }
            preview.postDelayed(new CameraTask(this, 6), 500L);
            return;
        }
        Utils.requestPermissions(this);
    }

    /**
     * Every user interaction pushes the screen timeout back by two minutes.
     */
    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        keepScreenAwake();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            applySystemBars();
    }

    public final void updateWatermark() {
        if (watermarkButton == null)
            return;
        // Style 1 counts as off and gets no tint; any other style gets the accent colour.
        boolean on = CameraPrefs.getWatermarkStyle() != 1;
        watermarkButton.setImageTintList(on
                ? ColorStateList.valueOf(getColor(com.lanlaren.gcam.R.color.lut_accent))
                : null);
    }

    /**
     * Remembers the back lens, then stops orientation, the camera, the GL view and any sessions,
     * and marks the surface unusable so tryOpenCamera waits for a new one.
     */
    public final void releaseCamera(String reason) {
        CameraController cam = camera;
        LensInfo lens;
        // Only a back camera (type 0) with a current lens is remembered, with its digital zoom
        // floored at 1. Otherwise the saved lens is cleared, and the next open takes the default
        // back lens.
        if (cam.cameraType == 0 && (lens = this.currentLens) != null) {
            savedLens = lens;
            savedDigitalZoom = Math.max(1.0F, cam.zoomRatio2);
            Logger2.log(1, reason + ": \u8bb0\u4e0b\u955c\u5934 " + lensKey(savedLens)
                    + " (" + savedLens.zoomRatio + "x \u5149\u5b66 \u00d7 " + savedDigitalZoom + " \u6570\u7801 = "
                    + savedLens.zoomRatio * savedDigitalZoom + "x)\uff0c\u56de\u6765\u65f6\u6062\u590d");
        } else {
            savedLens = null;
            savedDigitalZoom = 1.0F;
        }
        StateHolder manager = orientationManager;
        if (manager != null)
            ((DeviceOrientationListener) manager.target).disable();
        // The flags are cleared before closing so the next tryOpenCamera is not skipped.
        cameraOpening = false;
        captureSettled = false;
        Breadcrumbs.cameraOpen = false;
        camera.closeCamera();
        GLSurfaceView surfaceView = previewSurfaceView;
        if (surfaceView != null)
            surfaceView.onPause();
        SphereSession sphere = this.sphereController;
        if (sphere != null) {
            sphere.release();
            this.sphereController = null;
        }
        CaptureMonitor pano = this.panoSession;
        if (pano != null) {
            pano.release();
            this.panoSession = null;
        }
        surfaceReady = false;
        previewSurface = null;
        unregisterCameraCallbacks();
    }

    /**
     * Reapplies the visibilities saved by the last hideOverlays call.
     */
    public final void restoreOverlays() {
        View zctr = zoomControl;
        if (zctr != null) {
            zctr.setVisibility(zoomControlVisibility);
        }
        if (lutButton != null) {
            lutButton.setVisibility(lutButtonVisibility);
        }
        if (presetButton != null) {
            presetButton.setVisibility(presetButtonVisibility);
        }
    }

    /**
     * Counter-rotates the controls by the device angle. -270 becomes 90 so the turn takes the
     * short way: a device angle of 90 gives -90, and 270 gives 90.
     */
    public final void rotateControls(int degrees) {
        float rotation = -degrees;
        if (rotation == -270.0F) {
            rotation = 90.0F;
        }
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        ZoomControlView zcv = this.zoomControl;
        if (zcv != null) {
            zcv.setDeviceOrientation(degrees);
        }
        controlsRotation = rotation;
        View switchButton = this.switchCameraButton;
        if (switchButton != null) {
            // The switch button keeps its base rotation on top of the orientation angle.
            float target = switchButtonRotation + rotation;
            switchButton.animate().rotation(target).setDuration(300L).setInterpolator(interpolator).start();
        }
        View thumbnail = this.galleryThumbnail;
        if (thumbnail != null) {
            thumbnail.animate().rotation(rotation).setDuration(300L).setInterpolator(interpolator).start();
        }
    }

    /**
     * Sizes the GL preview to the target aspect inside the viewfinder frame, sets the renderer
     * crop factors, and positions the hint, zoom control, panels and buttons relative to the
     * preview. It does nothing until the frame has a size.
     */
    public final void layoutPreview(Size size) {
        View frame = (FrameLayout) findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
        if (frame == null || previewSurfaceView == null)
            return;
        int width = frame.getWidth();
        int height = frame.getHeight();
        if (width == 0 || height == 0)
            return;
        CameraMode mode = this.currentMode;
        float cropX = 1.0F;
        // Video modes always use 16:9 (1.7778). Photo modes read the aspect pref: "1:1" gives 1,
        // "16:9" gives 1.7778, and anything else gives 4:3 (1.3333).
        float targetRatio = 1.7777778F;
        if (mode == null || !mode.video) {
            String aspect = CameraPrefs.prefs.getString("aspect_ratio", "4:3");
            if (!aspect.equals("1:1")) {
                if (!aspect.equals("16:9")) {
                    targetRatio = 1.3333334F;
                }
            } else {
                targetRatio = 1.0F;
            }
        }
        float sourceRatio = (float) size.getWidth() / size.getHeight();
        // A ratio above 1.5 (16:9) is pinned to the top at full width; its height, width × 1.7778,
        // can exceed the frame.
        boolean tall = targetRatio > 1.5F;
        int previewHeight;
        if (tall) {
            float frameWidth = width;
            previewHeight = (int) (frameWidth * targetRatio);
        } else {
            float frameWidth = width;
            float frameHeight = height;
            // Otherwise the preview fits inside the frame. A 1080x2000 frame has a width-to-height
            // ratio of 0.54 against 0.75 for 4:3, so the width is kept and the height becomes
            // 1440. A wider frame keeps its height, and its width becomes height / ratio.
            if (!(frameWidth / frameHeight < 1.0F / targetRatio)) {
                width = (int) (frameHeight / targetRatio);
                previewHeight = height;
            } else {
                previewHeight = (int) (frameWidth * targetRatio);
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewSurfaceView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = previewHeight;
        // Gravity 49 is TOP|CENTER_HORIZONTAL, and 17 is CENTER.
        layoutParams.gravity = tall ? 49 : 17;
        previewSurfaceView.setLayoutParams(layoutParams);
        // The focus ring scales its normalized points by its own frame, so it takes the preview's.
        findViewById(com.lanlaren.gcam.R.id.focus_ring).setLayoutParams(new FrameLayout.LayoutParams(layoutParams));
        float cropY;
        // When the source and target ratios differ by more than 1%, the longer dimension is
        // cropped. A 16:9 source (1.7778) in a 4:3 target gives cropY = 1.3333 / 1.7778 = 0.75; a
        // 4:3 source in a 16:9 target gives cropX = 0.75.
        if (Math.abs(sourceRatio - targetRatio) / targetRatio > 0.01F) {
            if (sourceRatio > targetRatio) {
                cropY = targetRatio / sourceRatio;
            } else {
                cropY = 1.0F;
                cropX = sourceRatio / targetRatio;
            }
        } else {
            cropY = 1.0F;
        }
        PreviewRenderer2 renderer = previewSurfaceView.renderer;
        if (renderer != null) {
            renderer.cropX = cropX;
            renderer.cropY = cropY;
        }
        // The same factors become the fit scales, and updateGuideScale recomputes the guide scales
        // from them.
        viewAspect = sourceRatio;
        fitScaleX = cropX;
        fitScaleY = cropY;
        updateGuideScale();
        int topOffset;
        if (tall) {
            topOffset = 0;
        } else {
            topOffset = (height - previewHeight) / 2;
        }
        // bottomSpace is the frame height left below the preview, never negative. In a 2000-tall
        // frame with a centred 1440 preview, the top offset is 280 and bottomSpace is 280. It is
        // no less than the bottom controls' height, so what sits at that edge stays above them.
        int bottomSpace = Math.max(findViewById(com.lanlaren.gcam.R.id.bottom_controls).getHeight(), height - (previewHeight + topOffset));
        View hint = findViewById(com.lanlaren.gcam.R.id.viewfinder_hint);
        if (hint != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hint.getLayoutParams();
            // The hint sits 27 dp below the preview's top edge.
            int margin = Math.round(getResources().getDisplayMetrics().density * 27.0F) + topOffset;
            if (params.topMargin != margin) {
                params.topMargin = margin;
                hint.setLayoutParams(params);
            }
        }
        View zoom = findViewById(com.lanlaren.gcam.R.id.zoom_control);
        if (zoom != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) zoom.getLayoutParams();
            if (params.bottomMargin != bottomSpace) {
                params.bottomMargin = bottomSpace;
                zoom.setLayoutParams(params);
            }
        }
        View lutPanel = findViewById(com.lanlaren.gcam.R.id.lut_selector);
        if (lutPanel != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lutPanel.getLayoutParams();
            if (params.bottomMargin != bottomSpace) {
                params.bottomMargin = bottomSpace;
                lutPanel.setLayoutParams(params);
            }
        }
        View presetPanel = findViewById(com.lanlaren.gcam.R.id.preset_selector);
        if (presetPanel != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) presetPanel.getLayoutParams();
            if (params.bottomMargin != bottomSpace) {
                params.bottomMargin = bottomSpace;
                presetPanel.setLayoutParams(params);
            }
        }
        View lut = lutButton;
        if (lut != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lut.getLayoutParams();
            // The panel buttons sit 6 dp above bottomSpace.
            int margin = Math.round(getResources().getDisplayMetrics().density * 6.0F) + bottomSpace;
            if (params.bottomMargin != margin) {
                params.bottomMargin = margin;
                lutButton.setLayoutParams(params);
            }
        }
        View preset = presetButton;
        if (preset != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) preset.getLayoutParams();
            int margin = Math.round(getResources().getDisplayMetrics().density * 6.0F) + bottomSpace;
            if (params.bottomMargin != margin) {
                params.bottomMargin = margin;
                presetButton.setLayoutParams(params);
            }
        }
    }

    /**
     * Pops the thumbnail from 60% scale back to full size with an overshoot (tension 2) over 300
     * ms.
     */
    public final void animateThumbnail() {
        if (galleryThumbnail == null)
            return;

        galleryThumbnail.setScaleX(0.6f);
        galleryThumbnail.setScaleY(0.6f);

        galleryThumbnail.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(2f))
                .start();
    }

    /**
     * Saves a JPEG named AGC_<yyyyMMdd_HHmmss>.jpg. Before Android 10 it goes through the legacy
     * DCIM helper; from Android 10 on it goes through the media store under DCIM/<save folder>.
     */
    public final void savePhoto(byte[] jpegBytes) {
        String timeStamp = CameraUtils2.concatThree("AGC_", new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.US).format(new Date()), ".jpg");

        if (AppUtils.isPreAndroid10()) {
            try {
                AppUtils.saveMediaToDcim(this, timeStamp, "image/jpeg", new DispatchTask2(0, jpegBytes),
                        new CrashInfoBinder(0, this, jpegBytes));
            } catch (Exception e) {
                Logger2.log(4, "Failed to save photo (legacy path)", e);
                runOnUiThread(new CameraTask(this, 23));
            }
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_display_name", timeStamp);
        values.put("mime_type", "image/jpeg");
        values.put("relative_path", Environment.DIRECTORY_DCIM + "/" + CameraPrefs.getSaveFolder());
        values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        // The row is marked pending while the bytes are written, and the flag is cleared
        // afterwards.
        values.put("is_pending", Integer.valueOf(1));

        Uri imageUri = null;
        try {
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (imageUri != null) {
                try (OutputStream out = getContentResolver().openOutputStream(imageUri)) {
                    if (out != null) {
                        out.write(jpegBytes);
                        out.flush();
                    }
                }

                ContentValues updateValues = new ContentValues();
                updateValues.put("is_pending", Integer.valueOf(0));
                getContentResolver().update(imageUri, updateValues, null, null);

                Logger2.log(2, "Photo saved to DCIM/" + CameraPrefs.getSaveFolder() + ": " + timeStamp);
                // The thumbnail is updated only after a successful insert and publish.
                showThumbnail(jpegBytes, imageUri);
            }
        } catch (Exception e) {
            // On failure, the partly written row is deleted if one was inserted, and CameraTask 22
            // is posted to the UI thread.
            Logger2.log(4, "Failed to save photo", e);
            if (imageUri != null) {
                try {
                    getContentResolver().delete(imageUri, null, null);
                } catch (Exception ignored) {
                }
            }
            runOnUiThread(new CameraTask(this, 22));
        }
    }

    /**
     * The template is applied only in still modes; other modes pass null.
     */
    public final void updateCompositionGuide() {
        CompositionGuideView guide = compositionGuide;
        if (guide == null) return;
        guide.setSuppressGrid(!"off".equals(CameraPrefs.getGridMode()));
        CompositionPreset tmpl = isStillMode(currentMode)
                ? CompositionPresets.findPreset(CameraPrefs.prefs.getString("pref_composition_template_key", ""))
                : null;
        compositionGuide.setTemplate(tmpl);
    }

    /**
     * Shows a captured photo: restores the padding, crops to fill, clears the tint and sets full
     * alpha.
     */
    public final void setThumbnailBitmap(Bitmap bitmap) {
        ImageView thumbnail = this.galleryThumbnail;
        if (thumbnail == null) {
            return;
        }
        int padding = this.thumbnailPadding;
        thumbnail.setPadding(padding, padding, padding, padding);
        this.galleryThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.galleryThumbnail.setImageTintList(null);
        this.galleryThumbnail.setImageAlpha(255);
        this.galleryThumbnail.setImageBitmap(bitmap);
    }

    /**
     * Maps a total zoom (lens ratio × digital zoom) to a lens and a digital zoom. It returns early
     * when there are no lenses or no current lens, or while a lens switch is pending.
     */
    public final void applyZoom(float zoomLevel) {
        List lenses = this.lensList;
        if (lenses == null || lenses.isEmpty() || currentLens == null || pendingDigitalZoom >= 0.0F)
            return;

        float minRatio = Float.MAX_VALUE;
        int bestIndex = -1;
        float bestRatio = -1.0F;
        int minIndex = 0;
        for (int lensIdx = 0; lensIdx < lensList.size(); lensIdx++) {
            float ratio = ((LensInfo) lensList.get(lensIdx)).zoomRatio;
            if (ratio < minRatio) {
                minIndex = lensIdx;
                minRatio = ratio;
            }
            // The best lens has the highest ratio not above the request, with 0.001 of slack;
            // below every lens, the widest lens is used. With lenses of 0.6, 1, 2.5 and 5, a 3.0x
            // request picks 2.5 and a 0.5x request picks 0.6.
            if (ratio <= 0.001F + zoomLevel && ratio > bestRatio) {
                bestIndex = lensIdx;
                bestRatio = ratio;
            }
        }
        LensInfo bestLens = (LensInfo) lensList.get(bestIndex < 0 ? minIndex : bestIndex);

        if (!isSameLens(bestLens, currentLens)) {
            float bestZf = bestLens.zoomRatio;
            float currentZf = currentLens.zoomRatio;
            // Hysteresis when zooming out: the current lens is kept until the request drops below
            // 94% of its ratio. On a 2.5x lens, 2.4x stays (the threshold is 2.35, and digital
            // zoom is clamped to 1), while 2.3x switches to the 1x lens.
            if (bestZf < currentZf && zoomLevel > currentZf * 0.94F)
                bestLens = currentLens;
        }

        if (isSameLens(bestLens, currentLens)) {
            // On the same lens, digital zoom = request / lens ratio, clamped between 1 and the
            // maximum: 3.0x on a 2.5x lens gives 1.2.
            float relativeDigitalZoom = Math.max(1.0F, Math.min(zoomLevel / currentLens.zoomRatio, camera.maxZoomRatio));
            camera.setZoomRatio(relativeDigitalZoom);
            return;
        }

        CameraController controller = camera;
        // Switching is allowed when not recording, or when recording can continue on the new lens.
        if (!controller.deviceCapabilities.recording || controller.canKeepRecordingOnLens(bestLens)) {
            // Digital zoom for the new lens, at least 1: 3.0x onto a 2.5x lens gives 1.2. This
            // blocks further zoom requests until it is applied.
            pendingDigitalZoom = Math.max(1.0F, zoomLevel / bestLens.zoomRatio);
            Breadcrumbs.lensSwitchMs = SystemClock.uptimeMillis();
            View targetView = (FrameLayout) findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
            Size optimalPreviewSize;
            try {
                CameraController sizeCamera = camera;
                targetView.getWidth();
                targetView.getHeight();
                // The preview size is queried before any state changes. If the query fails, the
                // method returns while still on the old lens, and pendingDigitalZoom is cleared
                // again.
                optimalPreviewSize = sizeCamera.getPreviewSize(bestLens);
            } catch (Exception e) {
                Logger2.log(4, CameraUtils2.appendTwoStrings(new StringBuilder("Failed to query preview size for lens cam=").append(bestLens.id)
                        .append(" phys="), bestLens.physicalId,
                        " \u2014 \u653e\u5f03\u5207\u6362\uff0c\u4fdd\u6301\u5f53\u524d\u955c\u5934"), e);
                pendingDigitalZoom = -1.0F;
                return;
            }

            // From here the switch is committed: the open flag is cleared, and the lens and
            // profile key are updated to the new lens.
            cameraOpening = false;
            currentLens = bestLens;
            updateLensKey(camera.cameraType);

            // In slow motion, the switch goes through reopenSlomoCamera on the new lens.
            if (currentMode == CameraMode.SLO_MO) {
                Logger2.log(2, CameraUtils2.appendTwoStrings(new StringBuilder("SLO_MO \u5207\u955c\u5934 \u2192 ").append(bestLens.id).append("/phys"),
                        bestLens.physicalId, " \u76f4\u5f00\u7269\u7406 id reopen"));
                reopenSlomoCamera();
                return;
            }

            CameraController currentController = camera;
            if (currentController.deviceCapabilities.recording && currentController.canKeepRecordingOnLens(bestLens)) {
                CameraController controllerRef = camera;
                if (!controllerRef.deviceCapabilities.recording) {
                    controllerRef.closeCamera();
                } else {
                    Logger2.log(2, "\u5f55\u50cf\u4e2d\u5207\u955c\u5934 \u2192 close\uff08\u4fdd\u4f4f\u5f55\u5236\u94fe\uff1a\u4e0d discard camcorder\u3001\u4e0d\u653e recording reader\uff09");
                    // While recording, the close is posted with recordingActive set, so the
                    // session can change lens without stopping the recorder.
                    controllerRef.recordingActive = true;
                    controllerRef.lastFrameTimestamp = SystemClock.uptimeMillis();
                    controllerRef.runOnCameraThread(new CameraTaskRunner(controllerRef, 1));
                }
            } else {
                // When not recording, the camera closes normally.
                camera.closeCamera();
            }

            // Resizes the preview and then selects the new lens; if either step throws,
            // cameraOpening is cleared.
            try {
                configurePreviewSize(optimalPreviewSize);
                cameraOpening = true;
                camera.selectCamera(0, bestLens.id, bestLens.physicalId);
            } catch (Exception e) {
                Logger2.log(4, "Failed to switch lens", e);
                cameraOpening = false;
            }
            return;
        }

        // When recording on a lens the session cannot keep, only digital zoom changes on the
        // current lens, with a one-time hint.
        float relativeDigitalZoomNew = Math.max(1.0F, Math.min(zoomLevel / currentLens.zoomRatio, camera.maxZoomRatio));
        camera.setZoomRatio(relativeDigitalZoomNew);

        if (!lensLockHintShown) {
            lensLockHintShown = true;
            showViewfinderHint(getString(com.lanlaren.gcam.R.string.video_lens_locked_recording));
        }
    }

    /**
     * Rebuilds the lens list and the zoom control from the controller's lens finder. Called from
     * onCreate, after the permission grant, and on resume when the lenses are marked dirty.
     */
    public final void setupLensSelector() {
        if ((zoomControl = (ZoomControlView) findViewById(com.lanlaren.gcam.R.id.zoom_control)) == null)
            return;

        lensList = camera.lensFinder.enumerateLenses();
        // With no lens, the control is hidden and no lens is current; one lens gets the dial alone.
        if (lensList.isEmpty()) {
            zoomControl.setVisibility(8);
            currentLens = null;
            updateLensKey(camera.cameraType);
            return;
        }

        // The default lens is the first type-1 entry that is not primary, else the first entry;
        // its ratio becomes the control's base zoom.
        int defaultLensIdx = 0;
        for (int i = 0; i < lensList.size(); i++) {
            if (((LensInfo) lensList.get(i)).lensType == 1 && !((LensInfo) lensList.get(i)).primary) {
                defaultLensIdx = i;
                break;
            }
        }
        LensInfo defaultLens = (LensInfo) lensList.get(defaultLensIdx);
        lensBaseZoom = defaultLens.zoomRatio;

        LensInfo newDefaultLens = null;
        // The current lens is kept when an equal entry (by isSameLens) is still listed, and the
        // new list's object is used.
        if (currentLens != null) {
            Iterator iterator = lensList.iterator();
            while (iterator.hasNext()) {
                LensInfo lens = (LensInfo) iterator.next();
                if (isSameLens(lens, currentLens)) {
                    newDefaultLens = lens;
                    break;
                }
            }
        }
        currentLens = (newDefaultLens != null) ? newDefaultLens : defaultLens;
        if (newDefaultLens != null && newDefaultLens != defaultLens) {
            Logger2.log(1, CameraUtils2.appendTwoStrings(new StringBuilder("setupLensSelector: \u4fdd\u6301\u5728 ").append(LensInfo.formatZoom(newDefaultLens.zoomRatio)).append("x"),
                    newDefaultLens.primary ? "(ISZ)" : "", " \u2014\u2014 \u65b0\u955c\u5934\u8868\u91cc\u5b83\u8fd8\u5728"));
        }
        updateLensKey(camera.cameraType);

        ZoomControlView control = zoomControl;
        ArrayList controlLenses = control.zoomStops;
        controlLenses.clear();
        if (lensList != null) {
            controlLenses.addAll(lensList);
        }
        control.baseZoom = lensBaseZoom;
        control.invalidate();
        // The zoom range comes from the current lens's ratio, the maximum digital zoom and the
        // current digital zoom.
        zoomControl.setZoomRange(currentLens.zoomRatio, camera.maxZoomRatio, camera.zoomRatio2);

        float[] roPresets;
        // A 2x lossless crop preset is offered only when the current lens reports a RAW size, no
        // lens lies within 0.15 of 2x, and half-width × half-height is at least 3 MP.
        Size rawSize = camera.getRawSize(currentLens.id);
        if (rawSize == null) {
            Logger2.log(1, "2x preset: \u4e3b\u6444\u62ff\u4e0d\u5230 RAW \u5c3a\u5bf8\uff0c\u4e0d\u7ed9\u6309\u94ae");
            roPresets = new float[0];
        } else {
            boolean twoXAlreadyExists = false;
            if (lensList != null) {
                for (LensInfo lens : (List<LensInfo>) lensList) {
                    if (Math.abs(lens.zoomRatio - 2.0F) < 0.15F) {
                        twoXAlreadyExists = true;
                        break;
                    }
                }
            }
            if (twoXAlreadyExists) {
                Logger2.log(1, "2x preset: \u76d8\u4e0a\u5df2\u6709\u539f\u751f 2x \u955c\u5934 \u2192 \u4e0d\u518d\u7ed9\u65e0\u635f\u88c1\u5207\u9884\u8bbe");
                roPresets = new float[0];
            } else {
                // 4032x3024 gives 2016 × 1512 = 3,048,192 pixels, which is enough; 3264x2448 gives
                // 1,997,568, which is too small.
                long cropPixels = (long) (rawSize.getWidth() / 2) * (rawSize.getHeight() / 2);
                boolean roThreshold = cropPixels >= 3000000L;
                Logger2.log(1, new StringBuilder("2x preset: RAW ").append(rawSize.getWidth()).append("x")
                        .append(rawSize.getHeight()).append(" \u2192 2x \u88c1\u5207 ")
                        .append(String.format(Locale.US, "%.1f", Float.valueOf(cropPixels / 1E06F))).append("MP")
                        .append(roThreshold ? " \u2192 \u7ed9\u6309\u94ae"
                        : " \u2192 \u4f4e\u4e8e\u95e8\u69db 3MP\uff0c\u4e0d\u7ed9\u6309\u94ae").toString());
                roPresets = roThreshold ? new float[]{2.0F} : new float[0];
            }
        }
        zoomControl.setLosslessCropPresets(roPresets);

        updateZoomControlVisibility();

        // The listener is attached last, after the range and presets are set.
        zoomControl.setListener(new CameraCallbacks(this));
    }

    /**
     * Sets the profile key and the physical-id override for the lens, refreshes the LUT tint and
     * panel, and rebinds an open adjustments sheet. A facing of 1 means the front camera.
     */
    public final void updateLensKey(int facing) {
        boolean isFront = facing == 1;
        String key = isFront ? "front" : lensKey(this.currentLens);
        String profileKey;
        if (key != null) {
            SharedPreferences prefs = CameraPrefs.prefs;
            profileKey = !key.isEmpty() ? key : "main";
        } else {
            profileKey = "main";
        }
        CameraPrefs.profile = profileKey;
        LensInfo lens;
        // Only a primary back lens sets lensPhysicalId, to its physical id or else its logical id;
        // in every other case it is null.
        boolean isSensorZoom = !isFront && (lens = this.currentLens) != null && lens.primary;
        String physicalId;
        if (!isSensorZoom) {
            physicalId = null;
        } else {
            LensInfo cropLens = this.currentLens;
            String id = cropLens.physicalId;
            physicalId = id != null ? id : cropLens.id;
        }
        CameraPrefs.lensPhysicalId = physicalId;
        Logger2.log(1, new StringBuilder("Lens key \u2192 ").append(key).append(isSensorZoom ? " (ISZ)" : "").toString());

        updateLutTint();

        BaseSettingView panel = lutSelector;
        if (panel != null && panel.isOpen()) {
            lutSelector.refresh();
        }

        // When the adjustments sheet has a view, it is switched to edit the lens target
        // (tunableMode false), and its controls are rebound for the new key.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("adjustments");
        if (fragment instanceof AdjustmentsBottomSheet) {
            AdjustmentsBottomSheet sheet = (AdjustmentsBottomSheet) fragment;
            View root = sheet.getView();
            if (root != null) {
                TextView btnTarget = (MaterialButton) root.findViewById(com.lanlaren.gcam.R.id.btn_target_lens);
                if (btnTarget != null)
                    btnTarget.setText(sheet.getLensLabel(CameraPrefs.profile));
                CameraPrefs.tunableMode = false;
                MaterialButtonToggleGroup toggle = (MaterialButtonToggleGroup) root.findViewById(com.lanlaren.gcam.R.id.toggle_edit_target);
                if (toggle != null)
                    toggle.check(com.lanlaren.gcam.R.id.btn_target_lens);
                CameraPrefs.runAsTunable(new AdjustmentsBindTask(0, root, sheet));
                sheet.runRefreshers();
                TaggedRunnable tunableRefresher = sheet.tunableRefresher;
                if (tunableRefresher != null)
                    tunableRefresher.run();
                // The lens-change task gets "global" if the steps above left tunableMode set, and
                // the profile key otherwise.
                String targetKey = CameraPrefs.tunableMode ? "global" : CameraPrefs.profile;
                CameraPrefs.runAsTunable(new ImaxPanoramaTask(0, "lensChanged", targetKey));
            }
        }
    }

    /**
     * Shows an error dialog with the message and device details, plus a report button when a crash
     * report could be built.
     */
    public final void showCrashDialog(String message, String detail) {
        String reportDetails;
        try {
            reportDetails = CrashHandler.buildReport(getApplicationContext(), Thread.currentThread(), new RuntimeException(message), false, detail).toString(2);
        } catch (Throwable t) {
            Logger2.log(3, "CrashHandler: snapshotNonFatal failed: " + t);
            reportDetails = null;
        }

        // A finishing or destroyed activity cannot show a dialog, so the message goes to a long
        // toast instead.
        if (isFinishing() || isDestroyed()) {
            Toast.makeText(this, message, 1).show();
            return;
        }

        // Only one error dialog is shown at a time; the previous one is dismissed.
        Dialog dialog = errorDialog;
        if (dialog != null && dialog.isShowing()) {
            errorDialog.dismiss();
        }
        String fullDetail = detail + "\nv1.8.6 (6f87a735) sideload\n" + Build.MODEL + " \u00b7 Android " + Build.VERSION.RELEASE;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.lanlaren.gcam.R.string.ui_failure_title);
        String fullMessage = message + "\n\n" + fullDetail;
        builder.setMessage(fullMessage);
        builder.setNegativeButton(com.lanlaren.gcam.R.string.crash_close, null);
        if (reportDetails != null) {
            builder.setPositiveButton(com.lanlaren.gcam.R.string.ui_report, new DialogClickListener2(0, this, reportDetails));
        }
        // The message text is made selectable so it can be copied.
        TextView messageView = (TextView) (errorDialog = builder.show()).findViewById(android.R.id.message);
        if (messageView != null)
            messageView.setTextIsSelectable(true);
    }

    /**
     * Applies a mode: sets the flags and the pref mode, reconfigures or reopens the camera as
     * needed, handles slow motion, updates the controls, and starts or stops the panorama and
     * sphere sessions.
     */
    public final void applyMode(CameraMode mode) {
        boolean wasVideo = this.videoMode;
        this.currentMode = mode;
        this.videoMode = mode.video;
        // The pref mode is "portrait", "night", or "photo" for every other mode, including the
        // video modes.
        if (mode == CameraMode.PORTRAIT) {
            SharedPreferences prefs = CameraPrefs.prefs;
            CameraPrefs.mode = "portrait";
        } else if (mode == CameraMode.NIGHT) {
            SharedPreferences prefs = CameraPrefs.prefs;
            CameraPrefs.mode = "night";
        } else {
            SharedPreferences prefs = CameraPrefs.prefs;
            CameraPrefs.mode = "photo";
        }
        View shutter = findViewById(com.lanlaren.gcam.R.id.shutter_button);
        if (shutter != null) {
            shutter.setBackgroundResource(this.videoMode ? com.lanlaren.gcam.R.drawable.shutter_video_bg
                    : com.lanlaren.gcam.R.drawable.shutter_bg);
        }
        boolean isVideo = this.videoMode;
        boolean videoChanged = wasVideo != isVideo;
        CameraController cam = camera;
        // A change in the video flag makes the controller rebuild its session, by setting
        // sessionConfigured to false.
        if (cam != null && cam.videoMode != isVideo) {
            cam.videoMode = isVideo;
            cam.sessionConfigured = false;
            if (isVideo) {
                StringBuilder builder = new StringBuilder("Video mode: on \u2014 stabilization modes=");
                String modes;
                if (CameraController.activeCharacteristics == null) {
                    modes = "chars=null";
                } else {
                    int[] available = CameraController.activeCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
                    modes = available == null ? "null" : Arrays.toString(available);
                }
                Logger2.log(2, builder.append(modes).append(" previewStab=")
                        .append(Build.VERSION.SDK_INT < 33 ? false : CameraController.supportsStabilizationMode(2))
                        .append(" pref=").append(CameraPrefs.prefs.getBoolean("pref_video_stabilization_key", true))
                        .append(" \u2192 \u91cd\u5efa session\uff08\u89c6\u9891\u6d41\u96c6\u5408\uff1a\u53d6\u666f + recording\uff09")
                        .toString());
            } else {
                Logger2.log(2, "Video mode: off (preview EIS off) \u2192 \u91cd\u5efa session\uff08\u6062\u590d\u7167\u7247\u6d41\u96c6\u5408\uff09");
            }
        }
        Size size = null;
        reopenCheck: {
            // On a photo/video change, the device config may require opening the physical id
            // directly for video. If the ids to open then differ from the ones already open, the
            // camera is closed and reopened, and the preview-size step below is skipped.
            if (videoChanged) {
                CameraController current = camera;
                if (current != null && current.requestedCameraId != null) {
                    String cameraId = current.requestedCameraId;
                    String physicalId = current.requestedPhysicalId;
                    String[] openIds;
                    if (physicalId != null && current.videoMode) {
                        DeviceSpecificConfig profile = DeviceSpecificConfig.current;
                        if (Boolean.TRUE.equals(profile.videoDirectOpen)) {
                            openIds = new String[]{physicalId, null};
                        } else {
                            openIds = new String[]{cameraId, physicalId};
                        }
                    } else {
                        openIds = new String[]{cameraId, physicalId};
                    }
                    if (!Objects.equals(openIds[0], current.cameraId) || !Objects.equals(openIds[1], current.physicalCameraId)) {
                        Logger2.log(2, "\u6a21\u5f0f\u5207\u6362\u8981\u6362\u5f00\u6cd5\uff08videoDirectOpen\uff09\u2192 close + reopen\uff08\u91cd\u5efa session \u4e0d\u591f\uff09");
                        cameraOpening = false;
                        camera.closeCamera();
                        tryOpenCamera();
                        break reopenCheck;
                    }
                }
            }
            // Slow motion is excluded here because it sizes through its own path. The size falls
            // back to the previous previewSize when the frame has no width yet or the query
            // returns null.
            if (camera != null && previewSurfaceView != null && this.currentMode != CameraMode.SLO_MO) {
                View frame = (FrameLayout) findViewById(com.lanlaren.gcam.R.id.viewfinder_frame);
                if (frame != null && frame.getWidth() > 0) {
                    CameraController sizeCamera = camera;
                    frame.getWidth();
                    frame.getHeight();
                    size = sizeCamera.getPreviewSize(null);
                }
                if (size == null) {
                    size = this.previewSize;
                }
                if (size != null) {
                    boolean sameSize = size.equals(this.previewSize);
                    // The preview is reconfigured when the size changed, or when video was toggled
                    // even at the same size.
                    if (!sameSize || videoChanged) {
                        if (!sameSize) {
                            Logger2.log(2, "Preview size for mode " + this.currentMode + ": " + this.previewSize + " \u2192 " + size);
                        }
                        configurePreviewSize(size);
                    }
                }
            }
        }
        // NIGHT sets fastMode, which startCapture reads for Night Sight; PORTRAIT sets lowLight.
        IsoExpoSelector.fastMode = mode == CameraMode.NIGHT;
        IsoExpoSelector.lowLight = mode == CameraMode.PORTRAIT;
        boolean slowMotion = mode == CameraMode.SLO_MO;
        CameraController modeCamera = camera;
        if (modeCamera != null) {
            // Without any slow-motion rates, CameraTask 4 is posted on the strip and the
            // slow-motion state is left unchanged.
            if (slowMotion && modeCamera.getSupportedSloMoFps().isEmpty()) {
                Toast.makeText(this, com.lanlaren.gcam.R.string.slomo_unsupported, 0).show();
                Logger2.log(2, "SLO_MO: unsupported on current lens \u2192 revert to VIDEO");
                View strip = this.modeStrip;
                if (strip != null) {
                    strip.post(new CameraTask(this, 4));
                }
            } else if (slowMotion != slowMotionActive) {
                slowMotionActive = slowMotion;
                if (slowMotion) {
                    SurfaceView slomoView = this.slomoSurfaceView;
                    if (slomoView != null) {
                        slomoView.setVisibility(0);
                    }
                    if (slomoSurface != null) {
                        reopenSlomoCamera();
                    } else {
                        slomoReopenPending = true;
                        Logger2.log(2, "SLO_MO enter \u2192 \u7b49 SurfaceView surface \u5c31\u7eea");
                    }
                } else {
                    // Leaving slow motion: hide the SurfaceView, restore the GL buffer size and
                    // layout, then close the camera, disable slow motion and reopen normally.
                    slomoReopenPending = false;
                    SurfaceView slomoView = this.slomoSurfaceView;
                    if (slomoView != null) {
                        slomoView.setVisibility(8);
                    }
                    GlPreviewView surfaceView = previewSurfaceView;
                    if (surfaceView != null) {
                        Size currentSize = this.previewSize;
                        if (currentSize != null) {
                            surfaceView.setPreviewBufferSize(currentSize.getWidth(), this.previewSize.getHeight());
                            layoutPreview(this.previewSize);
                        }
                    }
                    Logger2.log(2, "SLO_MO exit \u2192 full reopen \u56de\u666e\u901a\u4f1a\u8bdd");
                    cameraOpening = false;
                    camera.closeCamera();
                    camera.setSlowMotionMode(CameraPrefs.getSlomoFps(), false);
                    tryOpenCamera();
                }
            }
        }
        updateSpeedSlider(mode);
        View faces = faceIndicator;
        if (faces != null) {
            // Faces are hidden and reset in panorama and sphere.
            boolean showFaces = mode != CameraMode.PANO && mode != CameraMode.SPHERE;
            faces.setVisibility(showFaces ? 0 : 8);
            if (!showFaces) {
                faceIndicator.reset();
            }
        }
        boolean lutAllowed = mode != CameraMode.SLO_MO && mode != CameraMode.PANO && mode != CameraMode.SPHERE;
        if (!lutAllowed) {
            hideLutSelector();
        }
        ImageView lut = lutButton;
        if (lut != null) {
            lut.setVisibility(lutAllowed && !this.lutButtonHidden ? 0 : 8);
        }
        // Presets are allowed only in still modes; LUTs are allowed in every mode except slow
        // motion, panorama and sphere.
        boolean presetAllowed = mode == CameraMode.PHOTO || mode == CameraMode.NIGHT || mode == CameraMode.PORTRAIT;
        if (!presetAllowed) {
            hidePresetSelector();
        }
        ImageView preset = presetButton;
        if (preset != null) {
            preset.setVisibility(presetAllowed ? 0 : 8);
        }
        boolean still = isStillMode(mode);
        if (!still) {
            hideCompositionSelector();
        }
        ImageView composition = compositionButton;
        if (composition != null) {
            composition.setVisibility(still ? 0 : 8);
        }
        updateCompositionGuide();
        updateCompositionSettings();
        updateZoomControlVisibility();
        if (previewSurfaceView != null) {
            CameraMode activeMode = this.currentMode;
            if (activeMode != null) {
                // In video modes, the LUT preview is suppressed unless video LUTs are enabled.
                boolean suppressLut = activeMode.video && !CameraPrefs.isVideoLutEnabled();
                previewSurfaceView.setLutSuppressed(suppressLut);
            }
        }
        View switchButton = this.switchCameraButton;
        if (switchButton != null) {
            switchButton.setVisibility(0);
        }
        // Panorama and sphere sessions are mutually exclusive: entering one stops the other, and
        // any other mode stops both.
        if (mode == CameraMode.PANO) {
            if (sphereController != null) {
                stopSphereSession();
            }
            startPanoramaSession();
        } else if (mode == CameraMode.SPHERE) {
            if (panoSession != null) {
                stopPanoramaSession();
            }
            startSphereSession();
        } else {
            if (panoSession != null) {
                stopPanoramaSession();
            }
            if (sphereController != null) {
                stopSphereSession();
            }
        }
        Logger2.log(1, "Mode -> " + mode + " (video=" + this.videoMode + " nightSight=" + IsoExpoSelector.fastMode + ")");
    }

    /**
     * Adds a full-screen tip overlay to the content view on first use, themed for the viewfinder,
     * then shows the tip at the anchor.
     */
    public final void showTipOverlay(View anchorView, int iconRes, int messageRes, Runnable onShown) {
        TipOverlayView rootOverlay = this.overlayView;
        if (rootOverlay == null) {
            ViewGroup decor = (ViewGroup) findViewById(android.R.id.content);
            if (decor == null) {
                rootOverlay = null;
            } else {
                if (this.themeWrapper == null) {
                    this.themeWrapper = new ContextThemeWrapper(this,
                            com.lanlaren.gcam.R.style.ThemeOverlay_GCamAGC_Viewfinder);
                }
                ContextThemeWrapper wrapper = this.themeWrapper;
                decor.addView(overlayView = new TipOverlayView(wrapper), new FrameLayout.LayoutParams(-1, -1));
                rootOverlay = overlayView;
            }
        }
        // onShown runs only when the tip is actually shown, meaning the anchor is on screen with a
        // width; otherwise nothing is marked.
        if (anchorView != null && rootOverlay != null && anchorView.isShown() && anchorView.getWidth() != 0) {
            onShown.run();
            rootOverlay.show(anchorView, iconRes, messageRes);
        }
    }

    /**
     * Records and lays out the preview size, sizes the GL buffer, and passes the surface and size
     * to the controller. Nothing happens without both the controller and the preview view.
     */
    public final void configurePreviewSize(Size size) {
        if (camera == null || previewSurfaceView == null)
            return;
        this.previewSize = size;
        layoutPreview(size);
        // In slow motion, the GL buffer is sized to the slow-motion resolution instead of the
        // given size.
        if (currentMode == CameraMode.SLO_MO) {
            CameraController cam = camera;
            Size slomoSize = CameraController.resolutionFromPref(cam.resolveSloMoResolution(cam.getActiveCameraId()));
            previewSurfaceView.setPreviewBufferSize(slomoSize.getWidth(), slomoSize.getHeight());
        } else {
            previewSurfaceView.setPreviewBufferSize(size.getWidth(), size.getHeight());
        }
        CameraController cam = camera;
        cam.previewSurface = previewSurface;
        cam.previewSize = size;
        // An open device is reconfigured on the camera thread; otherwise the values apply at the
        // next open.
        if (cam.cameraDevice != null) {
            cam.runOnCameraThread(new CameraTaskRunner(cam, 2));
        }
    }

    /**
     * Shows a short hint: the text is replaced, the view fades in from 0 over 150 ms only if it
     * was hidden, and the hide task runs 1.5 s later.
     */
    public final void showViewfinderHint(String text) {
        if (viewfinderHintView == null) {
            viewfinderHintView = (TextView) findViewById(com.lanlaren.gcam.R.id.viewfinder_hint);
        }
        View vh = viewfinderHintView;
        if (vh == null)
            return;

        // Cancels the pending hide and any running fade, so each new hint restarts the 1.5 s
        // display time.
        vh.removeCallbacks(hideHintTask);
        viewfinderHintView.animate().cancel();

        viewfinderHintView.setText(text);

        if (viewfinderHintView.getVisibility() != 0) {
            viewfinderHintView.setAlpha(0f);
            viewfinderHintView.setVisibility(0);
        }

        viewfinderHintView.animate().
                alpha(1.0f).
                        setDuration(150).
                        start();

        viewfinderHintView.postDelayed(hideHintTask, 1500);
    }
}
