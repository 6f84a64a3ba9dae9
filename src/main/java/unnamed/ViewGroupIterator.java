/*
 * Walks a ViewGroup's children by index and reads the child count live on each hasNext. remove
 * deletes the child last returned and steps the index back, so the following child is not skipped.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public final class ViewGroupIterator implements Iterator, MarkerInterface2 {
    public final ViewGroup viewGroup;
    public int index;

    public ViewGroupIterator(ViewGroup view) {
        viewGroup = view;
    }

    @Override
    public final boolean hasNext() {
        return index < viewGroup.getChildCount();
    }

    @Override
    public final Object next() {
        int current = index;
        index = current + 1;
        View child = viewGroup.getChildAt(current);
        if (child != null) {
            return child;
        }

        // A missing child throws rather than returning null.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final void remove() {
        int removed = --index;
        viewGroup.removeViewAt(removed);
    }
}
