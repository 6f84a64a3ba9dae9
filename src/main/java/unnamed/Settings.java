package unnamed;

/** The settings a photo sphere capture was started with. */
public final class Settings {
}
