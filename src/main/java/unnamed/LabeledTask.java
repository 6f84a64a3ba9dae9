/*
 * Passes a host fragment and text unchanged to FragmentBase's constructor.
 */
package unnamed;

public final class LabeledTask extends FragmentBase {
    public LabeledTask(HostFragment fragment, String text) {
        super(fragment, text);
    }
}
