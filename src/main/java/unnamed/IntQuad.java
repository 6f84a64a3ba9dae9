/*
 * Holds four volatile ints, so each write is visible to other threads.
 */
package unnamed;

public final class IntQuad {
    public volatile int first;
    public volatile int format;
    public volatile int limit;
    public volatile int second;
}
