package unnamed;

/**
 * A log tag with its level, held by classes that name their log source.
 */
public final class TagLogger {
    public final int level;
    public final String tag;

    public TagLogger(int level, String tag) {
        this.level = level;
        this.tag = tag;
    }
}
