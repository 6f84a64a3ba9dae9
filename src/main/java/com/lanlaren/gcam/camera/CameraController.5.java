package com.lanlaren.gcam.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.processing.gl.PostProcessPipeline;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Locale;

import unnamed.CameraBackgroundTask;
import unnamed.CameraCallbacks;
import unnamed.CameraPrefs;
import unnamed.CaptureCallback;
import unnamed.CaptureInfo;
import unnamed.DebugDump;
import unnamed.DebugDumper;
import unnamed.ExifData;
import unnamed.ExifWriter;
import unnamed.FormatUtils;
import unnamed.FrameBuffer;
import unnamed.GyroListener;
import unnamed.IsoExpoSelector;
import unnamed.LensFinder;
import unnamed.Logger2;
import unnamed.MiscUtils;
import unnamed.PanoRenderer;
import unnamed.PreviewSurfaceTask;
import unnamed.RawImageReaderHub;
import unnamed.RenderOptions;
import unnamed.ResourceSet;
import unnamed.SessionTask;
import unnamed.SettingsSet;
import unnamed.ValueHolder;
import unnamed.VideoRecorder2;
import unnamed.ZoomListener;

/**
 * 相机核心控制器；拍摄后处理与回调链收敛。
 */
public final class CameraController {

    public CaptureCallback beautifier;

    public Handler callbackHandler;

    public String physicalCameraId;

    public Range fpsRange;

    public Range exposureRange;

    public Rect activeArrayRect;

    public volatile GyroListener gyroListener;

    public volatile ZoomListener zoomListener;

    public CameraCaptureSession captureSession;

    public volatile boolean isClosing;

    public CaptureRequest.Builder requestBuilder;

    public String defaultCameraId;

    public volatile Surface previewSurface2;

    public volatile Size previewSize;

    public boolean rawSupported;

    /**
     * This is cleared at the end of every processAndDeliver call.
     */
    public volatile CameraCallbacks burstCallback;

    public volatile DebugDumper debugDumpWriter;

    public volatile int captureState;

    public HandlerThread callbackThread;

    public RawImageReaderHub rawCaptureInfo;

    public LensFinder cameraIdResolver;

    /** 0=后置，1=前置 */
    public int cameraType = 0;

    public final ValueHolder emptyRepeatingRequest = new ValueHolder(new SettingsSet(Collections.EMPTY_SET));

    public volatile boolean surfaceLost = false;

    public int retryCount = 0;

    public volatile int frameTimeoutMs = 200;

    /**
     * 20,000,000 ns is 20 ms.
     */
    public volatile long smoothedAutoShutterNs = 20000000L;

    public volatile boolean panoActive = false;

    public volatile int aeState2 = 0;

    public volatile boolean highSpeed;

    public volatile int highSpeedFps;

    public volatile boolean sessionReady;

    /** 超分变焦倍率 */
    public volatile float zoomRatio2;

    public volatile int afState;

    public volatile int exposureCompensation;

    public String encoderName;

    public final FrameBuffer afCallback;

    public final FrameBuffer awbCallback;

    /** 拍照方向（度） */
    public volatile int jpegOrientation;

    public final VideoRecorder2 deviceCapabilities;

    public final CameraDevice.StateCallback deviceStateCallback;

    public volatile int generation;

    public final CameraActivity activity;

    public final CameraManager cameraManager;

    public final CameraBackgroundTask backgroundTask;

