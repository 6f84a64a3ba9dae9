/*
 * Static helpers used across the app: searches over sorted primitive arrays, file and string
 * utilities, Android API-level fallbacks, resource and XML parsing, and preset, LUT-panel and
 * media-file I/O. The largest piece, injectTunables, reflects over @Tunable fields of an object.
 * It builds a preference key per field with buildTunablePrefKey, writes any stored override into
 * the field, reads the value back through readTunableAsFloat and logs a summary. getCachedLutPanel
 * and setSuppressLayoutCompat keep state in static fields that later calls reuse.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.core.content.res.FontResourcesParserCompat;

import com.lanlaren.gcam.settings.annotations.Tunable;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AppUtils {
   /**
    * Holds the LUT panel text once getCachedLutPanel has run; it stays null if the file was
    * missing or unreadable.
    */
   public static String cachedLutPanel;
   /**
    * Set on the first getCachedLutPanel call whatever the outcome, so the file is read at most
    * once per process.
    */
   public static boolean lutPanelLoaded;
   /**
    * Flipped to false the first time suppressLayout is found missing below Android 10, so later
    * calls stop trying it.
    */
   public static boolean suppressLayoutAvailable = true;
   /**
    * Shared zero-length arrays, so callers need not allocate a new empty array each time.
    */
   public static final int[] EMPTY_INTS = new int[0];
   public static final Object[] EMPTY_OBJECTS = new Object[0];

   /**
    * Searches the first size entries of an ascending array and returns an index holding value, or
    * ~insertionPoint when absent. For example, with {2, 5, 9} and value 6, low ends at 2 and the
    * result is ~2 = -3. With duplicates, any matching index may be returned.
    */
   public static final int binarySearchInt(int size, int value, int[] array) {
      Intrinsics.checkNotNullParameter(array, "array");
      int high = size - 1;
      int low = 0;
      while (low <= high) {
         // The + binds before >>>, so this is (low + high) >>> 1; the unsigned shift keeps mid
         // correct even if the sum overflows int.
         int mid = low + high >>> 1;
         int midValue = array[mid];
         if (midValue < value) {
            low = mid + 1;
            continue;
         }
         if (midValue <= value) {
            return mid;
         }
         high = mid - 1;
      }
      return ~low;
   }

   /**
    * Same search as binarySearchInt over long values, with size before value in the argument
    * order.
    */
   public static final int binarySearchLong(long[] array, int size, long value) {
      Intrinsics.checkNotNullParameter(array, "array");
      int high = size - 1;
      int low = 0;
      while (low <= high) {
         int mid = low + high >>> 1;
         long midValue = array[mid];
         if (midValue < value) {
            low = mid + 1;
            continue;
         }
         if (midValue <= value) {
            return mid;
         }
         high = mid - 1;
      }
      return ~low;
   }

   // Two vertices of four components each: (x, 1, x, w) with x running from start to 1.
   public static float[] buildVertexStrip(float start, float w) {
      // step is the distance from start to 1, so the second vertex lands on x = 1. For example,
      // start 0.25 and w 2 give {0.25, 1, 0.25, 2, 1, 1, 1, 2}.
      float[] vertices = new float[8];
      float step = 1.0F - start;
      int index = 0;
      // The row loop runs exactly once, for row 0.
      for (int row = 0; row <= 0.0F; row++) {
         float x = start;
         int column = 0;
         while (column <= 1) {
            vertices[index] = x;
            vertices[index + 1] = 1.0F;
            int last = index + 3;
            vertices[index + 2] = x;
            index += 4;
            vertices[last] = w;
            column++;
            x += step;
         }
      }
      return vertices;
   }

   /**
    * Deletes a file, or a directory after all its contents, and returns true only if every
    * deletion succeeded. A directory whose listing returns null is left untouched and reported as
    * false.
    */
   public static boolean deleteRecursively(File file) {
      if (file.isDirectory()) {
         File[] children = file.listFiles();
         if (children == null) {
            return false;
         }
         boolean success = true;
         for (File child : children) {
            // The recursive call comes before the success check, so every child is still attempted
            // after an earlier failure.
            if (deleteRecursively(child) && success) {
               success = true;
            } else {
               success = false;
            }
         }
         return success && file.delete();
      }
      return file.delete();
   }

   /**
    * Returns true for the same reference or two nulls, and false when only first is null;
    * otherwise it defers to first.equals.
    */
   public static boolean objectsEqual(Object first, Object second) {
      if (first != second) {
         return first != null && first.equals(second);
      }
      return true;
   }

   /**
    * Below API 31 there is no stretch distance to query, so 0 is reported.
    */
   public static float getEdgeDistance(EdgeEffect effect) {
      if (Build.VERSION.SDK_INT >= 31) {
         return effect.getDistance();
      }
      return 0.0F;
   }

   /**
    * Checks only the toolbar's direct children, not nested views, and matches text by content.
    */
   public static ArrayList findTextViews(MaterialToolbar toolbar, CharSequence text) {
      ArrayList views = new ArrayList<>();
      for (int i = 0; i < toolbar.getChildCount(); i++) {
         View child = toolbar.getChildAt(i);
         if (child instanceof TextView) {
            TextView textView = (TextView) child;
            if (TextUtils.equals(textView.getText(), text)) {
               views.add(textView);
            }
         }
      }
      return views;
   }

   public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
      CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
   }

   /**
    * The fractional test on the annotation's step picks the preference type. A step of 0.5 reads a
    * float preference, while a step of 1.0 reads an int preference, even for a float field.
    */
   public static void injectTunables(Object target) {
      Class type = target.getClass();
      StringBuilder summary = new StringBuilder();
      StringBuilder overrides = new StringBuilder();
      for (Field field : type.getDeclaredFields()) {
         Tunable annotation = field.getAnnotation(Tunable.class);
         if (annotation == null) {
            continue;
         }
         field.setAccessible(true);
         String key = buildTunablePrefKey(type, field);
         // A non-null scope means a stored override exists; only then is the field written.
         String scope = CameraPrefs.getKeyScope(key);
         boolean overridden = scope != null;
         double step = annotation.step();
         double floor = Math.floor(annotation.step());
         try {
            boolean fractional = step != floor;
            Class fieldType = field.getType();
            if (overridden) {
               if (fieldType == float.class) {
                  field.setFloat(target,
                        fractional ? CameraPrefs.getFloatPref(key, annotation.defaultValue())
                        : CameraPrefs.getIntPref((int) annotation.defaultValue(), key));
               } else if (fieldType == double.class) {
                  field.setDouble(target,
                        fractional ? (double) CameraPrefs.getFloatPref(key, annotation.defaultValue())
                        : CameraPrefs.getIntPref((int) annotation.defaultValue(), key));
               } else if (fieldType == int.class) {
                  field.setInt(target, CameraPrefs.getIntPref((int) annotation.defaultValue(), key));
               } else if (fieldType == boolean.class) {
                  // A non-zero default becomes 1, and any non-zero stored int reads as true.
                  field.setBoolean(target, CameraPrefs.getIntPref(annotation.defaultValue() != 0.0F ? 1 : 0, key) != 0);
               } else {
                  Logger2.log(3, "TunableInjector: unsupported type " + fieldType.getSimpleName() + " for " + key
                        + " \u2014 \u5b57\u6bb5\u6ca1\u88ab\u6ce8\u5165");
                  // Unsupported types are skipped before the summary, so they leave no summary
                  // entry.
                  continue;
               }
            } else {
               // values pinned by the calibration registry skip the drift check
               Float pinned;
               if (key.equals("pref_tunable_postprocesspipeline_capturesharpeningintense")) {
                  // This registry value can be null, in which case the drift check below still
                  // runs.
                  pinned = SensorCalibrationRegistry.instance.current.sharpening.captureSharpeningIntense;
               } else if (key.equals("pref_tunable_postprocesspipeline_capturesharpenings")) {
                  pinned = Float.valueOf(SensorCalibrationRegistry.instance.current.sharpening.captureSharpenings);
               } else {
                  pinned = null;
               }
               if (pinned == null) {
                  float current = readTunableAsFloat(field, target);
                  // Without an override, the field keeps its initializer. A gap of more than 1e-05
                  // from the annotation default is only logged, not corrected. A NaN reading never
                  // passes this test.
                  if (Math.abs(current - annotation.defaultValue()) > 1e-05F) {
                     Logger2.log(3, "TunableInjector: " + key + " \u5b57\u6bb5\u521d\u59cb\u5316\u503c " + current
                           + " \u2260 \u6ce8\u89e3\u9ed8\u8ba4\u503c " + annotation.defaultValue()
                           + " \u2014\u2014 \u4e24\u5904\u6f02\u79fb\u4e86\uff0c\u51fa\u7247\u4ee5\u5b57\u6bb5\u503c\u4e3a\u51c6");
                  }
               }
            }
            float value = readTunableAsFloat(field, target);
            summary.append(field.getName());
            summary.append('=');
            // %.5g keeps five significant digits, so 0.123456 becomes "0.12346"; non-fractional
            // values are truncated to int.
            summary.append(fractional ? String.format(Locale.US, "%.5g", Float.valueOf(value))
                  : String.valueOf((int) value));
            if (overridden) {
               // The asterisk marks overridden fields in the summary, and those fields are also
               // listed with their scope, as name=value(scope).
               summary.append('*');
               if (overrides.length() > 0) {
                  overrides.append(' ');
               }
               overrides.append(field.getName());
               overrides.append('=');
               overrides.append(fractional ? String.format(Locale.US, "%.5g", Float.valueOf(value))
                     : String.valueOf((int) value));
               overrides.append('(');
               overrides.append(scope);
               overrides.append(')');
            }
            summary.append(' ');
         } catch (Exception e) {
            // A failure on one field is logged, and the loop goes on to the remaining fields.
            Logger2.log(4, StringConcat.of("TunableInjector: inject ", key, " failed"), e);
         }
      }
      if (summary.length() > 0) {
         Logger2.log(0, "PCDiag: Tunables." + type.getSimpleName() + " lens=" + CameraPrefs.profile + " " + summary.toString().trim());
      }
      if (overrides.length() > 0) {
         Logger2.log(2, "Tunables: " + type.getSimpleName() + " overridden: " + overrides.toString().trim());
      }
   }

   public static boolean isPreAndroid10() {
      return Build.VERSION.SDK_INT < 29;
   }

   /**
    * Display names come from the file name minus a ".json" suffix of any case. A non-empty "_name"
    * in the JSON replaces that name, and a read or parse error keeps the file-based name.
    */
   public static ArrayList loadPresetCatalog() {
      File[] files = Breadcrumbs.listConfigFiles();
      int length = files.length;
      ArrayList presets = new ArrayList<>(length);
      for (int index = 0; index < files.length; index++) {
         File file = files[index];
         String name = file.getName();
         if (name.toLowerCase(Locale.US).endsWith(".json")) {
            name = name.substring(0, name.length() - 5);
         }
         try {
            String storedName;
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
               StringBuilder builder = new StringBuilder();
               String line;
               while ((line = reader.readLine()) != null) {
                  builder.append(line);
               }
               storedName = new JSONObject(builder.toString()).optString("_name", "");
            }
            if (!storedName.isEmpty()) {
               name = storedName;
            }
         } catch (Exception e) {
            Logger2.log(3, "PresetCatalog: cannot read name from " + file.getName() + ": " + e.getMessage());
         }
         // Colours cycle through palette indices 0 to 11 in listing order. They are assigned
         // before sorting, so an item keeps its colour after reordering.
         int color = EpicenterCallback.presetPalette[Math.floorMod(index, 12)];
         presets.add(new PresetItem(file, name, color));
      }
      Collections.sort(presets, new SortComparator(9));
      return presets;
   }

   public static synchronized String getCachedLutPanel() {
      if (lutPanelLoaded) {
         return cachedLutPanel;
      }
      // The flag is set before reading, so a missing or unreadable file is not retried and later
      // calls return null.
      lutPanelLoaded = true;
      File file = new File(CameraUtils.getAppFilesDir(), "lut_panel.json");
      if (!file.isFile()) {
         return null;
      }
      try {
         cachedLutPanel = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      } catch (Exception e) {
         Logger2.log(3, "LutPanelCache: cache unreadable, ignoring: " + e);
         cachedLutPanel = null;
      }
      return cachedLutPanel;
   }

   /**
    * first must be as long as second or one character longer. For example, "ace" and "bd" give
    * "abcde"; any other length gap throws.
    */
   public static String interleave(String first, String second) {
      int difference = first.length() - second.length();
      if (difference < 0 || difference > 1) {
         throw new IllegalArgumentException("Invalid input received");
      }
      StringBuilder builder = new StringBuilder(first.length() + second.length());
      for (int i = 0; i < first.length(); i++) {
         builder.append(first.charAt(i));
         if (second.length() > i) {
            builder.append(second.charAt(i));
         }
      }
      return builder.toString();
   }

   /**
    * From API 31, this returns the distance the effect actually consumed. Earlier versions report
    * the whole delta as consumed.
    */
   public static float pullEdgeEffect(EdgeEffect effect, float deltaDistance, float displacement) {
      if (Build.VERSION.SDK_INT >= 31) {
         return effect.onPullDistance(deltaDistance, displacement);
      }
      effect.onPull(deltaDistance, displacement);
      return deltaDistance;
   }

   public static FontResourcesParserCompat.FamilyResourceEntry parseFontFamily(XmlResourceParser parser, Resources resources) throws IOException, XmlPullParserException {
      return FontResourcesParserCompat.parse(parser, resources);
   }

   /**
    * Lower-cases both names with Locale.US. For example, class CaptureTuning and field
    * sharpenAmount give "pref_tunable_capturetuning_sharpenamount".
    */
   public static String buildTunablePrefKey(Class type, Field field) {
      String simpleName = type.getSimpleName();
      Locale locale = Locale.US;
      return "pref_tunable_" + simpleName.toLowerCase(locale) + "_" + field.getName().toLowerCase(locale);
   }

   /**
    * Widens supported primitive types to float, with booleans as 1 or 0. Any other type yields
    * NaN.
    */
   public static float readTunableAsFloat(Field field, Object target) throws IllegalAccessException {
      Class type = field.getType();
      if (type == float.class) {
         return field.getFloat(target);
      }
      if (type == double.class) {
         return (float) field.getDouble(target);
      }
      if (type == int.class) {
         return field.getInt(target);
      }
      if (type == boolean.class) {
         if (field.getBoolean(target)) {
            return 1.0F;
         }
         return 0.0F;
      }
      return Float.NaN;
   }

   /**
    * Returns a list of lists of decoded byte arrays: one inner list per referenced string array,
    * or a single list when the array holds strings directly. A zero resId or an empty array gives
    * an empty list.
    */
   public static List loadBase64Lists(Resources resources, int resId) {
      if (resId == 0) {
         return Collections.EMPTY_LIST;
      }
      TypedArray array = resources.obtainTypedArray(resId);
      ArrayList result;
      try {
         if (array.length() == 0) {
            return Collections.EMPTY_LIST;
         }
         result = new ArrayList<>();
         // type 1 is a reference: the array lists further string arrays
         if (array.getType(0) == 1) {
            for (int i = 0; i < array.length(); i++) {
               int itemResId = array.getResourceId(i, 0);
               // Entries without a resource id are skipped rather than added as empty lists.
               if (itemResId != 0) {
                  String[] encoded = resources.getStringArray(itemResId);
                  ArrayList decoded = new ArrayList<>();
                  for (String item : encoded) {
                     // Flag 0 is Base64.DEFAULT decoding.
                     decoded.add(Base64.decode(item, 0));
                  }
                  result.add(decoded);
               }
            }
         } else {
            String[] encoded = resources.getStringArray(resId);
            ArrayList decoded = new ArrayList<>();
            for (String item : encoded) {
               decoded.add(Base64.decode(item, 0));
            }
            result.add(decoded);
         }
      } finally {
         // Runs on the early empty return too, so the TypedArray is always recycled.
         array.recycle();
      }
      return result;
   }

   /**
    * Writes directly into a folder under the public DCIM directory. The save folder is created if
    * it is missing, and a failure to create it throws.
    */
   public static File saveMediaToDcim(Context context, String fileName, String mimeType, ProfileWriter writer, CrashInfoBinder callback) throws IOException {
      File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), CameraPrefs.getSaveFolder());
      if (!dir.exists() && !dir.mkdirs()) {
         throw new IOException("LegacyMediaSaver: mkdirs failed for " + dir.getAbsolutePath()
               + " \u2014\u2014 Android 9 \u76f4\u5199\u516c\u5171\u76ee\u5f55\u9700\u8981 WRITE_EXTERNAL_STORAGE\uff0c\u68c0\u67e5 PermissionHelper \u662f\u5426\u7533\u8bf7\u5230\u8be5\u6743\u9650");
      }
      File file = new File(dir, fileName);
      try (FileOutputStream stream = new FileOutputStream(file)) {
         writer.writeTo(stream);
         stream.flush();
      } catch (Exception e) {
         // Removes a partially written file before rethrowing, so a failed save leaves no
         // truncated file behind.
         if (file.exists() && !file.delete()) {
            Logger2.log(3, "LegacyMediaSaver: \u90e8\u5206\u5199\u5165\u7684\u6587\u4ef6\u5220\u9664\u5931\u8d25: "
                  + file.getAbsolutePath());
         }
         throw e;
      }
      // The media scan starts only after the stream has closed, and it reports back through the
      // callback.
      MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
            new String[]{mimeType}, new LegacyMediaScanListener(callback));
      // Integer division, so a file under 1024 bytes logs as 0 KB.
      Logger2.log(2, "LegacyMediaSaver: saved " + file.getAbsolutePath() + " (" + file.length() / 1024L + " KB)");
      return file;
   }

   /**
    * Expects the parser to be positioned on a START_TAG (2). It returns after consuming the
    * matching END_TAG (3), skipping any nested elements.
    */
   public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
      int depth = 1;
      while (depth > 0) {
         int next = parser.next();
         if (next == 2) {
            depth++;
         } else if (next == 3) {
            depth--;
         }
      }
   }

   /**
    * From API 29 the call is made directly. Earlier versions try it once, and a NoSuchMethodError
    * disables later attempts through suppressLayoutAvailable.
    */
   public static void setSuppressLayoutCompat(ViewGroup group, boolean suppress) {
      if (Build.VERSION.SDK_INT >= 29) {
         group.suppressLayout(suppress);
         return;
      }
      if (suppressLayoutAvailable) {
         try {
            group.suppressLayout(suppress);
         } catch (NoSuchMethodError e) {
            suppressLayoutAvailable = false;
         }
      }
   }

   /**
    * Suppliers that already memoize are returned as they are; all others are wrapped so that the
    * value is computed once.
    */
   public static Supplier ensureSerializable(Supplier listener) {
      return Suppliers.memoize(listener);
   }
}
