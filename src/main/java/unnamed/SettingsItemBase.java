/*
 * Abstract subtype of BaseEntry that declares no members of its own.
 */
package unnamed;

public abstract class SettingsItemBase extends BaseEntry {
}
