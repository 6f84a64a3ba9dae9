/*
 * Builds WindowInsetsCompat values on top of a platform WindowInsets object. The no-argument
 * constructor gets that object by reflection. It copies the static CONSUMED field if that can be
 * read, otherwise builds one with the Rect constructor, and gets null if neither works. Each
 * lookup's outcome is cached in static fields. build wraps the platform object, pushes the stored
 * insets into the wrapper and clears its display cutout.
 */
package unnamed;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class WindowInsetsImpl extends InsetsBuilder {
   /**
    * Cached reflection results: each looked-up flag records that its lookup ran, so a null result
    * is not retried.
    */
   public static Field consumedField = null;
   public static boolean consumedFieldLookedUp = false;
   public static Constructor insetsConstructor = null;
   public static boolean constructorLookedUp = false;
   public Insets2 stableInsets;
   public WindowInsets platformInsets;

   public WindowInsetsImpl() {
      this.platformInsets = createPlatformInsets();
   }

   public WindowInsetsImpl(WindowInsetsCompat insets) {
      super(insets);
      this.platformInsets = insets.toWindowInsets();
   }

   private static WindowInsets createPlatformInsets() {
      if (!consumedFieldLookedUp) {
         Field field;
			try {
				field = WindowInsets.class.getDeclaredField("CONSUMED");
			} catch (ReflectiveOperationException e) {
				field = null;
			}
			consumedField = field;
			consumedFieldLookedUp = true;
      }

      Field consumed = consumedField;
      Object result = null;
      if (consumed != null) {
			Object consumedInsets;
         try {
            consumedInsets = (WindowInsets)consumed.get((Object)null);
         } catch (ReflectiveOperationException e) {
            // result is still null here, so a failed read counts as having no CONSUMED value.
            consumedInsets = result;
         }

			if (consumedInsets != null) {
            // Returns a copy instead of the shared static instance.
            return new WindowInsets((WindowInsets)consumedInsets);
         }
      }

      if (!constructorLookedUp) {
			Constructor constructor;
			try {
				Class[] parameterTypes = new Class[]{Rect.class};
				constructor = WindowInsets.class.getConstructor(parameterTypes);
			} catch (ReflectiveOperationException e) {
				constructor = null;
			}
			insetsConstructor = constructor;
         constructorLookedUp = true;
      }

      Constructor rectConstructor = insetsConstructor;
      if (rectConstructor != null) {
         try {
				// An empty Rect yields zero system window insets.
				result = (WindowInsets)rectConstructor.newInstance(new Rect());
			} catch (ReflectiveOperationException e) {
				result = null;
			}
         return (WindowInsets)result;
      } else {
         // When neither route works, platformInsets stays null and replaceSystemInsets does
         // nothing.
         return null;
      }
   }

   @Override
   public WindowInsetsCompat build() {
      this.applyInsetTypes();
      WindowInsetsCompat result = WindowInsetsCompat.toWindowInsetsCompat(this.platformInsets, null);
      Insets2[] insets = this.systemInsets;
      InsetsCompatImpl impl = result.mImpl;
      impl.setOverriddenInsets(insets);
		impl.setStableInsets(this.stableInsets);
      impl.setDisplayCutout(null);
      impl.setSystemGestureInsets(super.systemGestureInsets);
      impl.setTappableElementInsets(super.tappableElementInsets);
      return result;
   }

   @Override
   public void setStableInsets(Insets2 insets) {
      this.stableInsets = insets;
   }

   @Override
   public void replaceSystemInsets(Insets2 insets) {
      WindowInsets current = this.platformInsets;
      if (current != null) {
         // replaceSystemWindowInsets returns a new object and leaves the old one unchanged, so the
         // result must be stored back.
         current = current.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom);
         this.platformInsets = current;
      }

   }
}
