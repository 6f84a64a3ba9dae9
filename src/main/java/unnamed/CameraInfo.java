/*
 * Builds a capability record for one camera, either from Camera2 characteristics through from() or
 * from a stored JSON object through fromJson(), and writes it back with toJson() using the same
 * keys. Both paths end in the field-by-field constructor, which works out the diagonal field of
 * view and the 35 mm-equivalent focal length from sensor size and focal length, then logs a
 * summary line. The helper readers turn absent characteristics into false, 0 or null instead of
 * failing, while from() returns null for a camera that lacks the values the derived fields need.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.util.SizeF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Capture-capability record for one camera. Logs a summary line via {@link Logger2} on construction. */
public final class CameraInfo {
    public final String id;
    public final boolean front;
    public final boolean logical;          // >=1 physical sub-camera
    public final float sensorWidth;        // mm
    public final float sensorHeight;       // mm
    public final float focalLength;        // mm
    public final float aperture;           // f-number
    /**
     * The only non-final numeric field; the constructors start it at 1 and toString prints it as a
     * multiplier.
     */
    public float zoom;
    /** Diagonal field of view in degrees, from sensor size + focal length. */
    public final int angle;
    /** Classic 35 mm-equivalent focal length (43.3 mm diagonal), mm. */
    public final float equivFocalLength;
    public final int rawWidth;
    public final boolean flash;
    public final boolean ois;
    public final boolean level3;
    public final float minFocusDistance;
    public final int[] aeModes;
    /**
     * No constructor assigns it, so the construction log line and toString see the empty string
     * until a caller sets it.
     */
    public String name = "";

