/*
 * Doubly linked list of Node key/value entries held through head and tail; remove finds a node by
 * key and unlinks it. Each iterator() call registers the new NodeIterator as a key in a
 * WeakHashMap, so iterators that are no longer referenced drop out by themselves. remove casts
 * each live iterator to ModificationListener and notifies it before unlinking. equals, hashCode
 * and toString all walk the list through iterator(), so each of them also registers an iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Linked list of key/value nodes that notifies its live iterators
 * when a node is removed.
 */
public class ObservableLinkedList implements Iterable {
    /**
     * Decremented by remove. equals compares it first so that lists of different lengths are never
     * walked.
     */
    public int size = 0;
    public Node head;
    public Node tail;
    /**
     * Only the keys matter; the Boolean.FALSE values are placeholders so the map can act as a weak
     * set.
     */
    public final WeakHashMap iterators;

    public ObservableLinkedList() {
        super();
        this.iterators = new WeakHashMap();
    }

    @Override
    public final boolean equals(Object other) {
        boolean matchesThis;
        boolean result = false;

        if (other == this) {
            result = true;
        } else {
            if (other instanceof ObservableLinkedList
                    && this.size == ((ObservableLinkedList) other).size) {
                Iterator iterator1 = this.iterator();
                Iterator iterator2 = ((ObservableLinkedList) other).iterator();
                NodeIterator node1 = (NodeIterator) iterator1;
                NodeIterator node2 = (NodeIterator) iterator2;

                while (node1.hasNext() && node2.hasNext()) {

                    Map.Entry entry1 = (Map.Entry) node1.next();
                    Object entry2 = node2.next();

                    // A null entry matches only a null entry; otherwise Map.Entry equality
                    // decides.
                    if (entry1 == null) {
                        matchesThis = (entry2 == null);
                    } else {
                        matchesThis = entry1.equals(entry2);
                    }

                    if (!matchesThis) {
                        return false;
                    }
                }

                // True only when both walks end together, so neither list has leftover entries.
                result = !node1.hasNext() && !node2.hasNext();
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int result = 0;

        Iterator iterator = this.iterator();
        NodeIterator node = (NodeIterator) iterator;
        while (node.hasNext()) {

            Map.Entry entry = (Map.Entry) node.next();
            // Summing entry hashes makes the result independent of order. Entries hashing to 3 and
            // 5 give 8 in either order.
            result += entry.hashCode();

        }
        return result;
    }

    /**
     * Linear scan from head that returns the first node whose key equals target, or null when none
     * does.
     */
    public Node findNode(Object target) {
        Node node = this.head;
        while (node != null && !node.key.equals(target)) {
            node = node.next;
        }
        return node;
    }

    @Override
    public final Iterator iterator() {
        NodeIterator iterator = new NodeIterator(this.head, this.tail, 0);

        this.iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public Object remove(Object key) {
        Object removedValue;
        Node node = this.findNode(key);
        if (node == null) {
            removedValue = null;
        } else {
            --this.size;
            // Listeners are told while the node still holds its prev and next links, before the
            // unlinking below.
            if (!this.iterators.isEmpty()) {

                Iterator listeners = this.iterators.keySet().iterator();
                while (listeners.hasNext()) {
                    ModificationListener listener =
                            (ModificationListener) listeners.next();

                    listener.onNodeRemoved(node);

                }

            }

            // Removing the head moves head forward, and removing the tail moves tail back.
            // Removing the only node leaves both null.
            Node prev = node.prev;
            if (prev != null) {
                prev.next = node.next;
            } else {
                this.head = node.next;
            }

            Node next = node.next;
            if (next != null) {
                next.prev = prev;
            } else {
                this.tail = prev;
            }

            // Clearing the removed node's links keeps it from reaching the list any more.
            node.next = null;
            node.prev = null;
            removedValue = node.value;
        }

        return removedValue;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("[");

        Iterator iterator = this.iterator();
        while (((NodeIterator) iterator).hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            builder.append(entry.toString());
            // The separator is added only when another entry follows, so a list of two entries
            // prints as "[a, b]".
            if (((NodeIterator) iterator).hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }

}
