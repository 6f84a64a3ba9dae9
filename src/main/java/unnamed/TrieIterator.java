/*
 * Iterates values of source at indices encoded in one int, narrowing each through
 * elementType.type.
 */
package unnamed;

import java.util.Iterator;

public final class TrieIterator implements Iterator {
  public final CompactFieldMap source;
  public final FieldDescriptor elementType;
  public int index;
  public int bits;

  public TrieIterator(CompactFieldMap source, FieldDescriptor elementType, int position) {
    this.source = source;
    this.elementType = elementType;
    index = position & 0x1f;
    // The low 5 bits give the first index, and the bits from position index+5 upward mark later
    // ones. For example, 1283 starts at 3 with bits 5, so next yields indices 3, 4 and 6, after
    // which hasNext is false.
    bits = position >>> (index + 5);
  }

  @Override
  public final boolean hasNext() {
    return index >= 0;
  }

  @Override
  public final Object next() {
    Object value = source.getValue(index);
    Object narrowed = elementType.type.cast(value);
    if (bits == 0) {
      index = -1;
      return narrowed;
    }
    int step = Integer.numberOfTrailingZeros(bits) + 1;
    bits >>>= step;
    index += step;
    return narrowed;
  }
}
