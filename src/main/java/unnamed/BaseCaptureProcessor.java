package unnamed;

/**
 * Abstract with no members; it adds nothing to CaptureProcessor.
 */
public abstract class BaseCaptureProcessor extends CaptureProcessor {
}
