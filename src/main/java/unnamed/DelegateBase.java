package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Declares nothing of its own beyond GeneratedMessageLite.
 */
public abstract class DelegateBase extends GeneratedMessageLite {
}
