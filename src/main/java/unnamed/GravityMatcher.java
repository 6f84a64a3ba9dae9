/*
 * Tests first and second against min and max under a bit mask, where each nonzero 3-bit group of
 * flags names the relations it accepts for one comparison. A group that is zero is skipped, so
 * with flags of 0 matches always returns true.
 */
package unnamed;

public final class GravityMatcher {
    public int first;
    public int flags;
    public int max;
    public int min;
    public int second;

    // Each 3-bit group of flags accepts "greater" (1), "equal" (2) or "less" (4) for one comparison
    public final boolean matches() {
        int flags = this.flags;
        int relation = 2;
        if ((flags & 7) != 0) {
            int first = this.first;
            int min = this.min;
            // Bits 0-2 compare first with min. For example, flags 6 accepts first <= min: first=3
            // and min=5 give relation 4, which is set in 6.
            if (((first > min ? 1 : first == min ? 2 : 4) & flags) == 0) {
                return false;
            }
        }
        if ((flags & 112) != 0) {
            int first = this.first;
            int max = this.max;
            // Bits 4-6 compare first with max, so the relation is shifted left by 4 before
            // masking.
            if (((first > max ? 1 : first == max ? 2 : 4) << 4 & flags) == 0) {
                return false;
            }
        }
        if ((flags & 1792) != 0) {
            int second = this.second;
            int min = this.min;
            // Bits 8-10 compare second with min.
            if (((second > min ? 1 : second == min ? 2 : 4) << 8 & flags) == 0) {
                return false;
            }
        }
        if ((flags & 28672) != 0) {
            int second = this.second;
            int max = this.max;
            // Bits 12-14 compare second with max. Here relation starts at 2 (equal) and is
            // overwritten only for greater or less.
            if (second > max) {
                relation = 1;
            } else if (second != max) {
                relation = 4;
            }
            if ((flags & relation << 12) == 0) {
                return false;
            }
        }
        return true;
    }
}
