package stubs.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.DngCreator;
import android.hardware.camera2.impl.CameraMetadataNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * DngCreator stand-in for Robolectric (not the platform's DNG writer): the platform's constructor
 * runs as on a device (it reads the sensor's timestamp source and the frame's timestamp for the
 * capture time), and this shadow does what its native part does: it writes the RAW frame as a DNG,
 * a little-endian TIFF with the frame's width and height, the sensor's CFA pattern and white
 * level, the orientation the app set, the capture time and the 16-bit samples, uncompressed.
 * Use with {@code @Config(shadows = DngStandIn.class)}.
 */
@Implements(DngCreator.class)
public class DngStandIn {
    @RealObject
    private DngCreator creator;
    private byte[] cfa;
    private int whiteLevel;
    private String captureTime;
    private int orientation = 1;

    @Implementation
    protected void __constructor__(CameraCharacteristics characteristics, CaptureResult result) {
        // Only the layout of the 2x2 RGGB, GRBG, GBRG or BGGR block: 0 red, 1 green, 2 blue.
        cfa = new byte[][]{{0, 1, 1, 2}, {1, 0, 2, 1}, {1, 2, 0, 1}, {2, 1, 1, 0}}[
                characteristics.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT)];
        whiteLevel = characteristics.get(CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL);
        Shadow.invokeConstructor(DngCreator.class, creator, ClassParameter.from(CameraCharacteristics.class, characteristics),
                ClassParameter.from(CaptureResult.class, result));
    }

    @Implementation
    protected void nativeInit(CameraMetadataNative characteristics, CameraMetadataNative result, String captureTime) {
        this.captureTime = captureTime;
    }

    @Implementation
    protected void nativeSetOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Implementation
    protected void nativeWriteImage(OutputStream out, int width, int height, ByteBuffer pixels, int rowStride,
            int pixelStride, long offset, boolean isDirect) throws IOException {
        byte[] time = (captureTime + "\0").getBytes("US-ASCII");
        int entries = 16;
        int ifdEnd = 8 + 2 + entries * 12 + 4;
        int data = ifdEnd + time.length;
        ByteBuffer tiff = ByteBuffer.allocate(data + width * height * 2).order(ByteOrder.LITTLE_ENDIAN);
        tiff.put(new byte[]{'I', 'I', 42, 0}).putInt(8).putShort((short) entries);
        entry(tiff, 254, 4, 1, 0); // NewSubfileType: the main image
        entry(tiff, 256, 4, 1, width);
        entry(tiff, 257, 4, 1, height);
        entry(tiff, 258, 3, 1, 16); // BitsPerSample
        entry(tiff, 259, 3, 1, 1); // Compression: none
        entry(tiff, 262, 3, 1, 32803); // PhotometricInterpretation: CFA
        entry(tiff, 273, 4, 1, data); // StripOffsets
        entry(tiff, 274, 3, 1, orientation);
        entry(tiff, 277, 3, 1, 1); // SamplesPerPixel
        entry(tiff, 278, 4, 1, height); // RowsPerStrip
        entry(tiff, 279, 4, 1, width * height * 2); // StripByteCounts
        entry(tiff, 306, 2, time.length, ifdEnd); // DateTime
        entry(tiff, 33421, 3, 2, 2 | 2 << 16); // CFARepeatPatternDim 2x2
        tiff.putShort((short) 33422).putShort((short) 1).putInt(4).put(cfa); // CFAPattern
        entry(tiff, 50706, 1, 4, 1 | 4 << 8); // DNGVersion 1.4.0.0
        entry(tiff, 50717, 4, 1, whiteLevel);
        tiff.putInt(0).put(time);
        // The samples are native 16-bit values, whatever order the buffer was set to read in.
        ByteBuffer in = pixels.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                tiff.putShort(in.getShort((int) offset + y * rowStride + x * pixelStride));
            }
        }
        out.write(tiff.array());
    }

    private static void entry(ByteBuffer tiff, int tag, int type, int count, int value) {
        tiff.putShort((short) tag).putShort((short) type).putInt(count).putInt(value);
    }
}
