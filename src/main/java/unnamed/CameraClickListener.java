/*
 * Routes clicks from the camera screen's buttons to their handling, with each listener instance
 * fixed to one action code chosen at construction. Codes 0, 4, 5 and 10 go to private helpers, and
 * the other codes are handled inline: opening sheets, shutter, pause/resume, camera switch, and
 * waking the viewfinder. Every handler reads and writes fields on the shared CameraActivity, so
 * the activity's views and camera controller must already be set up for the handlers that use
 * them. Sheets are opened under fixed fragment tags, and the settings and adjustments handlers
 * look up their tag first so a second tap does not stack a duplicate sheet.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.camera.CameraController;
import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;
import com.lanlaren.gcam.ui.SettingsBottomSheet;
import com.lanlaren.gcam.ui.account.AccountSheet;
import com.lanlaren.gcam.ui.account.SignInSheet;
import com.lanlaren.gcam.ui.preset.PresetSelectorView;
import com.lanlaren.gcam.ui.watermark.WatermarkSheet;

import java.util.ArrayList;

/**
 * CameraActivity 各按钮的点击事件，按 action 分派到对应处理。
 */
public final class CameraClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; any value outside 0..10 falls to the viewfinder wake-up
     * branch.
     */
    public final int action;
    public final CameraActivity activity;

    public CameraClickListener(CameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                onThumbnailClicked();
                break;

            case 1: {
                CameraActivity act = this.activity;
                // 防重复：若已经有 settings 在打开，直接忽略本次点击
                if (act.getSupportFragmentManager().findFragmentByTag("settings") != null) {
                    Logger2.log(1, "Settings sheet 已经开着，忽略重复打开");
                    break;
                }
                // 各设置初值以单元素数组传入，供设置回调回写
                int[] hdrHolder = new int[]{CameraPrefs.getHdrMode()};
                String[] aspectHolder = new String[]{CameraPrefs.prefs.getString("aspect_ratio", "4:3")};
                int[] rawFormatHolder = new int[] { CameraPrefs.getRawFormat() };
                int[] analysisYuvHolder = new int[] { CameraPrefs.getAnalysisYuv() };
                // JPEG 流格式只接受 0/1/2（含 0），其余回退为 1
                int jpegSaved = CameraPrefs.prefs.getInt("pref_jpeg_stream_key", 1);
                int[] jpegHolder = new int[] { (jpegSaved == 0 || jpegSaved == 1 || jpegSaved == 2)
                        ? jpegSaved : 1 };
                String[] videoResHolder = new String[] { CameraPrefs.getVideoResolution() };
                String[] videoFpsHolder = new String[] { CameraPrefs.prefs.getString("pref_video_fps", "FPS_AUTO") };
                boolean[] videoLutHolder = new boolean[] { CameraPrefs.isVideoLutEnabled() };
                boolean[] insensorZoomHolder = new boolean[] { CameraPrefs.isInsensorZoomEnabled() };
                int[] insensorZoomModeHolder = new int[] { CameraPrefs.getInsensorZoomMode() };
                boolean[] maxresRawHolder = new boolean[] { CameraPrefs.isMaxresRawProbeEnabled() };
                int[] captureResHolder = new int[] { CameraPrefs.getCaptureResolution() };
                boolean[] remosaicLensHolder = new boolean[] { CameraPrefs.isRemosaicLensEnabled() };
                String[] analyzeSizeHolder = new String[] { CameraPrefs.getAnalysisSize() };
                SettingsBottomSheet sheet = new SettingsBottomSheet();
                CameraMode mode = act.currentMode;
                // A null current mode is shown as PHOTO so the sheet always has a mode to build
                // its rows from.
                sheet.captureMode = mode == null ? CameraMode.PHOTO : mode;
                // 视图已创建时同步刷新一次模式相关行
                if (sheet.photoView != null) sheet.updateModeRows(sheet.photoView);
                sheet.videoResolutionSupplier = new SupportedSizesSupplier(act, 0);
                // 帧率档位：AUTO 与 30 需镜头有固定 30 档，24 需固定 24 档；60 始终列出，
                // 未通告固定 60 档时只记日志。
                CameraController camera = act.camera;
                // Example: a lens with only a fixed 30 range yields FPS_AUTO, FPS_30, FPS_60; a
                // lens with fixed 24 and 30 ranges yields FPS_AUTO, FPS_24, FPS_30, FPS_60.
                ArrayList<String> fpsOptions = new ArrayList<>();
                if (camera.findFixedFpsRange(30) != null) {
                    fpsOptions.add("FPS_AUTO");
                }
                if (camera.findFixedFpsRange(24) != null) {
                    fpsOptions.add("FPS_24");
                }
                if (camera.findFixedFpsRange(30) != null) {
                    fpsOptions.add("FPS_30");
                }
                fpsOptions.add("FPS_60");
                if (camera.findFixedFpsRange(60) == null) {
                    Logger2.log(2, "supportedVideoFps: HAL 没通告 [60,60]，仍然给出 60 档 —— 起录时硬设，靠 CaptureResult 回声验证（见 supportedVideoFps 注释）");
                }
                sheet.fpsAllowed = fpsOptions;
                sheet.analysisSizeSupplier = new SupportedSizesSupplier(act, 1);
                // The snapshot receives the same holder arrays created above, so values written
                // back by the sheet land in these arrays.
                sheet.prefSnapshot = new CameraSettings(act,
                        aspectHolder, rawFormatHolder, analysisYuvHolder, analyzeSizeHolder, jpegHolder,
                        insensorZoomHolder, insensorZoomModeHolder, maxresRawHolder, captureResHolder, remosaicLensHolder,
                        videoResHolder, videoLutHolder, videoFpsHolder, hdrHolder);
                // Showing under the "settings" tag is what the lookup at the top of this case
                // finds on a repeated tap.
                sheet.show(act.getSupportFragmentManager(), "settings");
                break;
            }

            case 2: {
                CameraActivity act = this.activity;
                // 防重复：若已经有 adjustments 在打开，直接忽略本次点击
                if (act.getSupportFragmentManager().findFragmentByTag("adjustments") != null) {
                    Logger2.log(1, "Adjustments sheet 已经开着，忽略重复打开");
                    break;
                }
                AdjustmentsBottomSheet sheet = new AdjustmentsBottomSheet();
                sheet.cameraRef = new MultiRoleHolder(13, act, sheet);
                sheet.show(act.getSupportFragmentManager(), "adjustments");
                break;
            }

            case 3:
                activity.onShutterPressed();
                break;

            case 4:
                onToggleCompositionSelector();
                break;

            case 5:
                onTogglePresetSelection();
                break;

            case 6: {
                CameraActivity act = this.activity;
                // A logged-in session gets the account sheet with its controller, and otherwise
                // the sign-in sheet is shown under a separate tag.
                if (SessionManager.isLoggedIn()) {
                    AccountSheet sheet = new AccountSheet();
                    sheet.accountController = new CameraTask(act, 10);
                    sheet.show(act.getSupportFragmentManager(), "account");
                } else {
                    SignInSheet sheet = new SignInSheet();
                    sheet.show(act.getSupportFragmentManager(), "sign_in");
                }
                break;
            }

            case 7: {
                // --- Pause / Resume video recording ---
                CameraActivity act = this.activity;
                // Pause/resume only acts while the activity is busy and the recorder reports an
                // active recording; otherwise the tap is ignored.
                if (!act.busy) break;
                if (act.camera == null || !act.camera.deviceCapabilities.recording) break;
                // The recorder's paused flag decides the direction: paused means this tap resumes,
                // and not paused means it pauses.
                if (act.camera.deviceCapabilities.paused) {
                    // 播放「开始录制」提示音（音量 0.6）
                    if (act.soundPlayer != null) act.soundPlayer.play(R.raw.video_start, 0.6f);
                    VideoRecorder2 recorder = act.camera.deviceCapabilities;
                    // Checked again on the recorder itself so resume is only issued from the
                    // recording-and-paused state.
                    if (recorder.recording && recorder.paused) {
                        MediaRecorder mediaRecorder = recorder.recorder;
                        if (mediaRecorder != null) {
                            // 延时摄影由帧门控恢复，普通录制直接恢复 MediaRecorder
                            if (recorder.timelapseFactor > 0) {
                                PanoramaProcessor sink = ((CameraController) recorder.cameraHost.payload).frameSink;
                                if (sink == null) {
                                    // Timelapse resume cannot proceed without a frame sink, so
                                    // this throws out of onClick rather than silently leaving the
                                    // gate closed.
                                    throw new IllegalStateException("VideoFrameSink 未设置 —— CameraActivity 必须把 GLPreviewView 接进来");
                                }
                                GlPreviewView renderer = sink.activity.previewSurfaceView;
                                if (renderer != null) {
                                    renderer.setTimelapsePaused(false);
                                }
                            } else {
                                mediaRecorder.resume();
                            }
                            // The flag is set only after the recorder or the gate has actually
                            // been resumed.
                            recorder.paused = false;
                            Logger2.log(2, "Video recording resumed"
                                    .concat(recorder.timelapseFactor > 0 ? " (timelapse gate)" : ""));
                        }
                    }
                    // 时间戳前移：叠加本段暂停时长，使计时排除停顿期
                    act.lastEventTime += System.currentTimeMillis() - act.pauseTime;
                    if (act.pauseButton != null) {
                        act.pauseButton.setImageResource(R.drawable.ic_pause_24);
                        act.pauseButton.setContentDescription(act.getString(R.string.ui_pause_recording));
                    }
                } else {
                    // 播放「暂停录制」提示音（音量 0.6）
                    if (act.soundPlayer != null) act.soundPlayer.play(R.raw.video_pause, 0.6f);
                    VideoRecorder2 recorder = act.camera.deviceCapabilities;
                    // Pause is only issued from the recording-and-not-paused state, mirroring the
                    // resume branch.
                    if (recorder.recording && !recorder.paused) {
                        MediaRecorder mediaRecorder = recorder.recorder;
                        if (mediaRecorder != null) {
                            // 延时摄影由帧门控暂停，普通录制直接暂停 MediaRecorder
                            if (recorder.timelapseFactor > 0) {
                                PanoramaProcessor sink = ((CameraController) recorder.cameraHost.payload).frameSink;
                                if (sink == null) {
                                    throw new IllegalStateException("VideoFrameSink 未设置 —— CameraActivity 必须把 GLPreviewView 接进来");
                                }
                                GlPreviewView renderer = sink.activity.previewSurfaceView;
                                if (renderer != null) {
                                    renderer.setTimelapsePaused(true);
                                }
                            } else {
                                mediaRecorder.pause();
                            }
                            recorder.paused = true;
                            Logger2.log(2, "Video recording paused"
                                    .concat(recorder.timelapseFactor > 0 ? " (timelapse gate)" : ""));
                        }
                    }
                    // 记录暂停起点，供恢复时换算暂停时长。
                    act.pauseTime = System.currentTimeMillis();
                    // The button switches to a play icon and a resume description while paused,
                    // and back to pause on resume.
                    if (act.pauseButton != null) {
                        act.pauseButton.setImageResource(R.drawable.ic_play_arrow_24);
                        act.pauseButton.setContentDescription(act.getString(R.string.ui_resume_recording));
                    }
                }
                break;
            }

            case 8: {
                CameraActivity act = this.activity;
                if (act.switchCameraButton != null) {
                    // The stored rotation drops by 180 on each tap, and the controls rotation is
                    // added to both ends. For example, stored 0 and controls 90 animate from 90 to
                    // -90, and -180 is stored.
                    float b = act.switchButtonRotation, t = act.controlsRotation;
                    act.switchButtonRotation = b - 180f;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(act.switchCameraButton, "rotation", b + t, act.switchButtonRotation + t);
                    animator.setDuration(500);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                }
                act.cameraOpening = false;
                // Toggles facing: cameraType 0 switches to 1, and any other type switches to 0.
                int newFacing = (act.camera.cameraType != 0) ? 0 : 1;
                Logger2.log(2, FormatUtils.prefixInt(newFacing, "Switching camera to facing: "));
                act.camera.setCameraFacing(newFacing);
                // After the switch, when the camera reports type 0, the current lens is reset to
                // the activity's default.
                if (act.camera.cameraType == 0) {
                    act.currentLens = act.getDefaultLens();
                }
                // The lens key is refreshed from the type the camera reports after the switch, not
                // from newFacing.
                act.updateLensKey(act.camera.cameraType);
                break;
            }

            case 9: {
                CameraActivity act = this.activity;
                WatermarkSheet sheet = new WatermarkSheet();
                sheet.watermarkHost = new CameraTask(act, 14);
                sheet.show(act.getSupportFragmentManager(), "watermark");
                break;
            }

            case 10:
                onToggleLutSelection();
                break;

            default: {
                // 取景区点击：从休眠态唤醒取景
                final CameraActivity a = this.activity;
                // Only a viewfinder in the overlay (sleep) state is woken; otherwise the tap does
                // nothing.
                if (!a.overlayActive) break;
                Logger2.log(2, "Viewfinder: 唤醒");
                // The flag is cleared and the blocking overlay hidden before the preview and
                // camera are restarted.
                a.overlayActive = false;
                if (a.blockingOverlay != null) a.blockingOverlay.setVisibility(View.GONE);
                a.keepScreenAwake();
                if (a.previewSurfaceView != null) {
                    a.previewSurfaceView.onResume();
                    // PANO / SPHERE 会话缺失时重建
                    if (a.currentMode == CameraMode.PANO
                            && a.panoSession == null && a.camera != null) {
                        a.startPanoramaSession();
                    } else if (a.currentMode == CameraMode.SPHERE
                            && a.sphereController == null && a.camera != null) {
                        a.startSphereSession();
                    }
                }
                if (a.orientationManager != null) {
                    OrientationEventListener listener =
                            (DeviceOrientationListener) a.orientationManager.target;
                    // The orientation listener is enabled only when the sensor reports it can
                    // detect orientation; otherwise a warning is logged.
                    if (listener.canDetectOrientation()) listener.enable();
                    else Logger2.log(3, "DeviceOrientationManager: cannot detect orientation");
                }
                // The camera is reopened only with camera permission, and the follow-up task runs
                // 500 ms later on the preview view's queue.
                if (Utils.hasCameraPermission(a)) {
                    a.tryOpenCamera();
                    if (a.previewSurfaceView != null) a.previewSurfaceView.postDelayed(new CameraTask(a, 6), 500);
                }
                break;
            }
        }
    }

    /** 缩略图点击：按图库偏好打开最近一次保存的媒体，无 URI 时兜底打开图库。 */
    private void onThumbnailClicked() {
        CameraActivity act = this.activity;
        if (act.lastCaptureUri != null) {
            String reviewType = act.thumbnailStale ? "video/*" : "image/*";
            Uri galleryUri = act.lastCaptureUri;
            // 偏好为 "auto" 时探测谷歌相册并持久化结果：已安装则写入其包名，否则写入 "system_review"。
            String galleryApp = "com.google.android.apps.photos";
            String savedApp = CameraPrefs.prefs.getString("pref_gallery_app_key", "auto");
            if (!"auto".equals(savedApp)) {
                galleryApp = savedApp;
            } else {
                // The probe runs only while the preference is "auto", and the result is saved
                // either way, so later taps skip the probe.
                try {
                    act.getPackageManager().getPackageInfo("com.google.android.apps.photos", 0);
                    CameraPrefs.prefs.edit().putString("pref_gallery_app_key", "com.google.android.apps.photos").apply();
                } catch (PackageManager.NameNotFoundException nf) {
                    CameraPrefs.prefs.edit().putString("pref_gallery_app_key", "system_review").apply();
                    galleryApp = "system_review";
                }
            }
            Logger2.log(1, "Opening gallery with: " + galleryApp + " mime=" + reviewType);
            if ("system_review".equals(galleryApp)) {
                // 系统预览（REVIEW），失败回退 ACTION_VIEW，再失败兜底图库
                try {
                    // Fallback order: review action, then a plain ACTION_VIEW picked by the
                    // system, then the activity's own gallery opener.
                    Intent intent = new Intent("com.android.camera.action.REVIEW");
                    intent.setDataAndType(galleryUri, reviewType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    act.startActivity(intent);
                } catch (Exception e2) {
                    Logger2.log(3, "REVIEW action failed, fallback to ACTION_VIEW");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(galleryUri, reviewType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        act.startActivity(intent);
                    } catch (Exception e3) {
                        Logger2.log(4, "ACTION_VIEW also failed", e3);
                        act.openGallery();
                    }
                }
            } else {
                // 指定包名走 ACTION_VIEW
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(galleryUri, reviewType);
                    intent.setPackage(galleryApp);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    act.startActivity(intent);
                } catch (Exception e) {
                    Logger2.log(3,
                            CameraUtils2.concatThree("Failed to open ", galleryApp, ", resetting to auto"));
                    // 偏好回到 auto，下次重新探测
                    CameraPrefs.prefs.edit().putString("pref_gallery_app_key", "auto").apply();
                    // 回退系统预览，仍失败则兜底图库
                    try {
                        Intent intent = new Intent("com.android.camera.action.REVIEW");
                        intent.setDataAndType(galleryUri, reviewType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        act.startActivity(intent);
                    } catch (Exception e2) {
                        act.openGallery();
                    }
                }
            }
        } else {
            // 无 URI：直接兜底打开图库
            act.openGallery();
        }
    }

    /** 构图选择器开关：已显示则收起，否则收起其余选择器与面板后展示。 */
    private void onToggleCompositionSelector() {
        CameraActivity act = this.activity;
        // Without a composition selector the toggle does nothing.
        if (act.compositionSelector == null) return;
        // An open selector is simply hidden; otherwise it is shown after the other panels are
        // closed.
        if (act.compositionSelector.isOpen()) {
            act.hideCompositionSelector();
        } else if (act.compositionSelector != null
                && !act.compositionSelector.isOpen()) {
            // 拉起构图前先收起 LUT 选择器与预设选择器
            act.hideLutSelector();
            act.hidePresetSelector();
            act.hideOverlays();
            // The selector is refreshed before it becomes visible, so it opens with current
            // content.
            act.compositionSelector.refresh();
            act.compositionSelector.setVisibility(View.VISIBLE);
        }
    }

    /** 预设选择器开关：已显示则收起，否则收起其余选择器与面板后展示，并按需给出一次性提示。 */
    private void onTogglePresetSelection() {
        CameraActivity act = this.activity;
        // Without a preset selector the toggle does nothing.
        if (act.presetSelector == null) return;
        if (act.presetSelector.isOpen()) {
            act.hidePresetSelector();
        } else if (act.presetSelector != null
                && !act.presetSelector.isOpen()) {
            // Other selectors and overlays are closed first, as in the composition toggle.
            act.hideLutSelector();
            act.hideCompositionSelector();
            act.hideOverlays();
            act.presetSelector.refresh();
            act.presetSelector.setVisibility(View.VISIBLE);
            // At most one hint per opening: the adjustments hint until its flag is set, and after
            // that the delete hint, but only when the preset catalog is not empty.
            if (!CameraPrefs.prefs.getBoolean("pref_preset_adjustments_hint_shown", false)) {
                act.showTipOverlay(act.findViewById(R.id.btn_adjustments), R.drawable.ic_adjustments,
                        R.string.preset_adjustments_hint, new MarkShownTask(3));
            } else if (!CameraPrefs.prefs.getBoolean("pref_preset_delete_hint_shown", false)
                    && !AppUtils.loadPresetCatalog().isEmpty()) {
                PresetSelectorView selector = act.presetSelector;
                MarkShownTask callback = new MarkShownTask(4);
                if (selector != null) {
                    // The delete hint is posted to the selector's queue rather than shown
                    // immediately, so it runs after the selector has been made visible.
                    selector.post(new GuideTask(act, selector, R.drawable.ic_profile_24,
                            R.string.preset_delete_hint, callback));
                }
            }
        }
    }

    /** LUT 选择器开关：已显示则收起，否则展示。 */
    private void onToggleLutSelection() {
        CameraActivity act = this.activity;
        // Without a LUT selector the toggle does nothing.
        if (act.lutSelector == null) return;
        if (act.lutSelector.isOpen()) {
            act.hideLutSelector();
        } else {
            // Opening goes through the activity's guide method instead of setting visibility here.
            act.showLutToolkitGuide();
        }
    }

}
