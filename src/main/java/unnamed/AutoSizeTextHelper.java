/*
 * Holds a TextView's auto-size settings, with -1 meaning a size that has not been set, and
 * normalizes lists of candidate text sizes. canAutoSize rules out EditTextView.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public final class AutoSizeTextHelper {
    public boolean mAutoSizeEnabled = false;
    /**
     * The max, min and step fields all start at -1 to mean "not configured". Any real size in
     * pixels is positive.
     */
    public float mAutoSizeMaxTextSizeInPx = -1.0f;
    public float mAutoSizeMinTextSizeInPx = -1.0f;
    public int[] mAutoSizeTextSizesInPx = new int[0];
    public float mAutoSizeStepGranularityInPx = -1.0f;
    public int mAutoSizeTextType = 0;
    public final Context mContext;
    public final TextView mTextView;

    static {
        new RectF();
        new ConcurrentHashMap();
    }

    public AutoSizeTextHelper(TextView textView) {
        this.mTextView = textView;
        this.mContext = textView.getContext();
        if (Build.VERSION.SDK_INT >= 29) {
            new AutoSizeApi29Helper();
        } else {
            new AutoSizeLegacyHelper();
        }
    }

    public final boolean canAutoSize() {
        // Auto-sizing is refused only for EditTextView. Every other TextView passes.
        return !(this.mTextView instanceof EditTextView);
    }

    /**
     * Sorts the input in place, then keeps each positive value once. For example, {5,3,3,0} sorts
     * to {0,3,3,5} and yields the list [3,5]. The lengths differ, so a new array {3,5} is
     * returned. When nothing is dropped, the same, now sorted, array comes back.
     */
    public static int[] cleanSizes(int[] iArr) {
        int length = iArr.length;
        if (length == 0) {
            return iArr;
        }
        Arrays.sort(iArr);
        ArrayList arrayList = new ArrayList();
        for (int i3 : iArr) {
            // Values are added in ascending order, so the list stays sorted and binarySearch can
            // detect duplicates.
            if (i3 > 0 && Collections.binarySearch(arrayList, Integer.valueOf(i3)) < 0) {
                arrayList.add(Integer.valueOf(i3));
            }
        }
        if (length == arrayList.size()) {
            return iArr;
        }
        int size = arrayList.size();
        int[] iArr2 = new int[size];
        for (int i4 = 0; i4 < size; i4++) {
            iArr2[i4] = ((Integer) arrayList.get(i4)).intValue();
        }
        return iArr2;
    }
}
