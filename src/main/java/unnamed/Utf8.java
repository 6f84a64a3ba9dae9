/*
 * UTF-8 helpers: a shared processor chosen once at class load, a count of the bytes needed to
 * encode a string, and functions that pack the bytes of an incomplete multi-byte sequence into one
 * int, or return -1 when those bytes are rejected.
 */
package unnamed;

public abstract class Utf8 {
   public static final CameraUtils PROCESSOR;

   static {
      byte mode;
      // Mode 1 is chosen only when UnsafeSupport reports both array and buffer operations and
      // ArchChecker.isRestricted is false; otherwise the mode is 0.
      if (UnsafeSupport.hasArrayOperations && UnsafeSupport.hasBufferOperations && !ArchChecker.isRestricted()) {
         mode = 1;
      } else {
         mode = 0;
      }

      PROCESSOR = new Utf8Processor(mode);
   }

   /**
    * Reads the byte before index plus the bytes from index up to length. With none left, a first
    * byte above -12 gives -1 and any other gives the byte itself. With one or two left, twoBytes
    * or threeBytes packs them. More than two throws AssertionError.
    */
   public static int partialEncodedLength(byte[] bytes, int index, int length) {
      byte b0 = bytes[index - 1];
      int remaining = length - index;
      if (remaining != 0) {
         if (remaining != 1) {
            if (remaining != 2) {
               throw new AssertionError();
            } else {
               return threeBytes(b0, bytes[index], bytes[index + 1]);
            }
         } else {
            return twoBytes(b0, bytes[index]);
         }
      } else if (b0 > -12) {
         return -1;
      } else {
         return b0;
      }
   }

   public static int encodedLength(String sequence) {
      int utf16Length = sequence.length();
      int i = 0;

      // Fast path for ASCII strings
      while (i < utf16Length && sequence.charAt(i) < 0x80) i++;
      // Every UTF-16 unit counts at least one byte, and extra bytes are added below. For "aé€",
      // the ASCII scan stops at 'é', which adds 1 to make 4, then '€' enters the inner loop and
      // adds 2, giving 6.
      int utf8Length = utf16Length;

      while (i < utf16Length) {
         char c = sequence.charAt(i);
         if (c < 0x800) {
            // 2-byte sequence (11 bits)
            utf8Length += (0x7F - c) >>> 31;
            i++;
        } else {
            int cp = sequence.length();

            int n = 0;
            // From the first character at or above 0x800, this inner loop scans the rest of the
            // string, and the outer loop then exits through break.
            for (; i < cp; i++) {
               char c2 = sequence.charAt(i);
               if (c2 < 2048) {
                  n += (127 - c2) >>> 31;
               } else {
                  n += 2;
                  // Surrogates must form a valid pair
                  if (55296 <= c2) {
                     if (57343 >= c2) {
                        if (Character.codePointAt(sequence, i) < 65536) {
                           // The position passed is the surrogate's index, and cp is the string
                           // length.
                           throw new Utf8Exception(i, cp);
                        }
                        // Skips the low surrogate, so a valid pair adds 2 extra bytes once: 4
                        // bytes for two UTF-16 units.
                        ++i;
                     }
                  }
               }
            }
            utf8Length += n;
            break;
         }
      }

      // A total that wraps past Integer.MAX_VALUE becomes smaller than the input length. Adding
      // 2^32 in the message recovers the real count.
      if (utf8Length < utf16Length) {
         throw new IllegalArgumentException("UTF-8 length does not fit in int: " + (utf8Length + 4294967296L));
      }
      return utf8Length;
   }

   /**
    * Returns -1 when byte1 is above -12 or byte2 above -65; otherwise it returns byte1 XOR byte2
    * shifted left 8. threeBytes does the same and adds byte3 shifted left 16.
    */
   public static int twoBytes(int byte1, int byte2) {
      return (byte1 > -12 || byte2 > -65) ? -1 : byte1 ^ byte2 << 8;
   }

   public static int threeBytes(int byte1, int byte2, int byte3) {
      return (byte1 > -12 || byte2 > -65 || byte3 > -65) ? -1 : byte1 ^ byte2 << 8 ^ byte3 << 16;
   }
}
