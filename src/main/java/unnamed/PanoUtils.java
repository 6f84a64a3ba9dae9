/*
 * Reads a photo sphere session's key=value metadata into a map, which the caller passes to
 * stitchPanorama as its manifest. stitchPanorama first deletes the tile JPEGs and then, if a JPEG
 * start marker is found, rebuilds the panorama file with an XMP APP1 segment placed before all its
 * existing segments.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo sphere files: the session's key=value metadata, and the panorama JPEG's GPano XMP, which
 * tells viewers how the image maps onto the sphere.
 */
public final class PanoUtils {

    /** The key=value lines of a session.meta file; null when it can't be read. */
    public static HashMap readMetadata(String path) {
        HashMap<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // eq > 0 skips lines that have no '=' and lines that begin with '=' (an empty
                // key). Only the first '=' splits the line, so "a=b=c" maps a to "b=c", and a
                // repeated key keeps its last value.
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            Logger2.log(3, "PanoUtils: no metadata at " + path + ": " + e);
            // Returning null tells a missing or unreadable file apart from an empty one, which
            // gives an empty map.
            return null;
        }
        return values;
    }

    /**
     * Finishes the stitched panorama at outputPath: with writeXmp its GPano XMP, built from the
     * session metadata, goes in right after the JPEG's start marker; without keepTiles the other
     * JPEGs in sessionDir (the tiles) are deleted.
     */
    public static void stitchPanorama(String outputPath, Map manifest, String sessionDir, boolean usePanoViewer,
            boolean writeXmp, boolean keepTiles) throws IOException {
        File file = new File(outputPath);
        if (!keepTiles) {
            // The filter keeps the panorama itself when it sits in sessionDir; listFiles gives
            // null when sessionDir is not a readable directory.
            File[] tiles = new File(sessionDir).listFiles((dir, name) -> name.endsWith(".jpg") && !name.equals(file.getName()));
            if (tiles != null) {
                for (File tile : tiles) {
                    tile.delete();
                }
            }
        }
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // Tiles are already gone by this point, so they are deleted even when no XMP is written; a
        // file not starting with FF D8 is left as it is.
        if (!writeXmp || manifest == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return;
        }
        // The XMP namespace with its NUL terminator, which marks this APP1 segment as XMP.
        byte[] header = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.US_ASCII);
        StringBuilder xmp = new StringBuilder("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF"
                + " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><rdf:Description rdf:about=\"\""
                + " xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\"");
        xmp.append(" GPano:ProjectionType=\"equirectangular\" GPano:UsePanoramaViewer=\"")
                .append(usePanoViewer ? "True" : "False").append('"');
        String[][] fields = {
                {"full_pano_width", "FullPanoWidthPixels"}, {"full_pano_height", "FullPanoHeightPixels"},
                {"cropped_area_width", "CroppedAreaImageWidthPixels"},
                {"cropped_area_height", "CroppedAreaImageHeightPixels"},
                {"cropped_area_left", "CroppedAreaLeftPixels"}, {"cropped_area_top", "CroppedAreaTopPixels"}};
        for (String[] field : fields) {
            // Only keys present in the manifest are written, each value through its toString, so
            // strings from readMetadata go in exactly as read.
            Object value = manifest.get(field[0]);
            if (value != null) {
                xmp.append(" GPano:").append(field[1]).append("=\"").append(value).append('"');
            }
        }
        xmp.append("/></rdf:RDF></x:xmpmeta>");
        byte[] body = xmp.toString().getBytes(StandardCharsets.UTF_8);
        // The segment length counts its own two bytes plus the payload but not the FF E1 marker: a
        // 29-byte header and a 400-byte body give 431, written as 0x01 0xAF.
        int length = 2 + header.length + body.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + length + 2);
        out.write(jpeg, 0, 2);
        out.write(0xFF);
        out.write(0xE1);
        out.write(length >> 8);
        out.write(length & 0xFF);
        out.write(header);
        out.write(body);
        // Everything after the start marker follows the new segment unchanged, and Files.write
        // replaces the whole file.
        out.write(jpeg, 2, jpeg.length - 2);
        Files.write(file.toPath(), out.toByteArray());
    }
}
