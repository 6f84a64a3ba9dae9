package unnamed;

/** A view that draws the viewfinder's focus rings. */
public interface FocusRingHolder {
}
