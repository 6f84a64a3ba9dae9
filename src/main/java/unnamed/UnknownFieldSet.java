/*
 * Holds protocol-buffer fields as parallel tag and value arrays. getSerializedSize adds up each
 * entry's encoded size by wire type and caches the total. writeTo writes the same entries in order
 * through the OutputWriter in a TypedHolder. Group entries (wire type 3) hold a nested
 * UnknownFieldSet, and both methods recurse into it. equals and hashCode only use count and the
 * first count tags and values.
 */
package unnamed;

public final class UnknownFieldSet {

    public static final UnknownFieldSet EMPTY;

    /**
     * -1 until the first getSerializedSize call, then the cached total. An empty set caches 0.
     */
    public int memoizedSize;

    /**
     * Number of entries in use. Only indices below count are read, so the arrays may be longer.
     */
    public int count;
    /**
     * The field number is in the upper bits and the wire type in the low 3 bits. Tag 26 is field 3
     * with wire type 2.
     */
    public int[] tags;
    /**
     * Each value's type must match its wire type: Long for 0 and 1, ByteSequence for 2,
     * UnknownFieldSet for 3, Integer for 5. Any other type fails the casts below with
     * ClassCastException.
     */
    public Object[] values;
    public boolean valid;

    static {
        // count is 0, so EMPTY sizes to 0 and writeTo writes nothing for it.
        EMPTY = new UnknownFieldSet(
                0,
                new int[0],
                new Object[0],
                false
        );
    }

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean valid) {
        this.memoizedSize = -1;
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.valid = valid;
    }

    public final int getSerializedSize() {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        for (int i = 0; i < this.count; i++) {
            int tag = this.tags[i];
            int fieldNumber = tag >>> 3;
            switch (tag & 7) {
                case 0:
                    // A varint's size depends on its value: 300, for example, needs 2 bytes after
                    // the tag.
                    long longValue = (Long) this.values[i];
                    size += OutputWriter.computeTagSize(fieldNumber)
                            + OutputWriter.computeUInt64SizeNoTag(longValue);
                    break;
                case 1:
                    ((Long) this.values[i]).getClass();
                    size += OutputWriter.computeTagSize(fieldNumber) + 8;
                    break;
                case 2:
                    size += OutputWriter.computeBytesSize(fieldNumber, (ByteSequence) this.values[i]);
                    break;
                case 3:
                    // A group costs a start tag and an end tag of equal size, plus the nested
                    // set's size, which that set also caches.
                    size += OutputWriter.computeTagSize(fieldNumber) * 2
                            + ((UnknownFieldSet) this.values[i]).getSerializedSize();
                    break;
                case 5:
                    ((Integer) this.values[i]).getClass();
                    size += OutputWriter.computeTagSize(fieldNumber) + 4;
                    break;
                // Wire types 4, 6 and 7 are not allowed as stored entries and throw
                // IllegalStateException.
                default:
                    int invalidTag = ProtoConstants.INVALID_TAG;
                    throw new IllegalStateException(new ProtoError("Protocol message tag had invalid wire type."));
            }
        }

        this.memoizedSize = size;
        return size;
    }

    public final void writeTo(TypedHolder output) throws ProtoException {
        // An empty set returns before the output is checked for null.
        if (this.count != 0) {
            output.getClass();
            OutputWriter payload = (OutputWriter) output.payload;
            for (int i = 0; i < this.count; i++) {
                int tag = this.tags[i];
                Object value = this.values[i];
                int fieldNumber = tag >>> 3;
                switch (tag & 7) {
                    case 0:
                        payload.writeUInt64(fieldNumber, (Long) value);
                        break;
                    case 1:
                        payload.writeFixed64(fieldNumber, (Long) value);
                        break;
                    case 2:
                        ByteSequence bytes = (ByteSequence) value;
                        // Length-delimited entries are written as the tag, then the byte count as
                        // a varint, then the raw bytes from the sequence's offset.
                        payload.writeTag(fieldNumber, 2);
                        payload.writeUInt32NoTag(bytes.size());
                        payload.writeRawBytes(
                                bytes.bytes,
                                bytes.getOffset(),
                                bytes.size()
                        );
                        break;
                    case 3:
                        // A group is written as a start tag with wire type 3, then the nested
                        // entries through the same output holder, then an end tag with wire type 4
                        // and the same field number.
                        payload.writeTag(fieldNumber, 3);
                        ((UnknownFieldSet) value).writeTo(output);
                        payload.writeTag(fieldNumber, 4);
                        break;
                    case 5:
                        payload.writeFixed32(fieldNumber, (Integer) value);
                        break;
                    default:
                        int invalidTag = ProtoConstants.INVALID_TAG;
                        throw new RuntimeException(new ProtoError("Protocol message tag had invalid wire type."));
                }
            }

        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof UnknownFieldSet)) {
            return false;
        } else {
            UnknownFieldSet other = (UnknownFieldSet) o;
            // Counts must match first, then each tag in order, then each value by equals.
            // memoizedSize and valid are not compared, and a null value below count throws
            // NullPointerException.
            boolean equal = false;

            if (this.count == other.count) {
                int[] tags = this.tags;
                int[] otherTags = other.tags;
                equal = true;
                int count = this.count;

                for (int i = 0; i < count; ++i) {
                    if (tags[i] != otherTags[i]) {
                        equal = false;
                        break;
                    }
                }

                if (equal) {
                    Object[] values = this.values;
                    Object[] otherValues = other.values;
                    equal = true;
                    int valueCount = this.count;

                    for (int i = 0; i < valueCount; ++i) {
                        if (!values[i].equals(otherValues[i])) {
                            equal = false;
                            break;
                        }
                    }
                }
            }

            return equal;
        }
    }

    @Override
    public final int hashCode() {
        int count = this.count;
        int valuesHash = 17;
        // With count 1, tag 8 and a value hash of 5: result is 528*31 = 16368, tagsHash is 17*31+8
        // = 535, (16368+535)*31 = 523993, valuesHash is 532, and the total is 524525.
        int result = (527 + count) * 31;
        int[] tags = this.tags;
        int tagsHash = 17;

        for (int i = 0; i < count; ++i) {
            tagsHash = tagsHash * 31 + tags[i];
        }

        result = (result + tagsHash) * 31;
        Object[] values = this.values;
        int valueCount = this.count;

        for (int i = 0; i < valueCount; ++i) {
            valuesHash = valuesHash * 31 + values[i].hashCode();
        }

        return result + valuesHash;
    }

}
