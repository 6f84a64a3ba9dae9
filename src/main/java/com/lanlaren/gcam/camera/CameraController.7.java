package com.lanlaren.gcam.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.ImageReader;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.processing.gl.PostProcessPipeline;
import java.util.ArrayList;
import java.util.Arrays;
import unnamed.AppConfig;
import unnamed.BurstSizeProvider;
import unnamed.CameraStats;
import unnamed.CaptureListener;
import unnamed.ClockSource;
import unnamed.DebugDumper;
import unnamed.DebugFlags;
import unnamed.ExposureSetting;
import unnamed.GyroListener;
import unnamed.LogicalCameraResolver;
import unnamed.Logger;
import unnamed.NoiseModel2;
import unnamed.Prefs;
import unnamed.RequestFactory;
import unnamed.VideoRecorder2;

public final class CameraController {
    public CameraActivity cameraActivity;
    public String physicalCameraId;
    public CameraCaptureSession captureSession;
    public volatile boolean isCapturing;
    public CaptureRequest.Builder requestBuilder;
    public ImageReader jpegReader;
    public volatile String burstTag;
    public volatile BurstSizeProvider burstShotCallback;
    public String defaultCameraId;
    public volatile Surface previewSurface;
    public volatile Size previewSize;
    public CameraCharacteristics characteristics;
    public volatile DebugDumper debugDumpWriter;
    public volatile int captureState;
    public HandlerThread cameraThread;
    // 取景 fps 区间日志只打一次
    public boolean directOpen;
    public GyroListener gyroListener;
    public final ClockSource stateLock = new ClockSource(7);
    public int cameraType = 0;
    public volatile int burstLimit = 200;
    public volatile long exposureTimeNs = 20000000L;
    public final CameraCaptureSession.CaptureCallback captureCallback = new Camera2Provider$5(this);
    public final RequestFactory aeControls = new RequestFactory();
    public volatile boolean aeLocked = false;
    // 为 true 时视频 fps 固定按 FPS_30 处理
    public volatile boolean forceFps30 = false;
    public int afTrigger = 0;
    public volatile boolean fixedFpsRange;
    // OIS 能力日志只打一次
    public volatile boolean oisCapsLogged;
    public volatile boolean oisMeteringApplied;
    public boolean hasFrame;
    public volatile int afState;
    public String encoderName;
    public final CaptureListener afCallback;
    public final CaptureListener aeCallback;
    public final VideoRecorder2 videoRecorder;
    public final CameraActivity activity;
    public final CameraManager cameraManager;
    public final LogicalCameraResolver cameraIdResolver;

    /**
     * Returns resolution keys from low to high; null characteristics, no stream map or no
     * SurfaceTexture sizes give an empty list.
     */
    public final ArrayList<String> getSupportedVideoResolutions(CameraCharacteristics chars) {
        ArrayList<String> res = new ArrayList<>();
        if (chars == null) return res;
        StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) return res;

        Size[] choices = map.getOutputSizes(SurfaceTexture.class);
        if (choices == null) return res;

        // The two flags are complementary (one holds exactly when the other fails on SDK and LUT
        // choice), so their OR at the final gate is always true and every resolution that passes
        // the encoder check is added.
        boolean chainSupported = Build.VERSION.SDK_INT >= 30
                && (!Prefs.hasLutPath() || !Prefs.isVideoLutEnabled());
        boolean lutPathSelected = (Prefs.hasLutPath() && Prefs.isVideoLutEnabled())
                || Build.VERSION.SDK_INT < 30;

