package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DngUtilsTest {

    /** A little-endian TIFF whose IFD0 (at 8) holds the given 12-byte entries. */
    private static byte[] tiff(int size, int[][] entries) {
        byte[] d = new byte[size];
        d[0] = 'I';
        d[1] = 'I';
        DngUtils.writeTiffValue(d, 2, 42, true);
        DngUtils.writeTiffValue(d, 4, 8, true);
        d[8] = (byte) entries.length;
        for (int i = 0; i < entries.length; i++) {
            int e = 10 + i * 12;
            int[] entry = entries[i];
            d[e] = (byte) entry[0];
            d[e + 1] = (byte) (entry[0] >> 8);
            d[e + 2] = (byte) entry[1];
            DngUtils.writeTiffValue(d, e + 4, entry[2], true);
            DngUtils.writeTiffValue(d, e + 8, entry[3], true);
        }
        return d;
    }

    /**
     * A RAW10 DNG written from 16-bit samples claims a 12-bit white level: WhiteLevel becomes
     * 1023, an inline BlackLevel and rational BlackLevels above 128 scale with it, smaller ones
     * stay.
     */
    @Test
    public void raw10LevelsAreScaledToTenBits() {
        // WhiteLevel 4095 (LONG), BlackLevel: 4 RATIONALs at offset 64.
        byte[] d = tiff(128, new int[][] {{50717, 4, 1, 4095}, {50714, 5, 2, 64}});
        DngUtils.writeTiffValue(d, 64, 256, true);
        DngUtils.writeTiffValue(d, 68, 1, true);
        DngUtils.writeTiffValue(d, 72, 100, true);
        DngUtils.writeTiffValue(d, 76, 1, true);

        DngUtils.patchRaw10Tags(d);

        assertEquals(1023, DngUtils.readUInt32(18, true, d));
        assertEquals(64, DngUtils.readUInt32(64, true, d));
        assertEquals(1, DngUtils.readUInt32(68, true, d));
        assertEquals(100, DngUtils.readUInt32(72, true, d));

        byte[] inline = tiff(64, new int[][] {{50717, 4, 1, 4095}, {50714, 3, 1, 256}});
        DngUtils.patchRaw10Tags(inline);
        assertEquals(64, DngUtils.readUInt32(30, true, inline));

        // Already 10-bit, or not a TIFF at all: nothing changes.
        byte[] tenBit = tiff(64, new int[][] {{50717, 4, 1, 1023}, {50714, 3, 1, 256}});
        byte[] before = tenBit.clone();
        DngUtils.patchRaw10Tags(tenBit);
        assertArrayEquals(before, tenBit);
        byte[] notTiff = new byte[] {'P', 'K', 3, 4, 0, 0, 0, 0};
        DngUtils.patchRaw10Tags(notTiff);
        assertArrayEquals(new byte[] {'P', 'K', 3, 4, 0, 0, 0, 0}, notTiff);
    }

    /** Four LONG BlackLevels lie out of line, so the entry holds their offset, which must stay. */
    @Test
    public void raw10OutOfLineBlackLevelsKeepTheirOffset() {
        byte[] d = tiff(256, new int[][] {{50717, 4, 1, 4095}, {50714, 4, 4, 160}});
        for (int j = 0; j < 4; j++) {
            DngUtils.writeTiffValue(d, 160 + j * 4, 256, true);
        }

        DngUtils.patchRaw10Tags(d);

        assertEquals(1023, DngUtils.readUInt32(18, true, d));
        assertEquals(160, DngUtils.readUInt32(30, true, d));
    }

    /**
     * FocalLengthIn35mmFilm is found through the Exif IFD pointer and multiplied by the crop
     * factor; a value that would not fit a SHORT leaves the file as it was.
     */
    @Test
    public void focalLengthFollowsTheCropFactor() {
        // IFD0 points at an Exif IFD at 40 holding 0xA405 = 26 (SHORT, count 1).
        byte[] d = tiff(80, new int[][] {{0x8769, 4, 1, 40}});
        d[40] = 1;
        d[42] = 0x05;
        d[43] = (byte) 0xA4;
        d[44] = 3;
        DngUtils.writeTiffValue(d, 46, 1, true);
        d[50] = 26;

        DngUtils.patchFocalLength(d, 2.0f);
        assertEquals(52, DngUtils.readUInt16(50, true, d));

        byte[] before = d.clone();
        DngUtils.patchFocalLength(d, 2000f);
        assertArrayEquals(before, d);
    }

    @Test
    public void shutterSpeedIsSecondsOrAFraction() {
        assertEquals("2.50", DngUtils.formatShutterSpeed(2.5));
        assertEquals("1/250", DngUtils.formatShutterSpeed(0.004));
    }
}