    /**
     * 拍照后处理 + JPEG 编码 + EXIF 写入 + 投递。
     * 成功时投递 burstCallback.onJpegReady(bytes)，否则 onError(...)。
     */
    public final void processAndDeliver(Bitmap preGpu, int jpegQuality,
                                        PostProcessPipeline pipeline, CaptureResult captureResult,
                                        int frameCount, String mfnrTag, String tag) {
        // bytes stays null when preGpu is null, which ends in onError.
        byte[] bytes = null;
        try {
            if (preGpu != null) {
                // 超分变焦：中心裁切后放大回原尺寸
                final int w = preGpu.getWidth();
                final int h = preGpu.getHeight();
                final float zoom = zoomRatio2;
                if (zoom > 1.0f) {
                    // Crop the centre by the zoom ratio, at least 1 px per side. For example,
                    // 4000x3000 at 2.0x gives a 2000x1500 crop at offset (1000, 750), scaled back
                    // to 4000x3000.
                    final int cw = Math.max(1, (int) (w / zoomRatio2));
                    final int ch = Math.max(1, (int) (h / zoomRatio2));
                    final Bitmap cropped = Bitmap.createBitmap(preGpu, (w - cw) / 2, (h - ch) / 2, cw, ch);
                    // createBitmap can return the source itself when nothing changes. Recycling
                    // only a distinct result keeps the bitmap in use valid.
                    if (cropped != preGpu) {
                        preGpu.recycle();
                    }
                    final Bitmap enlarged = Bitmap.createScaledBitmap(cropped, w, h, true);
                    if (enlarged != cropped) cropped.recycle();
                    preGpu = enlarged;
                    Logger2.log(2, "Super Res Zoom applied: " + w + "x" + h
                            + " (crop " + cw + "x" + ch + " @ " + String.format(Locale.US, "%.2fx", zoomRatio2)
                            + ") → 重构回标准满画幅 " + w + "x" + h);
                }

                // 画幅比例矫正：偏差超过 2% 时中心裁切到目标比例
                final float targetAr = targetAspectRatio();
                final int preGpuW = preGpu.getWidth(), preGpuH = preGpu.getHeight();
                final float curAr = (float) preGpuW / preGpuH;
                // The ratio check is relative to the target, with 2% tolerance. For 4000x3000
                // (1.333) against 16:9 (1.778) the gap is 25%, so a crop happens. Because the
                // image is narrower than the target, cropW stays 4000 and cropH =
                // round(4000/1.778) = 2250, centred at y = 375.
                if (Math.abs(curAr - targetAr) / targetAr >= 0.02f) {
                    int cropW, cropH;
                    if (curAr > targetAr) {
                        cropW = Math.round(preGpuH * targetAr);
                        cropH = preGpuH;
                    } else {
                        cropW = preGpuW;
                        cropH = Math.round(preGpuW / targetAr);
                    }
                    // 宽高取偶数
                    cropW = Math.min(preGpuW, Math.max(2, cropW & ~1));
                    cropH = Math.min(preGpuH, Math.max(2, cropH & ~1));
                    final int x = (preGpuW - cropW) / 2;
                    final int y = (preGpuH - cropH) / 2;
                    final Bitmap aspectCropped = Bitmap.createBitmap(preGpu, x, y, cropW, cropH);
                    if (aspectCropped != preGpu) {
                        preGpu.recycle();
                    }
                    Logger2.log(2, "Aspect crop applied: " + preGpuW + "x" + preGpuH
                            + " (ratio=" + String.format(Locale.US, "%.3f", curAr) + ") → " + cropW + "x" + cropH
                            + " (target=" + CameraPrefs.prefs.getString("aspect_ratio", "4:3") + ")");
                    preGpu = aspectCropped;
                }

                // 50MP 输出：后置且像素数不足 3000 万时放大 2 倍
                if (CameraPrefs.getCaptureResolution() == 1 && cameraType == 0) {
                    // The product is computed in long so large sizes cannot overflow int.
                    // 4000x3000 = 12M is under the limit and becomes 8000x6000 = 48M. A 50M input
                    // is left alone.
                    if ((long) preGpu.getWidth() * preGpu.getHeight() < 30_000_000L) {
                        final int upW = preGpu.getWidth() * 2;
                        final int upH = preGpu.getHeight() * 2;
                        final Bitmap upscaled = Bitmap.createScaledBitmap(preGpu, upW, upH, true);
                        if (upscaled != preGpu) preGpu.recycle();
                        Logger2.log(2, "50MP Resolution output applied: " + upW + "x" + upH);
                        preGpu = upscaled;
                    }
                }

                // 美颜等级 → 美颜强度（0 = 不处理）
                final int beautPref = CameraPrefs.prefs.getInt("pref_beautification_level_key", 1);
                // Preference levels 1 to 4 map to 2 to 5, and anything else maps to 1, before
                // ordinal().
                final int beautScheme = MiscUtils.ordinal(
                        beautPref == 1 ? 2 : beautPref == 2 ? 3 : beautPref == 3 ? 4 : beautPref == 4 ? 5 : 1);
                final int clampedScheme;
                // The ordinal result is folded into 0 to 2: 1 or 3 gives 1, 2 or 4 gives 2, and
                // everything else gives 0, which skips beautification.
                if (beautScheme == 1 || beautScheme == 3) {
                    clampedScheme = 1;
                } else if (beautScheme == 2 || beautScheme == 4) {
                    clampedScheme = 2;
                } else {
                    clampedScheme = 0;
                }
                // Beautification runs only in low light. The beautifier is created on first use
                // and reused for later captures.
                if (IsoExpoSelector.lowLight && clampedScheme > 0) {
                    if (beautifier == null) {
                        beautifier = new CaptureCallback(activity);
                    }
                    final Bitmap bt = beautifier.applyBeauty(preGpu, jpegOrientation, clampedScheme);
                    // A null or same-instance result keeps the current bitmap untouched.
                    if (bt != null && bt != preGpu) {
                        preGpu.recycle();
                        preGpu = bt;
                    }
                }

                // 前置自拍镜像：在传感器坐标系下翻转
                if (cameraType == 1 && CameraPrefs.prefs.getBoolean("pref_camera_selfie_mirror_key", true)) {
                    // For 90 or 270 degrees, the flip axis is swapped because the pixels are still
                    // in sensor orientation here and get rotated afterwards.
                    final boolean vertical = jpegOrientation == 90 || jpegOrientation == 270;
                    final Matrix m = new Matrix();
                    if (vertical) m.preScale(1f, -1f); else m.preScale(-1f, 1f);
                    final Bitmap mirrored = Bitmap.createBitmap(preGpu, 0, 0,
                            preGpu.getWidth(), preGpu.getHeight(), m, true);
                    preGpu.recycle();
                    preGpu = mirrored;
                    Logger2.log(2, "Mirror selfie applied (" + (vertical ? "vertical" : "horizontal")
                            + " flip in sensor coords, EXIF orient=" + jpegOrientation + "°)");
                }

                final int orientation = jpegOrientation;
                final int captureId = captureIdOf(captureResult);
                final int watermarkStyle = CameraPrefs.getWatermarkStyle();

                // 像素已转正的角度；其余角度写入 EXIF
                int appliedRotation = 0;
                int exifOrientation = orientation;
                if (watermarkStyle != 1) {
                    try {
                        // 先把像素转正，再画水印
                        if (orientation != 0) {
                            final Bitmap rotated = PanoRenderer.rotate(preGpu, orientation);
                            if (rotated != preGpu) {
                                preGpu.recycle();
                            }
                            preGpu = rotated;
                        }
                        appliedRotation = orientation;
                        exifOrientation = 0;

                        final CaptureInfo info = CaptureInfo.fromCaptureResult(
                                captureResult, captureId, CameraPrefs.getWatermarkText());
                        // This is a double-checked lazy init, so concurrent captures create at
                        // most one shared ResourceSet.
                        ResourceSet resources = ResourceSet.instance;
                        if (resources == null) {
                            synchronized (ResourceSet.class) {
                                if (ResourceSet.instance == null) {
                                    ResourceSet.instance = new ResourceSet(activity);
                                }
                                resources = ResourceSet.instance;
                            }
                        }
                        final boolean showTime = CameraPrefs.isWatermarkTimeShown(watermarkStyle);
                        final boolean showModel = CameraPrefs.isWatermarkModelShown(watermarkStyle);
                        final boolean frameText = CameraPrefs.prefs.getBoolean("pref_watermark_frame_text", false);
                        final Bitmap toProcess = PanoRenderer.drawFrame(preGpu, watermarkStyle, info,
                                resources, new RenderOptions(showTime, showModel, frameText));
                        if (toProcess != preGpu) {
                            preGpu.recycle();
                            preGpu = toProcess;
                        }
                        Logger2.info("Watermark " + FormatUtils.watermarkStyleName(watermarkStyle)
                                + " applied → " + preGpu.getWidth() + "x" + preGpu.getHeight()
                                + "（转正 " + orientation + "°，EXIF orient 归 0"
                                + (watermarkStyle == 6
                                ? "，frameShowText=" + CameraPrefs.prefs.getBoolean("pref_watermark_frame_text", false) : "")
                                + "）");
                    } catch (Throwable wmThrow) {
                        // A watermark failure never fails the capture. The photo is saved without
                        // the frame, with whatever rotation already succeeded.
                        Logger2.error("Watermark draw failed, 本张按原样出片", wmThrow);
                    }
                }

                // The final size is captured now because preGpu is recycled before the summary
                // log.
                final int fW = preGpu.getWidth(), fH = preGpu.getHeight();

                // Ultra HDR 需要 Android 14+
                boolean ultraHdr = CameraPrefs.prefs.getBoolean("pref_ultra_hdr_key", false);
                // Ultra HDR is forced off below SDK 34, and the whole gainmap path stays gated on
                // the same level.
                if (ultraHdr) {
                    final int sdk = Build.VERSION.SDK_INT;
                    if (sdk < 34) {
                        Logger2.warn("Ultra HDR is ON but needs Android 14+ (SDK 34), running SDK " + sdk
                                + " -> plain JPEG");
                        ultraHdr = false;
                    }
                }

                String hdr2Method;
                if (ultraHdr && Build.VERSION.SDK_INT >= 34) {
                    Bitmap gainmapBmp;
                    // Only source 0 asks the pipeline for a measured gainmap. Any other source
                    // goes straight to the heuristic encoder.
                    if (CameraPrefs.prefs.getInt("pref_ultra_hdr_source_key", 0) == 0) {
                        gainmapBmp = pipeline.computeUltraHdrGainmap();
                    } else {
                        gainmapBmp = null;
                    }

                    // 有水印时 gainmap 需按同样方式旋转并加边框，保持与主图对齐
                    if (gainmapBmp != null && watermarkStyle != 1) {
                        final CaptureInfo gmInfo = CaptureInfo.fromCaptureResult(
                                captureResult, captureId, CameraPrefs.getWatermarkText());
                        final boolean gmShowTime = CameraPrefs.isWatermarkTimeShown(watermarkStyle);
                        final boolean gmShowModel = CameraPrefs.isWatermarkModelShown(watermarkStyle);
                        final boolean gmFrameText = CameraPrefs.prefs.getBoolean("pref_watermark_frame_text", false);
                        final Bitmap cropped = PanoRenderer.rotateAndCrop(gainmapBmp, appliedRotation,
                                watermarkStyle, gmInfo, new RenderOptions(gmShowTime, gmShowModel, gmFrameText));
                        if (cropped != gainmapBmp) gainmapBmp.recycle();
                        gainmapBmp = cropped;
                    }

                    if (gainmapBmp != null) {
                        hdr2Method = "Measured";
                        // The gainmap is recycled even if encoding throws.
                        try {
                            bytes = DebugDump.encodeWithGainmap(preGpu, gainmapBmp, pipeline.getGainmapMetadata(),
                                    jpegQuality);
                        } finally {
                            gainmapBmp.recycle();
                        }
                    } else {
                        // The warning fires only when a measured gainmap was requested and could
                        // not be produced.
                        if (CameraPrefs.prefs.getInt("pref_ultra_hdr_source_key", 0) == 0) {
                            Logger2.warn("Ultra HDR: measured gainmap 不可用 → 本张回落启发式（原因见上面 computeUltraHdrGainmap 那行日志）");
                        }
                        hdr2Method = "Heuristic";
                        bytes = DebugDump.encodeHeuristic(preGpu, jpegQuality,
                                CameraPrefs.prefs.getFloat("pref_ultra_hdr_threshold_key", 0.85f),
                                CameraPrefs.prefs.getFloat("pref_ultra_hdr_max_boost_key", 2.0f),
                                CameraPrefs.prefs.getFloat("pref_ultra_hdr_gamma_key", 1.5f));
                    }
                } else {
                    final ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                    preGpu.compress(Bitmap.CompressFormat.JPEG, jpegQuality, jpegStream);
                    bytes = jpegStream.toByteArray();
                    hdr2Method = null;
                }
                // preGpu is not touched after this point; only the encoded bytes remain.
                preGpu.recycle();

                // EXIF 注入
                final ExifData exifData = ExifWriter.buildExifData(captureResult,
                        exifOrientation, jpegQuality);
                // Only a positive capture id is written as the unique image id.
                if (captureId > 0) exifData.imageUniqueId = String.valueOf(captureId);
                if (CameraPrefs.isRecordLocationEnabled()) {
                    final Location loc = getLastKnownLocation();
                    if (loc != null) {
                        exifData.latitude = loc.getLatitude();
                        exifData.longitude = loc.getLongitude();
                        if (loc.hasAltitude()) exifData.altitude = loc.getAltitude();
                        exifData.gpsTime = loc.getTime();
                        Logger2.info("GPS location added to EXIF (provider=" + loc.getProvider()
                                + " accuracy=" + (loc.hasAccuracy() ? String.format(Locale.US, "%.0fm", loc.getAccuracy()) : "n/a")
                                + " altitude=" + (loc.hasAltitude() ? "yes" : "no")
                                + " age=" + (System.currentTimeMillis() - loc.getTime()) + "ms)");
                    } else {
                        Logger2.warn("Pref.isSaveGpsEnabled=true but no location available (permission denied / GPS off / no fix yet)");
                    }
                }
                final int hdrMode2 = CameraPrefs.getHdrMode();
                // An unrecognised HDR mode is labelled "?". Any raw format other than RAW10 is
                // labelled RAW16.
                final String hdrLabel = hdrMode2 == 0 ? "Off" : hdrMode2 == 1 ? "HDR+" : hdrMode2 == 2 ? "HDRE" : "?";
                final RawImageReaderHub rawHub = rawCaptureInfo;
                final String rawLabel = rawHub != null
                        ? (rawHub.getFormat() == ImageFormat.RAW10 ? "RAW10" : "RAW16") : "?";
                exifData.description = pipeline.buildDescription(frameCount, defaultCameraId, physicalCameraId,
                        hdrLabel, mfnrTag, rawLabel, hdr2Method);
                final String summary = captureSummary(captureResult);
                // The capture summary is appended on its own line only when one exists.
                if (summary != null) exifData.description += "\n" + summary;

                bytes = ExifWriter.embedExif(bytes, exifData, activity.getCacheDir());

                // 重写 EXIF 后检查 gainmap 是否仍在
                if (ultraHdr && Build.VERSION.SDK_INT >= 34) {
                    final StringBuilder builder = new StringBuilder("Ultra HDR gainmap survived EXIF rewrite: ");
                    final Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    boolean hasGainmap;
                    if (decoded == null) {
                        hasGainmap = false;
                    } else {
                        try {
                            hasGainmap = decoded.hasGainmap();
                        } finally {
                            decoded.recycle();
                        }
                    }
                    Logger2.info(builder.append(hasGainmap).toString());
                }

                final String ultraHdrLabel = ultraHdr ? " [UltraHDR:" + hdr2Method + "]" : "";
                Logger2.info(tag + " → JPEG: " + (bytes.length / 1024) + "KB" + ultraHdrLabel
                        + " (" + fW + "x" + fH + ") preRotate=" + jpegOrientation + "° EXIF orient=" + exifOrientation + "° iso=" + exifData.iso
                        + " exp=" + exifData.exposureTime + " f=" + exifData.fNumber
                        + " focal=" + exifData.focalLength + " descLen=" + (exifData.description != null ? exifData.description.length() : 0));
                if (debugDumpWriter != null) {
                    debugDumpWriter.recordStep("JPEG compress + EXIF done");
                }
            }
            // The pipeline is released on both the success and exception paths. The callback gets
            // exactly one of onJpegReady or onError. A null preGpu leaves bytes null and reports
            // "returned null".
            pipeline.release();
            if (bytes != null && burstCallback != null) {
                burstCallback.onJpegReady(bytes);
            } else if (burstCallback != null) {
                burstCallback.onError(tag + " returned null");
            }
        } catch (Exception e) {
            Logger2.error(tag.concat(" finishAndDeliver failed"), e);
            pipeline.release();
            if (burstCallback != null) {
                burstCallback.onError("GPU error: " + e.getMessage());
            }
        }
        flushDebugDump();
        // The callback is cleared after every delivery, so each capture must set a fresh one
        // before calling this.
        burstCallback = null;
    }

