/*
 * Exposes one shared instance, created when the class is first initialized.
 */
package unnamed;

public final class SharedInstanceHolder extends InstanceHolderBase {
   public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
}
