package unnamed;

/**
 * Marks the objects that act on a view, such as the focus lock badge's listener.
 */
public interface ViewAction {
}
