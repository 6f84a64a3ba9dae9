package unnamed;

/**
 * What an update check found: the latest and current versions, whether the update is required,
 * its notes and where to get it.
 */
public final class UpdateEvent {
    public final String latestVersion;
    public final String currentVersion;
    public final boolean required;
    public final String releaseNotes;
    public final String downloadUrl;

    public UpdateEvent(String latestVersion, String currentVersion, boolean required, String releaseNotes, String downloadUrl) {
        this.latestVersion = latestVersion;
        this.currentVersion = currentVersion;
        this.required = required;
        this.releaseNotes = releaseNotes;
        this.downloadUrl = downloadUrl;
    }
}
