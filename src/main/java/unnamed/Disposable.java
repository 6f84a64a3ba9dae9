package unnamed;

/**
 * The AF-region reading of one open camera's preview analysis: mode -1 takes the region the
 * result reports, count the regions seen so far, offset the frames a region lags behind.
 */
public final class Disposable {
    public int mode;
    public int count;
    public int offset;
}
