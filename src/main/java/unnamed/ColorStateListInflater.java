/*
 * Builds a ColorStateList from a selector XML resource. createFromXml moves the parser to the root
 * start tag and hands it to createFromXmlInner, which reads each direct item child in document
 * order. For each item it resolves a base color, scales its alpha and, when a target L* between 0
 * and 100 is given, searches for a color of the same hue at that L* that keeps as much chroma as
 * the search allows. Colors and state specs go into two parallel arrays that grow together and are
 * trimmed to the item count at the end.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.lanlaren.gcam.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListInflater {
    /**
     * Holds one TypedValue per thread, created on first use and reused by every item that carries
     * a resource reference, so threads inflating at the same time never share one.
     */
    public static final ThreadLocal typedValueCache = new ThreadLocal();

    public static ColorStateList createFromXml(Resources resources, XmlResourceParser xmlResourceParser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet asAttributeSet = Xml.asAttributeSet(xmlResourceParser);
        int next;
        // Skips events until the first start tag (2) or the end of the document (1); a document
        // with no element stops at 1 and reaches the exception below.
        do {
            next = xmlResourceParser.next();
        } while (next != 2 && next != 1);
        if (next == 2) {
            return createFromXmlInner(resources, xmlResourceParser, asAttributeSet, theme);
        }
        throw new XmlPullParserException("No start tag found");
    }

    public static ColorStateList createFromXmlInner(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        int i;
        ColorSpaces colorSpace;
        String name = xmlPullParser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Items count only at the selector's child depth, and tags nested inside an item are
        // skipped. The loop stops at the end of the document or at an end tag shallower than that
        // depth, which is the selector's own closing tag.
        int defDepth = xmlPullParser.getDepth() + 1;
        int[][] iArr = new int[20][];
        int[] iArr2 = new int[20];
        int i2 = 0;
        while (true) {
            int next = xmlPullParser.next();
            if (next == 1) {
                break;
            }
            int depth = xmlPullParser.getDepth();
            if (depth < defDepth && next == 3) {
                break;
            }
            if (next == 2 && depth <= defDepth && xmlPullParser.getName().equals("item")) {
                int[] iArr3 = AttributeIds.themeAttrs;
                // Without a theme, the values come from obtainAttributes, so theme attribute
                // references are not resolved; the indices used below are positions in
                // AttributeIds.themeAttrs.
                TypedArray obtainStyledAttributes = theme == null ? resources.obtainAttributes(attributeSet, iArr3) : theme.obtainStyledAttributes(attributeSet, iArr3, 0, 0);
                // A result of -1 means index 0, the attribute later read as the color, holds no
                // resource reference; only references take the lookup below.
                int resourceId = obtainStyledAttributes.getResourceId(0, -1);
                boolean z = resourceId != -1;
                if (z) {
                    ThreadLocal threadLocal = typedValueCache;
                    TypedValue typedValue = (TypedValue) threadLocal.get();
                    if (typedValue == null) {
                        typedValue = new TypedValue();
                        threadLocal.set(typedValue);
                    }
                    // resolveRefs is true, so reference chains are followed and the type checked
                    // next belongs to the final value.
                    resources.getValue(resourceId, typedValue, true);
                    int i3 = typedValue.type;
                    // A resolved type outside 28..31 is parsed as a selector of its own and its
                    // default color is used. Any exception there falls back to reading index 0 as
                    // a color, and the nested parser is closed in both cases.
                    if (i3 < 28 || i3 > 31) {
                        // 引用的是另一个颜色状态列表，取其默认颜色
                        XmlResourceParser nestedParser = null;
                        try {
                            nestedParser = resources.getXml(resourceId);
                            i = createFromXml(resources, nestedParser, theme).getDefaultColor();
                        } catch (Exception e) {
                            i = obtainStyledAttributes.getColor(0, -65281);
                        } finally {
                            if (nestedParser != null) {
                                nestedParser.close();
                            }
                        }
                    } else {
                        i = obtainStyledAttributes.getColor(0, -65281);
                    }
                } else {
                    i = obtainStyledAttributes.getColor(0, -65281);
                }
                // The alpha factor comes from index 1, else index 3, else 1.0; a factor of exactly
                // 1.0 leaves alpha alone.
                float f = obtainStyledAttributes.hasValue(1) ? obtainStyledAttributes.getFloat(1, 1.0f) : obtainStyledAttributes.hasValue(3) ? obtainStyledAttributes.getFloat(3, 1.0f) : 1.0f;
                float f2;
                // Index 2 is read only on API 31 and above and only when present; otherwise index
                // 4 is used, where -1 means no L* target.
                if (Build.VERSION.SDK_INT < 31 || !obtainStyledAttributes.hasValue(2)) {
                    f2 = obtainStyledAttributes.getFloat(4, -1.0f);
                } else {
                    f2 = obtainStyledAttributes.getFloat(2, -1.0f);
                }
                obtainStyledAttributes.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] iArr4 = new int[attributeCount];
                int i5 = 0;
                // Each attribute except the four excluded ids becomes one state entry: its id when
                // the value parses as boolean true, its negated id otherwise. For example, one
                // true and one false attribute give {id1, -id2}.
                for (int i6 = 0; i6 < attributeCount; i6++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(i6);
                    if (attributeNameResource != 16843173 && attributeNameResource != 16843551 && attributeNameResource != R.attr.alpha && attributeNameResource != R.attr.lStar) {
                        int i7 = i5 + 1;
                        if (!attributeSet.getAttributeBooleanValue(i6, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        iArr4[i5] = attributeNameResource;
                        i5 = i7;
                    }
                }
                // Cuts the spec to the i5 entries actually written; an item with three attributes,
                // one of them excluded, yields a two-entry spec.
                int[] trimStateSet = StateSet.trimStateSet(iArr4, i5);
                boolean z2 = f2 >= 0.0f && f2 <= 100.0f;
                if (f != 1.0f || z2) {
                    // The new alpha is the original alpha times the factor, rounded and clamped to
                    // 0..255. For example, 255 × 0.5 + 0.5 truncates to 128.
                    int e = EpicenterCallback.clamp((int) ((Color.alpha(i) * f) + 0.5f), 0, 255);
                    if (z2) {
                        ColorAppearance fromColor = ColorAppearance.fromColor(i);
                        float f3 = fromColor.hue;
                        float f4 = fromColor.chroma;
                        colorSpace = ColorSpaces.DEFAULT;
                        // If the chroma is below 1, or the target rounds to 0 or 100, no search
                        // runs and labLightnessToArgb supplies the color.
                        if (!(f4 < 1.0d || Math.round(f2) <= 0.0d || Math.round(f2) >= 100.0d)) {
                            float max = f3 < 0.0f ? 0.0f : Math.min(360.0f, f3);
                            float f5 = 0.0f;
                            float f6 = f4;
                            ColorAppearance colorAppearance2 = null;
                            boolean z3 = true;
                            // 按目标 L* 二分查找亮度，再二分收敛色度
                            found:
                            {
                                // Outer bisection on chroma: f5 is the highest chroma known to
                                // work, f4 the lowest known to fail, and f6 the one being tried.
                                // It stops once f5 and f4 are within 0.4 of each other.
                                while (Math.abs(f5 - f4) >= 0.4f) {
                                    ColorAppearance colorAppearance3 = null;
                                    float f7 = 0.0f;
                                    float f8 = 100.0f;
                                    float f9 = 1000.0f;
                                    float f10 = 1000.0f;
                                    // Inner bisection on lightness over 0..100 at chroma f6 and
                                    // the clamped hue. It halves until the bounds are within 0.01,
                                    // moving toward the target by comparing the candidate's L*
                                    // with f2.
                                    while (Math.abs(f7 - f8) > 0.01f) {
                                        float f11 = ((f8 - f7) / 2.0f) + f7;
                                        int g = ColorAppearance.fromJch(f11, f6, max).toArgb(ColorSpaces.DEFAULT);
                                        float o = CameraUtils.channelToLuminance(Color.red(g));
                                        float o2 = CameraUtils.channelToLuminance(Color.green(g));
                                        float o3 = CameraUtils.channelToLuminance(Color.blue(g));
                                        float[] fArr = CameraUtils.rgbToXyzMatrix[1];
                                        // Takes a weighted sum of the linearized channels using
                                        // row 1 of rgbToXyzMatrix and scales it to 0..1 for the L*
                                        // formula. At or below the 0.008856 threshold L* is
                                        // linear; above it, L* is 116·cbrt(Y)−16.
                                        float f12 = ((o3 * fArr[2]) + ((o2 * fArr[1]) + (o * fArr[0]))) / 100.0f;
                                        float pow = f12 <= 0.008856452f ? 903.2963f * f12 : (((float) Math.cbrt(f12)) * 116.0f) - 16.0f;
                                        float abs = Math.abs(f2 - pow);
                                        // A candidate within 0.2 of the target L* is kept only if
                                        // its color, read back and rebuilt at the fixed hue,
                                        // differs by at most 1 in the scaled distance below. This
                                        // rejects colors whose hue drifted when converted to ARGB.
                                        if (abs < 0.2f) {
                                            ColorAppearance fromColor2 = ColorAppearance.fromColor(g);
                                            ColorAppearance fromJch2 = ColorAppearance.fromJch(fromColor2.lightness, fromColor2.chroma, max);
                                            float f13 = fromColor2.brightness - fromJch2.brightness;
                                            float f14 = fromColor2.astar - fromJch2.astar;
                                            float f15 = fromColor2.bstar - fromJch2.bstar;
                                            float pow2 = (float) (Math.pow(Math.sqrt((f15 * f15) + ((f14 * f14) + (f13 * f13))), 0.63d) * 1.41d);
                                            if (pow2 <= 1.0f) {
                                                colorAppearance3 = fromColor2;
                                                f9 = abs;
                                                f10 = pow2;
                                            }
                                        }
                                        // f9 and f10 start at 1000, so this early exit needs an
                                        // accepted candidate whose two errors are both exactly
                                        // zero.
                                        if (f9 == 0.0f && f10 == 0.0f) {
                                            break;
                                        }
                                        if (pow < f2) {
                                            f7 = f11;
                                        } else {
                                            f8 = f11;
                                        }
                                    }
                                    // The first pass tries the full original chroma and returns at
                                    // once if it succeeds; otherwise bisection runs between 0 and
                                    // that chroma. Example with chroma 40: 40 fails, so 20 is
                                    // tried; 20 works, so f5 becomes 20 and 30 is tried; 30 fails,
                                    // so f4 becomes 30 and 25 is tried, and so on.
                                    if (!z3) {
                                        if (colorAppearance3 == null) {
                                            f4 = f6;
                                        } else {
                                            colorAppearance2 = colorAppearance3;
                                            f5 = f6;
                                        }
                                        f6 = ((f4 - f5) / 2.0f) + f5;
                                    } else if (colorAppearance3 != null) {
                                        i = colorAppearance3.toArgb(colorSpace);
                                        break found;
                                    } else {
                                        f6 = ((f4 - f5) / 2.0f) + f5;
                                        z3 = false;
                                    }
                                }
                                if (colorAppearance2 == null) {
                                    i = CameraUtils.labLightnessToArgb(f2);
                                } else {
                                    i = colorAppearance2.toArgb(colorSpace);
                                }
                            }
                        } else {
                            i = CameraUtils.labLightnessToArgb(f2);
                        }
                    }
                    // The alpha computed above came from the color before the L* search and
                    // replaces whatever alpha the search result carried.
                    i = (i & 16777215) | (e << 24);
                }
                // On overflow, each array grows to 8 if it holds at most 4 items, otherwise to
                // twice the count; the first growth from 20 gives 40.
                int i8 = i2 + 1;
                if (i8 > iArr2.length) {
                    int[] grownColors = new int[i2 <= 4 ? 8 : i2 * 2];
                    System.arraycopy(iArr2, 0, grownColors, 0, i2);
                    iArr2 = grownColors;
                }
                iArr2[i2] = i;
                if (i8 > iArr.length) {
                    int[][] grownSpecs = (int[][]) Array.newInstance(iArr.getClass().getComponentType(), i2 <= 4 ? 8 : i2 * 2);
                    System.arraycopy(iArr, 0, grownSpecs, 0, i2);
                    iArr = grownSpecs;
                }
                iArr[i2] = trimStateSet;
                i2 = i8;
            }
        }
        // Exact-size copies keep document order, and ColorStateList uses the first spec that
        // matches.
        int[] iArr6 = new int[i2];
        int[][] iArr7 = new int[i2][];
        System.arraycopy(iArr2, 0, iArr6, 0, i2);
        System.arraycopy(iArr, 0, iArr7, 0, i2);
        return new ColorStateList(iArr7, iArr6);
    }
}
