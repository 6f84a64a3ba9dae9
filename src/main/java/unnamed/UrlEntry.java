package unnamed;

import java.net.URL;

// Simple data holder for an int, an object (a URL when built with one) and a long.
public final class UrlEntry {

    public Object url;
    public int type;
    public long timestamp;

    public UrlEntry(int type, URL url, long timestamp) {
        this.type = type;
        this.url = url;
        this.timestamp = timestamp;
    }

    /**
     * Leaves url null and type and timestamp at 0.
     */
    public UrlEntry() {
    }
}
