/*
 * Static helpers of two kinds: wrappers around platform builder calls for window insets and custom
 * font fallback chains, and factories for camera2 CaptureRequest keys built from a name and a
 * value class. Each method makes a single platform call and keeps no state. A key's value class
 * must match the type of the value later stored or read under it, so the class chosen in each
 * factory matters as much as the name.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.hardware.camera2.CaptureRequest;
import android.view.WindowInsets;

public abstract class PlatformCompat
{
	public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets)
	{
		builder.setSystemWindowInsets(insets);
	}

	public static void setGestureInsets(WindowInsets.Builder builder, Insets insets)
	{
		builder.setSystemGestureInsets(insets);
	}

	public static void setStableInsets(WindowInsets.Builder builder, Insets insets)
	{
		builder.setStableInsets(insets);
	}

	/**
	 * The named system family is searched only after all custom fallbacks added to the builder.
	 */
	public static void setSystemFallback(Typeface.CustomFallbackBuilder builder, String fallbackFamilyName)
	{
		builder.setSystemFallback(fallbackFamilyName);
	}

	/**
	 * Custom fallbacks are searched in the order they are added, after the family passed to the
	 * builder's constructor.
	 */
	public static void addCustomFallback(Typeface.CustomFallbackBuilder builder, FontFamily fontFamily)
	{
		builder.addCustomFallback(fontFamily);
	}

	public static Typeface.CustomFallbackBuilder newCustomFallbackBuilder(FontFamily fontFamily)
	{
		return new Typeface.CustomFallbackBuilder(fontFamily);
	}

	public static FontFamily.Builder newFontFamilyBuilder(Font font)
	{
		return new FontFamily.Builder(font);
	}

	public static void noOpPlaceholder()
	{
	}

	/**
	 * This key carries an int array, unlike the single boxed Byte used by the xiaomi on/off keys
	 * below.
	 */
	public static CaptureRequest.Key mediatekRemosaicEnabledKey()
	{
		Class type = int[].class;
		return new CaptureRequest.Key("com.mediatek.control.capture.remosaicenable", type);
	}

	public static CaptureRequest.Key xiaomiQuadcfaEnabledKey()
	{
		Class type = Byte.class;
		return new CaptureRequest.Key("xiaomi.quadcfa.enabled", type);
	}

	public static CaptureRequest.Key xiaomiRemosaicEnabledKey()
	{
		Class type = Byte.class;
		return new CaptureRequest.Key("xiaomi.remosaic.enabled", type);
	}

	/**
	 * Session client name key, carried as a String.
	 */
	public static CaptureRequest.Key xiaomiClientNameKey()
	{
		Class type = String.class;
		return new CaptureRequest.Key("com.xiaomi.sessionparams.clientName", type);
	}

	/**
	 * Generic key factories take any name. The int, long and float helpers use boxed classes.
	 */
	public static CaptureRequest.Key intKey(String name)
	{
		Class type = Integer.class;
		return new CaptureRequest.Key(name, type);
	}

	/**
	 * Uses the primitive byte class, not Byte, so this key's type differs from that of the xiaomi
	 * keys even when the name is the same.
	 */
	public static CaptureRequest.Key byteKey(String name)
	{
		Class type = byte.class;
		return new CaptureRequest.Key(name, type);
	}

	public static CaptureRequest.Key longKey(String name)
	{
		Class type = Long.class;
		return new CaptureRequest.Key(name, type);
	}

	public static CaptureRequest.Key floatKey(String name)
	{
		Class type = Float.class;
		return new CaptureRequest.Key(name, type);
	}

	public static void noOp()
	{
		return;
	}
}
