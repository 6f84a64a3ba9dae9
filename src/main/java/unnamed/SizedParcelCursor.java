/*
 * Reads and writes Parcel data as field records, each headed by an int size and an int field id.
 * When writing, beginField leaves a placeholder size and patches it once the next field starts.
 * When reading, seekField hops from header to header within offset to end.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class SizedParcelCursor extends CursorBase {
    public final String prefix;
    public final Parcel parcel;
    public final int offset;
    public final int end;
    public int nextRead;
    public final SparseIntArray fieldPositions = new SparseIntArray();
    public int currentField = -1;
    public int fieldId = -1;

    public SizedParcelCursor(Parcel parcel) {
        // Spans from the current data position to the end of the parcel data, with an empty
        // prefix.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new AnimatorSet2(0), new AnimatorSet2(0), new AnimatorSet2(0));
    }

    public SizedParcelCursor(Parcel parcel, int offset, int end, String prefix, AnimatorSet2 readCache, AnimatorSet2 writeCache, AnimatorSet2 classCache) {
        super(readCache, writeCache, classCache);
        this.parcel = parcel;
        this.offset = offset;
        this.end = end;
        this.nextRead = offset;
        this.prefix = prefix;
    }

    // Walks the size-prefixed field records until the requested id is found or passed.
    @Override
    public final boolean seekField(int id) {
        while (this.nextRead < this.end) {
            if (this.fieldId == id) {
                return true;
            }

            // Ids are compared as decimal strings, so current id 10 does not stop a search for 9
            // ("10" sorts before "9"). The initial -1 sorts before any non-negative id.
            if (String.valueOf(this.fieldId).compareTo(String.valueOf(id)) > 0) {
                return false;
            }

            Parcel source = this.parcel;
            source.setDataPosition(this.nextRead);
            int size = source.readInt();
            this.fieldId = source.readInt();
            // Jumping by the size lands exactly on the next record's header; the final record
            // keeps its zero placeholder size and runs to the end.
            this.nextRead = size == 0 ? this.end : this.nextRead + size;
        }

        // Reached once the range is used up; it matches only if the last header read had this id.
        return this.fieldId == id;
    }

    // Patches the size of the previous field record, then starts a new one with a placeholder size.
    @Override
    public final void beginField(int id) {
        if (this.currentField >= 0) {
            // start is the prior header's position, so the size covers its 8 header bytes. For
            // example, a header at 100 with the position now at 124 gives size 24, and 100 + 24 is
            // this new header.
            int start = this.fieldPositions.get(this.currentField);
            int position = this.parcel.dataPosition();
            this.parcel.setDataPosition(start);
            this.parcel.writeInt(position - start);
            this.parcel.setDataPosition(position);
        }

        this.currentField = id;
        this.fieldPositions.put(id, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(id);
    }

    @Override
    public final SizedParcelCursor createSubCursor() {
        Parcel source = this.parcel;
        int position = source.dataPosition();
        int limit = this.nextRead;
        // If no header has been read yet, the sub-cursor runs to this cursor's end; otherwise it
        // stops at the next record. Its prefix gains two spaces.
        if (limit == this.offset) {
            limit = this.end;
        }

        String currentPrefix = this.prefix;
        StringBuilder builder = new StringBuilder();
        return new SizedParcelCursor(source, position, limit, StringBuilders.appendTwoStrings(builder, currentPrefix, "  "), this.readCache, this.writeCache, this.classCache);
    }
}
