package unnamed;

/** The automatic burst choice: how many frames, at what ISO, under which scene preset. */
public final class BurstConfig {
    public final int frames;
    public final int iso;
    public final String preset;

    public BurstConfig(int frames, int iso, String preset) {
        this.frames = frames;
        this.iso = iso;
        this.preset = preset;
    }

    @Override
    public String toString() {
        return frames + " frames (ISO " + iso + ", " + preset + ")";
    }
}
