/*
 * Gives the decorated start and end of a child view, the end after padding, and access to children
 * by index.
 */
package unnamed;

import android.view.View;

public interface OrientationHelper {

    int getDecoratedEnd(View view);

    int getEndAfterPadding();

    View getChildAt(int index);

    int getChildCount();

    int getDecoratedStart(View view);

}
