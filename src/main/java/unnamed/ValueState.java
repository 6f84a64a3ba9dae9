package unnamed;

/**
 * A value kept in a {@link ValueHolder}.
 */
public interface ValueState {
}
