package unnamed;

/**
 * One composition guide: its id (the value of pref_composition_template_key), name and subtitle,
 * the target points and their links. A guide that needs detection has no fixed points: it frames
 * the detected subject and places it by CompositionAdvice.
 */
public final class CompositionPreset {
    public final String id;
    public final int nameRes;
    public final int subtitleRes;
    public final CompositionPoint[] points;
    public final CompositionLink[] links;
    public final boolean needsDetection;

    public CompositionPreset(String id, int nameRes, int subtitleRes, CompositionPoint[] points,
            CompositionLink[] links, boolean needsDetection) {
        this.id = id;
        this.nameRes = nameRes;
        this.subtitleRes = subtitleRes;
        this.points = points;
        this.links = links;
        this.needsDetection = needsDetection;
    }
}
