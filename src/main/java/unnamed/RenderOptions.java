package unnamed;

/** What the watermark frame prints: the capture time, the device name, and the text on the frame. */
public final class RenderOptions {
    public final boolean showDate;
    public final boolean showName;
    public final boolean showCopyright;

    public RenderOptions(boolean showDate, boolean showName, boolean showCopyright) {
        this.showDate = showDate;
        this.showName = showName;
        this.showCopyright = showCopyright;
    }
}
