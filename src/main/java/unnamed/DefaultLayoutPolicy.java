/*
 * Adds nothing of its own: both constructors defer to InsetsBuilderApi35, one seeding it with
 * existing insets.
 */
package unnamed;

public final class DefaultLayoutPolicy extends InsetsBuilderApi35 {
    public DefaultLayoutPolicy() {
    }

    public DefaultLayoutPolicy(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
    }
}
