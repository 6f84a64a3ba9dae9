package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LegacySavedStateHandleController$tryToAddRecreator$1;
import androidx.lifecycle.SavedStateHandleController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Breadcrumbs implements AnimationCallbacks {
    /**
     * Diagnostic breadcrumbs read by buildDebugState. They are volatile so a read on another
     * thread sees the latest write. A timestamp of 0 is reported as -1 ms.
     */
    public static volatile int postRawBoost = -1;
    public static volatile String blackLevelUsed = "";
    public static volatile int sessionOutputs;
    public static volatile String iszGates;
    public static volatile long captureStartMs;
    public static volatile int zslMaxImages;
    public static volatile int bracketingTotal = -1;
    public static volatile String physCameraId;
    public static volatile int lastCameraError = -1;
    public static volatile String deviceSpecificSource = "none";
    public static volatile boolean cameraOpen;
    public static volatile String openedCameraId;
    public static volatile boolean captureInFlight;
    public static volatile long resumeMs;
    public static volatile int zslGrallocMb;
    public static volatile int surfaceGeneration;
    public static volatile long lastCameraErrorMs;
    public static volatile String rawFmt;
    public static volatile String glVersion;
    public static volatile String deviceSpecificIds = "";
    public static volatile int cameraOpenFailures;
    public static volatile ActivityManager activityManager;
    public static volatile int zslRingDesired;
    public static volatile long lensSwitchMs;
    public static volatile int totalMemMb;
    public static volatile int bracketingCurrent = -1;
    public static volatile long pauseMs;
    public static volatile int zslRingHeldAtError = -1;
    public static volatile String rawSize;
    public static volatile long stCreatedMs;
    public static volatile String zslMode = "attached";
    public static volatile boolean lowRam;
    public static volatile long framesThisGeneration;
    /**
     * lutThumbnail and lutThumbnailSize are not volatile. In the shown code they are only touched
     * under the class lock in loadLutThumbnail.
     */
    public static int lutThumbnailSize;
    public static volatile int hdreStateAtError = -1;
    public static volatile int cameraOpenAttempts;
    public static volatile String rawHubModeAtError = "";
    public static volatile String previewSize;
    public static volatile String analysisStream = "?";
    public static volatile int zslRing;
    public static volatile String glRenderer;
    public static Bitmap lutThumbnail;

    /**
     * Dispatches on the metadata version. Both layouts read a dex count, a 4-byte uncompressed
     * size, a 4-byte compressed size and then the compressed payload. tag001b stores the count in
     * 1 byte and tag002 in 2 bytes.
     */
    public static ProfileEntry[] readMetadata(FileInputStream fis, byte[] version, byte[] extraHeader, ProfileEntry[] entries) throws IOException {
        // A tag015 profile cannot be paired with tag001b metadata, so this combination is refused
        // with a request to rebuild.
        if (Arrays.equals(version, ProfileFormatVersions.tag001b)) {
            if (Arrays.equals(ProfileFormatVersions.tag015, extraHeader)) {
                throw new IllegalStateException("Requires new Baseline Profile Metadata. Please rebuild the APK with Android Gradle Plugin 7.2 Canary 7 or higher");
            }
            if (!Arrays.equals(version, ProfileFormatVersions.tag001b)) {
                throw new IllegalStateException("Unsupported meta version");
            }
            int dexCount = (int) Checks.readUnsigned(fis, 1);
            long uncompressedSize = Checks.readUnsigned(fis, 4);
            long compressedSize = Checks.readUnsigned(fis, 4);
            byte[] data = Checks.readChunk(fis, (int) compressedSize, (int) uncompressedSize);
            // A non-zero byte after the compressed chunk is rejected as trailing content.
            if (fis.read() > 0) {
                throw new IllegalStateException("Content found after the end of file");
            }
            // The stream is closed by hand on both paths so that an error from close is attached
            // to the parse error instead of replacing it.
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            try {
                ProfileEntry[] resultEntries = parseMetadataHeaders(bais, dexCount, entries);
                bais.close();
                return resultEntries;
            } catch (Throwable th) {
                try {
                    bais.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } else if (!Arrays.equals(version, ProfileFormatVersions.tag002)) {
            throw new IllegalStateException("Unsupported meta version");
        } else {
            int dexCount2 = (int) Checks.readUnsigned(fis, 2);
            long uncompressedSize2 = Checks.readUnsigned(fis, 4);
            long compressedSize2 = Checks.readUnsigned(fis, 4);
            byte[] data2 = Checks.readChunk(fis, (int) compressedSize2, (int) uncompressedSize2);
            if (fis.read() > 0) {
                throw new IllegalStateException("Content found after the end of file");
            }
            ByteArrayInputStream bais2 = new ByteArrayInputStream(data2);
            try {
                ProfileEntry[] resultEntries2 = parseMetadataEntries(bais2, extraHeader, dexCount2, entries);
                bais2.close();
                return resultEntries2;
            } catch (Throwable th3) {
                try {
                    bais2.close();
                } catch (Throwable th4) {
                    th3.addSuppressed(th4);
                }
                throw th3;
            }
        }
    }

    /**
     * Each dex header holds a 2-byte string length, a 2-byte method count and the string. The
     * string must equal the dexName of the entry at the same position, so count and order must
     * both match. An empty payload returns an empty array, not the given entries.
     */
    public static ProfileEntry[] parseMetadataHeaders(ByteArrayInputStream bais, int dexCount, ProfileEntry[] entries) throws IOException {
        if (bais.available() == 0) {
            return new ProfileEntry[0];
        }
        if (dexCount != entries.length) {
            throw new IllegalStateException("Mismatched number of dex files found in metadata");
        }
        String[] dexChecksums = new String[dexCount];
        int[] methodCounts = new int[dexCount];
        for (int i = 0; i < dexCount; i++) {
            int checksumSize = (int) Checks.readUnsigned(bais, 2);
            methodCounts[i] = (int) Checks.readUnsigned(bais, 2);
            dexChecksums[i] = new String(Checks.readBytes(bais, checksumSize), StandardCharsets.UTF_8);
        }
        for (int i2 = 0; i2 < dexCount; i2++) {
            ProfileEntry entry = entries[i2];
            if (!entry.dexName.equals(dexChecksums[i2])) {
                throw new IllegalStateException("Order of dexfiles in metadata did not match baseline");
            }
            entry.methodCount = methodCounts[i2];
            // Method indices follow all the headers as 2-byte deltas.
            entry.methodIndices = readDeltaInts(bais, entry.methodCount);
        }
        return entries;
    }

    /**
     * Each dex record holds a skipped 2-byte field, a 2-byte path length, the path, a 4-byte
     * checksum and a 2-byte delta count. Records are matched to entries by name, so order need not
     * match, but every record must find an entry.
     */
    public static ProfileEntry[] parseMetadataEntries(ByteArrayInputStream bais, byte[] versionBytes, int dexCount, ProfileEntry[] entries) throws IOException {
        if (bais.available() == 0) {
            return new ProfileEntry[0];
        }
        if (dexCount != entries.length) {
            throw new IllegalStateException("Mismatched number of dex files found in metadata");
        }
        for (int i = 0; i < dexCount; i++) {
            Checks.readUnsigned(bais, 2);
            int pathLength = (int) Checks.readUnsigned(bais, 2);
            String rawPath = new String(Checks.readBytes(bais, pathLength), StandardCharsets.UTF_8);
            long checksum = Checks.readUnsigned(bais, 4);
            int deltaCount = (int) Checks.readUnsigned(bais, 2);
            ProfileEntry entry = null;
            int length = entries.length;
            if (0 < length) {
                // The profile key is the text after the first "!", or after the first ":" when
                // there is no "!". For example, "base.apk!classes2.dex" becomes "classes2.dex". A
                // separator at index 0 keeps the whole path.
                int colon = rawPath.indexOf("!");
                if (colon < 0) {
                    colon = rawPath.indexOf(":");
                }
                String dexName = colon > 0 ? rawPath.substring(colon + 1) : rawPath;
                int length2 = entries.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= length2) {
                        break;
                    }
                    ProfileEntry candidate = entries[i2];
                    if (candidate.dexName.equals(dexName)) {
                        entry = candidate;
                        break;
                    }
                    i2++;
                }
            }
            if (entry == null) {
                throw new IllegalStateException("Missing profile key: " + rawPath);
            }
            entry.profileChecksum = checksum;
            // The deltas are always consumed to keep the stream aligned, but they replace the
            // method data only for tag001a.
            int[] deltaCounts = readDeltaInts(bais, deltaCount);
            if (Arrays.equals(versionBytes, ProfileFormatVersions.tag001a)) {
                entry.methodCount = deltaCount;
                entry.methodIndices = deltaCounts;
            }
        }
        return entries;
    }

    /**
     * Only tag010 is accepted. The header has the same layout as tag001b metadata: a 1-byte dex
     * count, 4-byte uncompressed and compressed sizes, then the compressed body.
     */
    public static ProfileEntry[] readProfileV1(FileInputStream fis, byte[] version, String apkName) throws IOException {
        if (!Arrays.equals(version, ProfileFormatVersions.tag010)) {
            throw new IllegalStateException("Unsupported version");
        }
        int dexCount = (int) Checks.readUnsigned(fis, 1);
        long uncompressedSize = Checks.readUnsigned(fis, 4);
        long compressedSize = Checks.readUnsigned(fis, 4);
        byte[] data = Checks.readChunk(fis, (int) compressedSize, (int) uncompressedSize);
        if (fis.read() > 0) {
            throw new IllegalStateException("Content found after the end of file");
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            ProfileEntry[] resultEntries = parseProfileEntries(bais, apkName, dexCount);
            bais.close();
            return resultEntries;
        } catch (Throwable th) {
            try {
                bais.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * All dex headers come first: name size (2), method count (2), data size (4), checksum (4),
     * class count (4) and the name. The per-dex bodies follow in the same order. An empty payload
     * returns an empty array.
     */
    public static ProfileEntry[] parseProfileEntries(ByteArrayInputStream bais, String apkName, int dexCount) throws IOException {
        if (bais.available() == 0) {
            return new ProfileEntry[0];
        }
        ProfileEntry[] entries = new ProfileEntry[dexCount];
        for (int i = 0; i < dexCount; i++) {
            long nameSize = Checks.readUnsigned(bais, 2);
            long methodCount = Checks.readUnsigned(bais, 2);
            long dataSize = Checks.readUnsigned(bais, 4);
            long checksum = Checks.readUnsigned(bais, 4);
            long classCount = Checks.readUnsigned(bais, 4);
            entries[i] = new ProfileEntry(apkName, new String(Checks.readBytes(bais, (int) nameSize), StandardCharsets.UTF_8), checksum, (int) methodCount, (int) dataSize, (int) classCount, new int[(int) methodCount], new TreeMap());
        }
        for (int i2 = 0; i2 < dexCount; i2++) {
            ProfileEntry entry = entries[i2];
            int availableBefore = bais.available();
            int dataSize2 = entry.dataSize;
            int classCount2 = entry.classCount;
            TreeMap classFlags = entry.classFlags;
            // The body area of this dex is exactly dataSize bytes. The loop stops once available()
            // falls to classEnd, and any overshoot is caught below.
            int classEnd = availableBefore - dataSize2;
            int classIndex = 0;
            while (bais.available() > classEnd) {
                // Keys accumulate 2-byte deltas and are recorded with flag 1. classFlags is a
                // TreeMap, so keys stay sorted.
                classIndex += (int) Checks.readUnsigned(bais, 2);
                classFlags.put(Integer.valueOf(classIndex), 1);
                for (int remainingMethods = (int) Checks.readUnsigned(bais, 2); remainingMethods > 0; remainingMethods--) {
                    Checks.readUnsigned(bais, 2);
                    int flagCount = (int) Checks.readUnsigned(bais, 1);
                    // Records with a flag count of 6 or 7 carry nothing more. Any other count is
                    // followed by that many groups, each a 1-byte tag, a 1-byte length and that
                    // many 2-byte values, all skipped.
                    if (flagCount != 6 && flagCount != 7) {
                        for (int methodFlagGroup = flagCount; methodFlagGroup > 0; methodFlagGroup--) {
                            Checks.readUnsigned(bais, 1);
                            for (int b2 = (int) Checks.readUnsigned(bais, 1); b2 > 0; b2--) {
                                Checks.readUnsigned(bais, 2);
                            }
                        }
                    }
                }
            }
            if (bais.available() != classEnd) {
                throw new IllegalStateException("Read too much data during profile line parse");
            }
            entry.methodIndices = readDeltaInts(bais, entry.methodCount);
            // The class bitset holds 2 bits per class, rounded up to whole bytes. With classCount
            // 5, that is 10 bits, so 2 bytes. BitSet.valueOf reads the low bit of each byte first,
            // which matches writeClassSection.
            BitSet bits = BitSet.valueOf(Checks.readBytes(bais, (((classCount2 * 2) + 7) & -8) / 8));
            for (int i3 = 0; i3 < classCount2; i3++) {
                int flags = 0;
                // Bit i sets flag 2 and bit i + classCount sets flag 4. Both are OR-ed into any
                // flags already recorded for class i.
                if (bits.get(i3)) {
                    flags = 0 | 2;
                }
                if (bits.get(i3 + classCount2)) {
                    flags |= 4;
                }
                if (flags != 0) {
                    Integer existing = (Integer) classFlags.get(Integer.valueOf(i3));
                    classFlags.put(Integer.valueOf(i3), Integer.valueOf((existing == null ? 0 : existing.intValue()) | flags));
                }
            }
        }
        return entries;
    }

    /**
     * ActivityCompat's request: null or empty entries throw. Below API 33, POST_NOTIFICATIONS
     * entries are skipped, and when every entry is skipped no request is made.
     */
    public static void requestPermissionsSafely(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Matches the base LUT key and its per-mode variants, with and without a lens id. Only the
     * first three entries of MODES are checked.
     */
    public static boolean isLutPathKey(String key) {
        if (key.equals("pref_lut_path_key")) {
            return true;
        }
        String[] modes = CameraPrefs.MODES;
        for (int m = 0; m < 3; m++) {
            String mode = modes[m];
            if (key.equals(CameraPrefs.buildKey("pref_lut_path_key", mode, null))) {
                return true;
            }
            for (String lensId : CameraPrefs.lensIds) {
                if (key.equals(CameraPrefs.buildKey("pref_lut_path_key", mode, lensId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The class monitor is taken twice, which is harmless since it is reentrant. The bitmap is
     * shared by all callers; a recycled one or a different size causes a reload from the asset.
     */
    public static synchronized Bitmap loadLutThumbnail(Context ctx, int sizePx) throws IOException {
        Bitmap scaled;
        synchronized (Breadcrumbs.class) {
            Bitmap bitmap = lutThumbnail;
            if (bitmap != null && lutThumbnailSize == sizePx && !bitmap.isRecycled()) {
                scaled = lutThumbnail;
            } else {
                InputStream in = ctx.getAssets().open("luts/thumb_sample.png");
                try {
                    Bitmap src = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        in.close();
                    }
                    if (src == null) {
                        throw new IOException("LutThumbnailCache: cannot decode assets/luts/thumb_sample.png");
                    }
                    Bitmap scaled2 = Bitmap.createScaledBitmap(src, sizePx, sizePx, true);
                    // createScaledBitmap may return the source itself when no scaling is needed.
                    // Recycling it then would recycle the cached result.
                    if (scaled2 != src) {
                        src.recycle();
                    }
                    lutThumbnail = scaled2;
                    lutThumbnailSize = sizePx;
                    scaled = scaled2;
                } catch (Throwable th) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
            }
        }
        return scaled;
    }

    public static void applyContentSurrounding(EditorInfo outAttrs, CharSequence surroundingText, int cursorPositionInText, int anchorPositionInText) {
        if (outAttrs.extras == null) {
            outAttrs.extras = new Bundle();
        }
        // The text is copied, so later changes to the caller's text do not show through. Null is
        // stored as null.
        SpannableStringBuilder surroundingTextSafe = surroundingText != null ? new SpannableStringBuilder(surroundingText) : null;
        outAttrs.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", surroundingTextSafe);
        outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", cursorPositionInText);
        outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", anchorPositionInText);
    }

    public static int resolveThemeAttrData(Context context, int attr) {
        TypedValue attrValue = new TypedValue();
        // If the theme lacks the attribute, the value keeps its default data of 0.
        context.getTheme().resolveAttribute(attr, attrValue, true);
        return attrValue.data;
    }

    public static final NamedToken stateUndefined = new NamedToken(2, "UNDEFINED");
    public static final NamedToken stateReusableClaimed = new NamedToken(2, "REUSABLE_CLAIMED");

    /**
     * Example: 0.5 becomes 127.5, which rounds to 128. Inputs outside 0..1 clamp to 0 or 255.
     */
    public static int toColorByte(float v) {
        int color = Math.round(clamp01(v) * 255.0f);
        if (color < 0) {
            return 0;
        }
        if (color > 255) {
            return 255;
        }
        return color;
    }

    public static int resolveStyleResourceId(Context context, int attr) {
        TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        // Returns -1 when the style does not define the attribute.
        int resId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
        return resId;
    }

    public static final byte[] PROFILE_MAGIC = {112, 114, 111, 0};
    public static final byte[] PROFILE_METADATA_MAGIC = {112, 114, 109, 0};
    public static final int[] PROFILE_VERSIONS = {2, 5};

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    public static float clamp01(float v) {
        return v < 0.0f ? 0.0f : v > 1.0f ? 1.0f : v;
    }

    public static JSONObject buildDebugState() throws JSONException {
        long now = SystemClock.uptimeMillis();
        // Null strings are written as "" because JSONObject.put with a null value removes the key
        // instead of storing it.
        JSONObject state = new JSONObject().put("gl_renderer", glRenderer != null ? glRenderer : "").put("gl_version", glVersion != null ? glVersion : "").put("surface_generation", surfaceGeneration).put("frames_this_generation", framesThisGeneration).put("ms_since_st_created", stCreatedMs == 0 ? -1L : now - stCreatedMs).put("ms_since_resume", resumeMs == 0 ? -1L : now - resumeMs).put("ms_since_pause", pauseMs == 0 ? -1L : now - pauseMs).put("camera_open", cameraOpen).put("preview_size", previewSize != null ? previewSize : "").put("total_mem_mb", totalMemMb).put("low_ram", lowRam).put("zsl_ring", zslRing).put("zsl_max_images", zslMaxImages).put("raw_size", rawSize != null ? rawSize : "").put("raw_fmt", rawFmt != null ? rawFmt : "").put("zsl_ring_desired", zslRingDesired).put("zsl_gralloc_mb", zslGrallocMb).put("zsl_mode", zslMode).put("opened_camera_id", openedCameraId != null ? openedCameraId : "").put("phys_camera_id", physCameraId != null ? physCameraId : "").put("session_outputs", sessionOutputs).put("isz_gates", iszGates != null ? iszGates : "").put("post_raw_boost", postRawBoost).put("black_level_used", blackLevelUsed != null ? blackLevelUsed : "").put("last_camera_error", lastCameraError).put("ms_since_camera_error", lastCameraErrorMs == 0 ? -1L : now - lastCameraErrorMs).put("ms_since_capture_start", captureStartMs == 0 ? -1L : now - captureStartMs).put("capture_in_flight", captureInFlight).put("hdre_state_at_error", hdreStateAtError).put("raw_hub_mode_at_error", rawHubModeAtError).put("bracketing_at_error", bracketingCurrent + "/" + bracketingTotal).put("zsl_ring_held_at_error", zslRingHeldAtError).put("camera_open_attempts", cameraOpenAttempts).put("camera_open_failures", cameraOpenFailures).put("device_specific_source", deviceSpecificSource != null ? deviceSpecificSource : "").put("device_specific_ids", deviceSpecificIds != null ? deviceSpecificIds : "").put("analysis_stream", analysisStream != null ? analysisStream : "").put("ms_since_lens_switch", lensSwitchMs == 0 ? -1L : now - lensSwitchMs);
        // Available memory stays -1 when no ActivityManager is set or the query fails. Sizes are
        // in MiB (1048576 bytes).
        int availMemMb = -1;
        try {
            ActivityManager am = activityManager;
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                availMemMb = (int) (mi.availMem / 1048576);
            }
        } catch (Throwable th) {
        }
        return state.put("avail_mem_mb", availMemMb).put("native_heap_mb", (int) (Debug.getNativeHeapAllocatedSize() / 1048576));
    }

    /**
     * Serializes entries in the layout picked by versionBytes. It returns false for an unknown
     * version. Any exception, checked or not, is rethrown unchanged through sneakyThrow.
     */
    public static boolean writeProfile(ByteArrayOutputStream baos, byte[] versionBytes, ProfileEntry[] entries) {
        try {
            if (Arrays.equals(versionBytes, ProfileFormatVersions.tag001a)) {
                // tag001a writes varint name length, class count and method count, then a 4-byte
                // checksum, the key, the class indices and the absolute method indices.
                Checks.writeVarint(baos, entries.length);
                for (ProfileEntry entry : entries) {
                    String string = buildDexKey(entry.apkName, entry.dexName, versionBytes);
                    byte[] stringBytes = string.getBytes(StandardCharsets.UTF_8);
                    Checks.writeVarint(baos, stringBytes.length);
                    Checks.writeVarint(baos, entry.classFlags.size());
                    Checks.writeVarint(baos, entry.methodIndices.length);
                    Checks.writeFixed(baos, entry.checksum, 4);
                    baos.write(stringBytes);
                    for (Integer index : entry.classFlags.keySet()) {
                        Checks.writeVarint(baos, index.intValue());
                    }
                    int[] iArr = entry.methodIndices;
                    int length = iArr.length;
                    for (int i = 0; i < length; i++) {
                        Checks.writeVarint(baos, iArr[i]);
                    }
                }
                return true;
            } else if (Arrays.equals(versionBytes, ProfileFormatVersions.tag009)) {
                // tag009 and tag010 share a header: a 1-byte dex count, a 4-byte uncompressed size
                // and a 4-byte compressed size, then the compressed body. This mirrors what
                // readProfileV1 reads.
                byte[] profileBytes = buildProfileBytes(entries, ProfileFormatVersions.tag009);
                Checks.writeFixed(baos, entries.length, 1);
                Checks.writeFixed(baos, profileBytes.length, 4);
                byte[] compressed = Checks.compress(profileBytes);
                Checks.writeFixed(baos, compressed.length, 4);
                baos.write(compressed);
                return true;
            } else if (Arrays.equals(versionBytes, ProfileFormatVersions.tag015)) {
                // tag015 writes three sections: dex names (kind 1, stored raw), methods (kind 3,
                // compressed) and classes (kind 4, compressed). A section table precedes the
                // contents.
                ArrayList<ProfileSection> sections = new ArrayList<>(3);
                ByteArrayOutputStream tempDexName = new ByteArrayOutputStream();
                try {
                    Checks.writeVarint(tempDexName, entries.length);
                    // The expected size assumes each Checks.writeVarint call here emits 2 bytes: 2
                    // for the count, then per dex 4+4+4 fixed bytes, 2 for the name length and the
                    // name. For example, one dex whose key takes 20 bytes gives 2 + 14 + 20 = 36.
                    // A mismatch throws.
                    int dexSize = 2;
                    for (ProfileEntry entry2 : entries) {
                        Checks.writeFixed(tempDexName, entry2.checksum, 4);
                        Checks.writeFixed(tempDexName, entry2.profileChecksum, 4);
                        Checks.writeFixed(tempDexName, entry2.classCount, 4);
                        String dexName = buildDexKey(entry2.apkName, entry2.dexName, versionBytes);
                        dexSize = dexSize + 4 + 4 + 4 + 2;
                        byte[] dexNameBytes = dexName.getBytes(StandardCharsets.UTF_8);
                        Checks.writeVarint(tempDexName, dexNameBytes.length);
                        dexSize += dexNameBytes.length;
                        tempDexName.write(dexName.getBytes(StandardCharsets.UTF_8));
                    }
                    byte[] dexNameBytes2 = tempDexName.toByteArray();
                    if (dexSize != dexNameBytes2.length) {
                        throw new IllegalStateException("Expected size " + dexSize + ", does not match actual size " + dexNameBytes2.length);
                    }
                    sections.add(new ProfileSection(1, false, dexNameBytes2));
                    tempDexName.close();
                    ByteArrayOutputStream tempMethods = new ByteArrayOutputStream();
                    try {
                        int methodSize = 0;
                        for (int dexIndex = 0; dexIndex < entries.length; dexIndex++) {
                            ProfileEntry entry = entries[dexIndex];
                            Checks.writeVarint(tempMethods, dexIndex);
                            // 4 bytes per dex covers the index and method-count varints, plus 2
                            // per method delta. This only holds when methodIndices has methodCount
                            // elements.
                            methodSize += 4;
                            Checks.writeVarint(tempMethods, entry.methodCount);
                            methodSize += entry.methodCount * 2;
                            int previousMethod = 0;
                            int[] iArr = entry.methodIndices;
                            int length = iArr.length;
                            int i = 0;
                            while (i < length) {
                                int methodIndex = iArr[i];
                                // Indices are written as deltas from the previous one, so
                                // methodIndices must be ascending.
                                Checks.writeVarint(tempMethods, methodIndex - previousMethod);
                                i++;
                                previousMethod = methodIndex;
                            }
                        }
                        byte[] methodBytes = tempMethods.toByteArray();
                        if (methodSize != methodBytes.length) {
                            throw new IllegalStateException("Expected size " + methodSize + ", does not match actual size " + methodBytes.length);
                        }
                        sections.add(new ProfileSection(3, true, methodBytes));
                        tempMethods.close();
                        ByteArrayOutputStream tempClasses = new ByteArrayOutputStream();
                        try {
                            int classSize = 0;
                            for (int dexIndex2 = 0; dexIndex2 < entries.length; dexIndex2++) {
                                ProfileEntry entry3 = entries[dexIndex2];
                                // The OR of every class's flags decides which hot-bit blocks
                                // writeHotBits emits for this dex.
                                int flagsToLookup = 0;
                                Iterator<Map.Entry<Integer, Integer>> it = entry3.classFlags.entrySet().iterator();
                                while (it.hasNext()) {
                                    int flags = it.next().getValue().intValue();
                                    flagsToLookup |= flags;
                                }
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                try {
                                    writeHotBits(stream, flagsToLookup, entry3);
                                    byte[] hotBitsBytes = stream.toByteArray();
                                    stream.close();
                                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                                    try {
                                        writeClassDeltas(stream2, entry3);
                                        byte[] classDeltasBytes = stream2.toByteArray();
                                        stream2.close();
                                        Checks.writeVarint(tempClasses, dexIndex2);
                                        // Each dex contributes its index varint and a 4-byte size
                                        // (6 bytes), then the flag varint (2), the hot bits and
                                        // the class deltas.
                                        int dexContributionSize = classDeltasBytes.length + hotBitsBytes.length + 2;
                                        classSize += 4 + 2;
                                        Checks.writeFixed(tempClasses, dexContributionSize, 4);
                                        Checks.writeVarint(tempClasses, flagsToLookup);
                                        tempClasses.write(hotBitsBytes);
                                        tempClasses.write(classDeltasBytes);
                                        classSize += dexContributionSize;
                                    } catch (Throwable th) {
                                        try {
                                            stream2.close();
                                        } catch (Throwable th2) {
                                            th.addSuppressed(th2);
                                        }
                                        throw th;
                                    }
                                } catch (Throwable th3) {
                                    try {
                                        stream.close();
                                    } catch (Throwable th4) {
                                        th3.addSuppressed(th4);
                                    }
                                    throw th3;
                                }
                            }
                            byte[] classBytes = tempClasses.toByteArray();
                            if (classSize != classBytes.length) {
                                throw new IllegalStateException("Expected size " + classSize + ", does not match actual size " + classBytes.length);
                            }
                            sections.add(new ProfileSection(4, true, classBytes));
                            tempClasses.close();
                            ArrayList<byte[]> sectionContents = new ArrayList<>(3);
                            // Offsets count a 12-byte prefix plus 16 bytes per table row: id,
                            // offset, size and uncompressed size. With three sections, the first
                            // content starts at 12 + 48 = 60.
                            long sectionHeaderLen = 4 + 4 + 4 + (sections.size() * 16);
                            Checks.writeFixed(baos, sections.size(), 4);
                            long sectionPos = sectionHeaderLen;
                            for (int sectIndex = 0; sectIndex < sections.size(); sectIndex++) {
                                ProfileSection section = sections.get(sectIndex);
                                long sectionId;
                                // The section id is kind minus one. Only kinds 1 to 5 are known,
                                // and any other kind throws.
                                switch (section.kind) {
                                    case 1:
                                        sectionId = 0;
                                        break;
                                    case 2:
                                        sectionId = 1;
                                        break;
                                    case 3:
                                        sectionId = 2;
                                        break;
                                    case 4:
                                        sectionId = 3;
                                        break;
                                    case 5:
                                        sectionId = 4;
                                        break;
                                    default:
                                        throw null;
                                }
                                byte[] rawContent = section.bytes;
                                long size = 0;
                                Checks.writeFixed(baos, sectionId, 4);
                                Checks.writeFixed(baos, sectionPos, 4);
                                if (section.compressed) {
                                    long uncompressedSize = rawContent.length;
                                    byte[] rawContent2 = Checks.compress(rawContent);
                                    sectionContents.add(rawContent2);
                                    Checks.writeFixed(baos, rawContent2.length, 4);
                                    Checks.writeFixed(baos, uncompressedSize, 4);
                                    size = rawContent2.length;
                                } else {
                                    sectionContents.add(rawContent);
                                    Checks.writeFixed(baos, rawContent.length, 4);
                                    // An uncompressed size of 0 marks a section stored raw.
                                    Checks.writeFixed(baos, 0L, 4);
                                    size = rawContent.length;
                                }
                                sectionPos += size;
                            }
                            // All contents are written after the whole table, in table order, so
                            // the running sectionPos offsets stay valid.
                            for (int contentIndex = 0; contentIndex < sectionContents.size(); contentIndex++) {
                                baos.write(sectionContents.get(contentIndex));
                            }
                            return true;
                        } catch (Throwable th5) {
                            try {
                                tempClasses.close();
                            } catch (Throwable th6) {
                                th5.addSuppressed(th6);
                            }
                            throw th5;
                        }
                    } catch (Throwable th7) {
                        try {
                            tempMethods.close();
                        } catch (Throwable th8) {
                            th7.addSuppressed(th8);
                        }
                        throw th7;
                    }
                } catch (Throwable th9) {
                    try {
                        tempDexName.close();
                    } catch (Throwable th10) {
                        th9.addSuppressed(th10);
                    }
                    throw th9;
                }
            } else if (Arrays.equals(versionBytes, ProfileFormatVersions.tag010)) {
                byte[] profileBytes2 = buildProfileBytes(entries, ProfileFormatVersions.tag010);
                Checks.writeFixed(baos, entries.length, 1);
                Checks.writeFixed(baos, profileBytes2.length, 4);
                byte[] compressed2 = Checks.compress(profileBytes2);
                Checks.writeFixed(baos, compressed2.length, 4);
                baos.write(compressed2);
                return true;
            } else if (!Arrays.equals(versionBytes, ProfileFormatVersions.tag005)) {
                return false;
            } else {
                // tag005 writes a 1-byte count. Per dex it writes varint name and method counts, a
                // 4-byte field of classFlags.size() * 4, the checksum and the key. Each class
                // index is followed by a 0 varint, then come the absolute method indices.
                Checks.writeFixed(baos, entries.length, 1);
                for (ProfileEntry entry4 : entries) {
                    int classCount = entry4.classFlags.size() * 4;
                    String dexName2 = buildDexKey(entry4.apkName, entry4.dexName, versionBytes);
                    byte[] dexNameBytes2 = dexName2.getBytes(StandardCharsets.UTF_8);
                    Checks.writeVarint(baos, dexNameBytes2.length);
                    Checks.writeVarint(baos, entry4.methodIndices.length);
                    Checks.writeFixed(baos, classCount, 4);
                    Checks.writeFixed(baos, entry4.checksum, 4);
                    baos.write(dexNameBytes2);
                    for (Integer idx2 : entry4.classFlags.keySet()) {
                        Checks.writeVarint(baos, idx2.intValue());
                        Checks.writeVarint(baos, 0);
                    }
                    for (int index2 : entry4.methodIndices) {
                        Checks.writeVarint(baos, index2);
                    }
                }
                return true;
            }
        } catch (Throwable th11) {
            throw sneakyThrow(th11);
        }
    }

    /**
     * Returns base when it is free. Otherwise it tries stem_2.json, stem_3.json and so on. For
     * example, "a.json" becomes "a_2.json". A base without ".json" still gets ".json" on the
     * numbered names.
     */
    public static File uniqueJsonFile(File dir, String base) {
        File f = new File(dir, base);
        if (!f.exists()) {
            return f;
        }
        String stem = base.endsWith(".json") ? base.substring(0, base.length() - 5) : base;
        int i = 2;
        while (true) {
            File f2 = new File(dir, stem + "_" + i + ".json");
            if (!f2.exists()) {
                return f2;
            }
            i++;
        }
    }

    /**
     * The body is class deltas, then method index deltas, then a bitset of 2 bits per class. This
     * matches the order parseProfileEntries reads.
     */
    public static void writeClassSection(ByteArrayOutputStream baos, ProfileEntry entry) throws IOException {
        writeClassDeltas(baos, entry);
        int classCount = entry.classCount;
        int previous = 0;
        for (int index : entry.methodIndices) {
            int delta = index - previous;
            Checks.writeVarint(baos, delta);
            previous = index;
        }
        // Flag 2 sets bit classIndex and flag 4 sets bit classIndex + classCount, low bit first
        // within each byte. For example, with classCount 5, class 3 with flag 4 sets bit 8, which
        // is byte 1, bit 0.
        byte[] classSetBytes = new byte[((((classCount * 2) + 7) & -8) / 8)];
        for (Map.Entry<Integer, Integer> item : entry.classFlags.entrySet()) {
            int classIndex = item.getKey().intValue();
            int flagsToLookup = item.getValue().intValue();
            if ((flagsToLookup & 2) != 0) {
                classSetBytes[classIndex / 8] = (byte) (classSetBytes[classIndex / 8] | (1 << (classIndex % 8)));
            }
            if ((flagsToLookup & 4) != 0) {
                byte b = (byte) (classSetBytes[(classIndex + classCount) / 8] | (1 << ((classIndex + classCount) % 8)));
                classSetBytes[(classIndex + classCount) / 8] = b;
            }
        }
        baos.write(classSetBytes);
    }

    /**
     * The field order matches the dex header that parseProfileEntries reads.
     */
    public static void writeDexHeader(ByteArrayOutputStream baos, ProfileEntry entry, String dexName) throws IOException {
        byte[] dexNameBytes = dexName.getBytes(StandardCharsets.UTF_8);
        Checks.writeVarint(baos, dexNameBytes.length);
        Checks.writeVarint(baos, entry.methodCount);
        Checks.writeFixed(baos, entry.dataSize, 4);
        Checks.writeFixed(baos, entry.checksum, 4);
        Checks.writeFixed(baos, entry.classCount, 4);
        baos.write(dexNameBytes);
    }

    /**
     * One block of classCount bits is written for each flag in flagsToLookup other than flag 1, in
     * the order flag 2 then flag 4.
     */
    public static void writeHotBits(ByteArrayOutputStream baos, int flagsToLookup, ProfileEntry entry) throws IOException {
        int classCount = entry.classCount;
        int bits = Integer.bitCount(flagsToLookup & ~1);
        // Example: with flags 1, 2 and 4 in the lookup, bits is 2. With classCount 10, that gives
        // 20 bits, rounded up to 3 bytes.
        byte[] hotBitsBytes = new byte[((((bits * classCount) + 7) & -8) / 8)];
        for (Map.Entry<Integer, Integer> item : entry.classFlags.entrySet()) {
            int index = item.getKey().intValue();
            int flags = item.getValue().intValue();
            int set = 0;
            // The loop visits flags 1, 2 and 4. set advances for every looked-up flag, even when
            // this class lacks it, which keeps later blocks aligned. For example, class 4 with
            // flag 4 lands in block 1 at bit 14, which is byte 1, bit 6.
            for (int i = 1; i <= 4; i *= 2) {
                if (i != 1 && (i & flagsToLookup) != 0) {
                    if ((i & flags) == i) {
                        hotBitsBytes[((set * classCount) + index) / 8] = (byte) (hotBitsBytes[((set * classCount) + index) / 8] | (1 << (((set * classCount) + index) % 8)));
                    }
                    set++;
                }
            }
        }
        baos.write(hotBitsBytes);
    }

    /**
     * Only classes carrying flag 1 are written, each as a delta from the previous such class
     * followed by a 0 varint. Sorted TreeMap keys keep the deltas non-negative.
     */
    public static void writeClassDeltas(ByteArrayOutputStream baos, ProfileEntry entry) throws IOException {
        int previousClass = 0;
        for (Map.Entry<Integer, Integer> item : entry.classFlags.entrySet()) {
            int classIndex = item.getKey().intValue();
            int flags = item.getValue().intValue();
            if ((flags & 1) != 0) {
                int delta = classIndex - previousClass;
                Checks.writeVarint(baos, delta);
                Checks.writeVarint(baos, 0);
                previousClass = classIndex;
            }
        }
    }

    /**
     * Every character outside letters, digits, "_" and "-" becomes "_". For example, "My LUT.v2"
     * becomes "My_LUT_v2.json".
     */
    public static String toJsonFileName(String name) {
        return name.replaceAll("[^a-zA-Z0-9_-]", "_") + ".json";
    }

    /**
     * Locale.US keeps "." as the decimal separator whatever the device locale.
     */
    public static String formatFixed(int decimals, float value) {
        return String.format(Locale.US, CameraUtils2.concatWithInt(decimals, "%.", "f"), Float.valueOf(value));
    }

    /**
     * dir is the file written, not a directory. It returns null on any failure.
     */
    public static File exportProfileJson(File dir, String profileName) {
        try {
            JSONObject root = new JSONObject();
            root.put("format", "GCamAGC-profile");
            root.put("_version", 4);
            root.put("_name", profileName);
            root.put("_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            String[] strArr = CameraPrefs.MODES;
            int total = 0;
            for (int m = 0; m < 3; m++) {
                String mode = strArr[m];
                JSONObject modeObject = new JSONObject();
                LinkedHashMap<String, Object> snap = CameraPrefs.getProfileSnapshot(mode);
                total += snap.size();
                for (Map.Entry<String, Object> e : snap.entrySet()) {
                    // LUT paths are cut down to the file name. resolveLutPaths maps them back into
                    // the local LUT directory on import.
                    if (isLutPathKey(e.getKey()) && (e.getValue() instanceof String) && !((String) e.getValue()).isEmpty()) {
                        e.setValue(new File((String) e.getValue()).getName());
                    }
                }
                CameraUtils.exportConfig(modeObject, snap, mode);
                modeObject.put("tunable_settings", CameraUtils.exportAllSettings(mode));
                root.put(mode, modeObject);
            }
            Writer w = new FileWriter(dir);
            w.write(root.toString(2));
            w.close();
            Logger2.log(2, "ProfileManager: wrote v4 → " + dir.getName() + " (" + total + " entries across modes)");
            return dir;
        } catch (Exception e2) {
            Logger2.log(4, "ProfileManager: write failed " + dir.getName(), e2);
            return null;
        }
    }

    /**
     * Profiles go at the zip root under their file names, and referenced LUTs go under "luts/".
     * Null and non-file entries are skipped, and the return value counts profiles only.
     */
    public static int zipProfiles(ArrayList<File> files, OutputStream oos) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(oos));
        try {
            byte[] buf = new byte[8192];
            int count = 0;
            for (File f : files) {
                if (f != null && f.isFile()) {
                    zos.putNextEntry(new ZipEntry(f.getName()));
                    InputStream in = new FileInputStream(f);
                    while (true) {
                        try {
                            int n = in.read(buf);
                            if (n > 0) {
                                zos.write(buf, 0, n);
                            } else {
                                in.close();
                                break;
                            }
                        } catch (Throwable th) {
                            try {
                                in.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                    }
                    zos.closeEntry();
                    count++;
                }
            }
            // A LinkedHashSet drops LUTs referenced by more than one profile and keeps first-seen
            // order. A LUT missing on disk is logged and left out.
            LinkedHashSet<String> luts = new LinkedHashSet<>();
            for (File f2 : files) {
                if (f2 != null && f2.isFile()) {
                    luts.addAll(collectLutNames(f2));
                }
            }
            for (String lutName : luts) {
                File lf = new File(Dirs.getLutsDir(), lutName);
                if (lf.isFile()) {
                    zos.putNextEntry(new ZipEntry("luts/" + lutName));
                    try (InputStream in2 = new FileInputStream(lf)) {
                        while (true) {
                            int n2 = in2.read(buf);
                            if (n2 <= 0) {
                                break;
                            }
                            zos.write(buf, 0, n2);
                        }
                    }
                    zos.closeEntry();
                } else {
                    Logger2.log(3, "ProfileManager: profile 引用的 LUT 不在了，跳过打包: " + lutName);
                }
            }
            Logger2.log(2, "ProfileManager: zipped " + count + " profiles + " + luts.size() + " luts");
            zos.close();
            return count;
        } catch (Throwable th3) {
            try {
                zos.close();
            } catch (Throwable th4) {
                th3.addSuppressed(th4);
            }
            throw th3;
        }
    }

    public static File[] listConfigFiles() {
        File[] result = getConfigsDirectory().listFiles(new ExtensionFilenameFilter(5));
        // listFiles returns null on an I/O error, and that case becomes an empty array here.
        return result != null ? result : new File[0];
    }

    public static File getConfigsDirectory() {
        File dir = new File(CameraUtils.getAppFilesDir(), "configs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String readProfileName(File file) {
        String fileName = file.getName();
        // The fallback name is the file name with ".json" removed, matched without regard to case.
        // It is used when _name is empty or the file cannot be read.
        String fallback = fileName.toLowerCase(Locale.US).endsWith(".json") ? fileName.substring(0, fileName.length() - 5) : fileName;
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            while (true) {
                try {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                } catch (Throwable th) {
                    try {
                        br.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            br.close();
            String name = new JSONObject(sb.toString()).optString("_name", "");
            return name.isEmpty() ? fallback : name;
        } catch (Exception e) {
            Logger2.log(3, "ProfileManager: 读不出 " + file.getName() + " 的 _name，用文件名: " + e);
            return fallback;
        }
    }

    /**
     * Two layouts are accepted. One has per-mode sections at the root. The other has global or
     * per_lens at the root and is imported into "photo". Anything else is refused.
     */
    public static boolean importProfile(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            br.close();
            JSONObject root = new JSONObject(sb.toString());
            boolean isV3 = root.has("photo") || root.has("portrait") || root.has("night");
            boolean isV12 = (root.optJSONObject("global") != null) || (root.optJSONObject("per_lens") != null);
            if (!isV3 && !isV12) {
                Logger2.log(4, "ProfileManager: " + file.getName() + " 不是合法的 profile（无 photo/portrait/night 或 global/per_lens 段），拒绝导入");
                return false;
            }
            LinkedHashMap<String, Object> preferences = new LinkedHashMap<>();
            LinkedHashMap<String, Object> tunables = new LinkedHashMap<>();
            int total = 0;
            if (isV3) {
                String[] modes = CameraPrefs.MODES;
                for (int m = 0; m < 3; m++) {
                    String str = modes[m];
                    JSONObject modeObject = root.optJSONObject(str);
                    if (modeObject != null) {
                        total += CameraUtils.importConfig(modeObject, preferences, str);
                        JSONObject tunableSettingsObject = modeObject.optJSONObject("tunable_settings");
                        if (tunableSettingsObject != null) {
                            total += CameraUtils.importTunables(tunableSettingsObject, tunables, str);
                        }
                    }
                }
            } else {
                total = CameraUtils.importConfig(root, preferences, "photo");
                JSONObject tunableSettingsObject2 = root.optJSONObject("tunable_settings");
                if (tunableSettingsObject2 != null) {
                    total += CameraUtils.importTunables(tunableSettingsObject2, tunables, "photo");
                }
            }
            // LUT references are resolved before restoring, so the stored preferences point at
            // local files.
            resolveLutPaths(preferences);
            CameraPrefs.applyProfileSnapshot(preferences);
            // An empty tunable_settings block still reaches restoreTunables, as does every
            // per-mode profile.
            if (!tunables.isEmpty() || isV3 || root.optJSONObject("tunable_settings") != null) {
                CameraPrefs.applyTunableSnapshot(tunables);
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("ProfileManager: imported profile ");
            sb2.append(file.getName());
            sb2.append(" (");
            sb2.append(preferences.size());
            sb2.append(" entries");
            sb2.append(total > 0 ? ", skipped " + total : "");
            sb2.append(")");
            Logger2.log(2, sb2.toString());
            return true;
        } catch (Exception e) {
            Logger2.log(4, "ProfileManager: import failed", e);
            return false;
        }
    }

    /**
     * Only the file name of each stored LUT value is used, looked up in the local LUT directory. A
     * value with no matching file there becomes "".
     */
    public static void resolveLutPaths(LinkedHashMap<String, Object> preferences) {
        File lutsDir = Dirs.getLutsDir();
        for (Map.Entry<String, Object> e : preferences.entrySet()) {
            if (!isLutPathKey(e.getKey())) {
                continue;
            }
            String abs = String.valueOf(e.getValue());
            if (abs.isEmpty()) {
                continue;
            }
            File candidate = new File(lutsDir, new File(abs).getName());
            if (candidate.isFile()) {
                e.setValue(candidate.getAbsolutePath());
            } else {
                Logger2.log(3, "ProfileManager: profile 要的 LUT 不在本机，置空: " + abs);
                e.setValue("");
            }
        }
    }

    /**
     * Entries under "luts/" go to the LUT directory. Root-level ".json" entries go to the configs
     * directory under a unique name. Everything else is ignored, and the return value counts
     * profiles only.
     */
    public static int importZip(File zip) throws IOException {
        File cfgDir = getConfigsDirectory();
        int profileCount = 0;
        int lutCount = 0;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            byte[] buf = new byte[8192];
            while (true) {
                ZipEntry en = zis.getNextEntry();
                if (en == null) {
                    break;
                }
                if (!en.isDirectory()) {
                    String name = en.getName();
                    boolean isLut = name.startsWith("luts/");
                    String base = isLut ? name.substring(5) : name;
                    // Empty names, nested paths, backslashes and ".." are refused, so nothing is
                    // written outside the two target directories.
                    if (base.isEmpty() || base.contains("/") || base.contains("\\") || base.contains("..")) {
                        Logger2.log(3, "ProfileManager: 跳过可疑 zip entry " + name);
                    } else {
                        File out;
                        if (isLut) {
                            out = new File(Dirs.getLutsDir(), base);
                            // An existing LUT with the same name is kept and reused, never
                            // overwritten.
                            if (out.exists()) {
                                Logger2.log(1, "ProfileManager: LUT 已存在，复用 " + base);
                                continue;
                            }
                        } else if (base.toLowerCase(Locale.US).endsWith(".json")) {
                            out = uniqueJsonFile(cfgDir, base);
                        } else {
                            continue;
                        }
                        File parent = out.getParentFile();
                        if (parent == null || parent.exists() || parent.mkdirs()) {
                            try (FileOutputStream fos = new FileOutputStream(out)) {
                                while (true) {
                                    int n = zis.read(buf);
                                    if (n <= 0) {
                                        break;
                                    }
                                    fos.write(buf, 0, n);
                                }
                            }
                            if (isLut) {
                                lutCount++;
                            } else {
                                profileCount++;
                            }
                        } else {
                            Logger2.log(3, "ProfileManager: 建不出目录 " + parent);
                        }
                    }
                }
            }
            zis.close();
            if (lutCount > 0) {
                Logger2.log(2, "ProfileManager: unpacked " + lutCount + " luts");
            }
            Logger2.log(2, "ProfileManager: imported " + profileCount + " profiles from " + zip.getName());
            return profileCount;
        } catch (Throwable th) {
            try {
                zis.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * Collects LUT names from each mode's global and per_lens blocks, and from root-level blocks
     * of the older layout. On a read or parse error it returns whatever was found so far.
     */
    public static LinkedHashSet<String> collectLutNames(File profileFile) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(profileFile));
            while (true) {
                try {
                    String ln = br.readLine();
                    if (ln == null) {
                        break;
                    }
                    sb.append(ln);
                } catch (Throwable th) {
                    try {
                        br.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            br.close();
            JSONObject root = new JSONObject(sb.toString());
            String[] strArr = CameraPrefs.MODES;
            for (int m = 0; m < 3; m++) {
                JSONObject mo = root.optJSONObject(strArr[m]);
                if (mo != null) {
                    collectLutRefs(mo.optJSONObject("global"), out);
                    JSONObject pleObject = mo.optJSONObject("per_lens");
                    if (pleObject != null) {
                        Iterator<String> keysMode = pleObject.keys();
                        while (keysMode.hasNext()) {
                            collectLutRefs(pleObject.optJSONObject(keysMode.next()), out);
                        }
                    }
                }
            }
            collectLutRefs(root.optJSONObject("global"), out);
            JSONObject plObject = root.optJSONObject("per_lens");
            if (plObject != null) {
                Iterator<String> keys2 = plObject.keys();
                while (keys2.hasNext()) {
                    collectLutRefs(plObject.optJSONObject(keys2.next()), out);
                }
            }
            return out;
        } catch (Exception e) {
            Logger2.log(3, "ProfileManager: 读不出 " + profileFile.getName() + " 的 LUT 引用: " + e);
            return out;
        }
    }

    /**
     * Only LUT path keys with non-empty string values are collected.
     */
    public static void collectLutRefs(JSONObject sec, LinkedHashSet<String> out) {
        if (sec == null) {
            return;
        }
        Iterator<String> it = sec.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (!isLutPathKey(k)) {
                continue;
            }
            String v = sec.optString(k, "");
            if (!v.isEmpty()) {
                out.add(v);
            }
        }
    }

    /**
     * Items of type 2 get the plain sample. Other items are rendered through their LUT and cached
     * on disk.
     */
    public static Bitmap getLutThumbnail(Context ctx, LutItem item, int sizePx) throws IOException {
        boolean isTmpl = item.type == 2;
        File lut = item.file;
        if (isTmpl) {
            return loadLutThumbnail(ctx, sizePx);
        }
        File cacheRoot = CameraUtils.getAppFilesDir();
        File tdir = new File(cacheRoot, "lut_thumbs");
        if (!tdir.exists()) {
            tdir.mkdirs();
        }
        // The cache name includes the modification time and size, so an edited LUT or a different
        // size produces a new file. Stale files are left in place.
        String key = lut.getName().replaceAll("[^A-Za-z0-9._-]", "_") + "_" + lut.lastModified() + "_" + sizePx + ".png";
        File cached = new File(tdir, key);
        if (cached.isFile()) {
            // An unreadable cached file is deleted and the thumbnail is regenerated.
            Bitmap hit = BitmapFactory.decodeFile(cached.getAbsolutePath());
            if (hit != null) {
                return hit;
            }
            cached.delete();
        }
        Pool lutData = Dirs.loadLut(lut);
        Bitmap sample = loadLutThumbnail(ctx, sizePx);
        int pw = sample.getWidth();
        int ph = sample.getHeight();
        int n = pw * ph;
        int[] px = new int[n];
        sample.getPixels(px, 0, pw, 0, 0, pw, ph);
        int grid = lutData.count;
        float[] lutFloats = (float[]) lutData.data;
        float[] rgb = new float[3];
        // trilinear lookup of each sample pixel in the 3D LUT
        for (int i = 0; i < n; i++) {
            int p = px[i];
            // Each channel is scaled by 1/255 to 0..1, then to grid coordinates with a half-cell
            // offset. With grid 33, a value of 255 gives 32.5, and the upper index 33 is clamped
            // to 32. A value of 0 gives -0.5, and both indices clamp to 0.
            float fr = clamp01(((p >> 16) & 255) * 0.003921569f) * grid;
            float rr = fr - 0.5f;
            float gr = clamp01(((p >> 8) & 255) * 0.003921569f) * grid;
            float gg = gr - 0.5f;
            float gb = clamp01((p & 255) * 0.003921569f) * grid;
            float gb2 = gb - 0.5f;
            int r2 = (int) Math.floor(rr);
            int g2 = (int) Math.floor(gg);
            int b2 = (int) Math.floor(gb2);
            float fx = rr - r2;
            float fy = gg - g2;
            float fz = gb2 - b2;
            int r22 = clampIndex(r2 + 1, grid);
            int g22 = clampIndex(g2 + 1, grid);
            int b22 = clampIndex(b2 + 1, grid);
            int r1 = clampIndex(r2, grid);
            int g1 = clampIndex(g2, grid);
            int b1 = clampIndex(b2, grid);
            for (int c = 0; c < 3; c++) {
                float c000 = lutFloats[lutOffset(r1, g1, b1, grid) + c];
                float c100 = lutFloats[lutOffset(r22, g1, b1, grid) + c];
                float c010 = lutFloats[lutOffset(r1, g22, b1, grid) + c];
                float c110 = lutFloats[lutOffset(r22, g22, b1, grid) + c];
                float c001 = lutFloats[lutOffset(r1, g1, b22, grid) + c];
                float c101 = lutFloats[lutOffset(r22, g1, b22, grid) + c];
                float c011 = lutFloats[lutOffset(r1, g22, b22, grid) + c];
                float c111 = lutFloats[lutOffset(r22, g22, b22, grid) + c];
                float c00a = lerpValue(c000, c100, fx);
                float c01a = lerpValue(c001, c101, fx);
                float c10a = lerpValue(c010, c110, fx);
                float c11a = lerpValue(c011, c111, fx);
                // Interpolation runs along red first, then green, then blue.
                float c0 = lerpValue(c00a, c10a, fy);
                float c1 = lerpValue(c01a, c11a, fy);
                rgb[c] = lerpValue(c0, c1, fz);
            }
            // Alpha is always forced opaque. Each channel is clamped and rounded to 0..255.
            px[i] = (-16777216) | (toColorByte(rgb[0]) << 16) | (toColorByte(rgb[1]) << 8) | toColorByte(rgb[2]);
        }
        Bitmap out = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, pw, 0, 0, pw, ph);
        OutputStream fos2 = new FileOutputStream(cached);
        try {
            out.compress(Bitmap.CompressFormat.PNG, 100, fos2);
            fos2.close();
            return out;
        } catch (Throwable th) {
            try {
                fos2.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * The grid must be at least 1. For a grid of 0 this returns -1.
     */
    public static int clampIndex(int v, int grid) {
        if (v < 0) {
            return 0;
        }
        if (v > grid - 1) {
            return grid - 1;
        }
        return v;
    }

    public static float lerpValue(float a, float b, float t) {
        return CameraUtils2.lerp(b, a, t, a);
    }

    /**
     * Cells are four floats with red varying fastest, then green, then blue. Only the first three
     * floats are read. For example, with grid 33, r=1, g=2, b=3, the offset is (1 + 66 + 3267) * 4
     * = 13336.
     */
    public static int lutOffset(int r, int g, int b, int grid) {
        return ((((g * grid) + (b * grid * grid)) + r) * 4);
    }

    /**
     * Values are a running sum of 2-byte deltas. For example, deltas 3, 2 and 5 give 3, 5 and 10.
     */
    public static int[] readDeltaInts(ByteArrayInputStream bais, int count) throws IOException {
        int[] ints = new int[count];
        int previous = 0;
        for (int i = 0; i < count; i++) {
            previous += (int) Checks.readUnsigned(bais, 2);
            ints[i] = previous;
        }
        return ints;
    }

    /**
     * The expected length per dex is a 16-byte header (2+2+4+4+4) plus the key, dataSize, 2 bytes
     * per method and the class bitset. For example, 3 methods, dataSize 10, an 8-byte key and 5
     * classes give 6 + 10 + 8 + 16 + 2 = 42. dataSize must equal what writeClassDeltas produces,
     * or the check throws.
     */
    public static byte[] buildProfileBytes(ProfileEntry[] entries, byte[] versionBytes) throws IOException {
        int size = 0;
        for (ProfileEntry entry : entries) {
            int dataSize = entry.dataSize;
            String dexKey = buildDexKey(entry.apkName, entry.dexName, versionBytes);
            byte[] dexKeyBytes = dexKey.getBytes(StandardCharsets.UTF_8);
            size += (((entry.methodCount * 2) + dataSize) + dexKeyBytes.length + 16) + ((((entry.classCount * 2) + 7) & -8) / 8);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
        // tag009 interleaves each header with its body. The other versions write all headers first
        // and then all bodies.
        if (Arrays.equals(versionBytes, ProfileFormatVersions.tag009)) {
            for (ProfileEntry entry2 : entries) {
                writeDexHeader(baos, entry2, buildDexKey(entry2.apkName, entry2.dexName, versionBytes));
                writeClassSection(baos, entry2);
            }
        } else {
            for (ProfileEntry entry3 : entries) {
                writeDexHeader(baos, entry3, buildDexKey(entry3.apkName, entry3.dexName, versionBytes));
            }
            for (ProfileEntry entry4 : entries) {
                writeClassSection(baos, entry4);
            }
        }
        if (baos.size() != size) {
            throw new IllegalStateException("The bytes saved do not match expectation. actual=" + baos.size() + " expected=" + size);
        }
        return baos.toByteArray();
    }

    /**
     * The separator is ":" for tag001a and tag005 and "!" otherwise. "classes.dex" maps to the
     * bare apk name, and a name already holding a separator gets normalized to the chosen one. A
     * name ending in ".apk" is kept as is. Anything else gets the apk name and separator
     * prepended; for example, "base.apk" with "classes2.dex" under tag010 gives
     * "base.apk!classes2.dex".
     */
    public static String buildDexKey(String apkName, String dexName, byte[] versionBytes) {
        String separator = (Arrays.equals(versionBytes, ProfileFormatVersions.tag001a) || Arrays.equals(versionBytes, ProfileFormatVersions.tag005)) ? ":" : "!";
        if (apkName.length() <= 0) {
            if ("!".equals(separator)) {
                return dexName.replace(":", "!");
            }
            if (":".equals(separator)) {
                return dexName.replace("!", ":");
            }
        } else if (dexName.equals("classes.dex")) {
            return apkName;
        } else {
            if (dexName.contains("!") || dexName.contains(":")) {
                if ("!".equals(separator)) {
                    return dexName.replace(":", "!");
                }
                if (":".equals(separator)) {
                    return dexName.replace("!", ":");
                }
            } else if (!dexName.endsWith(".apk")) {
                return CameraUtils2.appendTwoStrings(new StringBuilder().append(apkName), (Arrays.equals(versionBytes, ProfileFormatVersions.tag001a) || Arrays.equals(versionBytes, ProfileFormatVersions.tag005)) ? ":" : "!", dexName);
            }
        }
        return dexName;
    }

    /**
     * ContextCompat's lookup: cached lists are keyed by resources and theme. An entry is valid
     * only while the configuration and the theme hash still match.
     */
    public static ColorStateList getColorStateListCompat(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static BackEventPair newBackEventPair(final BackEventHandler completionCallback, final BackEventHandler cancellationCallback, final BackEventCallback progressCallback, final BackEventCallback backPressedCallback) {
        return new BackEventPair(completionCallback, cancellationCallback, progressCallback, backPressedCallback);
    }

    /**
     * Does nothing when no controller is tagged or it is already attached. Otherwise it marks the
     * controller attached and observes the lifecycle.
     */
    public static final void attachToLifecycle(CloseableRegistry holder, SavedStateStore registry, androidx.lifecycle.a lifecycle) {
        NullChecks.checkParameterNotNull(registry, "registry");
        NullChecks.checkParameterNotNull(lifecycle, "lifecycle");
        Object tagged = null;
        HashMap map = holder.entries;
        if (map != null) {
            synchronized (map) {
                tagged = holder.entries.get("androidx.lifecycle.savedstate.vm.tag");
            }
        }
        SavedStateHandleController controller = (SavedStateHandleController) tagged;
        if (controller == null) {
            return;
        }
        if (controller.a) {
            return;
        }
        if (controller.a) {
            throw new IllegalStateException("Already attached to lifecycleOwner");
        }
        controller.a = true;
        lifecycle.a(controller);
        registry.registerProvider(null, null);

        LifecycleState currentState = lifecycle.c;
        // Recreation is scheduled at once when the lifecycle is INITIALIZED or at least STARTED.
        // Otherwise an observer is added to do it later.
        if (currentState == LifecycleState.INITIALIZED || currentState.compareTo(LifecycleState.STARTED) >= 0) {
            registry.scheduleRecreation();
        } else {
            lifecycle.a(new LegacySavedStateHandleController$tryToAddRecreator$1(lifecycle, registry));
        }
    }

    /**
     * Erasure lets a checked exception escape undeclared. The return type lets callers write
     * "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Little-endian. For example, bytes 78 56 34 12 (hex) give 0x12345678.
     */
    public static int readFixed32(byte[] buffer, int pos) {
        return (buffer[pos] & 255) | ((buffer[pos + 1] & 255) << 8) | ((buffer[pos + 2] & 255) << 16) | ((buffer[pos + 3] & 255) << 24);
    }

    /**
     * result is used as an out-parameter. type receives the last 32-bit varint, timestamp the last
     * 64-bit varint, and url the last parsed value.
     */
    public static int readBytesField(byte[] data, int position, UrlEntry result) throws ProtoDecodeException {
        int position2 = readVarint32(data, position, result);
        int length = result.type;
        // A negative length is rejected, as is a length running past the end of data. A zero
        // length shares ByteSequence.EMPTY instead of copying.
        if (length < 0) {
            throw ProtoDecodeException.negativeEmbeddedSize();
        } else if (length > data.length - position2) {
            throw ProtoDecodeException.truncatedMessage();
        } else if (length == 0) {
            result.url = ByteSequence.EMPTY;
            return position2;
        } else {
            result.url = ByteSequence.copyFrom(data, position2, length);
            return position2 + length;
        }
    }

    /**
     * Consecutive elements of one repeated field are read while the next tag equals tag. On a
     * different tag, the returned position is still before that tag, so the caller reads it again.
     */
    public static int parseRepeatedField(SchemaAccessor accessor, int tag, byte[] data, int position, int limit, MessageList output, UrlEntry result) throws ProtoDecodeException {
        MessageType newMessage = accessor.createType();
        int position2 = readNestedMessage(newMessage, accessor, data, position, limit, result);
        // Each element is made immutable before it is added to output.
        accessor.makeImmutable(newMessage);
        result.url = newMessage;
        output.add(newMessage);
        while (position2 < limit) {
            int position3 = readVarint32(data, position2, result);
            if (tag != result.type) {
                break;
            }
            MessageType nextMessage = accessor.createType();
            position2 = readNestedMessage(nextMessage, accessor, data, position3, limit, result);
            accessor.makeImmutable(nextMessage);
            result.url = nextMessage;
            output.add(nextMessage);
        }
        return position2;
    }

    public static int readNestedMessage(Object message, SchemaAccessor accessor, byte[] data, int position, int limit, UrlEntry result) throws ProtoDecodeException {
        // A first byte of 0 to 127 is the whole length. A negative byte has the continuation bit
        // set and goes to the slow varint path.
        int position2 = position + 1;
        int length = data[position];
        if (length < 0) {
            position2 = readVarint32Slow(length, data, position2, result);
            length = result.type;
        }
        // The length is bounded by limit, not by data.length, so a nested message cannot read past
        // its enclosing one.
        if (length < 0 || length > limit - position2) {
            throw ProtoDecodeException.truncatedMessage();
        }
        int end = position2 + length;
        accessor.mergeFrom(message, data, position2, end, result);
        result.url = message;
        return end;
    }

    /**
     * Little-endian over 8 bytes, with each byte masked before shifting to avoid sign extension.
     */
    public static long readFixed64(byte[] buffer, int pos) {
        return (buffer[pos] & 0xffL) | ((buffer[pos + 1] & 0xffL) << 8) | ((buffer[pos + 2] & 0xffL) << 16) | ((buffer[pos + 3] & 0xffL) << 24) | ((buffer[pos + 4] & 0xffL) << 32) | ((buffer[pos + 5] & 0xffL) << 40) | ((buffer[pos + 6] & 0xffL) << 48) | ((buffer[pos + 7] & 0xffL) << 56);
    }

    /**
     * ContextCompat's check: below API 33, POST_NOTIFICATIONS is answered from whether
     * notifications are enabled, 0 for granted and -1 for denied.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Skips one unknown field and records it. Wire types are 0 varint, 1 fixed64, 2
     * length-delimited, 3 start-group and 5 fixed32. An end-group tag or an unknown type on its
     * own is rejected.
     */
    public static int parseUnknownField(int tag, byte[] data, int position, int limit, UnknownFields unknownFields, UrlEntry result) throws ProtoDecodeException {
        // A field number of zero is invalid.
        if (tag >>> 3 == 0) {
            throw new ProtoDecodeException("Protocol message contained an invalid tag (zero).");
        }
        int wireType = tag & 7;
        if (wireType == 0) {
            int position2 = readVarint64(data, position, result);
            unknownFields.addField(tag, result.timestamp);
            return position2;
        } else if (wireType == 1) {
            unknownFields.addField(tag, readFixed64(data, position));
            return position + 8;
        } else if (wireType == 2) {
            int position22 = readVarint32(data, position, result);
            int length = result.type;
            if (length < 0) {
                throw ProtoDecodeException.negativeEmbeddedSize();
            } else if (length > data.length - position22) {
                throw ProtoDecodeException.truncatedMessage();
            } else if (length == 0) {
                unknownFields.addField(tag, ByteSequence.EMPTY);
                return position22;
            } else {
                unknownFields.addField(tag, ByteSequence.copyFrom(data, position22, length));
                return position22 + length;
            }
        } else if (wireType != 3) {
            if (wireType == 5) {
                unknownFields.addField(tag, readFixed32(data, position));
                return position + 4;
            }
            throw new ProtoDecodeException("Protocol message contained an invalid tag (zero).");
        } else {
            // group: read nested fields until the matching end-group tag
            int endTag = (tag & -8) | 4;
            // Groups nest recursively. Reaching limit before the matching end-group tag fails the
            // parse.
            UnknownFields subFields = UnknownFields.newInstance();
            int position3 = position;
            int endTag2 = 0;
            while (true) {
                if (position3 >= limit) {
                    break;
                }
                int position4 = readVarint32(data, position3, result);
                int endTag3 = result.type;
                if (endTag3 == endTag) {
                    endTag2 = endTag3;
                    position3 = position4;
                    break;
                }
                position3 = parseUnknownField(endTag3, data, position4, limit, subFields, result);
                endTag2 = endTag3;
            }
            if (position3 <= limit && endTag2 == endTag) {
                unknownFields.addField(tag, subFields);
                return position3;
            }
            throw new ProtoDecodeException("Failed to parse the message.");
        }
    }

    /**
     * Single-byte fast path for values 0 to 127.
     */
    public static int readVarint32(byte[] buffer, int pos, UrlEntry result) {
        int pos2 = pos + 1;
        byte tmp = buffer[pos];
        if (tmp >= 0) {
            result.type = tmp;
            return pos2;
        }
        return readVarint32Slow(tmp, buffer, pos2, result);
    }

    /**
     * Unrolled decoding of up to five 7-bit groups. For example, bytes AC 02 (hex) give 44 | 2 <<
     * 7 = 300. Bits beyond 32 are dropped, but the remaining continuation bytes are still skipped
     * so that negative int32 values encoded in 10 bytes stay aligned.
     */
    public static int readVarint32Slow(int firstByte, byte[] buffer, int pos, UrlEntry result) {
        byte b = buffer[pos];
        int pos2 = pos + 1;
        int x = firstByte & 0x7f;
        if (b >= 0) {
            result.type = x | b << 7;
            return pos2;
        }
        int x2 = x | (b & 0x7f) << 7;
        int pos3 = pos + 2;
        byte b1 = buffer[pos2];
        if (b1 >= 0) {
            result.type = x2 | b1 << 14;
            return pos3;
        }
        int x3 = x2 | (b1 & 0x7f) << 14;
        int pos4 = pos + 3;
        byte b2 = buffer[pos3];
        if (b2 >= 0) {
            result.type = x3 | b2 << 21;
            return pos4;
        }
        int x4 = x3 | (b2 & 0x7f) << 21;
        int pos5 = pos + 4;
        byte b3 = buffer[pos4];
        if (b3 >= 0) {
            result.type = x4 | b3 << 28;
            return pos5;
        }
        int x5 = x4 | (b3 & 0x7f) << 28;
        // skip the remaining continuation bytes of an over-long varint
        int pos6;
        while (true) {
            pos6 = pos5 + 1;
            if (buffer[pos5] >= 0) {
                break;
            }
            pos5 = pos6;
        }
        result.type = x5;
        return pos6;
    }

    /**
     * Adds 7 bits per byte until a byte without the continuation bit is read. The fast path covers
     * a single byte.
     */
    public static int readVarint64(byte[] buffer, int pos, UrlEntry result) {
        int pos2 = pos + 1;
        long x5 = buffer[pos];
        if (x5 >= 0) {
            result.timestamp = x5;
            return pos2;
        }
        int pos3 = pos2 + 1;
        byte tmp = buffer[pos2];
        long x6 = (x5 & 127) | ((long) (tmp & 127) << 7);
        int shift = 7;
        while (tmp < 0) {
            int shift2 = shift + 7;
            tmp = buffer[pos3];
            x6 |= (long) (tmp & 127) << shift2;
            pos3++;
            shift = shift2;
        }
        result.timestamp = x6;
        return pos3;
    }

    public static float lerp(float a, float b, float t) {
        return lerpValue(a, b, t);
    }

    /**
     * Below API 34, an untyped lookup is used and a value of the wrong type yields null.
     */
    public static Object getParcelableCompat(Bundle bundle, String key) {
        if (Build.VERSION.SDK_INT >= 34) {
            return DelayFrameFix.getParcelableCompat(bundle, key);
        }
        Class<ParcelableType> cls = ParcelableType.class;
        Parcelable value = bundle.getParcelable(key);
        return cls.isInstance(value) ? value : null;
    }
}