        // 按 1080p/2160p/4320p 顺序检查 (从低到高)
        String[] resOrder = {"RES_1080P", "RES_2160P", "RES_4320P"};
        for (String resKey : resOrder) {
            Size target = getTargetCaptureSize(resKey);

            // 第一层：相机输出能力表
            boolean inOutputSizes = false;
            for (Size s : choices) {
                if (s.getWidth() == target.getWidth()
                        && s.getHeight() == target.getHeight()) {
                    inOutputSizes = true;
                    break;
                }
            }

            // 第二层：Android CamcorderProfile
            int profType;
            // The profile quality follows the target height: 4320 or more selects 8K, 2160 or more
            // selects 2160p, anything lower selects 1080p.
            if (target.getHeight() >= 4320) profType = CamcorderProfile.QUALITY_8K_UHD;
            else if (target.getHeight() >= 2160) profType = CamcorderProfile.QUALITY_2160P;
            else profType = CamcorderProfile.QUALITY_1080P;

            boolean hasProfile = false;
            // 分别用两个相机 ID 查询 CamcorderProfile
            String[] camIds = {this.defaultCameraId, this.physicalCameraId};
            for (String id : camIds) {
                if (id == null) continue;
                try {
                    // Camera IDs that are not numeric throw here and fall into the catch below, so
                    // only numeric IDs can produce a profile match.
                    int camIdInt = Integer.parseInt(id);
                    if (CamcorderProfile.hasProfile(camIdInt, profType)) {
                        CamcorderProfile prof = CamcorderProfile.get(camIdInt, profType);
                        // 声明的内容必须和我们目标一致
                        if (prof.videoFrameWidth == target.getWidth()
                                && prof.videoFrameHeight == target.getHeight()) {
                            hasProfile = true;
                            break;
                        }
                    }
                } catch (Exception ignored) {
                    // 忽略无效的摄像头ID或其他错误，继续下一个ID的检查
                }
            }

            // A size is kept if either the output table or a platform profile knows it; only a
            // miss on 2160p or 4320p is logged.
            if (!inOutputSizes && !hasProfile) {
                // 都没有，这个档是真的 Camera2/CamcorderProfile 都不认识
                if (!"RES_1080P".equals(resKey)) {
                    Logger.c(2, "supportedVideoResolutions: " + resKey + "(" + target + ")" +
                            " 既不在相机 PRIVATE 输出表里，平台也没有对应的 CamcorderProfile，跳过；" +
                            "表里最大 = " + largestSizeString(choices));
                }
                continue;
            }

            if (!inOutputSizes) {
                Logger.c(2, "supportedVideoResolutions: " + resKey + "(" + target + ")" +
                        " 不在相机能力表里（表里最大 " + largestSizeString(choices) +
                        "），但平台 CamcorderProfile 声明了它 → 给出这个档（厂商私有通道）");
            }

            // 第三层：编码器能力验证，按编码类型逐个查（5 = HEVC，其余 = AVC）
            boolean encoderFound = false;
            int[] codecs = CameraStats.videoCodecTypes;
            // Only the first two entries of videoCodecTypes are checked; code 5 maps to HEVC and
            // any other value to AVC, and the first MIME with an encoder that accepts the size
            // ends the search.
            for (int ci = 0; ci < 2; ci++) {
                String mime = (codecs[ci] == 5) ? "video/hevc" : "video/avc";
                MediaCodecInfo.CodecCapabilities codecCaps = null;
                try {
                    MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                    for (MediaCodecInfo info : mcl.getCodecInfos()) {
                        if (!info.isEncoder()) continue;
                        for (String t : info.getSupportedTypes()) {
                            if (t.equalsIgnoreCase(mime)) {
                                MediaCodecInfo.CodecCapabilities c =
                                        info.getCapabilitiesForType(mime);
                                MediaCodecInfo.VideoCapabilities videoCaps = c.getVideoCapabilities();
                                if (videoCaps != null
                                        && videoCaps.isSizeSupported(
                                        target.getWidth(), target.getHeight())) {
                                    codecCaps = c;
                                    break;
                                }
                            }
                        }
                        if (codecCaps != null) break;
                    }
                } catch (RuntimeException e) {
                    Logger.c(3, "VideoEncoderPick: 查 " + mime + " 能力失败 " + e);
                }
                if (codecCaps != null) {
                    encoderFound = true;
                    break;
                }
            }

            if (!encoderFound) {
                Logger.c(2, "supportedVideoResolutions: " + resKey + "(" + target + ")" +
                        " 没有编码器声明支持这个尺寸，跳过");
                continue;
            }

            // 最终入额条件
            // 1080P: 保稳妥基线
            // 2160P/4320P: 新 camcorder 栈路径 (SDK≥30 且 未同时选中 LUT 与视频 LUT)，
            //               或者 legacy GL 路径 (SDK<30 或选中了视频 LUT)
            boolean safeForCamcorder = chainSupported || lutPathSelected;
            if ("RES_1080P".equals(resKey) || safeForCamcorder) {
                res.add(resKey);
            }
        }
        Logger.c(2, "supportedVideoResolutions=" + res
                + " [path=" + (chainSupported ? "camcorder新栈" : "legacy GL")
                + " lutPicked=" + Prefs.hasLutPath()
                + " videoLut=" + Prefs.isVideoLutEnabled()
                + " sdk=" + Build.VERSION.SDK_INT + "]");
        return res;
    }

    public final long getFrameTimeoutMs() {
        // While recording the timeout is 8000 ms; otherwise it is 2000 ms with autofocus and 4000
        // ms without.
        if (videoRecorder.recording) return 8000L;
        return (isAutoFocusSupported() ? 2 : 4) * 1000L;
    }

    /**
     * Called before characteristics are cached as well, which is why (14,30) is returned in that
     * case.
     */
    public final Range<Integer> getSelectedFpsRange() {
        try {
            Integer configuredFps = AppConfig.current.targetFps;
            // A configured target of 1 or more overrides everything, even when characteristics are
            // not cached yet, e.g. 25 gives (25,25).
            if (configuredFps != null && configuredFps >= 1) {
                return new Range<>(configuredFps, configuredFps);
            }
            CameraCharacteristics chars = characteristics;
            if (chars == null) {
                Logger.c(1, "getSelectedFpsRange: chars not cached yet, fallback (14, 30)");
                return new Range<>(14, 30);
            }
            Range<Integer>[] fpsRanges = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (fpsRanges != null && fpsRanges.length != 0) {
                // 第一步·按 fixedFpsRange 状态分流
                //
                // 视频取景（fixedFpsRange=true）：按视频 fps 偏好选固定档
                // 照片取景（fixedFpsRange=false）：下界取通告里最小的 lower，上界 30

                if (fixedFpsRange) {
                    // 按用户视频 fps 偏好选档（FPS_AUTO 走默认 30）
                    int videoFps = getVideoFpsSetting();
                    int targetFps;
                    switch (videoFps) {
                        case 1: // FPS_AUTO
                        case 3: // FPS_30
                            targetFps = 30; break;
                        case 2: targetFps = 24; break;
                        case 4:
                        case 5:
                        case 6:
                            targetFps = 60; break;
                        case 7: targetFps = 120; break;
                        case 8: targetFps = 240; break;
                        case 9: targetFps = 4; break;
                        case 10: targetFps = 12; break;
                        default:
                            throw new NullPointerException();
                    }

                    // 第二步a·跨通告找固定 (f,f) 区间
                    Range<Integer> fixedRange = findFixedFpsRange(targetFps);
                    if (fixedRange != null) {
                        // directOpen is set by whichever branch runs first, so only the first
                        // selection made by this controller is logged.
                        if (!directOpen) {
                            directOpen = true;
                            Logger.c(2, "AE fps ranges: HAL 提供 " + Arrays.toString(fpsRanges)
                                    + " → 视频取景选用通告固定区间 " + fixedRange);
                        }
                        return fixedRange;
                    }

                    // 第二步b·找上界匹配、下界最大的区间
                    Range<Integer> matchUpper = null;
                    for (Range<Integer> r : fpsRanges) {
                        if (r.getUpper() == targetFps) {
                            // Among ranges ending at the target, the highest lower bound wins,
                            // e.g. (15,30) and (24,30) give (24,30).
                            if (matchUpper == null || r.getLower() > matchUpper.getLower()) matchUpper = r;
                        }
                    }
                    if (matchUpper != null) {
                        if (!directOpen) {
                            directOpen = true;
                            Logger.c(2, "AE fps ranges: HAL 提供 " + Arrays.toString(fpsRanges)
                                    + " → 视频取景选用最佳匹配区间 " + matchUpper);
                        }
                        return matchUpper;
                    }

                    // 第二步c·什么都没匹配上时硬设 (f,f) 区间
                    Range<Integer> appendFlowpQrcodeFallback = new Range<>(targetFps, targetFps);
                    if (!directOpen) {
                        directOpen = true;
                        Logger.c(2, "AE fps ranges: HAL 提供 " + Arrays.toString(fpsRanges)
                                + " → 视频取景硬设区间 " + appendFlowpQrcodeFallback);
                    }
                    return appendFlowpQrcodeFallback;
                }

                // 第三步·照片取景：下界取通告里最小的 lower，上界固定 30
                int lowerBound = 14;
                int minLower = Integer.MAX_VALUE;
                for (Range<Integer> range : fpsRanges) {
                    if (range.getLower() < minLower) minLower = range.getLower();
                }
                if (minLower != Integer.MAX_VALUE) lowerBound = minLower;

                Range<Integer> sysChoseFpsRange = new Range<>(lowerBound, 30);
                if (!directOpen) {
                    directOpen = true;
                    Logger.c(2, "AE fps ranges: HAL 提供 " + Arrays.toString(fpsRanges)
                            + " → 取景选用 " + sysChoseFpsRange + "（下界 = 通告里最小的 lower）");
                }
                return sysChoseFpsRange;
            } else {
                Logger.c(1, "getSelectedFpsRange: chars returned null/empty, fallback (14, 30)");
                return new Range<>(14, 30);
            }
        } catch (Exception e) {
            Logger.c(3, "getSelectedFpsRange failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Does nothing until both the builder and the session exist; the change is sent as a new
     * repeating request.
     */
    public final void applyAeSettings() {
        if (this.requestBuilder == null || this.captureSession == null) return;
        try {
            this.requestBuilder.set(
                    CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                    ((Integer) ((ExposureSetting) this.aeControls.sizeProvider).value).intValue()
            );
            // The lock is on only when the stored value is Boolean TRUE; null or any other value
            // leaves AE unlocked.
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, Boolean.TRUE.equals(
                            ((ExposureSetting) this.aeControls.executorProvider).value
                    )
            );
            this.submitRepeatingRequest(
                    this.requestBuilder.build(),
                    this.captureCallback,
                    "applyAe"
            );
        } catch (CameraAccessException e) {
            Logger.c(4, "Failed to apply AE", e);
        }
    }

    public final Location getLastKnownLocation() {
        // 无定位权限时直接返回 null
        if (CameraStats.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && CameraStats.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        LocationManager lm = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;

        try {
            Location best = null;
            for (String provider : new String[]{
                    LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location loc = lm.getLastKnownLocation(provider);
                    // The newest fix from GPS or network wins by its time; a provider that throws
                    // is skipped, not fatal.
                    if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                        best = loc;
                    }
                } catch (Exception ignored) {
                    // provider疑似拒绝访问
                }
            }
            return best;
        } catch (Throwable e) {
            Logger.c(3, "tryGetLastKnownLocation failed: " + e.getMessage());
            return null;
        }
    }

    public final void applyOisDataModeForMetering(CaptureRequest.Builder builder) {
        // Applies only in fast mode on a device with OIS, and reads the physical camera's
        // characteristics when a physical ID is set.
        if (DebugFlags.fastMode && hasOis()) {
            try {
                String physicalId = physicalCameraId;
                CameraCharacteristics chars;
                if (physicalId != null) {
                    chars = cameraManager.getCameraCharacteristics(physicalId);
                } else {
                    chars = characteristics;
                }
                if (chars != null) {
                    int[] oisModes = chars.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_OIS_DATA_MODES);
                    if (!oisCapsLogged) {
                        oisCapsLogged = true;
                        Logger.c(2, "IsoExpo: OIS caps hasOis=" + hasOis() + " AVAILABLE_OIS_DATA_MODES="
                                + Arrays.toString(oisModes)
                                + " (含 1=ON 才有 OIS 采样；null/只有 0 = HAL 不给)");
                    }
                    // Sets the OIS data mode and oisMeteringApplied only when mode 1 is
                    // advertised; otherwise the builder is left untouched and the flag is not
                    // cleared here.
                    if (oisModes != null) {
                        for (int mode : oisModes) {
                            if (mode == 1) {
                                builder.set(CaptureRequest.STATISTICS_OIS_DATA_MODE, 1);
                                oisMeteringApplied = true;
                                return;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.c(3, "applyOisDataModeForMetering failed: " + e.getMessage());
            }
        }
    }

    // 1 = FPS_AUTO, 2 = FPS_24, 3 = FPS_30, 4 = FPS_60
    public final int getVideoFpsSetting() {
        if (!forceFps30) {
            String fpsPref = Prefs.prefs.getString("pref_video_fps", "FPS_AUTO");
            if ("FPS_24".equals(fpsPref)) {
                return 2;
            }
            if ("FPS_60".equals(fpsPref)) {
                return 4;
            }
            if (!"FPS_30".equals(fpsPref)) {
                return 1;
            }
        }
        return 3;
    }

    public final void configurePipeline(PostProcessPipeline pipeline, CaptureResult meta) {
        CameraCharacteristics chars = this.characteristics;
        // A previous characteristics object on the pipeline is kept when none is cached.
        if (chars != null) {
            pipeline.H = chars;
        }

        // 设置噪声模型
        int maxIso = DebugFlags.getMaxAnalogIso(chars);
        // A capture result gives a measured model; without one the model is estimated from
        // burstLimit.
        NoiseModel2 noiseModel = (meta != null) ? NoiseModel2.fromCaptureResult(meta, activity, maxIso) : NoiseModel2.estimateForIso(burstLimit, maxIso);
        String pipeDump = noiseModel.source;
        pipeline.b0 = noiseModel;

        // The strength is an exponent of two, e.g. 0 keeps the model, 1 doubles both noise terms
        // and -1 halves them.
        double noiseMult = Math.pow(2.0, Prefs.prefs.getFloat("pref_gcam_nr_strength_key", 0.0f));
        pipeline.Z = (float) (noiseModel.shotNoise * noiseMult);
        pipeline.a0 = (float) (noiseModel.readNoise * noiseMult);
        // "?" marks a model that did not report its source.
        pipeline.l0 = pipeDump != null ? pipeDump : "?";

        Logger.c(1, "GPU Pipeline: noiseModel set → noiseS=" + pipeline.Z
                + " noiseO=" + pipeline.a0 + " (" + pipeDump + ", noisempy=" + noiseMult + " = 2^"
                + Prefs.prefs.getFloat("pref_gcam_nr_strength_key", 0.0f) + ")");

        // A previously set dumper is kept when this one is null.
        if (debugDumpWriter != null) pipeline.N = debugDumpWriter;

        pipeline.r0 = Prefs.getDenoise();
        pipeline.s0 = Prefs.getFloatPref("pref_color_denoise_strength_key", 0.0f);
        pipeline.u0 = Prefs.getContrast();
        pipeline.v0 = Prefs.getExposureEv();

        pipeline.X = Prefs.prefs.getBoolean("pref_ae_enable_key", true);
        boolean nsActive = DebugFlags.fastMode && Prefs.isNsModeNotOne();
        // The boost applies only in fast mode with the NS mode check passing and is never below 1;
        // it lifts the AE target rather than the noise.
        float nsBoost = nsActive ? Math.max(1.0f, Prefs.prefs.getFloat("pref_night_sight_brightness_boost_key", 1.0f)) : 1.0f;
        // The target is capped at 255, e.g. 128 with boost 1.5 gives 192, while 128 with boost 2.5
        // would give 320 and is cut to 255.
        pipeline.Y = Math.min(255.0f, Prefs.prefs.getFloat("pref_ae_target_key", 128.0f) * nsBoost);

        pipeline.w0 = Prefs.getFloatPref("pref_highlights_key", 0.0f);
        pipeline.x0 = Prefs.getShadows();
        pipeline.y0 = Prefs.getFloatPref("pref_whites_key", 0.0f);
        pipeline.z0 = Prefs.getFloatPref("pref_blacks_key", 0.0f);
        pipeline.t0 = Prefs.getSharpenStrength();
        float r = Prefs.getFloatPref("pref_color_balance_r_key", 1.0f);
        float g = Prefs.getFloatPref("pref_color_balance_g_key", 1.0f);
        float b = Prefs.getFloatPref("pref_color_balance_b_key", 1.0f);
        pipeline.A0 = new float[]{r, g, b};
        pipeline.B0 = Prefs.getFloatPref("pref_color_temp_key", 0.0f);
        pipeline.C0 = Prefs.getFloatPref("pref_color_tint_key", 0.0f);
        pipeline.D0 = Prefs.getFloatPref("pref_color_vibrance_key", 0.0f);

        pipeline.N0 = Prefs.getFloatPref("pref_sharpen_radius_key", 1.0f);
        pipeline.O0 = Prefs.getFloatPref("pref_sharpen_detail_key", 0.25f);
        pipeline.P0 = Prefs.getFloatPref("pref_sharpen_masking_key", 0.0f);
        pipeline.Q0 = Prefs.getFloatPref("pref_denoise_detail_key", 0.5f);
        pipeline.R0 = Prefs.getFloatPref("pref_denoise_contrast_key", 0.0f);
        pipeline.S0 = Prefs.getFloatPref("pref_denoise_smoothness_key", 0.5f);

        pipeline.H0 = Prefs.getFloatPref("pref_effect_texture_key", 0.0f);
        pipeline.I0 = Prefs.getFloatPref("pref_effect_clarity_key", 0.0f);
        pipeline.J0 = Prefs.getFloatPref("pref_effect_dehaze_key", 0.0f);

        pipeline.L0 = Prefs.getFloatPref("pref_effect_vignette_key", 0.0f);
        pipeline.M0 = Prefs.getFloatPref("pref_effect_grain_key", 0.0f);

        // Vignette Settings
        pipeline.T0 = Prefs.getFloatPref("pref_vig_midpoint_key", 0.5f);
        pipeline.U0 = Prefs.getFloatPref("pref_vig_roundness_key", 0.0f);
        pipeline.V0 = Prefs.getFloatPref("pref_vig_feather_key", 0.5f);
        pipeline.W0 = Prefs.getFloatPref("pref_vig_style_key", 0.0f);
        pipeline.X0 = Prefs.getFloatPref("pref_vig_highlights_key", 0.0f);

        // Grain Settings
        pipeline.Y0 = Prefs.getFloatPref("pref_grain_size_key", 0.25f);
        pipeline.Z0 = Prefs.getFloatPref("pref_grain_roughness_key", 0.5f);

        // Tone Curve Settings
        pipeline.a1 = Prefs.getFloatPref("pref_curve_preset_key", 0.0f);
        pipeline.b1 = Prefs.getFloatPref("pref_curve_highlights_key", 0.0f);
        pipeline.c1 = Prefs.getFloatPref("pref_curve_lights_key", 0.0f);
        pipeline.d1 = Prefs.getFloatPref("pref_curve_darks_key", 0.0f);
        pipeline.e1 = Prefs.getFloatPref("pref_curve_shadows_key", 0.0f);
        pipeline.f1 = Prefs.getFloatPref("pref_curve_red_key", 0.0f);
        pipeline.g1 = Prefs.getFloatPref("pref_curve_green_key", 0.0f);
        pipeline.h1 = Prefs.getFloatPref("pref_curve_blue_key", 0.0f);
        pipeline.i1 = Prefs.isToneCurveBaseEnabled();
        pipeline.j1 = Prefs.getFloatPref("pref_tonecurve_base_strength_key", 0.0f);

        // HSL
        for(int i = 0; i < 8; i++) {
            pipeline.k1[i] = Prefs.getFloatPref("hsl_" + Prefs.HSL_COLORS[i] + "_h", 0.0f);
            pipeline.l1[i] = Prefs.getFloatPref("hsl_" + Prefs.HSL_COLORS[i] + "_s", 0.0f);
            pipeline.m1[i] = Prefs.getFloatPref("hsl_" + Prefs.HSL_COLORS[i] + "_l", 0.0f);
        }

        // Split Toning settings
        pipeline.n1 = Prefs.getFloatPref("pref_grade_shadow_hue_key", 0.0f);
        pipeline.o1 = Prefs.getFloatPref("pref_grade_shadow_sat_key", 0.0f);
        pipeline.p1 = Prefs.getFloatPref("pref_grade_mid_hue_key", 0.0f);
        pipeline.q1 = Prefs.getFloatPref("pref_grade_mid_sat_key", 0.0f);
        pipeline.r1 = Prefs.getFloatPref("pref_grade_high_hue_key", 0.0f);
        pipeline.s1 = Prefs.getFloatPref("pref_grade_high_sat_key", 0.0f);
        pipeline.t1 = Prefs.getFloatPref("pref_grade_balance_key", 0.0f);
        pipeline.u1 = Prefs.getFloatPref("pref_grade_blending_key", 0.5f);
    }
}
