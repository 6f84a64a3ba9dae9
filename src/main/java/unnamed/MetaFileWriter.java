package unnamed;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Writes a photo sphere's session.meta in the key=value form that PanoUtils.readMetadata reads:
 * the tile count, then each tile's yaw in degrees and capture time in milliseconds.
 */
public final class MetaFileWriter {
    private MetaFileWriter() {}

    /** tiles holds TimestampedIndex entries (yaw, time); a failure is logged. */
    public static void write(String path, List tiles) {
        try (FileWriter out = new FileWriter(path)) {
            out.write("tile_count=" + tiles.size() + "\n");
            for (int i = 0; i < tiles.size(); i++) {
                TimestampedIndex tile = (TimestampedIndex) tiles.get(i);
                out.write("tile_" + i + "_yaw=" + tile.index + "\ntile_" + i + "_time=" + tile.timestamp + "\n");
            }
        } catch (IOException e) {
            Logger2.log(4, "PhotoSphere: could not write " + path + ": " + e);
        }
    }
}
