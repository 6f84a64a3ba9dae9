package unnamed;

/**
 * A value computed from other values, whose changes can be followed.
 */
public interface ObservableValue {
    Object get();

    Subscription resolve(ValueListener downstream);
}
