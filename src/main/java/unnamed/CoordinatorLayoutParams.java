/*
 * Layout parameters for children of a CoordinatorLayout, carrying gravity, anchor, keyline,
 * inset-edge and dodge settings plus an optional behavior. The XML constructor reads these
 * settings from a styled attribute array. When a behavior class name is given, it instantiates
 * that class by reflection through parseBehavior and then tells the behavior it was attached. The
 * copy constructors pass only to the MarginLayoutParams base, so every coordinator-specific field
 * keeps its default value. The fields anchorView, dodgeView, the two dependency flags and the
 * offsets are never set in this class.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams
{
    public CoordinatorBehavior behavior;
    
    public boolean hasBehavior = false;
    public int gravity = Gravity.NO_GRAVITY;
    public int keyline = Gravity.NO_GRAVITY;
    public int insetEdge = -1;
    public int anchorId = View.NO_ID;
    public int dodgeInsetEdge = Gravity.NO_GRAVITY;
    public int anchorGravity = Gravity.NO_GRAVITY;
    public View anchorView;
    public boolean verticalDependent;
    public boolean horizontalDependent;
    public View dodgeView;
    public final Rect insetsRect = new Rect();
    
    public int offsetX;
    public int offsetY;
    
    public CoordinatorLayoutParams()
    {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }
    
    /**
     * Maps a direction index to its dependency flag: 0 reads horizontalDependent, 1 reads
     * verticalDependent, and any other value answers false.
     */
    public boolean isDependingOn(int dodgeDirection)
    {
        switch (dodgeDirection)
        {
        case 0:
            return horizontalDependent;
        case 1:
            return verticalDependent;
        default:
            return false;
        }
    }
    
    public CoordinatorLayoutParams(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The indices 0 to 6 read below are positions within attrIdsSeven, so reordering that
        // array would make every field read the wrong attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrIdsSeven);
        gravity = a.getInteger(0, Gravity.NO_GRAVITY);
        anchorId = a.getResourceId(1, View.NO_ID);
        keyline = a.getInteger(2, Gravity.NO_GRAVITY);
        insetEdge = a.getInteger(6, -1);
        dodgeInsetEdge = a.getInt(5, Gravity.NO_GRAVITY);
        anchorGravity = a.getInt(4, Gravity.NO_GRAVITY);
        // hasBehavior records only that the attribute is present, so it can be true while behavior
        // stays null, for example when the string is empty.
        hasBehavior = a.hasValue(3);
        if (hasBehavior)
        {
            behavior = parseBehavior(context, attrs, a.getString(3));
        }
        // The TypedArray is released here and must not be read after this point; the attach
        // callback below does not need it.
        a.recycle();
        if (behavior != null)
        {
            // If we have a Behavior, dispatch that it has been attached
            behavior.onAttachedToLayoutParams(this);
        }
    }
    
    // Resolves the behavior class name and instantiates it through a cached constructor
    private static CoordinatorBehavior parseBehavior(Context context, AttributeSet attrs, String name)
    {
        // A null or empty name means no behavior, not an error.
        if (TextUtils.isEmpty(name))
        {
            return null;
        }
        
        final String fullName;
        // Three name forms are accepted. A leading dot is relative to the app package, so ".X" in
        // package "a.b" becomes "a.b.X". A name containing a dot is taken as fully qualified. A
        // bare name gets the widget package prefix, unless that package is empty.
        if (name.startsWith("."))
        {
            fullName = context.getPackageName() + name;
        } else if (name.indexOf('.') >= 0)
        {
            fullName = name;
        } else
        {
            final String packageName = CoordinatorLayout.WIDGET_PACKAGE_NAME;
            fullName = TextUtils.isEmpty(packageName) ? name : (packageName + '.' + name);
        }
        
        try {
            // Constructors are cached in the sConstructors ThreadLocal, in a map created lazily
            // per thread and keyed by full class name, so each class is looked up by reflection at
            // most once per thread.
            Map constructors = (Map) CoordinatorLayout.sConstructors.get();
            if (constructors == null)
            {
                constructors = new HashMap<>();
                CoordinatorLayout.sConstructors.set(constructors);
            }
            Constructor constructor = (Constructor) constructors.get(fullName);
            if (constructor == null)
            {
                // Loading with initialize set to false defers static initialization until first
                // use. The class must have a public constructor matching CONSTRUCTOR_PARAMS, and
                // newInstance calls it with context and attrs.
                constructor = Class.forName(fullName, false, context.getClassLoader())
                        .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                constructor.setAccessible(true);
                constructors.put(fullName, constructor);
            }
            return (CoordinatorBehavior) constructor.newInstance(context, attrs);
        } catch (Exception e)
        {
            // Any reflection failure, such as a missing class, a missing constructor or a
            // constructor that throws, surfaces as a RuntimeException naming the class, so
            // inflation fails.
            throw new RuntimeException("Could not inflate Behavior subclass " + fullName, e);
        }
    }
    
    public CoordinatorLayoutParams(ViewGroup.LayoutParams p)
    {
        super(p);
    }
    
    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p)
    {
        super(p);
    }
    
    public CoordinatorLayoutParams(CoordinatorLayoutParams p)
    {
        super(p);
    }
}
