/*
 * A stateless VersionCheck whose isEnabled answers true on every call.
 */
package unnamed;

public final class AlwaysEnabled implements VersionCheck {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
