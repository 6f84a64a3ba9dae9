package unnamed;

/** One timed step of a shot: its label, the time since the shot began and since the step before. */
public final class TimingEntry {
    public final String label;
    public final float elapsedMs;
    public final float deltaMs;
    public final long nanos;

    public TimingEntry(String label, float elapsedMs, float deltaMs, long nanos) {
        this.label = label;
        this.elapsedMs = elapsedMs;
        this.deltaMs = deltaMs;
        this.nanos = nanos;
    }
}
