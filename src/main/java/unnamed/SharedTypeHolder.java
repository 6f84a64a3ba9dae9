/*
 * Forwards the listener to LayoutHelper; factory is a shared PhotoStreamConfigModule built with 7.
 */
package unnamed;

public final class SharedTypeHolder extends LayoutHelper {
    public static final PhotoStreamConfigModule factory = new PhotoStreamConfigModule(7);

    public SharedTypeHolder(ResultListener2 resultListener2) {
        super(resultListener2);
    }
}