    public final void stopRepeatingSession(String logTag) {
        // The field is read once so a concurrent close cannot null it between the check and the
        // call.
        final CameraCaptureSession session = captureSession;
        if (session == null) return;
        try {
            session.stopRepeating();
        } catch (CameraAccessException | IllegalStateException stopExc) {
            Logger2.log(1, "Session stopRepeating skipped for " + logTag
                    + " (" + stopExc.getMessage() + ")");
        }
    }

    /** 录像中切镜头失败时，把正在录的片子正常收尾；已处理返回 true。 */
    public final boolean recoverLostSurface(String callerTag) {
        // The flag is consumed on the first call. It returns true only when a running recording
        // was finished, and false if the surface was lost outside recording.
        if (!surfaceLost) return false;
        surfaceLost = false;
        if (deviceCapabilities.recording) {
            Logger2.log(3, "录像中切镜头失败（" + callerTag + "）→ 把这条片子正常收尾发布，不作废");
            stopVideoRecording();
            return true;
        }
        return false;
    }

    public final void logSessionUnavailable(String op, IllegalStateException cause) {
        Logger2.log(3, "Session unavailable for " + op
                + (cause == null ? " (captureSession == null)" : ": " + cause)
                + " [hdreState=" + aeState2 + " gen=" + generation + "]");
    }

