package unnamed;

/**
 * Placeholder frame with a null file name and line number 0.
 */
public final class UnknownFrameInfo extends SourceLocation {
    @Override
    public final String getClassName() {
        return "<unknown class>";
    }

    @Override
    public final String getFileName() {
        return null;
    }

    @Override
    public final int getLineNumber() {
        return 0;
    }

    @Override
    public final String getMethodName() {
        return "<unknown method>";
    }
}
