/*
 * Turns the preview's metered ISO and exposure time into manual capture settings for each frame of
 * a shot, with limits taken from the active camera's characteristics. selectIsoExposure works on
 * an ISO scale where the sensor's minimum ISO reads as 100. It shifts the exposure-times-ISO
 * product ("energy") between shutter and gain, inside a window set by the static mode flags, focal
 * length, zoom and stability. ISO is converted back to sensor units before the result is returned.
 * applyCaptureRequest calls it once per frame and writes the result into a capture request with
 * auto-exposure off. The pairs and frameSelections lists restart whenever frame 0 arrives.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.util.SizeF;

import com.lanlaren.gcam.camera.CameraController;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 拍摄前 ISO/快门选择器
 */
public abstract class IsoExpoSelector {

    /**
     * Holds up to three ExposureParams from capture calls (n not -1). It is cleared when frame 0
     * arrives, so it keeps the first three frames of the latest shot.
     */
    public static final ArrayList pairs = new ArrayList<>();
    /**
     * Holds every ExposureParams produced by applyCaptureRequest, in call order; it is cleared at
     * frame 0 and has no size cap.
     */
    public static final ArrayList frameSelections = new ArrayList<>();

    // 毫秒
    public static double maxExposureMs;
    /**
     * These three feed the manual-exposure block. That block runs only when the multiplier is not
     * 1, isoMode is not -1, or shutterLimit is positive or exactly -2.
     */
    public static final float exposureMultiplier = 1.0f;
    public static final int isoMode = -1;
    public static final float shutterLimit = -1.0f;

    // Set while an HDRE shot is being prepared or captured.
    public static boolean capturePending;
    /**
     * Fast mode takes the maxExposureMs rescaling when CameraPrefs.isNsModeNotOne holds. Otherwise
     * it sets brightnessRef to 7000 and uses the 1/8s to 1/3s window.
     */
    public static boolean fastMode;
    /**
     * hdr turns on the per-frame layer multiplier, which is chosen from n % 3.
     */
    public static boolean hdr;
    public static boolean lowLight;
    /**
     * tripod selects the long window, fixes stabilityFactor at 1 and skips the manual shutter
     * ceiling.
     */
    public static boolean tripod;

    /* 稳定性等级：0 = 关 */
    public static int stability = 0;

    /**
     * Raises the auto-shutter ceiling from 1/focal35 to 8/focal35 seconds.
     */
    public static boolean boostEnabled = false;
    /**
     * Multiplies the 35mm focal length; values below 1 count as 1.
     */
    public static float zoom = 1.0f;

