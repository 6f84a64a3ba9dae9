/*
 * Mutable record of public position, count and flag fields, with no behavior.
 */
package unnamed;

public final class ViewHolderUpdate {
    public li0 holder;
    public int newPosition;
    public int oldPosition;
    public int flags;
    public int itemCount;
}
