/*
 * Collects camera diagnostics as JSON and patches JPEG bytes, next to small view and typeface
 * compatibility helpers that subclasses build on. dngMatrices turns the six camera2 colour
 * matrices into arrays through transformToJson and putSafely, and adds equality flags for each
 * pair; maxOutputSize and sizesToJson describe stream configurations. injectDisplayP3Profile walks
 * a JPEG's marker segments and, unless an ICC APP2 segment is already there, splices in a fixed
 * APP2 segment built from ICC_PROFILE_MARKER and DISPLAY_P3_PROFILE. The alpha helpers share one
 * static flag and setViewFlags caches one reflected field, so a single failed lookup switches
 * every later call to the fallback path. The hint methods read CameraPrefs.prefs and LensFinder's
 * last enumeration.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.os.UserManager;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.Size;
import android.view.View;

import androidx.core.graphics.TypefaceCompatUtil;

import com.lanlaren.gcam.camera.CameraController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CameraDiagnostics {
    public static UserManager userManager;
    public static volatile boolean initialized;
    public static Method cachedMethod;
    public static boolean methodLookedUp;
    public static boolean checked;
    public static int counter;
    public static boolean alphaCompatAvailable = true;
    public static Field viewFlagsField;
    public static boolean viewFlagsFieldFetched;

    // "ICC_PROFILE\0" identifier of an APP2 ICC segment
    public static final byte[] ICC_PROFILE_MARKER = {73, 67, 67, 95, 80, 82, 79, 70, 73, 76, 69, 0};

    /**
     * Copied as the payload of the injected segment. The copy takes exactly the first 584 bytes,
     * so a shorter array makes injection throw an index exception.
     */
    public static final byte[] DISPLAY_P3_PROFILE = {0, 0, 2, 72, 0, 0, 0, 0, 4, 0, 0, 0, 109, 110, 116, 114, 82, 71, 66, 32, 88, 89, 90, 32, 7, -31, 0, 2, 0, 8, 0, 13, 0, 20, 0, 10, 97, 99, 115, 112, 0, 0, 0, 0, 0, 0, 0, 0, 71, 79, 79, 71, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -10, -42, 0, 1, 0, 0, 0, 0, -45, 45, 71, 79, 79, 71, -97, -96, 58, 48, 44, 24, -118, -98, 45, -112, 12, -111, 82, -10, 24, 76, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 11, 100, 101, 115, 99, 0, 0, 1, 8, 0, 0, 0, 50, 99, 112, 114, 116, 0, 0, 1, 60, 0, 0, 0, 90, 119, 116, 112, 116, 0, 0, 1, -104, 0, 0, 0, 20, 98, 107, 112, 116, 0, 0, 1, -84, 0, 0, 0, 20, 114, 88, 89, 90, 0, 0, 1, -64, 0, 0, 0, 20, 103, 88, 89, 90, 0, 0, 1, -44, 0, 0, 0, 20, 98, 88, 89, 90, 0, 0, 1, -24, 0, 0, 0, 20, 114, 84, 82, 67, 0, 0, 1, -4, 0, 0, 0, 32, 99, 104, 97, 100, 0, 0, 2, 28, 0, 0, 0, 44, 98, 84, 82, 67, 0, 0, 1, -4, 0, 0, 0, 32, 103, 84, 82, 67, 0, 0, 1, -4, 0, 0, 0, 32, 109, 108, 117, 99, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 12, 101, 110, 85, 83, 0, 0, 0, 22, 0, 0, 0, 28, 0, 68, 0, 105, 0, 115, 0, 112, 0, 108, 0, 97, 0, 121, 0, 32, 0, 80, 0, 51, 0, 0, 0, 0, 109, 108, 117, 99, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 12, 101, 110, 85, 83, 0, 0, 0, 62, 0, 0, 0, 28, 0, 67, 0, 111, 0, 112, 0, 121, 0, 114, 0, 105, 0, 103, 0, 104, 0, 116, 0, 32, 0, 40, 0, 99, 0, 41, 0, 32, 0, 50, 0, 48, 0, 49, 0, 55, 0, 32, 0, 71, 0, 111, 0, 111, 0, 103, 0, 108, 0, 101, 0, 32, 0, 73, 0, 110, 0, 99, 0, 46, 0, 0, 0, 0, 88, 89, 90, 32, 0, 0, 0, 0, 0, 0, -13, 81, 0, 1, 0, 0, 0, 1, 22, -52, 88, 89, 90, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 88, 89, 90, 32, 0, 0, 0, 0, 0, 0, -125, -33, 0, 0, 61, -65, -1, -1, -1, -68, 88, 89, 90, 32, 0, 0, 0, 0, 0, 0, 74, -65, 0, 0, -79, 55, 0, 0, 10, -71, 88, 89, 90, 32, 0, 0, 0, 0, 0, 0, 40, 56, 0, 0, 17, 11, 0, 0, -56, -71, 112, 97, 114, 97, 0, 0, 0, 0, 0, 3, 0, 0, 0, 2, 102, 102, 0, 0, -14, -89, 0, 0, 13, 89, 0, 0, 19, -48, 0, 0, 10, 91, 115, 102, 51, 50, 0, 0, 0, 0, 0, 1, 12, 66, 0, 0, 5, -34, -1, -1, -13, 39, 0, 0, 7, -109, 0, 0, -3, -112, -1, -1, -5, -93, -1, -1, -3, -92, 0, 0, 3, -36, 0, 0, -64, 110};

    public static final Object LOCK = new Object();
    public static final Object MONITOR = new Object();

    public CameraDiagnostics() {
        new ConcurrentHashMap<>();
    }

    public CameraDiagnostics(int i) {
    }

    /**
     * True only when at least one lens-probe counter in prefs is positive, the last lens
     * enumeration found exactly one lens, and a download URL has been stored. A null enumeration
     * counts as false.
     */
    public static boolean isHiddenLensHintEnabled() {
        if (CameraPrefs.prefs.getInt("pref_lens_probe_null_chars", 0) > 0
                || CameraPrefs.prefs.getInt("pref_lens_probe_access_errors", 0) > 0) {
            ArrayList lenses = LensFinder.lastEnumerated;
            if (lenses != null && lenses.size() == 1) {
                return !CameraPrefs.prefs.getString("pref_update_download_url", "").isEmpty();
            }
        }
        return false;
    }

    public static void openUpdateDownloadPage(Context context) {
        String url = CameraPrefs.prefs.getString("pref_update_download_url", "");
        // With no stored URL nothing is opened; the miss is logged at level 3 and the call
        // returns.
        if (url.isEmpty()) {
            Logger2.log(3, "HiddenLensHint: 没有下载页地址（后端还没给过 download_url）");
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
            // Failures such as no handler for the URL are logged, not thrown.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Logger2.log(4, "HiddenLensHint: open url failed " + url + ": " + e);
        }
    }

    public abstract boolean isSupported();

    /**
     * Writes the visibility bits straight into View's private mViewFlags field by reflection,
     * without calling setVisibility.
     */
    public void setViewFlags(View view, int visibility) {
        // The lookup runs once. The fetched flag is set even when the field is missing, so later
        // calls skip reflection and do nothing if the field was not found.
        if (!viewFlagsFieldFetched) {
            try {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
            }
            viewFlagsFieldFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null) {
            try {
                int flags = field.getInt(view);
                // -13 clears the bits with values 4 and 8 before visibility is OR-ed in; flags 0x1C
                // with visibility 4 give 0x14. Bits of visibility outside that mask are set as well.
                viewFlagsField.setInt(view, visibility | (flags & -13));
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    public abstract TransformationMethod view(TransformationMethod transformationMethod);

    /**
     * Returns how far value exceeds threshold, in units of divisor, and 0 when value is at or
     * below it. For value 150, threshold 100 and divisor 10 the result is 5.0. The division is in
     * float, so a zero divisor gives infinity rather than an exception.
     */
    public static float excessRatio(long value, long threshold, float divisor) {
        if (value > threshold) {
            return (value - threshold) / divisor;
        }
        return 0.0f;
    }

    /**
     * Returns null when none of the first-illuminant matrices exists. Otherwise keys appear only
     * for the matrices the device reports, because putSafely skips null arrays.
     */
    public static JSONObject dngMatrices(CameraCharacteristics cameraCharacteristics) {
        ColorSpaceTransform colorTransform1 = cameraCharacteristics.get(CameraCharacteristics.SENSOR_COLOR_TRANSFORM1);
        ColorSpaceTransform colorTransform2 = cameraCharacteristics.get(CameraCharacteristics.SENSOR_COLOR_TRANSFORM2);
        ColorSpaceTransform forwardMatrix1 = cameraCharacteristics.get(CameraCharacteristics.SENSOR_FORWARD_MATRIX1);
        ColorSpaceTransform forwardMatrix2 = cameraCharacteristics.get(CameraCharacteristics.SENSOR_FORWARD_MATRIX2);
        ColorSpaceTransform calibrationTransform1 = cameraCharacteristics.get(CameraCharacteristics.SENSOR_CALIBRATION_TRANSFORM1);
        ColorSpaceTransform calibrationTransform2 = cameraCharacteristics.get(CameraCharacteristics.SENSOR_CALIBRATION_TRANSFORM2);
        if (colorTransform1 == null && forwardMatrix1 == null && calibrationTransform1 == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            putSafely(json, "color_transform1", transformToJson(colorTransform1));
            putSafely(json, "color_transform2", transformToJson(colorTransform2));
            putSafely(json, "forward_matrix1", transformToJson(forwardMatrix1));
            putSafely(json, "forward_matrix2", transformToJson(forwardMatrix2));
            putSafely(json, "calibration_transform1", transformToJson(calibrationTransform1));
            putSafely(json, "calibration_transform2", transformToJson(calibrationTransform2));
            // Each equality flag is computed only when both matrices of its pair exist. The first
            // nine floats of each converted matrix are compared element by element.
            if (!(forwardMatrix1 == null || forwardMatrix2 == null)) {
                float[] first = new float[9];
                float[] second = new float[9];
                System.arraycopy(CameraController.toFloatMatrix(forwardMatrix1), 0, first, 0, 9);
                System.arraycopy(CameraController.toFloatMatrix(forwardMatrix2), 0, second, 0, 9);
                json.put("strict_wrong_calibration", CalibrationChecks.strictWrongCalibration(first, second));
                json.put("forward_identical", Arrays.equals(first, second));
            }
            if (!(colorTransform1 == null || colorTransform2 == null)) {
                float[] first = new float[9];
                float[] second = new float[9];
                System.arraycopy(CameraController.toFloatMatrix(colorTransform1), 0, first, 0, 9);
                System.arraycopy(CameraController.toFloatMatrix(colorTransform2), 0, second, 0, 9);
                json.put("color_transform_identical", Arrays.equals(first, second));
            }
            if (calibrationTransform1 != null && calibrationTransform2 != null) {
                float[] first = new float[9];
                float[] second = new float[9];
                System.arraycopy(CameraController.toFloatMatrix(calibrationTransform1), 0, first, 0, 9);
                System.arraycopy(CameraController.toFloatMatrix(calibrationTransform2), 0, second, 0, 9);
                json.put("calibration_identical", Arrays.equals(first, second));
            }
        } catch (Exception e) {
            // A failure part way through is logged and the partly filled object is still returned,
            // so later keys may be missing.
            Logger2.log(3, StringConcat.concatException("CameraDiagnostics dngMatrices: ", e));
        }
        return json;
    }

    /**
     * Picks the output size with the largest pixel area for the format and reports it with its
     * minimum frame and stall durations. JSONObject.NULL stands for no sizes as well as for any
     * error.
     */
    public static Object maxOutputSize(StreamConfigurationMap streamConfigurationMap, int format) {
        try {
            Size[] outputSizes = streamConfigurationMap.getOutputSizes(format);
            if (outputSizes == null || outputSizes.length == 0) {
                return JSONObject.NULL;
            }
            Size size = outputSizes[0];
            for (Size candidate : outputSizes) {
                // Areas are multiplied as long so that large sizes cannot overflow int. The
                // strictly-greater test keeps the first of equal areas. With 4000x3000
                // (12,000,000) and 4032x2268 (9,144,576), 4000x3000 wins.
                if (((long) candidate.getWidth()) * ((long) candidate.getHeight()) > ((long) size.getWidth()) * ((long) size.getHeight())) {
                    size = candidate;
                }
            }
            return new JSONObject().put("size", size.getWidth() + "x" + size.getHeight()).put("min_frame_duration_ns", streamConfigurationMap.getOutputMinFrameDuration(format, size)).put("stall_duration_ns", streamConfigurationMap.getOutputStallDuration(format, size));
        } catch (Throwable ignored) {
            return JSONObject.NULL;
        }
    }

    /**
     * Prefers transition alpha. The first NoSuchMethodError clears the shared static flag, so from
     * then on this method and setAlphaCompat use plain alpha for every view.
     */
    public float getAlphaCompat(View view) {
        if (alphaCompatAvailable) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError ignored) {
                alphaCompatAvailable = false;
            }
        }
        return view.getAlpha();
    }

    public abstract void setAllCaps(boolean z);

    /**
     * Mirrors getAlphaCompat and shares its flag, so a failure in either method moves both to
     * plain alpha.
     */
    public void setAlphaCompat(View view, float alpha) {
        if (alphaCompatAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError ignored) {
                alphaCompatAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Formats the rectangle as left,top,right,bottom, for example 0,0,4000,3000. Null maps to
     * null, so putSafely drops the key.
     */
    public static String rectToString(Rect rect) {
        if (rect == null) {
            return null;
        }
        return rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
    }

    public abstract void setTypefaceCompat(Typeface typeface);

    public abstract InputFilter[] setFilters(InputFilter[] inputFilterArr);

    public abstract void setMaxLinesCompat(int i);

    /**
     * Null stays null, which lets putSafely omit the key, while an empty array gives an empty JSON
     * array.
     */
    public static JSONArray intArrayToJson(int[] values) {
        if (values == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int value : values) {
            jsonArray.put(value);
        }
        return jsonArray;
    }

    public abstract void setSingleLine(boolean z);

    /**
     * Converts through CameraController.toFloatMatrix and keeps its first nine values in order,
     * stored as doubles. Null maps to null, so putSafely leaves the key out.
     */
    public static JSONArray transformToJson(ColorSpaceTransform colorSpaceTransform) {
        if (colorSpaceTransform == null) {
            return null;
        }
        float[] values = new float[9];
        System.arraycopy(CameraController.toFloatMatrix(colorSpaceTransform), 0, values, 0, 9);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 9; i++) {
            jsonArray.put(Double.valueOf(values[i]));
        }
        return jsonArray;
    }

    /**
     * This base implementation always throws IllegalStateException, so a subclass has to override
     * it before it can be used.
     */
    public Typeface makeTypefaceWithFallback(Context context, List list, int i) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Copies the font resource into a temporary file and loads the typeface from there. Returns
     * null when no temp file is available, when the copy fails, or when Typeface creation throws a
     * RuntimeException.
     */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        // The temporary copy is always removed, whatever the outcome
        try {
            if (!TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Hex form of the identity hash, which ignores any overridden hashCode. It is not guaranteed
     * to be unique across objects.
     */
    public static final String identityHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * A null value is skipped, so the key is absent rather than JSON null. A rejected put is
     * logged instead of thrown, so one bad value cannot abort the whole object.
     */
    public static void putSafely(JSONObject json, String key, Object value) {
        if (value != null) {
            try {
                json.put(key, value);
            } catch (Exception e) {
                Logger2.log(3, "CameraDiagnostics put " + key + ": " + e);
            }
        }
    }

    /**
     * Unlike intArrayToJson, a null array gives JSONObject.NULL, so the key stays present with a
     * null value. Each entry becomes a string such as 4000x3000.
     */
    public static Object sizesToJson(Size[] sizes) {
        if (sizes == null) {
            return JSONObject.NULL;
        }
        JSONArray jsonArray = new JSONArray();
        for (Size size : sizes) {
            jsonArray.put(size.getWidth() + "x" + size.getHeight());
        }
        return jsonArray;
    }

    /**
     * Returns the input unchanged when it is null, shorter than four bytes, or already carries an
     * ICC APP2 segment. Otherwise it returns a new array 602 bytes longer, with the segment
     * spliced in.
     */
    public static byte[] injectDisplayP3Profile(byte[] jpeg) {
        int insertAt;
        if (jpeg == null || jpeg.length < 4) {
            return jpeg;
        }
        int length = jpeg.length;
        byte[] marker = ICC_PROFILE_MARKER;
        // The marker walk runs only on data that starts with SOI (FF D8). Other data skips the
        // walk and still receives the segment.
        if (length >= 4 && (jpeg[0] & 255) == 255 && (jpeg[1] & 255) == 216) {
            int pos = 2;
            while (true) {
                int payloadStart = pos + 4;
                // The walk stops when fewer than four bytes remain for a marker and its length
                // field.
                if (payloadStart > jpeg.length) {
                    break;
                }
                // Bytes other than FF are stepped over one at a time until a marker start is
                // found.
                if ((jpeg[pos] & 255) != 255) {
                    pos++;
                    continue;
                }
                int markerType = jpeg[pos + 1] & 255;
                // SOI and EOI have no length field, so they advance by two bytes. Start of scan
                // (DA) ends the search, because entropy-coded data follows it.
                if (!(markerType == 216 || markerType == 217)) {
                    if (markerType == 218) {
                        break;
                    }
                    // The big-endian length counts its own two bytes but not the marker; bytes 00
                    // 10 give 16.
                    int segmentLength = jpeg[pos + 2] & 255;
                    segmentLength = (segmentLength << 8) | (jpeg[pos + 3] & 255);
                    // An existing APP2 ICC segment means nothing needs to be injected
                    if (markerType == 226 && segmentLength >= 16 && pos + 16 <= jpeg.length) {
                        // The bounds check above keeps this 12-byte comparison, which reads up to
                        // pos+15, inside the array.
                        int matched = 0;
                        while (matched < 12 && jpeg[payloadStart + matched] == marker[matched]) {
                            matched++;
                        }
                        if (matched == 12) {
                            return jpeg;
                        }
                    }
                    // A length below two cannot even cover its own field and would stall the walk
                    // or move it backwards, so the walk stops.
                    if (segmentLength < 2) {
                        break;
                    }
                    // Skips the two marker bytes plus the segment. With length 16 at pos 2, the
                    // next marker is read at pos 20.
                    pos += segmentLength + 2;
                } else {
                    pos += 2;
                }
            }
        }
        byte[] profile = DISPLAY_P3_PROFILE;
        // Insert after an APP1 segment directly following SOI, else right after SOI
        if (jpeg.length < 6 || (jpeg[2] & 255) != 255 || (jpeg[3] & 255) != 225) {
            insertAt = 2;
        } else {
            // APP1 ends at its big-endian length plus 4, for the two SOI bytes and the two marker
            // bytes; a length of 0x0100 gives insertAt 260. An end past the array falls back to
            // right after SOI.
            insertAt = (jpeg[5] & 255) + ((jpeg[4] & 255) << 8) + 4;
            if (insertAt > jpeg.length) {
                insertAt = 2;
            }
        }
        // Segment layout is FF E2 (APP2), then length 0x0258 = 600 covering everything after the
        // marker, the 12-byte identifier, chunk number 1 of 1 total, and 584 profile bytes. That
        // adds up to 2 + 2 + 12 + 2 + 584 = 602.
        byte[] segment = new byte[602];
        segment[0] = -1;
        segment[1] = -30;
        segment[2] = (byte) 2;
        segment[3] = (byte) 88;
        System.arraycopy(marker, 0, segment, 4, 12);
        segment[16] = 1;
        segment[17] = 1;
        System.arraycopy(profile, 0, segment, 18, 584);
        int segmentSize = segment.length;
        // The output is the input up to insertAt, then the new segment, then the rest of the
        // input.
        byte[] out = new byte[(jpeg.length + segmentSize)];
        System.arraycopy(jpeg, 0, out, 0, insertAt);
        System.arraycopy(segment, 0, out, insertAt, segmentSize);
        System.arraycopy(jpeg, insertAt, out, insertAt + segmentSize, jpeg.length - insertAt);
        Logger2.log(1, StringConcat.concatWithInt(segmentSize, "IccProfile: injected Display P3 ICC profile APP2 segment (", "B)"));
        return out;
    }
}
