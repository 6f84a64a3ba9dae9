package unnamed;

/**
 * Kind 18: the viewfinder's two shared flags, first the user's exposure lock, second the manual
 * white balance control shown.
 */
public final class Callbacks {
    public Object first;
    public Object second;

    public Callbacks(int kind) {
        first = new ExposureSetting(Boolean.FALSE);
        second = new ExposureSetting(Boolean.FALSE);
    }
}
