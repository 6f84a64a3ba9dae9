/*
 * Per-frame handler for repeating preview results. Each frame is counted and handed to the
 * ZslRing, turned into an AfResult for the analysis listener and tap-AF convergence, and used to
 * store the HAL's ISO, exposure, color transform and gains in the controller. Stabilization and
 * ISZ sensor-mode changes are logged, faces get stable ids for the indicator, and the debug HUD is
 * refreshed. Most of the state it writes lives in controller fields read elsewhere. An unknown AF
 * value or sensor orientation throws and ends the frame early, and a scene change during tap AF
 * returns early.
 */
package com.lanlaren.gcam.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.OisSample;
import android.hardware.camera2.params.RggbChannelVector;
import android.util.Size;

import com.lanlaren.gcam.app.CameraActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AfMode;
import unnamed.AfMode2;
import unnamed.AfRegion;
import unnamed.AfResult;
import unnamed.AttributeHolder;
import unnamed.Breadcrumbs;
import unnamed.CameraCallbacks;
import unnamed.CameraPrefs;
import unnamed.CameraUtils2;
import unnamed.DetectedFace;
import unnamed.DngUtils;
import unnamed.ExposureParams;
import unnamed.FaceIndicatorUpdater;
import unnamed.FaceTracker;
import unnamed.FormatUtils;
import unnamed.FrameState;
import unnamed.DeviceSpecificConfig;
import unnamed.IsoExpoSelector;
import unnamed.Logger2;
import unnamed.NightSightEstimator;
import unnamed.QcomSensorMode;
import unnamed.TaggedHolder;
import unnamed.TaskRunner;
import unnamed.ValueSubscriber;
import unnamed.ViewfinderUpdater;
import unnamed.ZslRing;

/**
 * 预览结果回调：每帧更新 AF 状态、HAL 实际 ISO/曝光、防抖与 ISZ mode 回读、人脸框与调试 HUD；
 * {@link #logCounter} 与 {@link #hudCounter} 控制 AE 日志和 HUD 的刷新节奏。
 */
class PreviewResultCallback extends CameraCaptureSession.CaptureCallback {
    /**
     * Counts frames since the last AE log; it wraps to 0 on reaching 30.
     */
    private int logCounter = 0;
    /**
     * Advances only while the HUD preference is on and hudCallbacks is set, because the && checks
     * before it short-circuit.
     */
    private int hudCounter = 0;

    public PreviewResultCallback(CameraController cameraController) {
        cc = cameraController;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Counts every completed preview frame; PreviewSessionStateCallback snapshots this count
        // into frameCount when a session starts.
        cc.captureState2++;

        // 录像中的 ZslRing：把 TotalCaptureResult 交给 raw 线程配对
        if(cc.zslCollector!=null && !cc.zslCollector.released){
            final ZslRing zsl = cc.zslCollector;
            // Metadata pairing is queued to the ring's raw thread under the name attachMetadata
            // instead of running on this callback thread.
            zsl.runOnRawThread("attachMetadata", new TaskRunner(2, zsl, result));
        }

        // The listener is replaced on every camera open, so it is read once and the same instance
        // is used for the whole frame.
        final AttributeHolder lis = cc.analysisListener;

        // 提取 AF 最小信息包
        AfResult afResult = null;

        Integer afMode = result.get(CaptureResult.CONTROL_AF_MODE);
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);

