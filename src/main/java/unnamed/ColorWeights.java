package unnamed;

/**
 * How one capture target is drawn this frame: its alpha and its scale, both starting at the given
 * weight.
 */
public final class ColorWeights {
    public float alpha;
    public float scale;

    public ColorWeights(float weight) {
        this.alpha = weight;
        this.scale = weight;
    }
}