    /**
     * n is the frame index within a shot, or -1 for a preview query; it decides whether pairs is
     * touched and which HDR layer rule applies. ISO stays on the normalized scale until the last
     * two conversions.
     */
    public static ExposureParams selectIsoExposure(int n) {
        long exp = CameraController.previewExposureNs;
        CameraCharacteristics characteristics = CameraController.activeCharacteristics;
        // Defaults used when the sensor reports no exposure range are 1 ms minimum and 1 s
        // maximum, in nanoseconds.
        long minE = 1000000L;
        if (characteristics != null) {
            Object cch = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
            if (cch == null) {
                minE = 1000000L;
            } else {
                minE = ((Long) ((Range) cch).getLower()).longValue();
            }
        }
        characteristics = CameraController.activeCharacteristics;
        long maxE = 1000000000L;
        if (characteristics != null) {
            Object cch = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
            if (cch != null) {
                maxE = ((Long) ((Range) cch).getUpper()).longValue();
            }
        }
        int iso = CameraController.previewIso;
        int minISO = getMinIso();
        characteristics = CameraController.activeCharacteristics;
        // 3200 is the fallback sensor maximum when no sensitivity range is reported; it stays in
        // raw sensor units.
        int maxISO = 3200;
        if (characteristics != null) {
            Object isoR = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
            if (isoR != null) {
                maxISO = ((Integer) ((Range) isoR).getUpper()).intValue();
            }
        }
        int aiso = getMaxAnalogIso(CameraController.activeCharacteristics);
        ExposureParams params = new ExposureParams();
        params.layerMultiplier = 1.0f;
        // exposures 使用 nanosec 单位
        params.exposureNs = exp;
        params.maxExposureNs = maxE;
        params.minExposureNs = minE;
        params.minIso = minISO;
        params.maxIso = maxISO;
        // ISO 按传感器最小 ISO 换算到 ISO-100 标尺
        double isoScale = 100.0 / minISO;
        params.analogIso = (int) (aiso * isoScale);
        int isord = (int) (iso * isoScale);
        // rawIso converts back to sensor units. When it tops the sensor maximum, exposure is
        // stretched by the same ratio. Example: with minimum ISO 100, preview ISO 6400 at 20 ms
        // and a maximum of 3200 becomes 40 ms at ISO 3200.
        double rawIso = (params.iso = (int) (isord / 1.0)) / isoScale;
        double maxIsoRaw = maxISO;
        if (rawIso > maxIsoRaw) {
            // We add exposure compensation EV instead of digital gain that will amp noise
            params.exposureNs = (long) (exp * (rawIso / maxIsoRaw));
            params.iso = (int) Math.round(maxIsoRaw * isoScale);
        }
        if (params.exceedsLimits()) {
            params.iso = (int) (params.iso * 1.0);
            params.exposureNs = (long) (params.exposureNs / 1.0);
            if (params.exceedsLimits()) {
                params.exposureNs = (long) (params.exposureNs * 1.0);
                params.layerMultiplier = 1.0f;
            }
        }
        if (fastMode && CameraPrefs.isNsModeNotOne()) {
            long maxSafeExposureNs = (long) (maxExposureMs * 1E6);
            if (params.exposureNs > 0 && maxSafeExposureNs > 0) {
                // Finds the ISO that would give the same product at maxExposureMs, with a floor of
                // 101, and passes the ratio of the current ISO to it into scaleExposure. Example:
                // ISO 800 at 50 ms with a 100 ms cap gives 400, so the ratio is 2.
                double maxExposureIso = Math.max((double) params.iso * params.exposureNs / maxSafeExposureNs, 101);
                params.scaleExposure(params.iso / maxExposureIso);
                // If the limits are broken, exposure is pinned to the sensor maximum and ISO is
                // scaled by exposureNs / maxE so the product holds. If that still fails, ISO drops
                // to the normalized sensor maximum.
                if (params.exceedsLimits()) {
                    params.iso = (int) ((double) params.exposureNs / maxE * params.iso);
                    params.exposureNs = maxE;
                    if (params.exceedsLimits()) {
                        params.iso = (int) Math.round(maxIsoRaw * isoScale);
                    }
                }
            }
        } else {
            // ============================================================
            // Shutter Priority Algorithm (Shutter Priority + Max ISO Cap)
            // ============================================================

            // 0. Brightness threshold (normalized to ISO 100)
            brightnessRef = fastMode ? 7000.0 : 3000.0;

            // 1. Calculate Template time window based on scene and posture
            long t1, t2;
            if (tripod) {
                // Tripod window: 1/4s ~ 2s
                t1 = 250_000_000L;
                t2 = 2_000_000_000L;
            } else if (fastMode) {
                // Fast mode window: 1/8s ~ 1/3s
                t1 = 125_000_000L;
                t2 = 333_333_333L;
            } else {
                // Normal handheld window: 1/30s ~ 1/15s
                t1 = 33_333_333L;
                t2 = 66_666_666L;
            }

            // 2. Calculate dynamic scaling factor based on 35mm equivalent focal length
            double focal35;
            characteristics = CameraController.activeCharacteristics;
            if (characteristics != null) {
                float[] focals = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                if (focals != null && focals.length > 0 && sensorSize != null && sensorSize.getWidth() > 0) {
                    float focal = focals[0];
                    // Uses the first listed focal length and a 36 mm full-frame width. Example: a
                    // 6.4 mm wide sensor with a 4.75 mm lens gives about 26.7 mm; 24 mm is used
                    // when the data is missing.
                    focal35 = 36.0f / sensorSize.getWidth() * focal;
                } else {
                    focal35 = 24.0;
                }
            } else {
                focal35 = 24.0;
            }
            // 数字变焦：等效焦距随倍率放大
            focal35 *= Math.max(zoom, 1.0f);
            // 基准 24mm：focal35=24 → wideFactor=1.0；焦距越长 factor 越小
            double wideFactor = 24.0 / Math.max(focal35, 10.0);

            // 稳定性因子：三脚架或稳定性关闭时为 1.0
            double stabilityFactor;
            // A positive stability scales the window by 100 / max(stability, 25). Stability 50
            // gives 2.0, 100 gives 1.0, and anything from 1 to 25 gives 4.0.
            if (tripod) stabilityFactor = 1.0;
            else if (stability <= 0) stabilityFactor = 1.0;
            else stabilityFactor = 100.0 / Math.max(stability, 25);

            // The combined factor is held between 0.2 and 2.5. Example: 48 mm with stability 50
            // gives 0.5 × 2.0 = 1.0, so the handheld window stays at 1/30s to 1/15s.
            double factor = Math.max(0.2, Math.min(wideFactor * stabilityFactor, 2.5));

            Logger2.log(1, "PCDiag: HDRE.dynamicAeFactor factor=" +
                    String.format(Locale.US, "%.2f", factor) +
                    " focal=" + String.format(Locale.US, "%.2f", focal35) + "mm" +
                    " zoom=" + String.format(Locale.US, "%.2f", zoom) +
                    " stability=" + stability +
                    " tripod=" + tripod);

            // 动态曝光窗口
            long dynamicMinExp = (long) (t1 * factor);
            long dynamicMaxExp = (long) (t2 * factor);

            // 普通手持：动态上限不超过 1/15s
            if (!fastMode && !tripod) {
                // Normal handheld keeps the 1/15s ceiling after scaling, and the start is pulled
                // down if it would pass that ceiling.
                dynamicMaxExp = Math.min(dynamicMaxExp, 66_666_666L);
                dynamicMinExp = Math.min(dynamicMinExp, dynamicMaxExp);
            }

            // 3. Dynamic Shutter Ceiling (Energy based)
            // The ceiling grows from dynamicMinExp to dynamicMaxExp over 4 EV of energy above 100 × dynamicMinExp.
            double totalEnergy = params.exposureNs * (double) params.iso;
            // Energy at or below the base keeps the cap at the window start, and 16× or more
            // reaches the window end. Example: a 33.3 to 66.7 ms window with energy 8× the base
            // gives 3 EV and weight 0.75. The cap is then 33.3 × 2^0.75, about 56 ms.
            double energyBase = (double) dynamicMinExp * 100.0;
            long dynamicMaxCap;
            if (totalEnergy <= energyBase) {
                dynamicMaxCap = dynamicMinExp;
            } else {
                double gap = totalEnergy / energyBase;
                double steps = Math.log(gap) / Math.log(2.0);
                double weight = Math.max(0.0, Math.min(1.0, steps / 4.0));
                dynamicMaxCap = (long) (dynamicMinExp * Math.pow((double) dynamicMaxExp / dynamicMinExp, weight));
            }
            // Final boundary clamp: do not exceed the maxExposureNs reported by physical hardware
            double effectiveMax = (double) Math.min(dynamicMaxCap, maxE);

            // 4. ISO Distribution via Shutter Speed Priority (Energy Method)
            double targetExposure = totalEnergy / effectiveMax;

            // targetExposure is the normalized ISO needed at the cap. At 100 or less, base ISO is
            // enough and the exposure derived below stays within the cap.
            if (targetExposure <= 100.0) {
                params.iso = 100;
            } else {
                long solved = params.solveIso(targetExposure, true);
                // If solveIso's answer would leave exposure under 95% of the cap, the ceiling of
                // the exact target is used instead, which keeps the shutter near the cap.
                if (totalEnergy / solved < 0.95 * effectiveMax) {
                    params.iso = (int) Math.ceil(targetExposure);
                } else {
                    params.iso = (int) solved;
                }
            }

            // 5. Calculate final shutter speed
            double chosenIso = params.iso;
            // Exposure is rederived from energy so the product holds. The clamps below can then
            // break it by forcing exposure into the range minE to effectiveMax.
            params.exposureNs = (long) (totalEnergy / chosenIso);

            // 6. Strict Cap Safety Checks
            if (params.exposureNs > effectiveMax) {
                params.exposureNs = (long) effectiveMax;
            }
            if (params.exposureNs < minE) {
                params.exposureNs = minE;
            }

            // Final boundary clamp: max sensor ISO on the ISO-100 scale
            double isoLimit = isoScale * maxIsoRaw;
            // The ISO clamp does not lengthen exposure, so capping ISO here lowers the product.
            if (chosenIso > isoLimit) {
                params.iso = (int) Math.round(isoLimit);
            }
            if (params.iso < 100) {
                params.iso = 100;
            }

            Logger2.log(1, CameraUtils2.appendIntAndString(new StringBuilder("PCDiag: HDRE.shutterPriority energy=")
                    .append((long) totalEnergy)
                    .append(" capStart=").append(DngUtils.formatShutterSpeed(dynamicMinExp / 1e9))
                    .append(" capEnd=").append(DngUtils.formatShutterSpeed(dynamicMaxExp / 1e9))
                    .append(" dynamicCap=").append(DngUtils.formatShutterSpeed(dynamicMaxCap / 1e9))
                    .append(" effectiveCap=").append(DngUtils.formatShutterSpeed(effectiveMax / 1e9))
                    .append(" -> exposure=").append(DngUtils.formatShutterSpeed(params.exposureNs / 1e9))
                    .append(" iso="), params.iso, " (normalized ISO-100)"));

            // 7. Selective Overexposure Strategy
            double overexposeFactor;
            // Pushes exposure 2× when normalized ISO divided by normalized analog maximum reaches
            // 12700 / brightnessRef. That ratio is about 4.23 at 3000 and 1.81 at 7000. Example:
            // with an analog maximum of 1600 and ref 3000, ISO 6774 or more triggers it. The later
            // 0.5 call brings the net factor back to 1.
            if ((float) params.iso / (float) params.analogIso >= 127e2 / brightnessRef) {
                overexposeFactor = 2.0;
                // Undo if exceeding limits
                params.scaleExposure(overexposeFactor);
                if (params.exceedsLimits()) {
                    overexposeFactor = 0.5;
                    params.scaleExposure(overexposeFactor);
                }
            }

            // Apply manual exposure controls if set
            boolean isoManual = isoMode != -1;
            // -2.0f / 1f equals -2, the auto-shutter value tested again below.
            boolean shutterManual = (shutterLimit > 0.0f) || (shutterLimit == -2.0f / 1f);
            boolean customExposure = (exposureMultiplier != 1.0f) || isoManual || shutterManual;

            if (customExposure) {
                // oldExposure keeps the product from before the multiplier. It is used to rederive
                // exposure or ISO whenever one of them is clamped.
                double oldExposure = (double) params.exposureNs * params.iso;
                params.exposureNs = (long) ((double) params.exposureNs / exposureMultiplier);
                params.iso = (int) ((double) params.iso * exposureMultiplier);

                // Custom ISO mode setup
                double customIsoLimit = isoLimit;
                // isoMode picks the ISO ceiling. -4 and -3 take a quarter and a half of the analog
                // maximum (at least 100), -2 takes the analog maximum, and -1 takes the sensor
                // maximum. A positive value is a raw ISO capped at the sensor maximum and then
                // normalized, so 800 with isoScale 2 becomes 1600.
                if (isoMode == -4) {
                    customIsoLimit = Math.max(100, (double) params.analogIso / 4);
                } else if (isoMode == -3) {
                    customIsoLimit = Math.max(100, (double) params.analogIso / 2);
                } else if (isoMode == -2) {
                    customIsoLimit = params.analogIso;
                } else if (isoMode == -1) {
                    // keep defaults
                } else {
                    customIsoLimit = Math.min(maxIsoRaw, isoMode) * isoScale;
                }

                // Custom Shutter setup
                long targetMaxExposureNs;
                if (shutterLimit == -2.0f / 1f) {
                    // Auto-Shutter Mode (1/FOV equivalent)
                    double maxShutterEq;
                    boolean boost;
                    characteristics = CameraController.activeCharacteristics;
                    if (characteristics != null) {
                        float[] focals = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                        // 4.75 mm is the fallback focal length when none is listed.
                        float focal = (focals != null && focals.length > 0) ? focals[0] : 4.75f;
                        SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                        if (sensorSize != null && sensorSize.getWidth() > 0) {
                            maxShutterEq = 36.0f / sensorSize.getWidth() * focal;
                        } else {
                            maxShutterEq = 24.0;
                        }
                        boost = boostEnabled;
                    } else {
                        boost = false;
                        maxShutterEq = 24.0;
                    }
                    if (maxShutterEq <= 0) maxShutterEq = 24.0;
                    // Example: a 26.7 mm equivalent gives a 1/26.7 s ceiling, about 37.5 ms, or
                    // about 300 ms with boost.
                    double maxShutterTime = (boost ? 8.0 : 1.0) / maxShutterEq;
                    targetMaxExposureNs = (long) (maxShutterTime * 1e9);
                } else if (shutterLimit > 0.0f) {
                    // Fixed Shutter Mode
                    targetMaxExposureNs = (long) (shutterLimit * 1e9f);
                } else {
                    targetMaxExposureNs = maxE;
                }

                // 三脚架模式下不应用快门上限
                if (!tripod) {
                    // maxE is narrowed only as a local, for the checks that follow.
                    maxE = Math.min(maxE, targetMaxExposureNs);
                }

                // Final safety gating for custom path
                if (params.iso > customIsoLimit) {
                    params.iso = (int) Math.round(customIsoLimit);
                    params.exposureNs = (long) (oldExposure / params.iso);
                } else if (params.iso < 100) {
                    params.iso = 100;
                    params.exposureNs = (long) (oldExposure / params.iso);
                }

                if (params.exposureNs > maxE) {
                    params.exposureNs = maxE;
                    params.iso = (int) params.solveIso(oldExposure / params.exposureNs, false);
                } else if (params.exposureNs < minE) {
                    params.exposureNs = minE;
                    params.iso = (int) params.solveIso(oldExposure / params.exposureNs, false);
                }

                if (params.iso > customIsoLimit) {
                    params.iso = (int) Math.round(customIsoLimit);
                }
                if (params.iso < 100) {
                    params.iso = 100;
                }

                if (params.exposureNs > maxE) {
                    params.exposureNs = maxE;
                }
                if (params.exposureNs < minE) {
                    params.exposureNs = minE;
                }
            }
        }
        // Java's remainder keeps the sign, so the preview call with n = -1 yields -1 and matches
        // none of the HDR branches.
        int incomingMf = n % 3;
        if (incomingMf == 0 && hdr) {
            // Bracketing preference 1 asks for a 4× layer and 2 asks for 8×. scaleLayer gets the
            // reciprocal, and a true result resets the multiplier to 1.
            int mode = CameraPrefs.prefs.getInt("pref_bracketing_mode_key", 0);
            params.layerMultiplier = 1.0f;
            if (mode == 1) {
                 params.layerMultiplier = 4.0f;
            } else if (mode == 2) {
                 params.layerMultiplier = 8.0f;
            }
            if (params.layerMultiplier > 1.0f) {
                boolean limit = params.scaleLayer(1.0 / (double) params.layerMultiplier);
                if (limit) {
                    params.layerMultiplier = 1.0f;
                }
            }
        }
        // Frames 1 and 2 of each group of three keep a multiplier of 1 and call scaleLayer with
        // 1.0.
        if (incomingMf == 1 && hdr) {
            params.layerMultiplier = 1.0f;
            params.scaleLayer(1.0 / (double) 1.0f);
        }
        if (incomingMf == 2 && hdr) {
            params.layerMultiplier = 1.0f;
            params.scaleLayer(1.0 / (double) 1.0f);
        }
        if (n != -1) { // don't need those for preview
            if (n == 0) {
                 pairs.clear();
            }
            // Only the first three frames are kept. The list stores this same object, so the unit
            // conversion below also changes the stored entry's ISO values.
            if (pairs.size() < 3) {
                 Logger2.log(1,
                             "IsoExpoSelector Added pair:" + pairs.size());
                 pairs.add(params);
            }
        }
        // Divides by isoScale to return to sensor units, so normalized 1600 with isoScale 2
        // returns ISO 800.
        params.iso = (int) (params.iso / isoScale);
        params.analogIso = (int) (params.analogIso / isoScale);
        return params;
    }
    /**
     * Starts at 1.0 and is overwritten on each shutter-priority call; fast-path calls leave the
     * previous value in place.
     */
    public static double brightnessRef = 1.0;
	/**
     * Returns the maximum analog sensitivity supported by the camera.
	 *
	 * @param characteristics Current characteristics of the camera.
	 */
	public static int getMaxAnalogIso(
			CameraCharacteristics characteristics) {
		// A null characteristics object and a missing key both give 100.
		if (characteristics == null) return 100;
		Integer analogISOcch = characteristics
				.get(CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY);
		if (analogISOcch == null) { // Few devices may not support this
			return (100);
		} else {
			return analogISOcch.intValue();
		}
	}

