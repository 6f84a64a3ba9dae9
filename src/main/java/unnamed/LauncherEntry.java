/*
 * Immutable pair tying a launcher to a renderer callback.
 */
package unnamed;

public final class LauncherEntry {
    public final Launcher launcher;
    public final PanoRenderer callback;

    public LauncherEntry(Launcher launcher, PanoRenderer callback) {
        this.launcher = launcher;
        this.callback = callback;
    }
}
