/*
 * Base for a view property that uses the platform setter on new enough SDKs and otherwise stores
 * the value as a view tag while keeping accessibility informed. Subclasses supply getValue,
 * setValue and valuesEqual. The public fields are set by callers, and readShortAt reuses them as a
 * buffer, an offset and a length.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;

public abstract class TagBasedProperty
{
    public int changeFlags;
    public int minSdk;
    public int tagKey;
    public Object tagType;

    public TagBasedProperty()
    {
        // The no-argument constructor creates the shared VideoStreamConfigModule instance on first
        // use.
        if (VideoStreamConfigModule.instance == null)
        {
            VideoStreamConfigModule.instance = new VideoStreamConfigModule(6);
        }
    }

    public TagBasedProperty(int i)
    {
    }

    public int readShortAt(int i)
    {
        // Reads a 16-bit value at minSdk + i from tagType treated as a ByteBuffer, with
        // changeFlags as the count. With minSdk 4 and changeFlags 10, i = 2 reads offset 6 and i =
        // 10 returns 0.
        if (i < changeFlags)
        {
            return ((ByteBuffer)tagType).getShort(minSdk + i);
        } else
        {
            return 0;
        }
    }

    public abstract Object getValue(View view);

    public abstract void setValue(View view, Object obj);

    public void setValueCompat(View view, Object obj)
    {
        // On SDK minSdk or later the platform setValue is used and no tag is touched.
        if (Build.VERSION.SDK_INT >= minSdk)
        {
            setValue(view, obj);
            return;
        }
        // Below minSdk, tagType is used as a Class, and a stored tag of another type counts as
        // null.
        Object obj1;
        if (Build.VERSION.SDK_INT >= minSdk)
        {
            obj1 = getValue(view);
        } else
        if (((Class)tagType).isInstance(view.getTag(tagKey)))
        {
            obj1 = view.getTag(tagKey);
        } else
        {
            obj1 = null;
        }
        // Only a changed value is stored, so setting an equal value again sends no accessibility
        // notification.
        if (!valuesEqual(obj1, obj))
        {
            View.AccessibilityDelegate accessibilitydelegate = ViewCompat.getAccessibilityDelegateInternal(view);
            AccessibilityDelegateCompat accessibilitydelegatecompat;
            if (accessibilitydelegate == null)
            {
                accessibilitydelegatecompat = null;
            } else
            if (accessibilitydelegate instanceof AccessibilityDelegateAdapter)
            {
                accessibilitydelegatecompat = ((AccessibilityDelegateAdapter)accessibilitydelegate).compat;
            } else
            {
                accessibilitydelegatecompat = new AccessibilityDelegateCompat(accessibilitydelegate);
            }
            // A view with no delegate gets an empty AccessibilityDelegateCompat, and a platform
            // delegate is wrapped. Either way the view has a compat delegate before the change is
            // announced.
            ViewCompat.setAccessibilityDelegate(view, accessibilitydelegatecompat == null ? new AccessibilityDelegateCompat() : accessibilitydelegatecompat);
            view.setTag(tagKey, obj);
            ViewCompat.notifyViewAccessibilityStateChangedIfNeeded(view, changeFlags);
            return;
        } else
        {
            return;
        }
    }

    public abstract boolean valuesEqual(Object obj, Object obj1);
}
