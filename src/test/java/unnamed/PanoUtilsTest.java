/*
 * Writes a session.meta, one tile and a minimal JPEG into a temporary folder, reads the metadata
 * and stitches the panorama. It then parses the output byte by byte: an APP1 segment must directly
 * follow the start marker and carry the XMP namespace and the GPano values from the metadata. The
 * tile file must also be gone.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The photo sphere's saved JPEG gets the session's panorama geometry as GPano XMP. */
public class PanoUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStitchedJpegCarriesTheSessionGeometryAndTheTilesGo() throws Exception {
        File dir = folder.getRoot();
        Files.write(new File(dir, "session.meta").toPath(),
                "full_pano_width=8000\ncropped_area_width=4000\nnot a pair\n".getBytes(StandardCharsets.UTF_8));
        File tile = new File(dir, "tile_000.jpg");
        Files.write(tile.toPath(), new byte[]{1});
        File pano = new File(dir, "panorama.jpg");
        // The JPEG holds only the start and end markers, so everything between them after
        // stitching is the inserted segment.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        Files.write(pano.toPath(), jpeg);

        HashMap manifest = PanoUtils.readMetadata(new File(dir, "session.meta").getPath());
        assertEquals(2, manifest.size());
        PanoUtils.stitchPanorama(pano.getPath(), manifest, dir.getPath(), true, true, false);

        byte[] out = Files.readAllBytes(pano.toPath());
        assertEquals(0xFF, out[2] & 0xFF);
        assertEquals(0xE1, out[3] & 0xFF);
        // The big-endian length counts its own two bytes, hence length - 2 for the payload and 4 +
        // length for where the image resumes.
        int length = ((out[4] & 0xFF) << 8) | (out[5] & 0xFF);
        String xmp = new String(out, 6, length - 2, StandardCharsets.UTF_8);
        assertTrue(xmp.startsWith("http://ns.adobe.com/xap/1.0/\0"));
        assertTrue(xmp.contains("GPano:UsePanoramaViewer=\"True\""));
        assertTrue(xmp.contains("GPano:FullPanoWidthPixels=\"8000\""));
        assertTrue(xmp.contains("GPano:CroppedAreaImageWidthPixels=\"4000\""));
        // The image itself follows the inserted segment unchanged.
        byte[] rest = new byte[out.length - 4 - length];
        System.arraycopy(out, 4 + length, rest, 0, rest.length);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD9}, rest);
        assertFalse(tile.exists());
        assertTrue(pano.exists());
    }
}
