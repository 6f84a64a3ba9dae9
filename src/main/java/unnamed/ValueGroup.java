/*
 * Holds four untyped references fixed at construction; readers cast each slot to whatever type its
 * producer stored there.
 */
package unnamed;

/** Four values handed on together. */
public final class ValueGroup {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ValueGroup(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
