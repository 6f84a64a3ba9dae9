/*
 * Builds an ObjectAnimator that moves a property of the target along a Path with a null converter.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;

public abstract class AnimatorUtil {
    public static <T, V> ObjectAnimator create(T target, Property<T, V> property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }
}
