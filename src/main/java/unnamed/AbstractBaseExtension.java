package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Adds nothing to GeneratedMessageLite; it exists only as a distinct subtype.
 */
public abstract class AbstractBaseExtension extends GeneratedMessageLite {
}
