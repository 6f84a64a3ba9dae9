/*
 * Shared empty result set: it reports zero items, adapts any result to null, and rejects every
 * index read with IndexOutOfBoundsException, so callers must check getCount first.
 */
package unnamed;

public final class EmptyMetadata extends PanoRenderer {
    public static final EmptyMetadata INSTANCE = new EmptyMetadata();

    @Override
    public final Object adaptResult(Result result) {
        return null;
    }

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final Result getItem(int i) {
        throw new IndexOutOfBoundsException("cannot read from empty metadata");
    }

    @Override
    public final Object valueAt(int i) {
        throw new IndexOutOfBoundsException("cannot read from empty metadata");
    }
}