    /**
     * Returns the lower bound of the sensor's sensitivity range, or 100 when it is unavailable;
     * selectIsoExposure divides 100 by this value to get isoScale.
     */
    public static int getMinIso() {
        int minISO = 100;
        CameraCharacteristics characteristics = CameraController.activeCharacteristics;
        if (characteristics == null) return minISO;
        Object isoR = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if (isoR == null) return minISO;
        return ((Integer) ((Range) isoR).getLower()).intValue();
    }

    // computing ISO and exposure before capture
    public static void applyCaptureRequest(CaptureRequest.Builder builder, int n) {
        Logger2.log(0, "IsoExpoSelector InputParams: expo time="
            + DngUtils.formatShutterSpeed(((double) CameraController.previewExposureNs) / 1_000_000_000.0) +
            " iso=" + CameraController.previewIso + " analog=" + getMaxAnalogIso(CameraController.activeCharacteristics));
        // frameSelections restarts at frame 0, just as pairs does inside selectIsoExposure.
        if (n == 0) { // first frame only
            frameSelections.clear();
        }
        ExposureParams params = IsoExpoSelector.selectIsoExposure(n);
        frameSelections.add(params);

        int iso = params.iso;
        long exposureNs = params.exposureNs;
        Logger2.log(0,
                        "IsoExpoSelector IsoSelected:" + iso +
                                " ExpoSelected:" + DngUtils.formatShutterSpeed(exposureNs / 1_000_000_000.0) + " sec step:" + n
                + " HDR:" + hdr + " total exposure:" + (((double) exposureNs / 1_000_000_000.0) * iso));

        // Auto-exposure is switched off so the camera applies the manual exposure time and
        // sensitivity set next; both values are already in sensor units.
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureNs);
        builder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
        Logger2.log(1,
                "PCDiag: HDRE.frameRequested[" + n + "]" +
                " iso=" + iso + " exp=" + exposureNs + "ns (=" + (exposureNs / 1e6) + "ms)" +
                " layerMpy=" + params.layerMultiplier +
                " (mPreviewIso=" + CameraController.previewIso +
                " mPreviewExp=" + (CameraController.previewExposureNs / 1e6) + "ms)");
    }
}
