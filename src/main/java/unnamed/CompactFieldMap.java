package unnamed;

import java.util.Set;

/** Compact index over metadata keys; repeated keys share a single slot. */
public final class CompactFieldMap extends ha0 {
  // empty metadata, used to report out-of-range indices.
  public final EmptyMetadata emptyRegistry;

  public final PanoRenderer reader;

  // ordered array of key positions; the low five bits hold the first position of a key.
  public final int[] orderedIndices;

  // number of distinct keys.
  public final int size;

  public CompactFieldMap(final PanoRenderer extensions) {
    this.emptyRegistry = EmptyMetadata.INSTANCE;
    this.reader = extensions;
    int count = this.reader.getCount();
    // 0x1C = 28 entries at most, so slot ≤ 27 and the marker 1 << (slot + 4) reaches at most bit
    // 31 of an int. Slots also fit the low five bits (27 < 32).
    boolean intOverflow = (count <= 0x1C);
    if (!intOverflow) {
      throw new IllegalArgumentException("metadata size too large");
    }
    this.orderedIndices = new int[count];
    // A bit mask over key.d. A key bringing an uncovered bit cannot be a duplicate; only fully
    // covered keys pay for a linear search.
    long coveredPositions = 0;
    int i = 0;
    for (int slot = 0; slot < count; slot++) {
      // track bits of keys that are already added into the ordered array.
      aa0 key = this.getKey(slot);
      if ((coveredPositions | key.d) != coveredPositions) {
        // if the key bits are not covered yet
        // add key information at position "i"
        this.orderedIndices[i++] = slot;
        coveredPositions |= key.d; // update covered mask.
      } else {
        // the key bits are already covered: the key may be a duplicate.
        int foundIdx = myFindIndex(key, i);
        if (foundIdx != -1) {
          int previous = this.orderedIndices[foundIdx];
          // A repeated key keeps its first slot in the low five bits and ORs in a marker bit.
          // Slots 2 and 5 give 2 | 1 << 9 = 514, and 514 & 0x1F = 2. A single-valued key is
          // replaced, so the last slot wins.
          this.orderedIndices[foundIdx] =
              key.c
                  ? ((1 << (slot + 4)) | previous) // mark a further position of a repeated key
                  : slot;
        } else {
          // not a duplicate after all: append it.
          this.orderedIndices[i++] = slot;
          coveredPositions |= key.d;
        }
      }
    }
    // Counts distinct keys only; entries past size stay 0 and are never read.
    this.size = i;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Object a(final aa0 key) {
    // Only single-valued keys are allowed here; an absent key returns null.
    if (key.c) {
      throw new IllegalArgumentException("key must be single valued");
    }
    int listIndex = myFindIndex(key, this.size);
    // Not masked: single-valued entries never carry marker bits.
    return listIndex >= 0 ? key.b.cast(this.getValue(this.orderedIndices[listIndex])) : null;
  }

  /** Searches the first {@code count} entries of the ordered array for the key. */
  private int myFindIndex(final aa0 key, final int count) {
    for (int i = 0; i < count; i++) {
      if (key.equals(this.getKey(this.orderedIndices[i] & 0x1F))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final int b() {
    return this.size;
  }

  @Override
  public final Set c() {
    return new KeySetView(1, this);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void d(final RequestOptionsBuilder requestOptions,
      final NodeSink output) {
    for (int i = 0; i < this.size; i++) {
      int idx = this.orderedIndices[i];
      aa0 key = this.getKey(idx & 0x1f);
      if (!key.c) {
        requestOptions.a(key, key.b.cast(this.getValue(idx)), output);
      } else {
        // Repeated keys pass the whole entry, with its marker bits, to the iterator.
        requestOptions.b(key, new TrieIterator(this, key, idx), output);
      }
    }
  }

  public final aa0 getKey(final int index) {
    EmptyMetadata emptyRegistry = this.emptyRegistry;
    // A negative index is reported through the empty registry; if that returns, throw null raises
    // a NullPointerException.
    if (index < 0) {
      emptyRegistry.s(index);
      throw null;
    }
    return this.reader.s(index);
  }

  public final Object getValue(final int index) {
    EmptyMetadata emptyRegistry = this.emptyRegistry;
    if (index < 0) {
      emptyRegistry.u(index);
      throw null;
    }
    return this.reader.u(index);
  }
}
