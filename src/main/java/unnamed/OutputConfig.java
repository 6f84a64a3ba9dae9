package unnamed;

/**
 * The GL internal format of a processor's output textures (GL_RGBA16F 34842 or GL_RGBA8 32856).
 */
public final class OutputConfig {
    public final int format;

    public OutputConfig(int format) {
        this.format = format;
    }

    public final int getFormat() {
        return format;
    }
}
