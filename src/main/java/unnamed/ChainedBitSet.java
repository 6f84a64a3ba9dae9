package unnamed;

import android.net.Uri;

/**
 * Bit set of 64-bit buckets that chains further buckets as needed.
 * With kind 0 it instead holds a Uri and a long value.
 */
public final class ChainedBitSet {
  /**
   * Kind 1 is a bit set. Bit methods cast next to ChainedBitSet, so they only apply to kind 1.
   */
  public final int kind;
  public long bits;
  public Object next;

  /**
   * Creates an empty bit set.
   */
  public ChainedBitSet() {
    this.kind = 1;
    this.bits = 0L;
  }

  public ChainedBitSet(Uri uri, long value) {
    this.kind = 0;
    this.next = uri;
    this.bits = value;
  }

  /**
   * Sets the boolean at the specified index to false.
   */
  public void clear(int index) {
    // Indices are relative to each bucket: index 70 is bit 6 of the next bucket.
    if (index >= 64) {
      ChainedBitSet other = (ChainedBitSet) next;
      if (other != null) {
        // Clearing past the end of the chain does nothing and allocates no bucket.
        other.clear(index - 64);
      }
    } else {
      bits &= ~(1L << index);
    }
  }

  /**
   * Counts all bits set to true in the range [0, index).
   */
  public int countBefore(int index) {
    ChainedBitSet other = (ChainedBitSet) next;
    if (other == null) {
      if (index >= 64) {
        return Long.bitCount(bits);
      } else {
        return Long.bitCount(bits & ((1L << index) - 1));
      }
    } else if (index < 64) {
      return Long.bitCount(bits & ((1L << index) - 1));
    } else {
      int count = other.countBefore(index - 64);
      return count + Long.bitCount(bits);
    }
  }

  public void ensureNext() {
    ChainedBitSet other = (ChainedBitSet) next;
    if (other == null) {
      other = new ChainedBitSet();
      next = other;
    }
  }

  /**
   * Retrieves the value of the boolean at the specified index.
   */
  public boolean get(int index) {
    // Reading an index of 64 or more allocates the next bucket if it is missing.
    if (index >= 64) {
      ensureNext();
      ChainedBitSet other = (ChainedBitSet) next;
      return other.get(index - 64);
    } else {
      return (bits & (1L << index)) != 0;
    }
  }

  /**
   * Shifts all values in the range [index, size] one place to the right and sets the boolean at index to value.
   */
  public void insert(int index, boolean value) {
    if (index >= 64) {
      ensureNext();
      ChainedBitSet other = (ChainedBitSet) next;
      other.insert(index - 64, value);
    } else {
      boolean handleCarry;
      // The shift below pushes bit 63 out, so it is carried into bit 0 of the next bucket.
      if ((bits & (1L << 63)) != 0) {
        handleCarry = true;
      } else
      {
        handleCarry = false;
      }
      // For example, bits 1011 with index 1 become 10101, and setting the value gives 10111.
      bits = (bits & ((1L << index) - 1)) | ((bits & ~((1L << index) - 1)) << 1);
      if (value) {
        set(index);
      }
      else {
        clear(index);
      }
      
      // With a next bucket, a false carry is still inserted so the whole chain shifts by one.
      if (handleCarry || next != null) {
        ensureNext();
        ChainedBitSet other = (ChainedBitSet) next;
        other.insert(0, handleCarry);
      }
    }
  }

  /**
   * Shifts all values in the range (index, size] one place to the left.
   */
  public boolean remove(int index) {
    if (index >= 64) {
      ensureNext();
      ChainedBitSet other = (ChainedBitSet) next;
      return other.remove(index - 64);
    } else {

      long mask = 1L << index;

      boolean previousValue = (bits & mask) != 0;

      bits &= ~mask;
      // After bit index is cleared, the rotation moves that zero to bit 63, which is then refilled
      // from the next bucket.
      bits = (bits & ((1L << index) - 1)) | Long.rotateRight(bits & ~((1L << index) - 1), 1);

      if (next != null) {
        // Shift the lowest field of the next bucket into bit 63
        if (((ChainedBitSet) next).get(0)) {
          set(63);
        }
        ((ChainedBitSet) next).remove(0);
      }

      return previousValue;
    }
  }

  /**
   * Zeroes every bucket but keeps the chain allocated.
   */
  public void reset() {
    bits = 0L;
    ChainedBitSet other = (ChainedBitSet) next;
    if (other != null) {
      other.reset();
    }
  }

  /**
   * Sets the boolean at the specified index to true.
   */
  public void set(int index) {
    if (index >= 64) {
      ensureNext();
      ChainedBitSet other = (ChainedBitSet) next;
      other.set(index - 64);
    } else {
      bits |= (1L << index);
    }
  }

  @Override
  public String toString() {
    switch(kind) {
      case 1:
        ChainedBitSet other = (ChainedBitSet) next;
        if (other == null) {
          return Long.toBinaryString(bits);
        } else {
        // Higher buckets print first, separated by "xx"; toBinaryString drops leading zeros, so
        // bucket widths vary.
        return other.toString() + "xx" + Long.toBinaryString(bits);
        }
      default:
        return super.toString();
    }
  }
}
