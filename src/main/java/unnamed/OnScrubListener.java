package unnamed;

/**
 * Set on the mode strip; told when a scrub over the modes starts and ends.
 */
public interface OnScrubListener {
}