        // An AfResult is built only when the HAL reports both AF mode and state; otherwise
        // afResult stays null and the tap-AF checks below are skipped.
        if ( afMode != null && afState != null ) {
            Float lensDist = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
            Integer sceneChange = result.get(CaptureResult.CONTROL_AF_SCENE_CHANGE);
            boolean sceneChanged = sceneChange != null && sceneChange == CaptureResult.CONTROL_AF_SCENE_CHANGE_DETECTED;

            AfRegion lastAfPoint = null;

            Rect sensor = result.get(CaptureResult.SCALER_CROP_REGION);
            MeteringRectangle afRegion = lis.getAfRegion(result);

            // The size checks keep the normalisation below from dividing by a zero-width or
            // zero-height crop.
            if ( afRegion != null && sensor != null && sensor.width() > 0 && sensor.height() > 0 ) {
                float cx = afRegion.getRect().exactCenterX();
                float cy = afRegion.getRect().exactCenterY();

                // AF 区域中心归一化到裁切区域，再按传感器方向旋转
                PointF sensorPoint = new PointF(cx, cy);
                FrameState meta = (FrameState) ((TaggedHolder) lis.frameInfo).payload;
                // Example: crop left 0 and width 4000 with a region center at x 3000 gives nx
                // 0.75.
                float nx = (sensorPoint.x - sensor.left) / sensor.width();
                float ny = (sensorPoint.y - sensor.top) / sensor.height();

                PointF corrected = new PointF(nx, ny);

                // Rotates the normalised point by the listener's orientation. Example: orientation
                // 90 turns (0.75, 0.2) into (0.8, 0.75). Any other angle throws, abandoning the
                // rest of this frame.
                switch ( meta.orientation ) {
                    case 90:
                        corrected = new PointF(1.0f - corrected.y, corrected.x);
                        break;
                    case 180:
                        corrected = new PointF(1.0f - corrected.x, 1.0f - corrected.y);
                        break;
                    case 270:
                        corrected = new PointF(corrected.y, 1.0f - corrected.x);
                        break;
                    case 0:
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported Sensor Orientation");
                }

                lastAfPoint = new AfRegion(corrected);
            }

            MeteringRectangle sideRegion = lis.getAfRegion(result);
            // The AF side is the region width times 1.3, truncated; width 200 gives 260, and
            // against a crop width of 4000 the ratio is 0.065. Without a region both are 0.
            int afSide = (int) ((sideRegion != null ? sideRegion.getWidth() : 0) * 1.3f);
            float ratio = sensor != null && sensor.width() > 0 ? (float) afSide / sensor.width() : 0f;

            // An AF mode or state value missing from the lookup tables throws, which skips every
            // later step for this frame.
            AfMode afMvalue = (AfMode) AfMode.BY_VALUE.get(afMode);

            if ( afMvalue == null )
                throw new IllegalArgumentException( FormatUtils.prefixInt(afMode, "unknown metadata value: ") );

            AfMode2 afSvalue = (AfMode2) AfMode2.BY_VALUE.get(afState);
            if ( afSvalue == null )
                throw new IllegalArgumentException( FormatUtils.prefixInt(afState, "unknown metadata value: ") );

            // A missing focus distance is passed on as 0.
            float dist = lensDist != null ? lensDist : 0f;

            afResult = new AfResult(afMvalue, afSvalue, dist, sceneChanged, lastAfPoint, afSide, ratio);
            ((ValueSubscriber) lis.subscriber).accept(afResult);
        }

        // Tap AF：frame>=deadlineNs 的结果才信任（早帧可能是旧稳态）
        if ( afResult != null ) {
            // 锁定态检测到场景大变 → 提前解锁回 CAF
            if ( cc.tapAfActive && afResult.sceneChanged ) {
                Logger2.log(2, "TapAF: scene change detected → 提前解锁回 CAF");
                cc.clearPendingShot();
                cc.aeControls.reset();

                // This return skips everything below for this frame, including the ISO and
                // white-balance capture, faces, HUD and log counters.
                return;
            }

            // deadlineNs holds the frame number recorded by TapAfCaptureCallback. Every result at
            // or past it in a locked AF state calls onTapAfConverged, and other AF states keep
            // waiting.
            if ( result.getFrameNumber() >= cc.deadlineNs ) {
                if ( afResult.afState == AfMode2.FOCUSED_LOCKED )
                    CameraController.onTapAfConverged(cc, true, result.getFrameNumber());
                else if ( afResult.afState == AfMode2.NOT_FOCUSED_LOCKED )
                    CameraController.onTapAfConverged(cc, false, result.getFrameNumber());
            }
        }

