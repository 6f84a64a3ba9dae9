/*
 * Iterates an EntryOwner's entries, first its indexed entryList and then its overflowMap, and
 * supports removal from either part.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator {
    public boolean canRemove;
    public Iterator entryIterator;
    public final EntryOwner owner;
    public int position;

    public EntryIterator(EntryOwner owner) {
        this.owner = owner;
        // Starting at -1 means the first next() moves to index 0.
        position = -1;
    }

    public final Iterator getEntryIterator() {
        if (entryIterator == null) entryIterator = owner.overflowMap.entrySet().iterator();
        return entryIterator;
    }

    @Override
    public final boolean hasNext() {
        return position + 1 < owner.entryList.size() ||
               (!owner.overflowMap.isEmpty() && getEntryIterator().hasNext());
    }

    @Override
    public final Object next() {
        canRemove = true;
        position++;
        // Past the end of the list, entries come from the lazily created map iterator, which
        // throws once it is exhausted.
        if (position < owner.entryList.size()) return (Map.Entry) owner.entryList.get(position);
        return (Map.Entry) getEntryIterator().next();
    }

    @Override
    public final void remove() {
        if (!canRemove) throw new IllegalStateException("remove() was called before next()");
        // Reset here so a second remove() without a next() in between throws.
        canRemove = false;
        int expectedModCount = EntryOwner.modCount;
        owner.flush();
        if (position < owner.entryList.size()) {
            // Decrement after removing so the next call lands on the entry that shifted into this
            // index.
            owner.removeAt(position--);
        } else {
            getEntryIterator().remove();
        }
    }
}
