/*
 * One Comparator whose kind, fixed at construction, selects both the ordering and the element type
 * that both arguments are cast to; a mismatched type throws ClassCastException. Several kinds
 * share the same case-insensitive file-name order. The other kinds order frames, camera entries,
 * samples, byte arrays and list items.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

// kind selects which ordering this comparator applies.
public final class SortComparator implements Comparator {
    public final int kind;

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // Kinds 0, 3, 4 and 8 all compare file names ignoring case, so "b.jpg" sorts after
                // "A.jpg".
                return ((File) first).getName().compareToIgnoreCase(((File) second).getName());
            case 1: {
                BurstFrame frame = (BurstFrame) first;
                BurstFrame otherFrame = (BurstFrame) second;
                Histogram histogram = frame.histogram;
                // Ascending by total. A frame without a histogram counts as Float.MAX_VALUE, so it
                // sorts after frames that have one.
                float f = histogram != null ? histogram.total : Float.MAX_VALUE;
                Histogram otherHistogram = otherFrame.histogram;
                return Float.compare(f, otherHistogram != null ? otherHistogram.total : Float.MAX_VALUE);
            }
            case 2:
                // Ascending zoom; Float.compare places NaN after all other values.
                return Float.compare(((CameraInfo) first).zoom, ((CameraInfo) second).zoom);
            case 3:
                return ((File) first).getName().compareToIgnoreCase(((File) second).getName());
            case 4:
                return ((File) first).getName().compareToIgnoreCase(((File) second).getName());
            case 5:
                // Ascending by value, compared with Double.compare.
                return Double.compare(((Sample) first).value, ((Sample) second).value);
            case 6: {
                byte[] bytes = (byte[]) first;
                byte[] otherBytes = (byte[]) second;
                int length = bytes.length;
                int otherLength = otherBytes.length;
                // Shorter arrays come first whatever their content. Arrays of equal length compare
                // the first differing byte as signed, so {1,2} against {1,5} gives -3, and a byte
                // of -1 sorts before 1.
                if (length != otherLength) {
                    return length - otherLength;
                }
                for (int i = 0; i < bytes.length; i++) {
                    byte b = bytes[i];
                    byte otherB = otherBytes[i];
                    if (b != otherB) {
                        return b - otherB;
                    }
                }
                return 0;
            }
            case 7: {
                // Newest first, then by name.
                LutItem item = (LutItem) first;
                LutItem otherItem = (LutItem) second;
                // The arguments to Long.compare are swapped to get descending modification time.
                int compare = Long.compare(otherItem.file.lastModified(), item.file.lastModified());
                return compare == 0 ? item.file.getName().compareToIgnoreCase(otherItem.file.getName()) : compare;
            }
            case 8:
                return ((File) first).getName().compareToIgnoreCase(((File) second).getName());
            case 9: {
                // Newest first, then by name.
                PresetItem record = (PresetItem) first;
                PresetItem otherRecord = (PresetItem) second;
                long diff = otherRecord.file.lastModified() - record.file.lastModified();
                // The long difference is reduced to -1 or 1 rather than cast to int, so large time
                // gaps keep their sign. Ties fall back to the label, not the file name.
                return diff != 0L ? (diff < 0L ? -1 : 1) : record.label.compareToIgnoreCase(otherRecord.label);
            }
            default: {
                BurstFrame frame = (BurstFrame) first;
                BurstFrame otherFrame = (BurstFrame) second;
                // Preferred frames sort first. Among frames with equal preference, the higher
                // score comes first, because the arguments to Double.compare are swapped.
                boolean preferred = frame.preferred;
                return preferred != otherFrame.preferred ? preferred ? -1 : 1
                        : Double.compare(otherFrame.score, frame.score);
            }
        }
    }

    public SortComparator(int kind) {
        this.kind = kind;
    }
}
