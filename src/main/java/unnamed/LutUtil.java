/*
 * Collects static helpers for a camera app, mainly loading 3D colour lookup tables. It copies a
 * user-picked .cube or .png file into the LUT folder, and it parses either a text .cube stream or
 * a Hald or strip bitmap into a flat float array of RGBA entries, which is handed to a Pool
 * together with the cube edge. The .cube parser works over one reusable 64 KiB buffer. readCube
 * and readFloatToken pass the read cursor back through the static fields tokenEnd and bufferEnd,
 * so each call must be followed by reading those fields before the next call. Smaller helpers
 * cover optical stabilization on a capture request, theme attribute lookup, styled attribute
 * arrays, a reflective emoji set lookup and a UTF-8 byte test.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lanlaren.gcam.app.CameraActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;


/**
 * Declared abstract with only static members, so callers use it without an instance.
 */
public abstract class LutUtil {
    /**
     * Index in the shared buffer just past the last token read by readFloatToken or the
     * LUT_3D_SIZE step; readCube copies it back into its own cursor after each such call.
     */
    public static int tokenEnd;
    /**
     * Count of valid bytes in the buffer after that same read, or -1 once the stream has ended;
     * paired with tokenEnd.
     */
    public static int bufferEnd;
    public static volatile boolean enabled = true;
    public static boolean warned = false;
    public static Method emojiSetMethod;
    public static final LruCache2 cache = new LruCache2(5);
    /**
     * Floats per LUT entry: red, green, blue, and an alpha slot that both parsers fill with 1.
     */
    private static final int COMPONENTS = 4;

