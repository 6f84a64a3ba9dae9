package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Abstract with no members; it adds nothing to GeneratedMessageLite.
 */
public abstract class BaseCaptureProcessor extends GeneratedMessageLite {
}
