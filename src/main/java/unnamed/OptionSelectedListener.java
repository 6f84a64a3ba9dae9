package unnamed;

/**
 * Receiver of a SpeedSlider's user selections; the slider applies a choice through the camera
 * screen this listener belongs to.
 */
public interface OptionSelectedListener {
}
