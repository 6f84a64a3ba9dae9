package unnamed;

/** Holds the presenter that ImaxPanoramaTask kind 19 resets to portrait. */
public final class PresenterHolder {
    public Object presenter;
}