    /**
     * Turns optical stabilization on only when the lens reports more than one available mode; null
     * arguments, a null mode list, or a list of zero or one mode leave the builder untouched.
     */
    public static void applyOpticalStabilization(CameraCharacteristics characteristics, CaptureRequest.Builder builder) {
        if (characteristics == null || builder == null) {
            return;
        }
        int[] avail = (int[]) characteristics
                .get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        if (avail != null && avail.length > 1) {
            builder.set(
                    CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                    CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            return;
        }
        String modesStr = (avail == null)
                ? "null"
                : Integer.toString(avail.length);
        modesStr.toString();
    }

    /**
     * Copies the content at source into the LUT folder and returns the new file. Returns null when
     * source is null, the name lacks a .cube or .png suffix, or the final path falls outside the
     * folder; I/O errors are logged, the partial file is removed and the exception is rethrown.
     */
    public static File importLutFile(CameraActivity activity, Uri source, String displayName)
            throws IOException {
        if (source == null) return null;
        if (displayName == null || displayName.isEmpty()) {
            // A missing name gets a timestamped .cube name, so it always passes the extension
            // check below.
            displayName = "imported_" + System.currentTimeMillis() + ".cube";
        }
        if (!isLutFileName(displayName)) {
            Logger2.log(3, CameraUtils2.concatThree("LutCatalog: refuse to import ", displayName, " (need .cube / .png)"));
            return null;
        }
        File dir = Dirs.getLutsDir();
        File target = new File(dir, displayName);
        // Existing files are not overwritten: lut.cube becomes lut_1.cube, then lut_2.cube and so
        // on. A name whose only dot is at index 0, such as .cube, keeps the whole name as the base
        // with no extension, giving .cube_1.
        if (target.exists()) {
            int dot = displayName.lastIndexOf('.');
            String base = dot > 0 ? displayName.substring(0, dot) : displayName;
            String ext = dot > 0 ? displayName.substring(dot) : "";
            int i = 1;
            while (target.exists()) {
                target = new File(dir, base + "_" + i + ext);
                i++;
            }
        }
        // Runs after the renaming so the final path is tested; a name holding parts such as ../
        // that resolves outside the LUT folder is refused.
        if (!isInsideDir(dir, target)) {
            Logger2.log(3, CameraUtils2.concatThree("LutCatalog: refuse to import ", displayName, " (outside LUT folder)"));
            return null;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
            // The output file is already open at this point, so this exception lands in the catch
            // below and the empty file is deleted.
            if (in == null) throw new IOException("openInputStream returned null for " + source);
            byte[] buf = new byte[16 * 1024];
            int n;
            // read returns -1 at end of stream; the copy moves up to 16 KiB per step.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Logger2.log(4, "LutCatalog: import " + displayName + " failed: " + e, e);
            //noinspection ResultOfMethodCallIgnored
            target.delete();
            throw e;
        }
        Logger2.log(2, "LutCatalog: imported " + source + " → " + target.getName());
        return target;
    }

    /**
     * Resolves attr in the context's theme, following references. When it ends at a resource id,
     * the attribute id attr itself is returned, not that resource id; when the attribute is
     * missing or holds a plain value, dflt is returned.
     */
    public static int themeAttrOrDefault(int attr, int dflt, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? attr : dflt;
    }

    /**
     * Looks up the platform's emoji consistency set by reflection, so it also runs where that
     * class does not exist. A missing class or method, a null result, any element that is not an
     * int[], or any Throwable all yield an empty set.
     */
    public static Set emojiConsistencySet() {
        try {
            Class<?> cls = Class.forName("android.text.EmojiConsistency");
            Method method = cls.getMethod("getEmojiConsistencySet");
            Object result = method.invoke(null);
            if (result == null) {
                return Collections.emptySet();
            }
            Set set = (Set) result;
            // Only a set made entirely of code point arrays is usable.
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                if (!(iterator.next() instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return set;
        } catch (Throwable ignored) {
            return Collections.emptySet();
        }
    }

    /**
     * Case-insensitive suffix test, so LUT.CUBE and x.Png both match; Locale.US keeps the
     * lowercasing independent of the device locale. A null name throws.
     */
    public static boolean isLutFileName(String name) {
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".cube") || n.endsWith(".png");
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The trailing
     * separator keeps a sibling such as luts2 from passing as inside luts. getCanonicalPath can
     * throw IOException, which reaches importLutFile's caller.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Compares the first len bytes of buf with expected, casting each char to a byte, so the match
     * is exact and case-sensitive for ASCII: TITLE matches only the five-byte token TITLE, not
     * TITLES or title.
     */
    public static boolean matchesToken(byte[] buf, int len, String expected) {
        if (len != expected.length()) return false;
        for (int k = 0; k < len; k++) {
            if (buf[k] != (byte) expected.charAt(k)) return false;
        }
        return true;
    }

    /**
     * Without a theme, attributes come straight from the set through Resources; with a theme they
     * are resolved against it, using no default style attribute or style resource.
     */
    public static TypedArray obtainAttrs(
            Resources res, Resources.Theme theme,
            AttributeSet set, int[] attrs) {
        return theme == null
                ? res.obtainAttributes(set, attrs)
                : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Turns a bitmap LUT into a cube with an edge of at most 65. Two layouts are accepted: a
     * horizontal strip whose width is its height squared, and a square Hald image whose side is
     * tileCount cubed.
     */
    public static Pool readHaldPng(Bitmap src, String displayName) throws IOException {
        int w = src.getWidth();
        int h = src.getHeight();
        int tileSize;
        int tileCount;

        // Strip case: 4096×64 gives tileCount 4096/64 = 64, equal to the height, so the image
        // holds 64 tiles of 64×64 and tileSize is 64. A 512×64 strip gives 8 instead of 64 and is
        // rejected.
        if (w != h) {
            if (w <= h || (w % h) != 0 || (tileCount = w / h) != h) {
                throw new IOException(displayName + ": unsupported PNG layout " + w + "x" + h
                        + " (need square Hald like 512×512 or horizontal strip like 4096×64)");
            }
            if (tileCount != h) {
                throw new IOException(displayName + ": strip PNG " + w + "x" + h
                        + " inconsistent");
            }
            tileSize = h;
        } else {
            // Square case: side 512 gives tileSize 512^(2/3) = 64 and tileCount sqrt(64) = 8, and
            // 8×64 = 512 confirms it. Side 500 rounds to tileSize 63 and tileCount 8, and fails
            // because 8×8 ≠ 63.
            tileSize = (int) Math.round(Math.pow(w, 2.0 / 3.0));
            tileCount = (int) Math.round(Math.sqrt(tileSize));
            if (tileSize < 2 || tileCount * tileCount != tileSize
                    || tileCount * tileSize != w) {
                throw new IOException(displayName + ": square PNG side " + w
                        + " not a valid Hald cube (tileSize=" + tileSize
                        + " tileCount=" + tileCount + ")");
            }
        }

        final int MAX_CUBE_EDGE = 65;
        // Cubes larger than 65 per edge are point-sampled down to 65; smaller ones keep their
        // edge.
        int targetEdge = Math.min(tileSize, MAX_CUBE_EDGE);
        float[] data = new float[targetEdge * targetEdge * targetEdge * COMPONENTS];
        if (targetEdge == tileSize) {
            // Full-size path: all pixels are fetched once. blue walks the tiles, red and green
            // hold each tile's x and y pixel offset, and entries are stored with the column inside
            // the tile varying fastest, then the row, then the tile.
            int[] pixels = new int[w * h];
            src.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int blue = 0; blue < tileSize; blue++) {
                int red = blue % tileCount * tileSize;
                int green = blue / tileCount * tileSize;
                int innerRow = 0;
                while (innerRow < tileSize) {
                    int outerCol = 0;
                    int rowBase = (green + innerRow) * w;
                    while (outerCol < tileSize) {
                        int rgb = pixels[rowBase + red + outerCol];
                        // With tileSize 64, tile 1, row 2, column 3 lands at entry 3 + 2×64 +
                        // 1×4096 = 4227, which is floats 16908 to 16911.
                        int idx = tileSize * innerRow + blue * tileSize * tileSize + outerCol;
                        // 0.003921569 scales channel bytes 0..255 into 0..1, since 255 ×
                        // 0.003921569 ≈ 1.0.
                        data[idx * 4] = ((rgb >> 16) & 0xff) * 0.003921569F;
                        data[idx * 4 + 1] = ((rgb >> 8) & 0xff) * 0.003921569F;
                        data[idx * 4 + 2] = (rgb & 0xff) * 0.003921569F;
                        data[idx * 4 + 3] = 1f;
                        outerCol++;
                    }
                    innerRow++;
                }
            }
        } else {
            // Downsampled path: each output index i reads source index round(i ×
            // (tileSize−1)/(targetEdge−1)), so both ends of the range are kept. For tileSize 144,
            // scale = 143/64 ≈ 2.234 and output 64 reads source 143.
            float scale = (float) (tileSize - 1) / (targetEdge - 1);
            for (int r = 0; r < targetEdge; r++) {
                // r picks the source tile, which is split into tile row and column to get pixel
                // offsets; g picks the row and blue the column inside that tile, in the same
                // storage order as the full-size path.
                int sb = Math.min(Math.round(r * scale), tileSize - 1);
                int tileRow = sb / tileCount;
                int blueOffset = sb % tileCount;
                int redOffset = blueOffset * tileSize;
                int greenOffset = tileRow * tileSize;
                for (int g = 0; g < targetEdge; g++) {
                    int sg = greenOffset + Math.min(Math.round(g * scale), tileSize - 1);
                    for (int blue = 0; blue < targetEdge; blue++) {
                        int sr = redOffset + Math.min(Math.round(blue * scale), tileSize - 1);
                        // Pixels are read one at a time here, so only targetEdge³ samples are
                        // fetched rather than the whole image.
                        int rgb = src.getPixel(sr, sg);
                        int outIdx = g * targetEdge + r * targetEdge * targetEdge + blue;
                        data[outIdx * 4] = ((rgb >> 16) & 0xff) * 0.003921569F;
                        data[outIdx * 4 + 1] = ((rgb >> 8) & 0xff) * 0.003921569F;
                        data[outIdx * 4 + 2] = (rgb & 0xff) * 0.003921569F;
                        data[outIdx * 4 + 3] = 1.0f;
                    }
                }
            }
            Logger2.log(2,
                    "HaldParser: LUT '" + displayName + "' cubeEdge " + tileSize +
                            " downsampled to " + targetEdge);
        }
        // tileCount equals tileSize only for strips, because a valid square Hald has tileSize =
        // tileCount² with tileCount at least 2.
        Logger2.log(2,
                "HaldParser: parsed '" + displayName +
                        "' bitmap=" + w + "x" + h +
                        " → cubeEdge=" + targetEdge +
                        " layout=" + (tileCount == tileSize ? "strip"
                        : CameraUtils2.concatTwoInts(tileCount, tileCount, "hald ", "×")));

        return new Pool(targetEdge, data);
    }

    /**
     * Parses an ASCII number from the first len bytes: a sign, integer digits, an optional
     * fraction and an optional exponent, all in double before the final cast. For -1.5e2 the value
     * goes 1, then 1.5, then ×10² = 150, and is negated to -150. Parsing stops at the first
     * unexpected byte, so trailing text is ignored; a token with no digits, or len of 0 or less,
     * yields 0.
     */
    public static float parseFloatBytes(byte[] bytes, int len) {
        if (len <= 0) return 0f;
        int j = 0;
        boolean neg = false;
        if (bytes[j] == '-') {
            neg = true;
            j++;
        } else if (bytes[j] == '+') {
            j++;
        }
        double result = 0;
        while (j < len && bytes[j] >= '0' && bytes[j] <= '9') {
            result = result * 10 + (bytes[j] - '0');
            j++;
        }
        if (j < len && bytes[j] == '.') {
            j++;
            double place = 0.1;
            while (j < len && bytes[j] >= '0' && bytes[j] <= '9') {
                result += (bytes[j] - '0') * place;
                place *= 0.1;
                j++;
            }
        }
        if (j < len && (bytes[j] == 'e' || bytes[j] == 'E')) {
            j++;
            boolean expNeg = false;
            if (j < len && bytes[j] == '-') {
                expNeg = true;
                j++;
            } else if (j < len && bytes[j] == '+') j++;
            int exp = 0;
            while (j < len && bytes[j] >= '0' && bytes[j] <= '9') {
                exp = exp * 10 + (bytes[j] - '0');
                j++;
            }
            // An exponent of 0, or one with no digits, leaves the value unchanged; e-3 divides by
            // 1000.
            if (exp > 0) {
                double mag = Math.pow(10, exp);
                result = expNeg ? result / mag : result * mag;
            }
        }
        return (float) (neg ? -result : result);
    }

    /**
     * Parses a 3D .cube text LUT. TITLE, LUT_3D_SIZE, DOMAIN_MIN and DOMAIN_MAX may come in any
     * order, but only before the first data row. Once LUT_3D_SIZE allocates the table, every later
     * token is read as the first value of an R G B row.
     */
    public static Pool readCube(BufferedInputStream stream, String displayName) throws IOException {
        final byte[] buf = new byte[64 * 1024];
        // remaining is the count of valid bytes in buf and index is the read position; read
        // returns -1 at end of stream, which ends the outer loop.
        int remaining = stream.read(buf);
        float[] domainMin = new float[]{0f, 0f, 0f};
        float[] domainMax = new float[]{1f, 1f, 1f};
        final byte[] tok = new byte[256];
        int lutSize = -1;
        float[] table = null;
        int index = 0;
        int written = 0;
        while (remaining > 0) {
            // Skip whitespace and '#' comments.
            while (index < remaining) {
                // Bytes at or below a space include control characters and, because Java bytes are
                // signed, every byte from 0x80 up, so non-ASCII bytes act as separators.
                byte b = buf[index];
                if (b == '#') {
                    while (index < remaining && buf[index] != '\n') index++;
                    if (index < remaining && buf[index] == '\n') index++;
                } else if (b <= ' ') {
                    index++;
                } else {
                    break;
                }
            }
            // The buffer ran out while skipping, so it is refilled and the loop restarts before
            // any token begins.
            if (index >= remaining) {
                remaining = stream.read(buf);
                index = 0;
                continue;
            }
            // A token ends at whitespace or #. Bytes past 256 are consumed but not kept, and a
            // refill in the middle of a token lets tokens span buffer boundaries.
            int tokenLen = 0;
            while (index < remaining) {
                byte b = buf[index];
                if (b <= ' ' || b == '#') break;
                if (tokenLen < tok.length) tok[tokenLen++] = b;
                index++;
                if (index >= remaining) {
                    remaining = stream.read(buf);
                    index = 0;
                }
            }
            // Reached when a refill at end of stream leaves no token.
            if (tokenLen == 0) continue;
            if (table == null) {
                // TITLE skips the rest of its line within the current buffer; the text is not
                // stored.
                if (matchesToken(tok, tokenLen, "TITLE")) {
                    while (index < remaining && buf[index] != '\n') index++;
                } else if (matchesToken(tok, tokenLen, "LUT_1D_SIZE")) {
                    throw new IOException(CameraUtils2.joinStrings(
                            displayName, ": 1D LUT not supported (use 3D .cube)"));
                } else if (matchesToken(tok, tokenLen, "LUT_3D_SIZE")) {
                    // Reads the size token with the same skip-and-collect steps as readFloatToken,
                    // then routes the new cursor through tokenEnd and bufferEnd the same way that
                    // method does.
                    int posI = index;
                    int remI = remaining;
                    while (true) {
                        while (posI < remI) {
                            byte b = buf[posI];
                            if (b == '#') {
                                while (posI < remI && buf[posI] != '\n') posI++;
                                if (posI < remI && buf[posI] == '\n') posI++;
                            } else if (b <= ' ') {
                                posI++;
                            } else {
                                break;
                            }
                        }
                        if (posI < remI) break;
                        remI = stream.read(buf);
                        posI = 0;
                        if (remI <= 0) break;
                    }
                    int tokenLen2 = 0;
                    while (posI < remI) {
                        byte b = buf[posI];
                        if (b <= ' ' || b == '#') break;
                        if (tokenLen2 < tok.length) tok[tokenLen2++] = b;
                        posI++;
                        if (posI >= remI) {
                            remI = stream.read(buf);
                            posI = 0;
                        }
                    }
                    tokenEnd = posI;
                    bufferEnd = remI;
                    String numStr = new String(tok, 0, tokenLen2);
                    index = tokenEnd;
                    remaining = bufferEnd;
                    try {
                        lutSize = Integer.parseInt(numStr);
                    } catch (NumberFormatException e) {
                        throw new IOException(displayName + ": invalid LUT_3D_SIZE: " + numStr, e);
                    }
                    // Sizes 2 to 256 are allowed; 33 allocates 33³ = 35937 entries, or 143748
                    // floats.
                    if (lutSize < 2 || lutSize > 256) {
                        throw new IOException(
                                displayName + ": LUT_3D_SIZE out of range: " + lutSize);
                    }
                    table = new float[lutSize * lutSize * lutSize * COMPONENTS];
                } else if (matchesToken(tok, tokenLen, "DOMAIN_MIN")) {
                    for (int k = 0; k < 3; k++) {
                        // Each readFloatToken call leaves its cursor only in the static fields, so
                        // index and remaining are reloaded before reading the next of the three
                        // values.
                        domainMin[k] = readFloatToken(stream, buf, new int[]{index, remaining}, tok);
                        index = tokenEnd;
                        remaining = bufferEnd;
                    }
                } else if (matchesToken(tok, tokenLen, "DOMAIN_MAX")) {
                    for (int k = 0; k < 3; k++) {
                        domainMax[k] = readFloatToken(stream, buf, new int[]{index, remaining}, tok);
                        index = tokenEnd;
                        remaining = bufferEnd;
                    }
                } else {
                    throw new IOException(displayName + ": unexpected header token: " +
                            new String(tok, 0, tokenLen));
                }
            } else {
                // tok still holds the token just read, so red is parsed from it directly; green
                // and blue are fetched next, with the second call starting where the first one
                // stopped.
                float rawR = parseFloatBytes(tok, tokenLen);
                float rawG = readFloatToken(stream, buf, new int[]{index, remaining}, tok);
                float rawB = readFloatToken(stream, buf, new int[]{tokenEnd, bufferEnd}, tok);
                index = tokenEnd;
                remaining = bufferEnd;
                // Checked before writing, so a surplus row raises a descriptive IOException rather
                // than an array index error.
                if (written + COMPONENTS > table.length) {
                    throw new IOException(
                            displayName + ": too many data rows for size=" + lutSize);
                }
                float mn0 = domainMin[0];
                float mx0 = domainMax[0];
                float mn1 = domainMin[1];
                float mx1 = domainMax[1];
                float mn2 = domainMin[2];
                float mx2 = domainMax[2];
                // Each channel is mapped from its domain to 0..1 when max exceeds min: with domain
                // 0..2, a value of 1 is stored as 0.5. A zero or inverted range stores the raw
                // value.
                table[written] = mx0 > mn0 ? (rawR - mn0) / (mx0 - mn0) : rawR;
                table[written + 1] = mx1 > mn1 ? (rawG - mn1) / (mx1 - mn1) : rawG;
                table[written + 2] = mx2 > mn2 ? (rawB - mn2) / (mx2 - mn2) : rawB;
                table[written + 3] = 1.0f;
                written += COMPONENTS;
                // Stops once the table is full, so anything after the last expected row is never
                // read.
                if (written == table.length) {
                    break;
                }
            }
        }
        if (lutSize < 0 || table == null) {
            throw new IOException(CameraUtils2.joinStrings(displayName, ": missing LUT_3D_SIZE header"));
        }
        // Too few rows is rejected here, for example 7 rows where size 2 expects 2³ = 8.
        if (written != table.length) {
            throw new IOException(displayName + ": data row count mismatch, got " +
                    (written / COMPONENTS) + " expected " +
                    (table.length / COMPONENTS));
        }
        return new Pool(lutSize, table);
    }

    /**
     * Skips whitespace and # comments from the position in state, refilling buf as needed, then
     * collects and parses one float token. state is only read; the new index and byte count come
     * back in tokenEnd and bufferEnd. At end of stream no token is collected, so 0 is returned and
     * bufferEnd holds the read result.
     */
    public static float readFloatToken(BufferedInputStream stream, byte[] buf,
                                       int[] state, byte[] tok) throws IOException {
        int i = state[0];
        int rem = state[1];
        while (true) {
            while (i < rem) {
                byte b = buf[i];
                if (b == '#') {
                    while (i < rem && buf[i] != '\n') i++;
                    if (i < rem && buf[i] == '\n') i++;
                } else if (b <= ' ') {
                    i++;
                } else break;
            }
            if (i < rem) break;
            rem = stream.read(buf);
            i = 0;
            if (rem <= 0) break;
        }
        int tokenLen = 0;
        while (i < rem) {
            byte b = buf[i];
            if (b <= ' ' || b == '#') break;
            if (tokenLen < tok.length) tok[tokenLen++] = b;
            i++;
            if (i >= rem) {
                rem = stream.read(buf);
                i = 0;
            }
        }
        tokenEnd = i;
        bufferEnd = rem;
        return parseFloatBytes(tok, tokenLen);
    }

    /**
     * Signed bytes above -65 are 0x00–0x7F or 0xC0–0xFF, so true means the byte is not a UTF-8
     * continuation byte (0x80–0xBF) and can start a character.
     */
    public static boolean isUtf8Boundary(byte aByte) {
        return aByte > -65;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable propagates as is; the
        // RuntimeException return type is never produced and only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
