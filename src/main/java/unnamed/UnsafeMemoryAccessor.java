/*
 * A FieldReader over sun.misc.Unsafe that reads and writes booleans, bytes, floats and doubles at
 * raw offsets in a target object. Byte accesses go through FieldAccessor's big- or little-endian
 * helpers, chosen on each call by FieldAccessor.isBigEndian. Floats and doubles are stored as
 * their int and long bit patterns through the inherited getInt/putInt and getLong/putLong. The
 * variant field picks a switch branch, but both branches of every method are identical, so all
 * variants behave alike, including reporting no unaligned access.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends FieldReader {
   public final int variant;

   public UnsafeMemoryAccessor(Unsafe unsafe, int ordinal) {
      super(unsafe);
      this.variant = ordinal;
   }

   @Override
   public final boolean getBoolean(long offset, Object target) {
      switch(this.variant) {
      case 0:
         // A boolean occupies one byte, and any nonzero byte reads as true.
         return FieldAccessor.isBigEndian ? FieldAccessor.getByteBigEndian(offset, target) != 0 : FieldAccessor.getByteLittleEndian(offset, target) != 0;
      default:
         return FieldAccessor.isBigEndian ? FieldAccessor.getByteBigEndian(offset, target) != 0 : FieldAccessor.getByteLittleEndian(offset, target) != 0;
      }
   }

   @Override
   public final byte getByte(long offset, Object target) {
      switch(this.variant) {
      case 0:
         return FieldAccessor.isBigEndian ? FieldAccessor.getByteBigEndian(offset, target) : FieldAccessor.getByteLittleEndian(offset, target);
      default:
         return FieldAccessor.isBigEndian ? FieldAccessor.getByteBigEndian(offset, target) : FieldAccessor.getByteLittleEndian(offset, target);
      }
   }

   @Override
   public final double getDouble(long offset, Object target) {
      switch(this.variant) {
      case 0:
         // Reinterprets the stored 64 bits as a double. For example, bits 0x3FF0000000000000 read
         // as 1.0.
         return Double.longBitsToDouble(this.getLong(offset, target));
      default:
         return Double.longBitsToDouble(this.getLong(offset, target));
      }
   }

   @Override
   public final float getFloat(long offset, Object target) {
      switch(this.variant) {
      case 0:
         // Reinterprets the stored 32 bits as a float. For example, bits 0x3F800000 read as 1.0f.
         return Float.intBitsToFloat(this.getInt(offset, target));
      default:
         return Float.intBitsToFloat(this.getInt(offset, target));
      }
   }

   @Override
   public final void putBoolean(Object target, long offset, boolean value) {
      switch(this.variant) {
      case 0:
         if (FieldAccessor.isBigEndian) {
            // true is stored as 1 and false as 0, which matches the nonzero test in getBoolean.
            FieldAccessor.putByteBigEndian(target, offset, (byte)(value ? 1 : 0));
         } else {
            FieldAccessor.putByteLittleEndian(target, offset, (byte)(value ? 1 : 0));
         }
         break;
      default:
         if (FieldAccessor.isBigEndian) {
            FieldAccessor.putByteBigEndian(target, offset, (byte)(value ? 1 : 0));
         } else {
            FieldAccessor.putByteLittleEndian(target, offset, (byte)(value ? 1 : 0));
         }
      }

   }

   @Override
   public final void putByte(Object target, long offset, byte value) {
      switch(this.variant) {
      case 0:
         if (FieldAccessor.isBigEndian) {
            FieldAccessor.putByteBigEndian(target, offset, value);
         } else {
            FieldAccessor.putByteLittleEndian(target, offset, value);
         }
         break;
      default:
         if (FieldAccessor.isBigEndian) {
            FieldAccessor.putByteBigEndian(target, offset, value);
         } else {
            FieldAccessor.putByteLittleEndian(target, offset, value);
         }
      }

   }

   @Override
   public final void putDouble(Object target, long offset, double value) {
      switch(this.variant) {
      case 0:
         // doubleToLongBits collapses every NaN to one canonical pattern, so a NaN payload is not
         // kept through a round trip.
         this.putLong(target, offset, Double.doubleToLongBits(value));
         break;
      default:
         this.putLong(target, offset, Double.doubleToLongBits(value));
      }

   }

   @Override
   public final void putFloat(Object target, long offset, float value) {
      switch(this.variant) {
      case 0:
         // floatToIntBits likewise canonicalizes NaN, so float NaN payloads are not kept either.
         this.putInt(target, offset, Float.floatToIntBits(value));
         break;
      default:
         this.putInt(target, offset, Float.floatToIntBits(value));
      }

   }

   @Override
   public final boolean supportsUnalignedAccess() {
      switch(this.variant) {
      case 0:
         return false;
      default:
         return false;
      }
   }
}
