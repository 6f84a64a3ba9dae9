package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.TextView;

import com.lanlaren.gcam.settings.annotations.Tunable;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AppUtils {
   /**
    * Set only by getCachedLutPanel. It is null when the file is missing or unreadable.
    */
   public static String cachedLutPanel;
   public static boolean lutPanelLoaded;
   /**
    * Cleared by setSuppressLayoutCompat after the first NoSuchMethodError.
    */
   public static boolean suppressLayoutAvailable = true;
   public static final int[] EMPTY_INTS = new int[0];
   public static final Object[] EMPTY_OBJECTS = new Object[0];
   public static final TaskLambda DEFAULT_TASK = new TaskLambda(21);
   public static final ActionLambda DEFAULT_ACTION = new ActionLambda(6);

   /**
    * Searches the first size elements, which must be sorted ascending. It returns the index of a
    * match, or ~insertionPoint when the value is absent. Example: {2, 5, 9} with value 6 returns
    * ~2 = -3. With duplicates, any matching index may be returned.
    */
   public static final int binarySearchInt(int size, int value, int[] array) {
      DngUtils.checkParameterNotNull(array, "array");
      int high = size - 1;
      int low = 0;
      while (low <= high) {
         // The + binds tighter than >>>, so this is (low + high) >>> 1. The unsigned shift keeps
         // mid correct even when the sum overflows int.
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
      // ~low equals -(low + 1), so a miss is always negative, even when the insertion point is 0.
      return ~low;
   }

   /**
    * Same contract as binarySearchInt, for long values.
    */
   public static final int binarySearchLong(long[] array, int size, long value) {
      DngUtils.checkParameterNotNull(array, "array");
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
      float[] vertices = new float[8];
      // The second x is start + (1 - start), so the strip ends at 1. Start 0.25 gives x values
      // 0.25 and 1.0.
      float step = 1.0F - start;
      int index = 0;
      // row only takes the value 0, so this loop runs once and fills all 8 floats.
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

   public static boolean deleteRecursively(File file) {
      if (file.isDirectory()) {
         File[] children = file.listFiles();
         // listFiles returns null when the directory cannot be listed. That is reported as a
         // failure.
         if (children == null) {
            return false;
         }
         boolean success = true;
         for (File child : children) {
            // The recursive call comes first in the condition, so every child is still visited
            // after an earlier failure.
            if (deleteRecursively(child) && success) {
               success = true;
            } else {
               success = false;
            }
         }
         return success;
      }
      file.delete();
      return true;
   }

   /**
    * Null-safe. Two nulls are equal.
    */
   public static boolean objectsEqual(Object first, Object second) {
      if (first != second) {
         return first != null && first.equals(second);
      }
      return true;
   }

   /**
    * Before API 31 there is no stretch distance, so 0 is returned.
    */
   public static float getEdgeDistance(EdgeEffect effect) {
      if (Build.VERSION.SDK_INT >= 31) {
         return EdgeEffectApi31.getDistance(effect);
      }
      return 0.0F;
   }

   /**
    * Only direct children are checked, not nested views.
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

   /**
    * If looking up the handler throws something other than the original exception, that error is
    * wrapped, with the original added as suppressed. If it rethrows the original, that is passed
    * on unchanged.
    */
   public static final void handleCoroutineException(fk context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
      CoroutineErrorHandler handler;
      try {
         handler = (CoroutineErrorHandler) context.b(MultiModeHandler2.MODE_3);
      } catch (Throwable e) {
         if (exception != e) {
            RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", e);
            AppConfig2.addSuppressedCompat(wrapped, exception);
            exception = wrapped;
         }
         EpicenterCallback.handleUncaughtException(context, exception);
         return;
      }
      if (handler != null) {
         return;
      }
      EpicenterCallback.handleUncaughtException(context, exception);
   }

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
         // Lowercasing uses Locale.US so keys do not change with the device language, for example
         // the Turkish dotless i. Class Foo with field barBaz gives "pref_tunable_foo_barbaz".
         String key = buildTunablePrefKey(type, field);
         String scope = CameraPrefs.getKeyScope(key);
         boolean overridden = scope != null;
         double step = annotation.step();
         double floor = Math.floor(annotation.step());
         try {
            // A step with a fractional part means the value is stored and printed as a float. A
            // whole step, such as 1.0, reads an int pref with the default truncated. A step of
            // 0.05 reads a float pref.
            boolean fractional = step != floor;
            Class fieldType = field.getType();
            if (overridden) {
               if (fieldType == float.class) {
                  field.setFloat(target,
                        fractional ? CameraPrefs.readFloat(key, annotation.defaultValue())
                        : CameraPrefs.readInt((int) annotation.defaultValue(), key));
               } else if (fieldType == double.class) {
                  field.setDouble(target,
                        fractional ? (double) CameraPrefs.readFloat(key, annotation.defaultValue())
                        : CameraPrefs.readInt((int) annotation.defaultValue(), key));
               } else if (fieldType == int.class) {
                  field.setInt(target, CameraPrefs.readInt((int) annotation.defaultValue(), key));
               } else if (fieldType == boolean.class) {
                  // Booleans are stored as ints. Any nonzero default becomes 1, and any nonzero
                  // stored value reads back as true.
                  field.setBoolean(target, CameraPrefs.readInt(annotation.defaultValue() != 0.0F ? 1 : 0, key) != 0);
               } else {
                  Logger2.log(3, "TunableInjector: unsupported type " + fieldType.getSimpleName() + " for " + key
                        + " \u2014 \u5b57\u6bb5\u6ca1\u88ab\u6ce8\u5165");
                  // Unsupported types are left out of the summary as well.
                  continue;
               }
            } else {
               // values pinned by the calibration registry skip the drift check
               Float pinned;
               if (key.equals("pref_tunable_postprocesspipeline_capturesharpeningintense")) {
                  pinned = SensorCalibrationRegistry.instance.current.sharpening.captureSharpeningIntense;
               } else if (key.equals("pref_tunable_postprocesspipeline_capturesharpenings")) {
                  pinned = Float.valueOf(SensorCalibrationRegistry.instance.current.sharpening.captureSharpenings);
               } else {
                  pinned = null;
               }
               if (pinned == null) {
                  float current = readTunableAsFloat(field, target);
                  // A tolerance of 1e-5 absorbs float rounding between the initializer and the
                  // annotation value.
                  if (Math.abs(current - annotation.defaultValue()) > 1e-05F) {
                     Logger2.log(3, "TunableInjector: " + key + " \u5b57\u6bb5\u521d\u59cb\u5316\u503c " + current
                           + " \u2260 \u6ce8\u89e3\u9ed8\u8ba4\u503c " + annotation.defaultValue()
                           + " \u2014\u2014 \u4e24\u5904\u6f02\u79fb\u4e86\uff0c\u51fa\u7247\u4ee5\u5b57\u6bb5\u503c\u4e3a\u51c6");
                  }
               }
            }
            // The field is re-read after injection, so the summary shows what the field actually
            // holds.
            float value = readTunableAsFloat(field, target);
            summary.append(field.getName());
            summary.append('=');
            // Locale.US keeps '.' as the decimal separator. %.5g prints 0.35 as "0.35000".
            summary.append(fractional ? String.format(Locale.US, "%.5g", Float.valueOf(value))
                  : String.valueOf((int) value));
            if (overridden) {
               // '*' marks a value taken from prefs rather than from the initializer.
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
    * The display name defaults to the file name, with a trailing ".json" (any case, 5 chars)
    * removed. A non-empty "_name" in the JSON replaces it. Unreadable or invalid JSON is logged,
    * and the file name is kept.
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
         // Colours cycle through 12 palette entries in listing order. They are assigned before
         // sorting, so a preset's colour depends on its listing position.
         int color = EpicenterCallback.presetPalette[Math.floorMod(index, 12)];
         presets.add(new PresetItem(file, name, color));
      }
      Collections.sort(presets, new SortComparator(9));
      return presets;
   }

   /**
    * The loaded flag is set before the read. The file is therefore tried at most once per process,
    * and a missing or unreadable file keeps returning null afterwards.
    */
   public static synchronized String getCachedLutPanel() {
      if (lutPanelLoaded) {
         return cachedLutPanel;
      }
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
    * first must be as long as second or one char longer. "ace" and "bd" give "abcde".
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
    * runProfileInstall compares this stamp with lastUpdateTime to skip reinstalling for the same
    * app update.
    */
   public static void writeInstallTimestamp(PackageInfo info, File dir) {
      File file = new File(dir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
      try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
         stream.writeLong(info.lastUpdateTime);
      } catch (IOException e) {
         // the timestamp is only an optimisation; a failed write is ignored
      }
   }

   /**
    * Before API 31 the whole delta is treated as consumed.
    */
   public static float pullEdgeEffect(EdgeEffect effect, float deltaDistance, float displacement) {
      if (Build.VERSION.SDK_INT >= 31) {
         return EdgeEffectApi31.onPullDistance(effect, deltaDistance, displacement);
      }
      effect.onPull(deltaDistance, displacement);
      return deltaDistance;
   }

   /**
    * A family with both authority and provider package yields a ProviderFontFamily. Otherwise the
    * font children form a FontFileFamily, or null when there are none. Event 2 is START_TAG, 1 is
    * END_DOCUMENT and 3 is END_TAG.
    */
   public static FontFamilyEntry parseFontFamily(XmlResourceParser parser, Resources resources) throws IOException, XmlPullParserException {
      int next;
      do {
         next = parser.next();
      } while (next != 2 && next != 1);
      if (next != 2) {
         throw new XmlPullParserException("No start tag found");
      }
      parser.require(2, null, "font-family");
      if (parser.getName().equals("font-family")) {
         TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FONT_FAMILY);
         String authority = array.getString(0);
         String providerPackage = array.getString(5);
         String query = array.getString(6);
         String secondaryQuery = array.getString(2);
         int certificatesResId = array.getResourceId(1, 0);
         // Defaults when unset: strategy 1 and timeout 500.
         int strategy = array.getInteger(3, 1);
         int timeout = array.getInteger(4, 500);
         String familyName = array.getString(7);
         array.recycle();
         if (authority != null && providerPackage != null) {
            List certificates = loadBase64Lists(resources, certificatesResId);
            ArrayList requests = new ArrayList<>();
            while (parser.next() != 3) {
               if (parser.getEventType() != 2) {
                  continue;
               }
               if (parser.getName().equals("fallback")) {
                  FontQuery request;
                  try (TypedArray fallbackArray = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FONT_FALLBACK)) {
                     String fallbackQuery = fallbackArray.getString(0);
                     String fallbackName = fallbackArray.getString(1);
                     String fallbackVariation = fallbackArray.getString(2);
                     if (fallbackQuery == null) {
                        throw new XmlPullParserException("query attribute must be set in fallback element");
                     }
                     while (parser.next() != 3) {
                        skipElement(parser);
                     }
                     request = new FontQuery(authority, providerPackage, fallbackQuery, certificates, fallbackName, fallbackVariation);
                  }
                  requests.add(request);
                  continue;
               }
               skipElement(parser);
            }
            ProviderFontFamily family;
            // Fallback children take precedence. The query and secondary query attributes are used
            // only when there are no fallbacks, and then query is mandatory.
            if (!requests.isEmpty()) {
               family = new ProviderFontFamily(requests, strategy, timeout, familyName);
            } else {
               if (query == null) {
                  throw new IllegalArgumentException("The provider font XML requires query attribute or fallback children.");
               }
               requests.add(new FontQuery(authority, providerPackage, query, certificates, null, null));
               if (secondaryQuery != null) {
                  requests.add(new FontQuery(authority, providerPackage, secondaryQuery, certificates, null, null));
               }
               family = new ProviderFontFamily(requests, strategy, timeout, familyName);
            }
            return family;
         }
         ArrayList fonts = new ArrayList<>();
         while (parser.next() != 3) {
            if (parser.getEventType() != 2) {
               continue;
            }
            if (parser.getName().equals("font")) {
               TypedArray fontArray = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FONT_FAMILY_FONT);
               // Each attribute has two indices. The higher one wins when present, and the lower
               // one is used otherwise. Weight defaults to 400, italic to false, and ttc index to
               // 0.
               int weight = fontArray.getInt(fontArray.hasValue(8) ? 8 : 1, 400);
               boolean italic = 1 == fontArray.getInt(fontArray.hasValue(6) ? 6 : 2, 0);
               int ttcIndexAttr = fontArray.hasValue(9) ? 9 : 3;
               String variationSettings = fontArray.getString(fontArray.hasValue(7) ? 7 : 4);
               int ttcIndex = fontArray.getInt(ttcIndexAttr, 0);
               int fontAttr = fontArray.hasValue(5) ? 5 : 0;
               int fontResId = fontArray.getResourceId(fontAttr, 0);
               String fileName = fontArray.getString(fontAttr);
               fontArray.recycle();
               // Anything nested inside a font element is skipped.
               while (parser.next() != 3) {
                  skipElement(parser);
               }
               fonts.add(new FontFileEntry(fileName, weight, italic, variationSettings, ttcIndex, fontResId));
               continue;
            }
            skipElement(parser);
         }
         if (fonts.isEmpty()) {
            return null;
         }
         return new FontFileFamily((FontFileEntry[]) fonts.toArray(new FontFileEntry[0]));
      }
      skipElement(parser);
      return null;
   }

   public static String buildTunablePrefKey(Class type, Field field) {
      String simpleName = type.getSimpleName();
      Locale locale = Locale.US;
      return "pref_tunable_" + simpleName.toLowerCase(locale) + "_" + field.getName().toLowerCase(locale);
   }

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
    * Returns an empty list for resId 0 or an empty array. An array of references gives one decoded
    * list per referenced string array, and zero ids are skipped. A plain string array gives a
    * single list. Base64 flag 0 is the default decoding.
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
               if (itemResId != 0) {
                  String[] encoded = resources.getStringArray(itemResId);
                  ArrayList decoded = new ArrayList<>();
                  for (String item : encoded) {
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
         // Also runs on the early empty return, so the TypedArray is always recycled.
         array.recycle();
      }
      return result;
   }

   /**
    * Writes into DCIM/<save folder> and creates the folder if needed. A partial file is deleted
    * when writing fails, and the exception is rethrown. The media scan starts only after a
    * complete write.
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
         if (file.exists() && !file.delete()) {
            Logger2.log(3, "LegacyMediaSaver: \u90e8\u5206\u5199\u5165\u7684\u6587\u4ef6\u5220\u9664\u5931\u8d25: "
                  + file.getAbsolutePath());
         }
         throw e;
      }
      MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
            new String[]{mimeType}, new LegacyMediaScanListener(callback));
      Logger2.log(2, "LegacyMediaSaver: saved " + file.getAbsolutePath() + " (" + file.length() / 1024L + " KB)");
      return file;
   }

   /**
    * Expects the parser to be on a start tag. It consumes everything through the matching end tag,
    * and nested elements are tracked by depth.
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
    * On API 29+ the call is made directly. Older devices try it once, and after a
    * NoSuchMethodError it is skipped for the rest of the process.
    */
   public static void setSuppressLayoutCompat(ViewGroup group, boolean suppress) {
      if (Build.VERSION.SDK_INT >= 29) {
         LayoutSuppressor.suppressLayout(group, suppress);
         return;
      }
      if (suppressLayoutAvailable) {
         try {
            LayoutSuppressor.suppressLayout(group, suppress);
         } catch (NoSuchMethodError e) {
            suppressLayoutAvailable = false;
         }
      }
   }

   /**
    * Skips the work when the stamp file matches the package's lastUpdateTime, unless forceInstall
    * is set. Otherwise it reads dexopt/baseline.prof and, on API 31+, dexopt/baseline.profm. It
    * writes the result into primary.prof under /data/misc/profiles/cur/0/<package>. The stamp is
    * rewritten only after a successful write.
    */
   public static void runProfileInstall(Context context, Executor executor, FrameSink callback, boolean forceInstall) {
      Context appContext = context.getApplicationContext();
      String packageName = appContext.getPackageName();
      ApplicationInfo appInfo = appContext.getApplicationInfo();
      AssetManager assets = appContext.getAssets();
      String apkName = new File(appInfo.sourceDir).getName();
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo;
      try {
         packageInfo = packageManager.getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         callback.onResult(7, e);
         ProfileStatus.record(context, false);
         return;
      }
      File filesDir = context.getFilesDir();
      if (!forceInstall) {
         File stampFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
         boolean upToDate = false;
         if (stampFile.exists()) {
            // An unreadable or short stamp file counts as out of date, so the install runs again.
            try (DataInputStream stream = new DataInputStream(new FileInputStream(stampFile))) {
               upToDate = stream.readLong() == packageInfo.lastUpdateTime;
            } catch (IOException e) {
               upToDate = false;
            }
            if (upToDate) {
               callback.onResult(2, null);
            }
         }
         if (upToDate) {
            context.getPackageName();
            ProfileStatus.record(context, false);
            return;
         }
      }
      context.getPackageName();
      byte[] magic = Breadcrumbs.PROFILE_MAGIC;
      File profileFile = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
      AssetFontLoader writer = new AssetFontLoader(assets, executor, callback, apkName, profileFile);
      byte[] signature = writer.signature;
      boolean installed = false;
      install: {
         // A null signature means the writer has no profile format for this SDK level. The SDK
         // level is passed with the result code.
         if (signature == null) {
            writer.dispatchResult(3, Build.VERSION.SDK_INT);
            break install;
         }
         // The target file must already be writable or be creatable here. The later
         // FileOutputStream does not report these two cases separately.
         if (profileFile.exists()) {
            if (!profileFile.canWrite()) {
               writer.dispatchResult(4, null);
               break install;
            }
         } else {
            try {
               if (!profileFile.createNewFile()) {
                  writer.dispatchResult(4, null);
                  break install;
               }
            } catch (IOException e) {
               writer.dispatchResult(4, null);
               break install;
            }
         }
         writer.initialized = true;

         FileInputStream baseline;
         try {
            baseline = writer.openFileStream(assets, "dexopt/baseline.prof");
         } catch (FileNotFoundException e) {
            callback.onResult(6, e);
            baseline = null;
         } catch (IOException e) {
            callback.onResult(7, e);
            baseline = null;
         }
         if (baseline != null) {
            DexProfileEntry[] profile;
            try {
               // The baseline starts with 4 magic bytes. The next 4 bytes are the version, which
               // is handed to the reader.
               if (!Arrays.equals(magic, Checks.readBytes(baseline, 4))) {
                  throw new IllegalStateException("Invalid magic");
               }
               profile = Breadcrumbs.readProfile(baseline, Checks.readBytes(baseline, 4), writer.fileName);
            } catch (IOException e) {
               callback.onResult(7, e);
               profile = null;
            } catch (IllegalStateException e) {
               callback.onResult(8, e);
               profile = null;
            } finally {
               try {
                  baseline.close();
               } catch (IOException e) {
                  callback.onResult(7, e);
               }
            }
            writer.callbacks = profile;
         }

         DexProfileEntry[] profileData = writer.callbacks;
         // Metadata is only read on API 31+. If the .profm asset is missing, the baseline-only
         // data stays in place and is still written. If the metadata is malformed, the data is
         // cleared, so nothing is written.
         if (profileData != null && Build.VERSION.SDK_INT >= 31) {
            AssetFontLoader withMetadata;
            try (FileInputStream metadata = writer.openFileStream(assets, "dexopt/baseline.profm")) {
               if (metadata != null) {
                  if (!Arrays.equals(Breadcrumbs.PROFILE_METADATA_MAGIC, Checks.readBytes(metadata, 4))) {
                     throw new IllegalStateException("Invalid magic");
                  }
                  writer.callbacks = Breadcrumbs.readProfileMetadata(metadata, Checks.readBytes(metadata, 4), signature, profileData);
                  withMetadata = writer;
               } else {
                  withMetadata = null;
               }
            } catch (FileNotFoundException e) {
               callback.onResult(9, e);
               withMetadata = null;
            } catch (IOException e) {
               callback.onResult(7, e);
               withMetadata = null;
            } catch (IllegalStateException e) {
               writer.callbacks = null;
               callback.onResult(8, e);
               withMetadata = null;
            }
            if (withMetadata != null) {
               writer = withMetadata;
            }
         }

         FrameSink resultCallback = writer.listener;
         DexProfileEntry[] data = writer.callbacks;
         byte[] desiredSignature = writer.signature;
         if (data != null && desiredSignature != null) {
            if (!writer.initialized) {
               throw new IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
            }
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
               // The output is magic, then the target signature, then the body. If writeProfile
               // returns false, fileBuffer stays null and the write step is skipped.
               out.write(magic);
               out.write(desiredSignature);
               if (!Breadcrumbs.writeProfile(out, desiredSignature, data)) {
                  resultCallback.onResult(5, null);
               } else {
                  writer.fileBuffer = out.toByteArray();
               }
            } catch (IOException e) {
               resultCallback.onResult(7, e);
            } catch (IllegalStateException e) {
               resultCallback.onResult(8, e);
            }
            writer.callbacks = null;
         }

         byte[] buffer = writer.fileBuffer;
         if (buffer != null) {
            if (!writer.initialized) {
               throw new IllegalStateException("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
            }
            try {
               try (InputStream in = new ByteArrayInputStream(buffer);
                    FileOutputStream out = new FileOutputStream(writer.cacheFile);
                    FileChannel channel = out.getChannel();
                    FileLock lock = channel.tryLock()) {
                  if (lock == null || !lock.isValid()) {
                     throw new IOException("Unable to acquire a lock on the underlying file channel.");
                  }
                  byte[] chunk = new byte[512];
                  while (true) {
                     int read = in.read(chunk);
                     if (read <= 0) {
                        break;
                     }
                     out.write(chunk, 0, read);
                  }
                  writer.dispatchResult(1, null);
               }
               installed = true;
            } catch (FileNotFoundException e) {
               writer.dispatchResult(6, e);
            } catch (IOException e) {
               writer.dispatchResult(7, e);
            } finally {
               // Buffers are dropped on every path, so a writer is never reused with stale data.
               writer.fileBuffer = null;
               writer.callbacks = null;
            }
         }
         if (installed) {
            writeInstallTimestamp(packageInfo, filesDir);
         }
      }
      // Reports true only for a forced install that succeeded.
      ProfileStatus.record(context, installed && forceInstall);
   }

   /**
    * Listeners that are already LazyListener or SerializableLazyListener are returned as they are.
    * Serializable ones are wrapped in SerializableLazyListener, and all others in LazyListener.
    */
   public static CallbackListener ensureSerializable(CallbackListener listener) {
      if (!(listener instanceof LazyListener)) {
         if (listener instanceof SerializableLazyListener) {
            return listener;
         }
         if (listener instanceof Serializable) {
            return new SerializableLazyListener(listener);
         }
         LazyListener lazy = new LazyListener();
         lazy.delegate = listener;
         return lazy;
      }
      return listener;
   }
}
