/*
 * Holds a set of option bits whose allowed bits each subclass defines through getValidMask. The
 * int constructor rejects any bit outside that mask with an XmpException, then runs the
 * onOptionSet hook, which subclasses may override to add checks. setOptionFlag changes bits
 * without any validation. equals and hashCode compare only the bits, so instances of different
 * subclasses with the same flags are equal.
 */
package unnamed;

public abstract class OptionFlags {
    public int flags;

    public abstract int getValidMask();

    public void onOptionSet(int options) throws XmpException {
    }

    public OptionFlags() {
        this.flags = 0;
    }

    public OptionFlags(int options) throws XmpException {
        validateOptions(options);
        validateOptions(options);
        this.flags = options;
    }

    public final void validateOptions(int options) throws XmpException {
        // Bits set in options but outside the mask. For example, mask 0x0F and options 0x12 give
        // 0x10, and the message reads "The option bit(s) 0x10 are invalid!".
        int invalidBits = (~getValidMask()) & options;
        if (invalidBits != 0) {
            String num = Integer.toHexString(invalidBits);
            StringBuilder sb = new StringBuilder(MessageFormatUtils.sizeHint(33, num));
            sb.append("The option bit(s) 0x");
            sb.append(num);
            sb.append(" are invalid!");
            XmpException xmpException = new XmpException(sb.toString());
            throw xmpException;
        }
        // Runs only after the mask check has passed.
        onOptionSet(options);
    }

    public final boolean hasOption(int option) {
        // True if any of the given bits is set. For example, flags 0x4 and option 0x6 give true.
        boolean set = (option & this.flags) != 0;
        return set;
    }

    /**
     * Sets or clears every bit in option at once. For example, clearing 0x3 from 0x7 leaves 0x4.
     */
    public final void setOptionFlag(int option, boolean value) {
        if (value) {
            this.flags = option | this.flags;
        } else {
            this.flags = (~option) & this.flags;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean same = obj instanceof OptionFlags && this.flags == ((OptionFlags) obj).flags;
        return same;
    }

    @Override
    public final int hashCode() {
        return this.flags;
    }

    @Override
    public final String toString() {
        String hexString = Integer.toHexString(this.flags);
        // Integer.toHexString gives lowercase hex without leading zeros, so flags 255 print as
        // 0xff and 0 prints as 0x0.
        String concat = hexString.length() != 0 ? "0x".concat(hexString) : new String("0x");
        return concat;
    }
}
