package unnamed;

/**
 * Base of SettingsItemBase; it declares nothing.
 */
public abstract class BaseEntry {
}
