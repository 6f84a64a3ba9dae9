package unnamed;

/** What the LUT panel holds to reach the camera screen; the camera screen hands in a TaggedHolder. */
public interface OnLutChangedListener {
}
