/*
 * Writes the given object's hash code as a hexadecimal number into a FormatBuffer using the
 * inherited options; a null object throws NullPointerException.
 */
package unnamed;

public final class HashCodeHexWriter extends IndexedFormatter
{
    public HashCodeHexWriter(FormatOptions options, int index)
    {
        super(options, index);
    }
    
    @Override
    public final void write(FormatBuffer sb, Object name)
    {
        sb.appendNumber(name.hashCode(), NumberBase.HEX, options);
    }
}
