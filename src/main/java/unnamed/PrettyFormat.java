package unnamed;

public final class PrettyFormat extends OptionFlags {
    public String indent;
    public String newLine;
    public int lineWidth;

    public PrettyFormat() {
    }

    public PrettyFormat(int options) throws CloneFailure {
        super(options);
    }

    @Override
    public final Object clone() {
        try {
            PrettyFormat copy = new PrettyFormat(this.flags);
            // These defaults are overwritten at once by this object's fields, so the copy always
            // matches the source, null fields included.
            copy.lineWidth = 2048;
            copy.newLine = "\n";
            copy.indent = "  ";
            copy.indent = this.indent;
            copy.newLine = this.newLine;
            copy.lineWidth = this.lineWidth;
            return copy;
        } catch (CloneFailure ex) {
            // clone returns null, rather than throwing, when the constructor fails.
            return null;
        }
    }

    @Override
    public final int getValidMask() {
        return 4976;
    }
}