        // 每帧抓取 HAL 实际 ISO + exposure time
        Integer halSensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
        // Either value may be null here; they are applied only further down, after the
        // stabilization and ISZ blocks.
        Long halExposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);

        // 没有白平衡覆盖时记下 HAL 的色彩矩阵与增益
        if ( cc.wbOverride == 0.0f ) {
            // Each value is replaced only when the HAL reports it, so the last reported transform
            // or gains stay in place otherwise.
            ColorSpaceTransform colorCorr = result.get(CaptureResult.COLOR_CORRECTION_TRANSFORM);
            if ( colorCorr != null )
                cc.colorTransform = colorCorr;

            RggbChannelVector colorCorrGains = result.get(CaptureResult.COLOR_CORRECTION_GAINS);
            if ( colorCorrGains != null )
                cc.neutralColorPoint = colorCorrGains;
        }

        // 读 HAL 真实应用的防抖档位：0=OFF / 1=ON / 2=PREVIEW_STABILIZATION，没回时记 -1
        Integer stabMode = result.get(CaptureResult.CONTROL_VIDEO_STABILIZATION_MODE);
        int appliedStab = stabMode == null ? -1 : stabMode;

        // 仅在档位真变化时打日志，避免每帧刷屏
        if ( appliedStab != cc.appliedStabMode ) {
            // appliedStabMode holds the last logged stabilization mode, so the log fires only on
            // change.
            cc.appliedStabMode = appliedStab;
            Logger2.log(1, FormatUtils.wrapInt(appliedStab, "Preview stabilization applied: ",
                    " (0=OFF 1=ON 2=PREVIEW_STABILIZATION -1=HAL没回) videoMode=").append(cc.fixedFpsRange).toString());
        }

        // ISZ mode 回读：HAL 实际采用的 sensor mode 变化时记录，并首次解析该镜头的 modeInfo
        if ( QcomSensorMode.sensorModeKey != null ) {
            // The mode is read from resultSensorIndexKey, with a key named after oplusAgingTestKey
            // as the fallback. An IllegalArgumentException from either read counts as missing, and
            // -1 means neither was present.
            Integer halMode;
            try {
                halMode = (Integer) result.get(QcomSensorMode.resultSensorIndexKey);
            } catch ( IllegalArgumentException e ) {
                halMode = null;
            }
            if ( halMode == null ) {
                try {
                    halMode = result.get(new CaptureResult.Key<>(QcomSensorMode.oplusAgingTestKey.getName(), Integer.class));
                } catch ( IllegalArgumentException e ) {
                    halMode = null;
                }
            }
            int appliedMode = halMode == null ? -1 : halMode;

            // Runs only when the applied mode differs from the last one seen, so the first frame
            // logs whenever its mode differs from lastIszMode's starting value.
            if ( appliedMode != cc.lastIszMode ) {
                cc.lastIszMode = appliedMode;
                // The requested mode is -1 when QcomSensorMode has no mode for this camera; the
                // log then reports no request instead of a match or mismatch.
                int requestedMode = QcomSensorMode.hasModeForCamera() ? QcomSensorMode.resolveMode(CameraPrefs.pendingProfile) : -1;
                Logger2.log(2, new StringBuilder("ISZ \u56de\u8bfb: \u8bf7\u6c42 ")
                        .append(requestedMode < 0 ? "\u672a\u4e0b\u53d1" : (Object) Integer.valueOf(requestedMode))
                        .append(" \u2192 HAL \u91c7\u7528 ")
                        .append(appliedMode < 0 ? "(result \u91cc\u6ca1\u8fd9\u4e2a tag)" : (Object) Integer.valueOf(appliedMode))
                        .append(requestedMode >= 0 && requestedMode == appliedMode ? " \u2713 \u6536\u4e86"
                                : requestedMode >= 0 ? " \u2717 **\u6ca1\u6536**" : "")
                        .toString());

                String sensorKey = cc.currentIszSensorKey();
                // probedIszKeys.add returns false for a key seen before, so the full-pixel and
                // candidate scans run once per sensor key.
                if ( sensorKey != null && cc.probedIszKeys.add(sensorKey) ) {
                    // 在 modeInfo 里找比 binned active array 更大的同比例尺寸，当作满像素尺寸
                    CameraCharacteristics chars = cc.characteristics;
                    Rect activeArray = chars == null ? null : chars.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    byte[] modeInfo;
                    try {
                        modeInfo = (byte[]) result.get(QcomSensorMode.resultModeKey);
                    } catch ( IllegalArgumentException e ) {
                        modeInfo = null;
                    }

                    if ( activeArray != null && activeArray.width() > 0 && activeArray.height() > 0 ) {
                        // At least 32 bytes, that is 8 ints, are needed before the table is
                        // scanned; a shorter table is reported the same way as a missing one.
                        if ( modeInfo != null && modeInfo.length >= 32 ) {
                            int width = activeArray.width();
                            int height = activeArray.height();
                            float binnedWidth = width;
                            float aspect = binnedWidth / height;
                            // The table is read as little-endian ints; trailing bytes that do not
                            // fill a whole int are ignored.
                            int count = modeInfo.length / 4;
                            ByteBuffer buffer = ByteBuffer.wrap(modeInfo).order(ByteOrder.LITTLE_ENDIAN);
                            int[] values = new int[count];
                            for ( int n = 0; n < count; n++ )
                                values[n] = buffer.getInt();

                            int fullWidth = 0;
                            int fullHeight = 0;
                            // Each adjacent pair (w, h) at every offset is tried. A pair is
                            // accepted if w is wider than the active array but no more than 8
                            // times wider, with aspect within 0.02, and the widest one is kept.
                            // Example: active 4000x3000 accepts 8000x6000 but rejects 9000x6000.
                            for ( int n = 0; n + 1 < count; n++ ) {
                                int w = values[n];
                                int h = values[n + 1];
                                if ( w > width && h > 0 && w <= width * 8
                                        && !(Math.abs((float) w / h - aspect) > 0.02F) && w > fullWidth ) {
                                    fullHeight = h;
                                    fullWidth = w;
                                }
                            }

                            // When no pair matches, both cached values are cleared rather than
                            // keeping those of an earlier sensor.
                            QcomSensorMode.cachedFullPixelSize = fullWidth == 0 ? null : new int[]{fullWidth, fullHeight};
                            QcomSensorMode.cachedFullPixelCamera = fullWidth == 0 ? null : sensorKey;

                            // 把本镜头的满像素尺寸写回偏好里的列表（已有同值就不写）
                            if ( QcomSensorMode.cachedFullPixelSize != null ) {
                                String entry = sensorKey + "=" + fullWidth + "x" + fullHeight;
                                // Rebuilds the preference as the device key followed by one entry
                                // per line. An entry for this sensor is replaced in place, a new
                                // sensor is appended, and an identical entry stops the loop and
                                // skips the write.
                                StringBuilder builder = new StringBuilder(DeviceSpecificConfig.getDeviceKey());
                                ArrayList list = QcomSensorMode.loadFullPixelEntries();
                                int size = list.size();
                                boolean replaced = false;
                                boolean unchanged = false;
                                for ( int n = 0; n < size; n++ ) {
                                    String line = (String) list.get(n);
                                    if ( line.startsWith(sensorKey.concat("=")) ) {
                                        if ( line.equals(entry) ) {
                                            unchanged = true;
                                            break;
                                        }
                                        builder.append('\n');
                                        builder.append(entry);
                                        replaced = true;
                                    } else {
                                        builder.append('\n');
                                        builder.append(line);
                                    }
                                }
                                if ( !unchanged ) {
                                    if ( !replaced ) {
                                        builder.append('\n');
                                        builder.append(entry);
                                    }
                                    String saved = builder.toString();
                                    CameraPrefs.prefs.edit().putString("pref_isz_fullpixel_key", saved == null ? "" : saved).apply();
                                }
                            }

                            // k is the full width over the binned width; 8000 over 4000 gives 2.0.
                            QcomSensorMode.modeInfoFullPixel = fullWidth == 0
                                    ? "\u8868\u91cc\u6ca1\u6709\u6bd4 binned " + width + "x" + height
                                    + " \u66f4\u5927\u7684\u540c\u6bd4\u4f8b\u5c3a\u5bf8"
                                    : fullWidth + "x" + fullHeight + "\uff08binned " + width + "x" + height + " \u2192 k=" + fullWidth / binnedWidth
                                    + "\uff09";
                        } else {
                            QcomSensorMode.modeInfoFullPixel = "HAL \u6ca1\u6ce8\u518c sensor_mode_info";
                        }
                    } else {
                        QcomSensorMode.modeInfoFullPixel = "\u8bfb\u4e0d\u4e86\uff08active array \u672a\u77e5\uff09";
                    }
                    Logger2.log(2, "QcomSensorMode: modeInfo \u6ee1\u50cf\u7d20\u626b\u63cf = " + QcomSensorMode.modeInfoFullPixel);

                    // 以满像素尺寸为锚点，在 modeInfo 里找后跟 `1 0` 的那段，取出候选 mode 串
                    CaptureRequest.Key modeRequestKey = QcomSensorMode.sensorModeIndexKey;
                    CameraCharacteristics chars1 = cc.characteristics;
                    int[] anchor;
                    if ( chars1 != null ) {
                        try {
                            anchor = (int[]) chars1.get(QcomSensorMode.qcfaVendorKey);
                        } catch ( IllegalArgumentException e ) {
                            anchor = null;
                        }
                    } else {
                        anchor = null;
                    }
                    if ( anchor == null || anchor.length < 1 || anchor[0] <= 0 )
                        anchor = QcomSensorMode.cachedFullPixelSize;

                    if ( anchor != null && anchor.length >= 1 && anchor[0] > 0 ) {
                        int anchorHeight;
                        // A missing or non-positive height becomes -1, so the match below uses the
                        // width alone.
                        if ( anchor.length < 2 || (anchorHeight = anchor[1]) <= 0 )
                            anchorHeight = -1;

                        byte[] modeInfo2;
                        try {
                            modeInfo2 = (byte[]) result.get(QcomSensorMode.resultModeKey);
                        } catch ( IllegalArgumentException e ) {
                            modeInfo2 = null;
                        }

                        if ( modeInfo2 != null && modeInfo2.length >= 32 ) {
                            int count = modeInfo2.length / 4;
                            int[] values = new int[count];
                            ByteBuffer buffer = ByteBuffer.wrap(modeInfo2).order(ByteOrder.LITTLE_ENDIAN);
                            for ( int n = 0; n < count; n++ )
                                values[n] = buffer.getInt();

                            boolean parsed = false;
                            int pos = 0;
                            // A match needs the anchor width at pos, 1 and 0 at pos+2 and pos+3,
                            // and the height at pos+1 when known. Candidates are the nonzero ints
                            // from pos+4 up to the next zero, at most 16. Example: 8000, 6000, 1,
                            // 0, 3, 5, 0 gives [3, 5].
                            while ( true ) {
                                int start = pos + 4;
                                if ( start >= count )
                                    break;

                                if ( values[pos] == anchor[0] && values[pos + 2] == 1 && values[pos + 3] == 0
                                        && (anchorHeight <= 0 || values[pos + 1] == anchorHeight) ) {
                                    int len = 0;
                                    while ( start + len < count && values[start + len] != 0 && len < 16 )
                                        len++;

                                    // A match followed directly by a zero gives no candidates, so
                                    // the scan moves on to the next offset.
                                    if ( len != 0 ) {
                                        int[] modes = new int[len];
                                        System.arraycopy(values, start, modes, 0, len);
                                        QcomSensorMode.cameraCache.put(sensorKey, modes);
                                        StringBuilder builder = new StringBuilder("ISZ \u5019\u9009 mode: ")
                                                .append(Arrays.toString(modes))
                                                .append("\uff08\u4ece modeInfo \u91cc\u6ee1\u50cf\u7d20 ")
                                                .append(anchor[0]).append("x");
                                        // With no known height, the log takes the value after the
                                        // matched width as the height.
                                        if ( anchorHeight <= 0 ) {
                                            pos++;
                                            anchorHeight = values[pos];
                                        }
                                        Logger2.log(2, CameraUtils2.appendIntAndString(builder, anchorHeight,
                                                " \u90a3\u6bb5\u89e3\u6790\uff0c\u26a0\ufe0f n=2 \u7684\u7ed3\u6784\u5047\u8bbe\uff0c\u53ea\u4f5c\u626b\u53f7\u987a\u5e8f\u63d0\u793a\uff0c\u4e0d\u8df3\u8fc7\u5b9e\u6d4b\uff09"));
                                        parsed = true;
                                        break;
                                    }
                                }
                                pos++;
                            }

                            // When no match is found, an empty array is stored under this key and
                            // the failure is logged.
                            if ( !parsed ) {
                                HashMap candidates = QcomSensorMode.cameraCache;
                                candidates.put(sensorKey, new int[0]);
                                Logger2.log(1, CameraUtils2.appendTwoStrings(new StringBuilder("QcomSensorMode: \u5019\u9009\u4e32\u89e3\u6790\u4e0d\u4e86 \u2014\u2014 modeInfo \u91cc\u627e\u4e0d\u5230 ")
                                                .append(anchor[0]), anchorHeight > 0 ? FormatUtils.prefixInt(anchorHeight, "x") : "",
                                        " \u540e\u8ddf `1 0` \u7684\u90a3\u6bb5"));
                                candidates.get(sensorKey);
                            }
                        } else {
                            HashMap candidates = QcomSensorMode.cameraCache;
                            candidates.put(sensorKey, new int[0]);
                            Logger2.log(1, new StringBuilder("QcomSensorMode: \u5019\u9009\u4e32\u89e3\u6790\u4e0d\u4e86 \u2014\u2014 sensor_mode_info ")
                                    .append(modeInfo2 == null ? "HAL \u6ca1\u6ce8\u518c"
                                            : CameraUtils2.appendIntAndString(new StringBuilder("\u53ea\u6709 "), modeInfo2.length, " \u5b57\u8282"))
                                    .toString());
                            candidates.get(sensorKey);
                        }
                    } else {
                        HashMap candidates = QcomSensorMode.cameraCache;
                        candidates.put(sensorKey, new int[0]);
                        Logger2.log(1, "QcomSensorMode: \u5019\u9009\u4e32\u89e3\u6790\u4e0d\u4e86 \u2014\u2014 qcfa_dimension \u548c modeInfo \u626b\u63cf\u90fd\u7ed9\u4e0d\u51fa\u6ee1\u50cf\u7d20\u5c3a\u5bf8\u5f53\u951a\u70b9");
                        candidates.get(sensorKey);
                    }
                }

                // 一次性把 modeInfo 按每行 8 个 int 打印出来，连续全零行折叠
                if ( !cc.modeInfoDumped && QcomSensorMode.hasModeForCamera() ) {
                    cc.modeInfoDumped = true;
                    String dump = "";
                    byte[] raw;
                    try {
                        raw = (byte[]) result.get(QcomSensorMode.resultModeKey);
                    } catch ( IllegalArgumentException e ) {
                        raw = null;
                    }

                    // Prints the table in rows of 8 ints, each labelled with its first index, and
                    // collapses runs of all-zero rows into a count. Example: 20 ints give rows at
                    // 0, 8 and 16, the last holding 4 values.
                    if ( raw != null && raw.length >= 4 ) {
                        int count = raw.length / 4;
                        int[] values = new int[count];
                        ByteBuffer buffer = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
                        for ( int n = 0; n < count; n++ )
                            values[n] = buffer.getInt();

                        StringBuilder builder = new StringBuilder("len=");
                        builder.append(raw.length);
                        builder.append(" = ");
                        builder.append(count);
                        builder.append(" int\uff08HAL \u91c7\u7528 mode ");
                        builder.append(appliedMode);
                        builder.append("\uff1b\u26a0\ufe0f \u9759\u6001\u80fd\u529b\u8868\uff0c\u8ddf\u5f53\u524d mode \u65e0\u5173 \u2014\u2014 \u53ea\u7528\u6765\u5224\u65ad\u6709\u6ca1\u6709\u6ee1\u50cf\u7d20 readout\uff09");

                        int zeroRows = 0;
                        for ( int row = 0; row < count; row += 8 ) {
                            int end = Math.min(row + 8, count);
                            boolean allZero = true;
                            for ( int n = row; n < end; n++ ) {
                                if ( values[n] != 0 ) {
                                    allZero = false;
                                    break;
                                }
                            }
                            if ( allZero ) {
                                zeroRows++;
                                continue;
                            }
                            if ( zeroRows > 0 ) {
                                builder.append("\n  \u2026 \u8df3\u8fc7 ");
                                builder.append(zeroRows);
                                builder.append(" \u884c\u5168\u96f6 \u2026");
                                zeroRows = 0;
                            }
                            builder.append("\n  [");
                            builder.append(String.format("%3d", Integer.valueOf(row)));
                            builder.append(']');
                            for ( int n = row; n < end; n++ ) {
                                builder.append(' ');
                                builder.append(values[n]);
                            }
                        }
                        // A run of zero rows at the end of the table is reported separately, after
                        // the loop.
                        if ( zeroRows > 0 ) {
                            builder.append("\n  \u2026 \u5c3e\u90e8 ");
                            builder.append(zeroRows);
                            builder.append(" \u884c\u5168\u96f6 \u2026");
                        }
                        dump = builder.toString();
                    }

                    // An empty dump, meaning the key is missing or holds fewer than 4 bytes, logs
                    // a fixed message instead.
                    Logger2.log(2, "ISZ modeInfo: "
                            .concat(dump.isEmpty() ? "**HAL \u6ca1\u6ce8\u518c sensor_meta_data.sensor_mode_info**" : dump));
                }
            }
        }

        // Each value is copied to both the instance and the static field; a null result keeps the
        // previous values.
        if ( halSensitivity != null ) {
            cc.previewIso = halSensitivity;
            CameraController.defaultIso = halSensitivity;
        }
        if ( halExposureTime != null ) {
            cc.previewExposureNs = halExposureTime;
            CameraController.frameDurationNs = halExposureTime;
        }

        // OIS samples are collected only in fastMode, and any Throwable is ignored so they cannot
        // stop the rest of the frame.
        if ( IsoExpoSelector.fastMode ) {
            try {
                OisSample[] samples = result.get(CaptureResult.STATISTICS_OIS_SAMPLES);
                if ( samples != null && samples.length > 0 )
                    cc.gyroTracker.addOisSamples(samples);
            } catch ( Throwable ignored ) {}
        }

        // 人脸框：HAL 不给 id 时按中心距离跟上一帧的人脸匹配，沿用 id
        CameraCallbacks faceCallbacks = cc.faceCallbacks;
        if ( faceCallbacks != null ) {
            // Without a crop region in the result, the active array from the static
            // characteristics is used, and failing that a 1x1 rectangle, so the indicator always
            // gets a non-empty rectangle.
            Rect crop = result.get(CaptureResult.SCALER_CROP_REGION);
            if ( crop == null ) {
                CameraCharacteristics characteristics = CameraController.activeCharacteristics;
                if ( characteristics != null )
                    crop = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if ( crop == null )
                    crop = new Rect(0, 0, 1, 1);
            }

            int previewWidth = cc.previewSize != null ? cc.previewSize.getWidth() : 0;
            int previewHeight = cc.previewSize != null ? cc.previewSize.getHeight() : 0;
            Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
            int orientation = CameraController.sensorOrientation();
            // Faces are mirrored for any cameraType other than 0.
            boolean mirrored = cc.cameraType != 0;
            CameraActivity activity = faceCallbacks.activity;
            FaceTracker tracker = activity.faceTracker;

            ArrayList<DetectedFace> list;
            // The tracker lock covers both matching and the rewrite of tracker.faces. The UI
            // update is posted after the lock is released, using the new per-frame list.
            synchronized ( tracker ) {
                list = new ArrayList<>();
                if ( faces != null && faces.length != 0 ) {
                    boolean needsTracking = false;
                    for ( Face face : faces ) {
                        // Tracking is needed as soon as one face has a negative id.
                        if ( face.getId() < 0 ) {
                            needsTracking = true;
                            break;
                        }
                    }

                    // Greedy matching: each face takes the nearest unused previous face whose
                    // center lies closer than that face's larger box side, otherwise it gets a new
                    // id from nextId. Example: previous box 100x80 at (500, 500) and new center
                    // (560, 540) are 72.1 apart, under 100, so the id is reused.
                    if ( needsTracking ) {
                        ArrayList tracked = (ArrayList) tracker.faces;
                        boolean[] used = new boolean[tracked.size()];
                        for ( Face face : faces ) {
                            Rect bounds = face.getBounds();
                            int centerX = bounds.centerX();
                            int centerY = bounds.centerY();
                            float best = Float.MAX_VALUE;
                            int bestIndex = -1;
                            for ( int n = 0; n < tracked.size(); n++ ) {
                                if ( used[n] )
                                    continue;
                                DetectedFace previous = (DetectedFace) tracked.get(n);
                                float dx = centerX - previous.bounds.centerX();
                                float dy = centerY - previous.bounds.centerY();
                                float distance = (float) Math.hypot(dx, dy);
                                if ( distance < Math.max(previous.bounds.width(), previous.bounds.height()) && distance < best ) {
                                    best = distance;
                                    bestIndex = n;
                                }
                            }

                            int id;
                            if ( bestIndex >= 0 ) {
                                used[bestIndex] = true;
                                id = ((DetectedFace) tracked.get(bestIndex)).id;
                            } else {
                                id = tracker.nextId;
                                tracker.nextId = id + 1;
                            }
                            int score = face.getScore();
                            face.getLeftEyePosition();
                            face.getRightEyePosition();
                            face.getMouthPosition();
                            list.add(new DetectedFace(id, score, bounds));
                        }
                        ((ArrayList) tracker.faces).clear();
                        ((ArrayList) tracker.faces).addAll(list);
                    } else {
                        for ( Face face : faces ) {
                            int id = face.getId();
                            Rect bounds = face.getBounds();
                            int score = face.getScore();
                            face.getLeftEyePosition();
                            face.getRightEyePosition();
                            face.getMouthPosition();
                            list.add(new DetectedFace(id, score, bounds));
                        }
                        ((ArrayList) tracker.faces).clear();
                    }
                } else {
                    ((ArrayList) tracker.faces).clear();
                }
            }
            // The list is posted even when empty, which lets the indicator drop faces that have
            // disappeared.
            activity.runOnUiThread(new FaceIndicatorUpdater(activity, list, crop, previewWidth, previewHeight, orientation, mirrored));
        }

        // 首帧记录一次 POST_RAW_SENSITIVITY_BOOST
        if ( !cc.isoProbed ) {
            // Runs on the first frame this controller sees; a missing boost key is stored in the
            // breadcrumb as 0.
            cc.isoProbed = true;
            Integer boost = result.get(CaptureResult.CONTROL_POST_RAW_SENSITIVITY_BOOST);
            Breadcrumbs.postRawBoost = boost == null ? 0 : boost.intValue();
            Logger2.log(2, "ISOProbe: POST_RAW_SENSITIVITY_BOOST=" + boost
                    + " (null=HAL \u4e0d\u652f\u6301\uff0c100=\u65e0\u589e\u76ca) sensitivity="
                    + String.valueOf((Object) result.get(CaptureResult.SENSOR_SENSITIVITY)) + " isolow=" + IsoExpoSelector.getMinIso()
                    + " mpy=" + 100.0 / IsoExpoSelector.getMinIso());
        }

        // One AE log per 30 frames, about once a second at 30 fps.
        if ( ++logCounter >= 30 ) {
            logCounter = 0;
            // Nanoseconds divided by 1E06 give milliseconds, for example 16_666_666 ns gives 16.7
            // ms.
            float expMs = cc.previewExposureNs / 1E06F;
            Logger2.log(0, "Preview AE: ISO=" + cc.previewIso + " exp=" + String.format("%.1fms", expMs));
        }

        // 调试 HUD：每 6 帧刷新一次
        if ( cc.hudCallbacks != null && CameraPrefs.prefs.getBoolean("pref_debug_hud_key", false) && ++hudCounter >= 6 ) {
            hudCounter = 0;
            CameraCallbacks hud = cc.hudCallbacks;
            if ( hud != null ) {
                CaptureResult.Key<MeteringRectangle[]> afKey = CaptureResult.CONTROL_AF_REGIONS;
                MeteringRectangle[] afRects = result.get(afKey);
                CaptureResult.Key<MeteringRectangle[]> aeKey = CaptureResult.CONTROL_AE_REGIONS;
                MeteringRectangle[] aeRects = result.get(aeKey);
                MeteringRectangle afRect = afRects != null && afRects.length > 0 ? afRects[0] : null;
                MeteringRectangle aeRect = aeRects != null && aeRects.length > 0 ? aeRects[0] : null;

                StringBuilder builder = new StringBuilder();
                double scale = CameraController.currentFocalLengthPx();
                boolean ois = CameraController.hasOpticalStabilization();
                boolean tripod = cc.gyroTracker.isStable();
                double motion = cc.gyroTracker.computeOisResidual(scale);
                int maxAnalog = cc.isoLimit;
                int minIso = cc.isoFloor;
                // Night-sight estimates come from gyro motion, tripod state and OIS. analogRatio
                // is 0 when maxAnalog is not positive; ISO 800 against a limit of 1600 gives 0.50.
                float perFrame = NightSightEstimator.perFrameMs(motion, tripod, ois);
                int frames = NightSightEstimator.frameCount(cc.previewIso, maxAnalog, minIso, perFrame, tripod);
                double analogRatio = maxAnalog > 0 ? (double) cc.previewIso / maxAnalog : 0.0;
                boolean nightSightOn = IsoExpoSelector.fastMode && CameraPrefs.isNsModeNotOne();
                Locale locale = Locale.US;
                builder.append(String.format(locale,
                        "NS : %s\nNS_iso : %d\nNS_analog : %d\nNS_ratio : %.2f\nNS_exp : %.1f ms\nNS_motion : %.3f px/ms\nNS_tripod : %b\nNS_ois : %b\nNS_perFrame : %.0f ms\nNS_frames : %d",
                        nightSightOn ? "ON" : "off", Integer.valueOf(cc.previewIso), Integer.valueOf(maxAnalog), Double.valueOf(analogRatio),
                        Double.valueOf(cc.previewExposureNs / 1E06), Double.valueOf(motion), Boolean.valueOf(tripod), Boolean.valueOf(ois),
                        Float.valueOf(perFrame), Integer.valueOf(frames)));
                builder.append('\n');

                // The ISO and exposure in the map come from selectIsoExposure(-1), not from this
                // frame's HAL values, which appear in the NS lines above.
                ExposureParams exposure = IsoExpoSelector.selectIsoExposure(-1);
                // A LinkedHashMap keeps insertion order, so the HUD lines appear in the order they
                // are put.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("AF_MODE", CameraController.resultKeyName("CONTROL_AF_MODE_", result.get(CaptureResult.CONTROL_AF_MODE)));
                map.put("AF_TRIGGER", CameraController.resultKeyName("CONTROL_AF_TRIGGER_", result.get(CaptureResult.CONTROL_AF_TRIGGER)));
                map.put("AF_STATE", CameraController.resultKeyName("CONTROL_AF_STATE_", result.get(CaptureResult.CONTROL_AF_STATE)));
                map.put("AE_MODE", CameraController.resultKeyName("CONTROL_AE_MODE_", result.get(CaptureResult.CONTROL_AE_MODE)));
                map.put("FLASH_MODE", CameraController.resultKeyName("FLASH_MODE_", result.get(CaptureResult.FLASH_MODE)));
                map.put("FOCUS_DISTANCE", String.valueOf((Object) result.get(CaptureResult.LENS_FOCUS_DISTANCE)));
                map.put("EXPOSURE_TIME", DngUtils.formatShutterSpeed(exposure.exposureNs / 1E09) + "s");
                map.put("ISO", String.valueOf(exposure.iso));
                map.put("Shakiness", String.valueOf(cc.gyroTracker.smoothedShake));
                map.put("TripodShakiness", String.valueOf(cc.gyroTracker.windowMax));
                map.put("Tripod", String.valueOf(cc.gyroTracker.isStable()));
                map.put("FrameNumber", String.valueOf(result.getFrameNumber()));

                RggbChannelVector gains = result.get(CaptureResult.COLOR_CORRECTION_GAINS);
                String whitePoint;
                if ( gains == null ) {
                    whitePoint = "?";
                } else {
                    float greenEven = gains.getGreenEven();
                    // The two green gains are averaged; 1.0 and 1.02 give 1.010.
                    float green = (gains.getGreenOdd() + greenEven) / 2.0F;
                    whitePoint = String.format(locale, "%.3f %.3f %.3f", gains.getRed(), green, gains.getBlue());
                }
                map.put("White Point", whitePoint);
                map.put("AF_RECT", Arrays.deepToString((Object[]) result.get(afKey)));
                map.put("AE_RECT", Arrays.deepToString((Object[]) result.get(aeKey)));

                for ( Map.Entry<String, String> entry : map.entrySet() ) {
                    builder.append(entry.getKey());
                    builder.append(" : ");
                    builder.append(entry.getValue());
                    builder.append('\n');
                }

                String text = builder.toString();
                CameraCharacteristics chars = cc.characteristics;
                // The pixel array size goes to ViewfinderUpdater together with the first AF and AE
                // rectangles; a missing size is passed as null.
                Size pixelArray = chars == null ? null : chars.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                CameraActivity activity = hud.activity;
                int instanceCount = CameraActivity.DEFAULT_FLAGS;
                activity.runOnUiThread(new ViewfinderUpdater(activity, text, afRect, aeRect, pixelArray));
            }
        }
    }

    private final CameraController cc;
}
