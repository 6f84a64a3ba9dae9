package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Static helpers for reading a whole stream into memory.
 */
public abstract class StreamUtils {
    public static final int UNSET;

    static {
        UNSET = 0;
        new NullOutputStream();
    }

    /**
     * Reads the whole stream into a byte array, collecting it in chunks whose size doubles each round.
     */
    public static byte[] readBytes(FileInputStream input) throws IOException {
        // Chunks start at 8192 bytes and double, so at most 19 chunks reach the array limit: 18
        // full ones total 2^31 - 8192 bytes, and a 19th is capped at 8183. Capacity 20 therefore
        // never grows.
        ArrayDeque<byte[]> buffers = new ArrayDeque<>(20);
        int bufferLength = 8192;
        int totalLength = 0;

        // Every chunk is filled completely before the next is allocated, so only the last chunk
        // can be partly used. The copy loops below rely on this.
        while (totalLength < MAX_BUFFER_LENGTH - 8) {
            // Allocate the next chunk, capped by the room left below the array length limit
            int currentLength = Math.min(bufferLength, MAX_BUFFER_LENGTH - 8 - totalLength);

            byte[] buffer = new byte[currentLength];
            buffers.add(buffer);

            // Fill the buffer until the end of the stream or it is filled
            int offset = 0;
            while (offset < currentLength) {
                int count = input.read(buffer, offset, currentLength - offset);
                // read never returns 0 here, because the requested length is always at least 1.
                if (count == -1) {
                    // Done
                    // Copy the results to a new buffer with the EXACT length
                    byte[] results = new byte[totalLength];

                    // Copy all of the chunks in to the array
                    int outputOffset = totalLength;
                    // Chunks are taken oldest first. For example, 10000 bytes copy 8192 from the
                    // first chunk and 1808 from the second.
                    while (outputOffset > 0) {
                        byte[] chunk = buffers.removeFirst();
                        int amountToCopy = Math.min(outputOffset, chunk.length);
                        System.arraycopy(chunk, 0, results, totalLength - outputOffset, amountToCopy);
                        outputOffset -= amountToCopy;
                    }
                    return results;
                } else {
                    offset += count;
                    totalLength += count;
                }
            }

            // Calculate the new length with overflow check
            long newBufferLength = ((long) bufferLength) << 1;
            // The cap stops the shift from wrapping to a negative int. The size of the next chunk
            // is still limited by the room left.
            if (newBufferLength > Integer.MAX_VALUE) {
                bufferLength = Integer.MAX_VALUE;
            } else if (newBufferLength < Integer.MIN_VALUE) {
                bufferLength = Integer.MIN_VALUE;
            } else {
                bufferLength = (int) newBufferLength;
            }
        }

        // The buffers are at the limit, so the stream must be exhausted to fit in one array
        if (input.read() == -1) {
            // Done
            // Copy the results to a new buffer with the EXACT length
            byte[] results = new byte[MAX_BUFFER_LENGTH - 8];

            // Copy all of the chunks in to the array
            int outputOffset = MAX_BUFFER_LENGTH - 8;
            // Every chunk is full at this point, and together they hold exactly MAX_BUFFER_LENGTH
            // - 8 bytes.
            while (outputOffset > 0) {
                byte[] chunk = buffers.removeFirst();
                int amountToCopy = Math.min(outputOffset, chunk.length);
                System.arraycopy(chunk, 0, results, (MAX_BUFFER_LENGTH - 8) - outputOffset, amountToCopy);
                outputOffset -= amountToCopy;
            }
            return results;
        }
        // The one-byte probe above has already consumed a byte from the input.
        throw new OutOfMemoryError("input is too large to fit in a byte array");
    }

    // The largest byte array handed out is eight bytes below this
    private static final int MAX_BUFFER_LENGTH = Integer.MAX_VALUE;
}
