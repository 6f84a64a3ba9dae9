/*
 * Runs one of three jobs chosen by mode: rebuilding a camera controller's preview after a mode
 * change, switching the panorama white-balance and autofocus locks, or checking remote endpoints
 * for a newer app version. Each branch casts the payload to the type it expects before any try
 * block, so a mode that does not match its payload throws ClassCastException out of run. The
 * enabled flag means something different in each branch. The update branch reports its result only
 * through the updater's updateInfo and a numeric status.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import com.lanlaren.gcam.camera.CameraController;

import org.json.JSONObject;

public final class CameraBackgroundTask implements Runnable {

    public final int mode;          // 分支选择：0=退出/进入模式后重建预览，1=pano 3A 锁，其它=检查更新
    public final Object payload;    // mode0:CameraController  mode1:CameraController  其它:AppUpdater
    public final boolean enabled;   // mode0:isEffect           mode1:lockIt               其它:isManual

    public CameraBackgroundTask(int mode, Object payload, boolean enabled) {
        this.mode = mode;
        this.payload = payload;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                //   isEffect=true  → 只清 activeSurface。
                //   isEffect=false → detach session、清 surface、按需 reset deviceCapabilities。
                // 两种情况最后都重建预览。
                final CameraController effect = (CameraController) payload;
                if (enabled) {
                    effect.activeSurface = null;
                } else {
                    effect.detachHighSpeedSession("exitMode");
                    effect.activeSurface  = null;
                    // Capabilities are reset only while deviceCapabilities.recording is false, so
                    // that state is kept whenever the flag is set.
                    if (!effect.deviceCapabilities.recording) {
                        effect.deviceCapabilities.reset();
                    }
                }
                // Both branches have cleared activeSurface by this point, so this call always
                // starts with it null.
                effect.buildPreviewSession(true);
                break;
            }

            case 1: {
                // pano 3A 锁：lockIt==true 锁 AWB 并触发一次 AF，false 解锁 AWB 并取消 AF；AE 不锁。
                final CameraController controller = (CameraController) payload;
                final boolean lockIt = enabled;
                // The repeating request keeps the controller's own callback, so the controller
                // still gets repeating results after the change. The one-shot trigger capture
                // passes no callback.
                final CameraCaptureSession.CaptureCallback cb = controller.captureCallback;
                try {
                    // Without a request builder, the branch sends nothing and logs nothing.
                    if (controller.requestBuilder != null) {
                        if (lockIt) {
                            controller.requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, true);
                            // AF：CONTROL_AF_TRIGGER_START 走 capture 发一次，然后
                            // 清零并用 repeating 请求持续携带清零态。
                            controller.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                            controller.captureSafely(controller.requestBuilder.build(), null, "panoLock3A:trigger");
                            // The trigger goes back to IDLE before the repeating request is built,
                            // because a repeating request left at START would trigger autofocus
                            // again on every frame.
                            controller.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                            controller.setRepeatingSafely(controller.requestBuilder.build(), cb, "panoLock3A");
                            Logger2.log(2, "Pano: 3A locked (AF+AWB, AE free)");
                        } else {
                            controller.requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, false);
                            // CANCEL is sent once in the same way, and then the repeating request
                            // is rebuilt with the trigger at IDLE.
                            controller.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                            controller.captureSafely(controller.requestBuilder.build(), null, "panoUnlock3A:cancel");
                            controller.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
                            controller.setRepeatingSafely(controller.requestBuilder.build(), cb, "panoUnlock3A");
                            Logger2.log(2, "Pano: 3A unlocked");
                        }
                    }
                } catch (Exception e) {
                    // A failure is logged and swallowed, and steps that were already sent are not
                    // undone.
                    Logger2.log(4, "Pano: setPanoCapture3ALock(" + lockIt + ") failed " + e, e);
                }
                break;
            }

            default: {
                // 版本检查：拉两个接口 → 比对 → 设状态。
                AppUpdater updater = (AppUpdater) payload;
                boolean manual = enabled;
                Context ctx = updater.ctx;
                String currentVersion;
                try {
                    // A null versionName and a failed lookup both fall back to 1.0.0, so the
                    // comparisons below always have a current version.
                    currentVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                    if (currentVersion == null) {
                        currentVersion = "1.0.0";
                    }
                } catch (Exception e) {
                    currentVersion = "1.0.0";
                }

                try {
                    // The two requests run one after the other, and an exception from either one
                    // jumps to the catch below.
                    JSONObject forceJson = updater.fetchJson("/api/app/force-update-config?platform=android&package=com.lanlaren.gcam");
                    JSONObject latestJson = updater.fetchJson("/api/app/latest-version?platform=android&package=com.lanlaren.gcam");
                    // 两个请求都成功后才记录检查时间；异常分支不更新时间戳。
                    long nowMs = System.currentTimeMillis();
                    CameraPrefs.prefs.edit().putLong("pref_update_last_check_ms_key", nowMs).apply();
                    String latestVersion = AppUpdater.optStringOrDefault("latest_version", null, latestJson);
                    String releaseNotes = AppUpdater.optStringOrDefault("release_notes", null, latestJson);
                    String downloadUrl = AppUpdater.optStringOrDefault("download_url", "", latestJson);
                    // Only a non-blank URL replaces the stored one, and it is trimmed first. A
                    // blank value leaves the previous preference unchanged.
                    if (!downloadUrl.trim().isEmpty()) {
                        CameraPrefs.prefs.edit()
                                .putString("pref_update_download_url", downloadUrl.trim())
                                .apply();
                    }

                    // hasUpdate needs a non-empty latest version and a negative result from
                    // compareVersions(current, latest).
                    boolean hasUpdate = latestVersion != null && !latestVersion.isEmpty()
                            && AppUpdater.compareVersions(currentVersion, latestVersion) < 0;
                    Logger2.log(1, "AppUpdate: current=" + currentVersion + " latest=" + latestVersion + " hasUpdate=" + hasUpdate);

                    String minVersion = AppUpdater.optStringOrDefault("minimum_version", null, forceJson);
                    // The forced case is checked first and overrides a normal update. It needs
                    // force_update true, a minimum_version, and a current version that compares
                    // below that minimum. The event then carries latest_version if there is one,
                    // otherwise the minimum, and the status is 5.
                    if (forceJson != null && forceJson.optBoolean("force_update", false) && minVersion != null
                            && AppUpdater.compareVersions(currentVersion, minVersion) < 0) {
                        updater.updateInfo = new UpdateEvent(
                                latestVersion != null ? latestVersion : minVersion, currentVersion, true, releaseNotes, downloadUrl);
                        updater.setStatus(5);
                    } else if (!hasUpdate) {
                        // With no update, a manual check reports status 3 and an automatic one
                        // reports status 1.
                        updater.setStatus(manual ? 3 : 1);
                    } else {
                        String skipped = CameraPrefs.prefs.getString("pref_update_skipped_version_key", "");
                        // latestVersion cannot be null here because hasUpdate required it. A
                        // skipped version hides the prompt only for automatic checks, so a manual
                        // check always gets status 4.
                        if (manual || !latestVersion.equals(skipped)) {
                            updater.updateInfo = new UpdateEvent(latestVersion, currentVersion, false, releaseNotes, downloadUrl);
                            updater.setStatus(4);
                        } else {
                            updater.setStatus(1);
                        }
                    }
                } catch (Exception e) {
                    Logger2.log(3, CameraUtils2.concatException("AppUpdate: check failed: ", e));
                    // A failed check reports status 6 only when it was manual. An automatic check
                    // falls back to status 1, the same as when there is no update.
                    updater.setStatus(manual ? 6 : 1);
                }
                break;
            }
        }
    }
}
