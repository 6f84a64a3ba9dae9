/*
 * Raw List extension adding byte-sequence appends, copying, indexed item access and conversion to
 * List.
 */
package unnamed;

import java.util.List;

public interface AsPlainListView extends List {
    void appendEntry(ByteSequence entry);

    AsPlainListView copyList();

    Object itemAt(int pos);

    List toList();
}