    /**
     * Facing FRONT marks a front camera, a non-empty physical id set marks a logical camera, and
     * an absent flash flag counts as no flash; the AE modes are passed through as read and may be
     * null.
     */
    public CameraInfo(String id, CameraCharacteristics chars, float focalLength, float aperture, SizeF sensor, int facing) {
        this(id, facing == CameraCharacteristics.LENS_FACING_FRONT, !chars.getPhysicalCameraIds().isEmpty(),
                focalLength, sensor.getWidth(), sensor.getHeight(), aperture,
                maxOutputWidth(chars), Boolean.TRUE.equals(chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)),
                hasOpticalStabilization(chars), isLevel3(chars), minFocusDistance(chars),
                chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES));
    }

    public CameraInfo(String id, boolean front, boolean logical, float focalLength, float sensorWidth,
                      float sensorHeight, float aperture, int rawWidth, boolean flash, boolean ois,
                      boolean level3, float minFocusDistance, int[] aeModes) {
        this.id = id;
        this.front = front;
        this.logical = logical;
        this.focalLength = focalLength;
        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;
        this.aperture = aperture;
        this.zoom = 1f;
        // Worked example: a 6.4 x 4.8 mm sensor has an 8.0 mm diagonal, and with a 4.0 mm focal
        // length atan(8 / 8) is 45 degrees, doubled to 90; the int cast drops any fraction.
        double diagonal = Math.sqrt((double) sensorHeight * sensorHeight + (double) sensorWidth * sensorWidth);
        this.angle = (int) Math.toDegrees(2 * Math.atan(diagonal / (2.0 * focalLength)));
        // Scales the focal length by 43.3 over the sensor diagonal, so the same 4.0 mm lens on an
        // 8.0 mm diagonal gives 21.65 mm.
        this.equivFocalLength = (float) (focalLength * (43.3d / Math.hypot(sensorWidth, sensorHeight)));
        this.rawWidth = rawWidth;
        this.flash = flash;
        this.ois = ois;
        this.level3 = level3;
        this.minFocusDistance = minFocusDistance;
        this.aeModes = aeModes;

        // The equivalent focal length is computed again and rounded to a whole millimetre for the
        // log only, so 21.65 prints as 22 while the field keeps 21.65.
        float equivFocal = Math.round((float) (focalLength * (43.3d / Math.hypot(sensorWidth, sensorHeight))));
        // Logged at level 0; name is still empty at this point.
        Logger2.log(0, CameraUtils2.startBuilder("ID:", id, " Name:")
                .append(this.name)
                .append(" Front:").append(front ? "true " : "false")
                .append(" Logical:").append(logical ? "true " : "false")
                .append(" Flash:").append(flash ? "true " : "false")
                .append(" OIS:").append(ois ? "true " : "false")
                .append(" Level3:").append(level3 ? "true " : "false")
                .append(" Focal:").append(formatFloat(focalLength))
                .append(" 35mm:").append(formatFloat(equivFocal))
                .append(" MFocus:").append(formatFloat(minFocusDistance))
                .append(" Aperture:").append(formatFloat(aperture))
                .append(" ").append(formatFloat(sensorWidth))
                .append("x").append(formatFloat(sensorHeight))
                .toString());
    }

    /** Largest advertised RAW_SENSOR output width, or 0 if unavailable. */
    private static int maxOutputWidth(CameraCharacteristics characteristics) {
        int max = 0;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // A missing stream map or no RAW_SENSOR sizes leaves the result at 0, which also means the
        // camera has no RAW output.
        Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.RAW_SENSOR);
        if (sizes != null) {
            for (Size size : sizes) {
                if (size.getWidth() > max) {
                    max = size.getWidth();
                }
            }
        }
        return max;
    }

    /**
     * True only when the lens lists the ON stabilization mode; a missing list counts as no
     * stabilization.
     */
    private static boolean hasOpticalStabilization(CameraCharacteristics characteristics) {
        int[] modes = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        if (modes == null) {
            return false;
        }
        for (int mode : modes) {
            if (mode == CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLevel3(CameraCharacteristics characteristics) {
        Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // An absent hardware level becomes -1, so the comparison is false and null is never
        // unboxed.
        return CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 == (level != null ? level : -1);
    }

    private static float minFocusDistance(CameraCharacteristics characteristics) {
        Float distance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        return distance != null ? distance : 0f;
    }

    /** Null when the camera lacks focal/aperture/sensor size/facing, or when reading them fails. */
    public static CameraInfo from(CameraCharacteristics characteristics, String id) {
        try {
            float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            float[] apertures = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
            SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            // Only the width is tested for a positive size. The warning names each missing item,
            // so a camera with no focal lengths and no facing logs " focal facing".
            if (focalLengths == null || focalLengths.length == 0 || apertures == null || apertures.length == 0
                    || sensorSize == null || facing == null || sensorSize.getWidth() <= 0f) {
                Logger2.log(3, "Camera.from(" + id + ") dropped \u2014 missing:"
                        + (focalLengths == null || focalLengths.length == 0 ? " focal" : "")
                        + (apertures == null || apertures.length == 0 ? " aperture" : "")
                        + (sensorSize == null || sensorSize.getWidth() <= 0f ? " sensorSize" : "")
                        + (facing == null ? " facing" : ""));
                return null;
            }
            // Only the first listed focal length and aperture are used; any others on the lens are
            // ignored.
            float focalLength = focalLengths[0];
            float aperture = apertures[0];
            int lensFacing = facing;
            return new CameraInfo(id, characteristics, focalLength, aperture, sensorSize, lensFacing);
        } catch (IllegalArgumentException e) {
            Logger2.log(3, "Camera.from(" + id + ") unsupported key: " + e);
            return null;
        } catch (Exception e) {
            Logger2.log(3, "Camera.from(" + id + ") failed: " + e);
            return null;
        }
    }

    /**
     * Missing keys take the org.json defaults: an empty id, false flags, a raw width of 0 and NaN
     * for each float, and NaN then carries into the derived angle and equivalent focal length. A
     * missing or non-array "ae" gives null AE modes.
     */
    public static CameraInfo fromJson(JSONObject obj) {
        return new CameraInfo(
                obj.optString("id"),
                obj.optBoolean("front"),
                obj.optBoolean("logical"),
                (float) obj.optDouble("focal"),
                (float) obj.optDouble("sw"),
                (float) obj.optDouble("sh"),
                (float) obj.optDouble("ap"),
                obj.optInt("rawW"),
                obj.optBoolean("flash"),
                obj.optBoolean("ois"),
                obj.optBoolean("lv3"),
                (float) obj.optDouble("mfd"),
                parseIntArray(obj.optJSONArray("ae")));
    }

    /**
     * Each element goes through optInt, so a non-numeric entry becomes 0 and does not throw.
     */
    private static int[] parseIntArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        int length = array.length();
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = array.optInt(i);
        }
        return result;
    }

    /** Formats a float without a spurious trailing ".0" for integers. */
    public static String formatFloat(float value) {
        // Whole values print without a fraction: 22.0f gives "22" and 4.5f gives "4.5". NaN fails
        // the equality test and prints as "NaN".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * The keys match fromJson, so a saved record reloads into the same fields. Angle and
     * equivalent focal length are not stored and are recomputed on load. A NaN or infinite float
     * makes put throw JSONException.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("id", id)
                .put("front", front)
                .put("logical", logical)
                .put("focal", focalLength)
                .put("sw", sensorWidth)
                .put("sh", sensorHeight)
                .put("ap", aperture)
                .put("rawW", rawWidth)
                .put("flash", flash)
                .put("ois", ois)
                .put("lv3", level3)
                .put("mfd", minFocusDistance)
                .put("ae", aeModes == null ? JSONObject.NULL : new JSONArray(aeModes));
    }

    @Override
    public String toString() {
        // An empty name prints as "?".
        return "Cam{id=" + id + " " + (name.isEmpty() ? "?" : name) + " front=" + front + " logical=" + logical
                + " focal=" + focalLength + " sensorW=" + sensorWidth + " angle=" + angle + "\u00b0 zoom=" + zoom + "x}";
    }
}
