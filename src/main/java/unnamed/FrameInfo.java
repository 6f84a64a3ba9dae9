package unnamed;

/**
 * Describes a frame handed to LruCache2.onFrame, which ignores it.
 */
public final class FrameInfo {
}
