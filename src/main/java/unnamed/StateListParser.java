/*
 * Builds a state list from the item children of the current XML element. For each item it records
 * the view states the item requires and a value read from the item's first styled attribute. The
 * results go into the parallel arrays stateSets and stateValues, which share an index and are
 * counted by size. Both arrays must exist before parseItems runs, because growth copies from them.
 * defaultState holds the first item's holder, and any later item that lists no states replaces it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import com.lanlaren.gcam.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class StateListParser
{
	public int size;
	public int[][] stateSets;
	public TypedHolder defaultState;
	public TypedHolder[] stateValues;

    public final void parseItems(Context context, XmlResourceParser xmlResourceParser, AttributeSet attrSet, Resources.Theme theme) throws IOException, XmlPullParserException
	{
		// Items must sit exactly one level below the starting element. Deeper tags are skipped.
		int baseDepth = xmlResourceParser.getDepth() + 1;
        while (true)
		{
			int evType = xmlResourceParser.next();
			// Event 1 is END_DOCUMENT.
			if (evType == 1)
				break;

			int depth = xmlResourceParser.getDepth();
			// Event 3 is END_TAG. An end tag above the item level closes the list element and ends
			// parsing.
			if (depth < baseDepth && evType == 3)
				break;

			// Event 2 is START_TAG, and only item tags at the item level are used.
			if (evType != 2 || depth > baseDepth || !xmlResourceParser.getName().equals("item"))
				continue;

			Resources resources = context.getResources();
			int[] attrs = ResourceAttrs.stateItemAttrs;

			TypedArray a;

            // Without a theme, the attributes are read unstyled, so theme references are not
            // resolved.
            if (theme == null)
				a = resources.obtainAttributes(attrSet, attrs);
            else
				a = theme.obtainStyledAttributes(attrSet, attrs, 0, 0);

			TypedValue attrValue = a.peekValue(0);
			IntFloatPair item = null;
			if (attrValue != null)
			{
				int attrType = attrValue.type;
				if (attrType == 5)
					item = new IntFloatPair(2, TypedValue.complexToDimensionPixelSize(attrValue.data, a.getResources().getDisplayMetrics()));
				else if (attrType == 6)
					item = new IntFloatPair(1, attrValue.getFraction(1.0F, 1.0F));
			}

			// The TypedArray is recycled here and must not be touched afterwards. The states are
			// read straight from attrSet.
			a.recycle();

			int attrCount = attrSet.getAttributeCount();

			int[] states = new int[attrCount];
			int idx = 0;
			for (int i = 0; i < attrCount; ++i)
			{
				int stateAttr = attrSet.getAttributeNameResource(i);
				// R.attr.widthChange is left out of the state set. idx counts only the attributes
				// that are kept, so they stay packed at the front of states.
				if (stateAttr == R.attr.widthChange)
                    continue;

                ++idx;
                // A false value stores the negated id, meaning the state must be absent, so
                // state_pressed="false" is stored as -state_pressed.
                if (!attrSet.getAttributeBooleanValue(i, false))
                    stateAttr = -stateAttr;

                states[idx - 1] = stateAttr;
            }

			// Copies the first idx entries into an array of exactly that length.
			int[] trimmed = StateSet.trimStateSet(states, idx);
			TypedHolder valueHolder = new TypedHolder(20, false);
            valueHolder.payload = item;

			// The first item, or any item with no states, becomes defaultState, and a later item
			// with no states replaces an earlier one.
			if (size == 0 || trimmed.length == 0)
				defaultState = valueHolder;

			int[][] stateSetsArray = this.stateSets;
			int trimmedLength = size;
			// Despite its name, trimmedLength holds size. When the arrays are full they grow by
			// 10: size 4 with length 4 becomes length 14, and the first 4 entries are copied.
			if (trimmedLength >= stateSetsArray.length)
			{
                int newSize = trimmedLength + 10;
                int[][] set2 = new int[newSize][];
                System.arraycopy(stateSetsArray, 0, set2, 0, size);
                this.stateSets = set2;
                TypedHolder[] holders = new TypedHolder[newSize];
                System.arraycopy(stateValues, 0, holders, 0, size);
                stateValues = holders;
            }

			// Both arrays are written at the same index, which keeps each state set paired with
			// its value.
			stateSets[size] = trimmed;
            stateValues[size] = valueHolder;
            ++size;
        }
    }
}
