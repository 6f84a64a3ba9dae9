/*
 * Immutable pairing of an integer id with a text value.
 */
package unnamed;

public final class IdText
{
    public final int id;
    public final CharSequence text;

    public IdText(int i, String s)
    {
        id = i;
        text = s;
    }
}
