/*
 * Holds photo metadata and turns it into display text. fromCaptureResult reads ISO, aperture,
 * exposure and focal length from a camera2 CaptureResult and uses zero for any missing key, and
 * the constructor turns null strings into empty ones. The text methods leave out any part whose
 * value is empty or not positive.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Metadata captured at the moment a photo is taken.
public final class CaptureInfo {

    public final String manufacturer;
    public final String model;
    public final long timestamp;
    public final int focalLength;
    public final float aperture;
    public final double exposureSeconds;
    public final int iso;
    public final String deviceLabel;
    public final float focalLengthMm;

    public CaptureInfo(String modelName, long captureTime, int baseZoom, float apertureValue, double exposureSec, int isoValue, String label, float focalMm) {
        modelName = modelName == null ? "" : modelName;
        label = label == null ? "" : label;
        // The maker comes from the running device, not from a parameter.
        manufacturer = android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER;
        model = modelName;
        timestamp = captureTime;
        focalLength = baseZoom;
        aperture = apertureValue;
        exposureSeconds = exposureSec;
        iso = isoValue;
        deviceLabel = label;
        focalLengthMm = focalMm;
    }

    // Builds a CaptureInfo from the ISO, aperture, exposure time and focal length of a CaptureResult.
    // The ISO is scaled so that the minimum sensitivity reads as 100.
    public static CaptureInfo fromCaptureResult(CaptureResult result, int deviceBaseZoom, String deviceLabel) {
        int finalIso = 0;
        float finalAperture = 0f;
        double finalExposureSec = 0.0;
        if (result != null) {
            Integer rawIso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            if (rawIso != null) {
                // Example: if getMinIso() returns 50, scaleFactor is 2, so a raw sensitivity of
                // 400 becomes ISO 800; the result is capped at 65535.
                double scaleFactor = 100.0 / IsoExpoSelector.getMinIso();
                finalIso = Math.min(65535, (int) (rawIso * scaleFactor));
            }
            Float ap = result.get(CaptureResult.LENS_APERTURE);
            finalAperture = ap != null ? ap : 0f;
            Long expNs = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            // Exposure arrives in nanoseconds, so 10,000,000 ns becomes 0.01 s.
            finalExposureSec = expNs != null ? expNs / 1e9 : 0.0;
        }
        float focalLengthMmParam = 0f;
        if (result != null) {
            Float fl = result.get(CaptureResult.LENS_FOCAL_LENGTH);
            if (fl != null) focalLengthMmParam = fl;
        }
        // A non-empty model override replaces Build.MODEL; the override must not be null, since
        // isEmpty is called on it.
        String modelOverride = AppConfig2.modelOverride;
        return new CaptureInfo(modelOverride.isEmpty() ? android.os.Build.MODEL : modelOverride,
                System.currentTimeMillis(),
                deviceBaseZoom,
                finalAperture,
                finalExposureSec,
                finalIso,
                deviceLabel,
                focalLengthMmParam);
    }

    // Camera name: the model prefixed with the brand, unless the model already starts with the
    // brand or contains CJK characters.
    public String displayName() {
        String brand = AppConfig2.brandName(manufacturer);
        if (brand.isEmpty()) return model;
        if (model.isEmpty()) return brand;
        String lowerModel = model.toLowerCase(Locale.ROOT);
        String lowerBrand = brand.toLowerCase(Locale.ROOT);
        for (int i = 0; i < model.length(); i++) {
            char currentChar = model.charAt(i);
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(currentChar);
            if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) return model;
        }
        // The comparison ignores case: brand "Abc" with model "abc 7" returns "abc 7", while model
        // "7" returns "Abc 7".
        if (lowerModel.startsWith(lowerBrand)) return model;
        return brand + " " + model;
    }

    // Format the timestamp using a caller-supplied pattern with US locale.
    public String formatTimestamp(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(new Date(timestamp));
    }

    // Lens description. Format: "<mm>mm F<aperture>",
    // e.g. "2.42mm F2.2". Up to 2 decimals, trailing zeros stripped.
    public String lensDescription() {
        if (focalLengthMm <= 0f) return "";
        String mmStr = String.format(Locale.US, "%.2f", focalLengthMm);
        if (mmStr.contains(".")) {
            // Example: "4.50" becomes "4.5", and "5.00" becomes "5." after the first replace and
            // "5" after the second.
            mmStr = mmStr.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        StringBuilder sb = new StringBuilder(mmStr);
        sb.append("mm");
        if (aperture > 0f) {
            sb.append(String.format(Locale.US, " F%.1f", aperture));
        }
        return sb.toString();
    }

    /**
     * Joins base zoom, aperture, shutter speed and ISO with single spaces and leaves out any value
     * that is not positive; e.g. 26, 1.8 and 0.01 give "26mm f/1.80 1/100", followed by the ISO
     * text.
     */
    public String exposureSummary() {
        StringBuilder sb = new StringBuilder();
        if (focalLength > 0) {
            sb.append(focalLength).append("mm");
        }
        if (aperture > 0f) {
            String apertureStr = String.format(Locale.US, "f/%.2f", aperture);
            if (sb.length() > 0) sb.append(' ');
            sb.append(apertureStr);
        }
        if (exposureSeconds > 0.0) {
            // Exposures over one second are cut to whole seconds, so 2.7 gives "2"; one second or
            // less is shown as a reciprocal, so 0.008 gives "1/125" and exactly 1.0 gives "1/1".
            String expoStr = exposureSeconds > 1.0
                    ? String.valueOf((int) exposureSeconds)
                    : "1/" + Math.max(1, (int) Math.round(1.0 / exposureSeconds));
            if (sb.length() > 0) sb.append(' ');
            sb.append(expoStr);
        }
        if (iso > 0) {
            String isoStr = FormatUtils.prefixInt(iso, "ISO");
            if (sb.length() > 0) sb.append(' ');
            sb.append(isoStr);
        }
        return sb.toString();
    }
}
