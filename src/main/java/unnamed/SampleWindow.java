package unnamed;

/**
 * Made fresh by SwitchFunction kinds 0 and 4; it declares nothing.
 */
public final class SampleWindow {
}