    /** 查找上下限都等于 fps 的固定帧率范围，没有则返回 null。 */
    public final Range findFixedFpsRange(int fps) {
        try {
            // The physical camera is preferred when it is set, otherwise the default id is used.
            final String id = physicalCameraId != null ? physicalCameraId : defaultCameraId;
            final Range<Integer>[] ranges = cameraManager.getCameraCharacteristics(id).get(
                    CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (ranges != null) {
                for (Range<Integer> r : ranges) {
                    // The Integer bounds unbox against the int, so values are compared, not
                    // references.
                    if (r.getLower() == fps && r.getUpper() == fps) {
                        return r;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including missing characteristics, falls through to null like an absent
            // range.
            Logger2.log(3, "fixedFpsRangeOf(" + fps + "): " + e.getMessage());
        }
        return null;
    }

    /** 切换全景模式（或更换预览 Surface）并重建会话。 */
    public final void setPanoActive2(boolean active, Surface previewSurface) {
        // This is a no-op only when the state is unchanged and no surface is given. A non-null
        // surface always forces a rebuild.
        if (panoActive == active && previewSurface == null) return;
        panoActive = active;
        Logger2.log(2, "Pano: setPanoActive(" + active
                + (previewSurface != null ? ", 换 preview 流" : "") + ") → 重建会话");
        final PreviewSurfaceTask task = new PreviewSurfaceTask(this, previewSurface, 0);
        final Handler handler = callbackHandler;
        // The rebuild runs on the callback thread when one exists, otherwise synchronously on the
        // caller's thread.
        if (handler != null) {
            handler.post(task);
            return;
        }
        task.run();
    }

    /** 切换慢动作（高速会话）模式并重建会话。 */
    public final void setSlowMotionMode(int fps, boolean enabled) {
        // It is skipped when nothing changes. When disabling, fps is ignored for the comparison.
        // For example, 240 fps logs as 1/8x.
        if (highSpeed == enabled && (!enabled || highSpeedFps == fps)) return;
        highSpeed = enabled;
        highSpeedFps = fps;
        // The session is marked not ready before the rebuild is queued, so nothing treats the old
        // session as usable meanwhile.
        sessionReady = false;
        Logger2.log(2, "SloMo mode: "
                + (enabled
                ? "on " + fps + "fps (1/" + (fps / 30) + "x) → 双流高速会话"
                : "off → 恢复普通会话"));
        final Handler handler = callbackHandler;
        final SessionTask task = new SessionTask(0, this, enabled);
        if (handler != null) {
            handler.post(task);
            return;
        }
        task.run();
    }
}
